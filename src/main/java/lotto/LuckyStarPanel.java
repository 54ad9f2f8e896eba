/*
 * Builds the five-from-fifty grid, appends a plus sign and two lucky-star boxes to its last row,
 * and collects star values through a keypad dialog. Each star box opens showStarPicker, whose
 * buttons write the chosen value into the box text and, via setStar, into star1 or star2, where 0
 * means no star yet. isComplete and getHint combine the main count with both star fields, and
 * buildTickets copies the stars into the ticket's bonus slots. restoreSelection fills numbers and
 * stars from the latest star-game draw and needs buildLayout to have created the star boxes.
 */
package lotto;

import ie.welsavik.mylottoireland.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.NumberText;

public class LuckyStarPanel extends LottoPanel {

    public enum LuckyStar {
        STAR1,
        STAR2
    }
    
    /**
     * 0 means unset; otherwise it holds the value picked on the keypad.
     */
    private int star1 = 0;
    private int star2 = 0;
    CheckBox star1Box;
    CheckBox star2Box;
    private static final DecimalFormat twoDigitFormat = new DecimalFormat("##");

    public LuckyStarPanel(final Activity _activity) {
        super(_activity);
        // Five main numbers, so the base listener locks the grid at five checked.
        pickCount = 5;
        picked = new int[pickCount];
    }

    @Override
    protected int getPoolSize() {
        return 50;
    }

    @Override
    public boolean isComplete() {
        return countChecked() == pickCount && star1 != 0 && star2 != 0;
    }

    @Override
    public String getTitle() {
        return getActivity().getResources().getString(R.string.lucky_lotto_title);
    }

    @Override
    protected int getBoxBackground() {
        return R.drawable.toggle_box_grana_hot_cocoa;
    }

    /**
     * Weight 1.0 spreads the buttons evenly across a table row; the 1px right and bottom margins
     * leave gaps between cells.
     */
    private Button createButton(String text) {
        Button button = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.square_grana_chocolate, null);
        TableRow.LayoutParams params = new TableRow.LayoutParams (TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(0,0,1,1);
        button.setLayoutParams(params);
        button.setText(text);
        return button;
    }

    private void setStar(int starNumber, LuckyStar star) {
        if (LuckyStar.STAR1 == star) star1 = starNumber;
        else if (LuckyStar.STAR2 == star) star2 = starNumber;
    }

    /**
     * The dialog is not cancelable, so it closes only through a value button or the cancel button.
     */
    private void showStarPicker(final CompoundButton checkButton, final LuckyStar star) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.expanded_keypad_grana, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));

        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        TableLayout table = dialogView.findViewById(R.id.expanded_keypad_table);
        table.removeAllViews();
        TableRow tableRow = new TableRow(getActivity());
        // Buttons for values already held by either star are disabled, including the current value
        // of the star being edited: with star1 4 and star2 9, both 4 and 9 are greyed out.
        for (int value = 1; value <= 13; value++) {
            // "##" formats without leading zeros, so labels read 1, 2 and so on rather than 01.
            final String label = twoDigitFormat.format(value);
            final int entered = value;
            Button button = createButton(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View _v) {
                    checkButton.setText(label);
                    setStar(entered, star);
                    dialog.dismiss();
                }
            });
            // stars already chosen cannot be picked twice
            if (value == star1 || value == star2) {
                if (value == star1 || value == star2) button.setEnabled(false);
                tableRow.addView(button);
            }
            else {
                tableRow.addView(button);
                if (value == 13) {
                    button.setEnabled(false);
                    button.setText(null);
                }
            }
            // A row is attached to the table each time the value is a multiple of 6, giving the
            // rows 1–6 and 7–12.
            if (value % 6 == 0) {
                table.addView(tableRow);
                tableRow = new TableRow(getActivity());
            }
        }

        Button backSpaceButton = dialogView.findViewById(R.id.expanded_keypad_cancel);
        backSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View _v) {
                // If the box still reads "?", no star was chosen and the box is unchecked. The
                // flag is lowered around that so the star listener, which returns early on it,
                // does not reopen the picker.
                if (checkButton.getText().equals("?")) {
                    listenerActive = false;
                    checkButton.setChecked(false);
                    listenerActive = true;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void buildLayout() {
        super.buildLayout();
        LinearLayout panel = getActivity().findViewById(R.id.lotto_panel);
        // The base grid puts 50 boxes at 8 per row, so the last row holds only 49 and 50; the plus
        // sign and both star boxes are appended after them.
        LinearLayout linearLayout = (LinearLayout) panel.getChildAt(panel.getChildCount() - 1);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(3, 3, 3, 3);

        CheckBox plusBox = (CheckBox) layoutInflater.inflate(R.layout.toggle_box_grana_caramel, null);
        plusBox.setLayoutParams(params);
        plusBox.setText(" + ");
        plusBox.setBackgroundDrawable(null);
        // Disabled and without background, so it serves only as a separator between numbers and
        // stars.
        plusBox.setEnabled(false);
        linearLayout.addView(plusBox);

        star1Box = (CheckBox) layoutInflater.inflate(R.layout.toggle_box_grana_caramel, null);
        star1Box.setLayoutParams(params);
        star1Box.setText(R.string.label_star);
        star1Box.setBackgroundResource(R.drawable.toggle_box_grana_peanut);
        star1Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean checked) {
                if (!listenerActive) return;
                // Checking opens the picker; an uncheck is reversed and the picker reopens, so a
                // star can be changed here but not cleared.
                if (view.isChecked()) {
                    showStarPicker(view, LuckyStar.STAR1);
                }
                else {
                    view.setChecked(true); // don't allow unchecking...
                    showStarPicker(view, LuckyStar.STAR1);
                }
            }
        });
        linearLayout.addView(star1Box);

        star2Box = (CheckBox) layoutInflater.inflate(R.layout.toggle_box_grana_caramel, null);
        star2Box.setLayoutParams(params);
        star2Box.setText(R.string.label_star);
        star2Box.setBackgroundResource(R.drawable.toggle_box_grana_peanut);
        // Same handling as star1Box, but the picker writes into star2.
        star2Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean checked) {
                if (!listenerActive) return;
                if (view.isChecked()) {
                    showStarPicker(view, LuckyStar.STAR2);
                }
                else {
                    view.setChecked(true); // don't allow unchecking...
                    showStarPicker(view, LuckyStar.STAR2);
                }
            }
        });
        linearLayout.addView(star2Box);
    }

    @Override
    public String getHint() {
        // For example, 3 numbers checked with only star1 chosen gives "Select 2 more numbers and 1
        // more lucky star"; 4 checked with both stars gives "Select 1 more number".
        String messageText = "Select 1 lucky star";
        if (countRemaining() == 0 && star1 == 0 && star2 == 0) messageText = "Select 2 lucky stars";
        else if (countRemaining() != 0 && star1 == 0 && star2 == 0) messageText = "Select " + countRemaining() + " more numbers and 2 lucky stars";
        else if (star1 == 0 && star2 != 0 && countRemaining() == 0) messageText = "Select 1 lucky star";
        else if (star2 == 0 && star1 != 0 && countRemaining() == 0) messageText = "Select 1 lucky star";
        else if (star1 == 0 && star2 != 0) messageText = "Select " + countRemaining() + " more numbers and 1 more lucky star";
        else if (star2 == 0 && star1 != 0) messageText = "Select " + countRemaining() + " more numbers and 1 more lucky star";
        else messageText = "Select " + (countRemaining() == 1 ? 1 + " more number" : countRemaining() + " more numbers");

        return messageText;
    }

    @Override
    public List<Ticket> buildTickets() {
        List<Ticket> toReturn = new ArrayList<>();

        // Runs once, producing one ticket with the stars as first and second bonus and the checked
        // numbers in ascending order, without the base class's 99 padding.
        int i = 0;
        while ( i < 1 ){
            i++;
            Ticket ticket = new Ticket();
            ticket.setFirstBonus(star1);
            ticket.setSecondBonus(star2);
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
        // _gameType is ignored. drawStars must hold at least two parsable entries, and star1Box
        // and star2Box must already exist.
        List<String> drawNumbers = DrawHistory.recentStarGameNumbers(1);
        List<String> drawStars = DrawHistory.recentStarGameStars(1);

        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setChecked(false);
        }
        // Numbers are checked while the flag is still raised, so the base listener locks the grid
        // once five are checked.
        for (int i=0; i<boxes.size(); i++) {
            for (int j=0; j<drawNumbers.size(); j++)
            {
                if(boxes.get(i).getText().toString().trim().equals(drawNumbers.get(j))) {
                    boxes.get(i).setChecked(true);
                }
            }
        }

        // Lowered so the star boxes' listeners return early instead of opening the picker while
        // the stars are set from the draw.
        listenerActive = false;
        star1Box.setChecked(true);
        star1Box.setText(drawStars.get(0));
        star1 = Integer.parseInt(drawStars.get(0));
        star2Box.setChecked(true);
        star2Box.setText(drawStars.get(1));
        star2 = Integer.parseInt(drawStars.get(1));
        listenerActive = true;
    }
}
