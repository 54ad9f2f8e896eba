/*
 * Shared base for the number-picking panels: builds a grid of numbered toggle boxes into the
 * lotto_panel layout, counts the checked ones, and turns them into a ticket. Subclasses supply the
 * pool size, background, title, hint and completion rule. The panel listens to its own boxes,
 * disabling the unchecked ones once pickCount are checked and re-enabling them when one is
 * released, unless listenerActive is lowered. restoreSelection fetches the latest draw for a game
 * type and checks the matching boxes.
 */
package lotto;

import ie.welsavik.mylottoireland.R;
import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.NumberText;
import logging.Logger;

public abstract class LottoPanel implements CompoundButton.OnCheckedChangeListener {

    protected int pickCount = 6;

    final List<String> digits = Arrays.asList("1","2","3","4","5");
    final List<Integer> digitValues = Arrays.asList(1, 2, 3, 4, 5);
    protected int[] picked = new int[pickCount];
    /**
     * Gate for onCheckedChanged; subclasses lower it around setChecked calls they make themselves
     * that should not be treated as picks.
     */
    protected boolean listenerActive = true;
    List<String> drawNumbers = null;

    public final static String[] labels ={
            "A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.", "I.", "J.", "K.", "L.", "M.",
            "N.", "O.", "P.", "Q.", "R.", "S.", "T.", "U.", "V.", "W.", "X.", "Y.", "Z.",
            "A1.", "B1.", "C1.", "D1.", "E1.", "F1.", "G1.", "H1.", "I1.", "J1.", "K1.",
            "L1.", "M1.", "N1.", "O1.", "P1.", "Q1.", "R1.", "S1.", "T1.", "U1.", "V1.",
            "W1.", "X1.", "Y1.", "Z1."
    };

    /**
     * Set by a field initializer, so it calls the subclass override before the subclass
     * constructor body runs; the overrides shown return constants, so the value is already
     * correct.
     */
    int slotCount = getPoolSize();

    protected final Activity activity;
    protected final List<CompoundButton> boxes;
    protected final List<CompoundButton> spareBoxes;

    public abstract String getHint();

    public abstract String getTitle();

    protected abstract int getBoxBackground();

    protected abstract int getPoolSize();

    public abstract boolean isComplete();

    public boolean isPartiallyFilled() {
        return false;
    }

    public LottoPanel(final Activity _activity) {
        this.activity = _activity;
        boxes = new ArrayList<>();
        spareBoxes = new ArrayList<>();
    }

    /**
     * Only boxes is emptied; spareBoxes is left as is. buildGrid appends to boxes, so this must
     * run before building again or the list would hold two sets.
     */
    public void clear() {
        boxes.clear();
        ((LinearLayout) getActivity().findViewById(R.id.lotto_panel)).removeAllViews();
        LinearLayout headerPanel = getActivity().findViewById(R.id.game_header_panel);
        headerPanel.removeAllViews();
        headerPanel.setBackgroundDrawable(null);
    }

    /**
     * Adds slotCount boxes labelled 1 to slotCount, perRow per row; a row is flushed when its
     * count reaches perRow or at the last box. With 39 boxes and 8 per row that is four full rows
     * and a fifth of 7. perRow must be above zero, as j % 0 throws.
     */
    public void buildGrid(final int perRow) {
        LinearLayout panel = getActivity().findViewById(R.id.lotto_panel);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(rowParams);
        final int margin = 3;
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int j = 1; j <= slotCount; j++) {
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            cellParams.setMargins(margin, margin, margin, margin);
            CheckBox numberBox = (CheckBox) inflater.inflate(R.layout.toggle_box_grana_caramel, null);
            numberBox.setLayoutParams(cellParams);
            numberBox.setText(Integer.toString(j));
            numberBox.setBackgroundResource(getBoxBackground());
            numberBox.setOnCheckedChangeListener(this);
            linearLayout.addView(numberBox);
            boxes.add(numberBox);

            if (j % perRow == 0 || j == slotCount) {
                panel.addView(linearLayout);
                linearLayout = new LinearLayout(getActivity());
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void buildLayout() {
        buildGrid(8);
    }

    public void disableUnchecked() {
        for (int i = 0; i < boxes.size(); i++) {
            if (!boxes.get(i).isChecked()) boxes.get(i).setEnabled(false);
        }
    }

    public void enableAll() {
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setEnabled(true);
        }
    }

    public List<Ticket> buildTickets() {
        List<Ticket> toReturn = new ArrayList<>();

        int i = 0;
        while ( i < 1 ){
            i++;
            // With 5 and 17 checked, the ticket holds 5, 17, 99, 99, 99, 99, each flagged false.
            Ticket ticket = new Ticket();
            // Reads the first slotCount boxes in order, so numbers come out ascending; text that
            // fails to parse becomes -1.
            for ( int index =0;index < slotCount;index++){
                if (boxes.get(index).isChecked()) {
                    ticket.addNumber(NumberText.parseInt(boxes.get(index).getText().toString().trim(), -1), false);
                }
            }

            // pad the line up to six numbers with the 99 placeholder
            while ( ticket.getNumbers().size() < 6)ticket.addNumber(99, false);
            toReturn.add(ticket);
        }

        return toReturn;
    }

    /**
     * Counts over every box built, so with pickCount 6 and four checked, countRemaining returns 2.
     */
    protected int countChecked() {
        int checked = 0;
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) checked = checked + 1;
        }
        return checked;
    }

    protected void enableListener() {
        listenerActive = true;
    }

    public int countRemaining() {
        return pickCount - countChecked();
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean _checked) {
        if (!listenerActive) return;
        // With pickCount 6, checking the sixth box disables the rest; unchecking one brings the
        // count to 5 and re-enables them all.
        if (countChecked() == pickCount) {
            enableListener();
            Logger.debug("all numbers entered");
            disableUnchecked();
        }
        else if (countChecked() == pickCount -1) {
            enableAll();
        }
    }

    private void applyDraw() {
        // Requires drawNumbers to be set. Clears every box, then checks those whose trimmed text
        // equals a draw string exactly.
        for (int i = 0; i < drawNumbers.size(); i++) {
            Logger.debug("lotto " + i +": " + drawNumbers.get(i));
        }
        for (int i=0; i<boxes.size(); i++) {
            boxes.get(i).setChecked(false);
        }
        for (int i=0; i<boxes.size(); i++) {
            for (int j=0; j<drawNumbers.size(); j++)
            {
                if(boxes.get(i).getText().toString().trim().equals(drawNumbers.get(j))) {
                    boxes.get(i).setChecked(true);
                }
            }
        }
    }

    public void restoreSelection(final int _gameType) {
        // Types 0 to 4 select the draw source, with 3 and 4 sharing one; any other value leaves
        // the boxes as they are.
        if(_gameType == 0) {
            drawNumbers = DrawHistory.recentNumbers(1);
            applyDraw();
        }
        else if(_gameType == 1) {
            drawNumbers = DrawHistory.recentStarGameNumbers(1);
            applyDraw();
        }
        else if(_gameType == 2) {
            drawNumbers = DrawHistory.recentDreamGameNumbers(1);
            applyDraw();
        }
        else if(_gameType == 3 || _gameType == 4) {
            drawNumbers = DrawHistory.recentSharedGameNumbers(1);
            applyDraw();
        }
    }

    protected Activity getActivity() {
        return activity;
    }
}
