/*
 * Builds the six-from-forty number grid plus a separate row of five dream-number boxes, and turns
 * the selection into one ticket whose first bonus is the dream number. The base grid's listener
 * limits the main picks to six. Each dream box has its own listener that keeps at most one of them
 * checked and mirrors the choice into dreamNumber, where 0 means none. isComplete and getHint read
 * both the main count and dreamNumber. restoreSelection refills both from the latest dream draw,
 * so buildLayout must have filled boxes and dreamBoxes first.
 */
package lotto;

import ie.welsavik.mylottoireland.R;
import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.NumberText;

public class DreamNumberPanel extends LottoPanel {
    private static final DecimalFormat twoDigitFormat = new DecimalFormat("##");
    /**
     * Holds the chosen dream number, 1 to 5, or 0 when no dream box is checked; isComplete needs
     * it non-zero.
     */
    final int[] dreamNumber = new int[1];
    final CheckBox[] dreamBoxes = new CheckBox[5];

    public DreamNumberPanel(final Activity _activity) {
        super(_activity);
        pickCount = 6;
        picked = new int[pickCount];
        dreamNumber[0] = 0;
    }

    @Override
    protected int getPoolSize() {
        return 40;
    }

    @Override
    public boolean isComplete() {
        return countChecked() == pickCount && dreamNumber[0] != 0;
    }

    @Override
    public String getTitle() {
        return getActivity().getResources().getString(R.string.game_dream_numbers);
    }

    @Override
    protected int getBoxBackground() {
        return R.drawable.toggle_box_grana_chocolate;
    }

    @Override
    public void buildLayout() {
        super.buildLayout();
        LinearLayout panel = getActivity().findViewById(R.id.lotto_panel);

        LinearLayout.LayoutParams rowParams;
        float screenDensity = getActivity().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 1.5, 10dp gives 15.5 truncated to 15 px
        // and 15dp gives 23 px.
        final int margin = (int)(10.0f * screenDensity + 0.5f);
        final int topMargin = (int)(15.0f * screenDensity + 0.5f);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        TextView dream_text = new TextView(getActivity());
        dream_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dream_text.setText("Dream Number");
        dream_text.setTextColor(getActivity().getResources().getColor(R.color.DarkKhaki));
        dream_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        LinearLayout dreamRow = new LinearLayout(getActivity());
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, topMargin, 0, 0);
        dreamRow.setLayoutParams(rowParams);
        dreamRow.setGravity(Gravity.CENTER_HORIZONTAL);
        dreamRow.addView(dream_text);
        panel.addView(dreamRow);

        LinearLayout dreamBoxRow = new LinearLayout(getActivity());
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, margin, 0, 0);
        dreamBoxRow.setLayoutParams(rowParams);
        dreamBoxRow.setGravity(Gravity.CENTER_HORIZONTAL);
        dreamBoxRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            final int number = i + 1;
            final int innerMargin = 3;
            CheckBox numberBox = (CheckBox) inflater.inflate(R.layout.toggle_box_grana_caramel, null);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            cellParams.setMargins(innerMargin, innerMargin, innerMargin, innerMargin);
            numberBox.setLayoutParams(cellParams);
            numberBox.setBackgroundResource(R.drawable.toggle_box_grana_chocolate);
            numberBox.setText(String.valueOf(number));
            dreamBoxes[i] = numberBox;
            // only one dream number can be checked at a time
            numberBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton view, final boolean _checked) {
                    // The dream number is stored before the other boxes are unchecked. Each box
                    // unchecked here fires with false, but dreamNumber no longer equals its
                    // number, so the new value survives; switching from 4 to 2 ends with
                    // dreamNumber 2.
                    if (_checked) {
                        dreamNumber[0] = number;
                        for (final CheckBox cb : dreamBoxes) {
                            if (cb != view) cb.setChecked(false);
                        }
                    }
                    else if (dreamNumber[0] == number) dreamNumber[0] = 0;
                }
            });
            dreamBoxRow.addView(numberBox);
        }
        panel.addView(dreamBoxRow);
    }

    @Override
    public String getHint() {
        // Six main picks and a dream number are both needed. Once the dream number is set, only
        // the remaining main count is reported, so one pick left gives "Select 1 more number".
        String messageText = "Select a Dream Number";
        if (countRemaining() == 0 && dreamNumber[0] == 0) messageText = "Select a Dream Number";
        else if (countRemaining() != 0 && dreamNumber[0] == 0) messageText = "Select " + countRemaining() + " more numbers and a Dream Number";
        else messageText = "Select " + (countRemaining() == 1 ? 1 + " more number" : countRemaining() + " more numbers");

        return messageText;
    }

    @Override
    public List<Ticket> buildTickets() {
        List<Ticket> toReturn = new ArrayList<>();

        // The loop body runs once, so a single ticket is returned; its numbers follow box order,
        // ascending, and unlike the base version it is not padded to six.
        int i = 0;
        while ( i < 1 ){
            i++;
            Ticket ticket = new Ticket();
            ticket.setFirstBonus(dreamNumber[0]);
            for ( int index =0;index < getPoolSize();index++){
                if (boxes.get(index).isChecked()) {
                    ticket.addNumber(NumberText.parseInt(boxes.get(index).getText().toString().trim(), -1), false);
                }
            }

            toReturn.add(ticket);
        }

        return toReturn;
    }

    @Override
    public void restoreSelection(final int _gameType) {
        // _gameType is not consulted; the latest dream draw's numbers and bonus are used, and
        // drawStars must hold at least one parsable entry.
        List<String> drawNumbers = DrawHistory.recentDreamGameNumbers(1);
        List<String> drawStars = DrawHistory.recentDreamGameBonus(1);

        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setChecked(false);
        }
        // A box is checked when its trimmed text equals a draw string exactly. The flag is still
        // raised here, so the base listener disables the rest of the grid once six are checked.
        for (int i=0; i<boxes.size(); i++) {
            for (int j=0; j<drawNumbers.size(); j++)
            {
                if(boxes.get(i).getText().toString().trim().equals(drawNumbers.get(j))) {
                    boxes.get(i).setChecked(true);
                }
            }
        }

        // Lowering the flag silences only the base listener; the dream boxes' own listener does
        // not read it, so checking the matching box still sets dreamNumber and unchecks the
        // others.
        listenerActive = false;

        for (int i = 0; i < dreamBoxes.length; i++) {
            // A bonus of "3" checks dreamBoxes[2] and sets dreamNumber to 3; every other dream box
            // is unchecked.
            if (i == (Integer.parseInt(drawStars.get(0))-1)) {
                dreamBoxes[i].setChecked(true);
                dreamNumber[0] = Integer.parseInt(drawStars.get(0));
            }
            else dreamBoxes[i].setChecked(false);
        }

        listenerActive = true;
    }
}
