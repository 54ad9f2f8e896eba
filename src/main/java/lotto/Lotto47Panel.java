/*
 * Same behaviour as the 39-number panel over a pool of 47 with its own title and box background.
 * The base grid and ticket padding apply, a single checked number completes the line, and one to
 * five checked counts as partial.
 */
package lotto;

import ie.welsavik.mylottoireland.R;
import android.app.Activity;

import logging.Logger;

public class Lotto47Panel extends LottoPanel {

    public Lotto47Panel(final Activity _activity) {
        super(_activity);
    }

    @Override
    protected int getPoolSize() {
        return 47;
    }

    @Override
    public boolean isComplete() {
        return countChecked() > 0;
    }

    @Override
    public boolean isPartiallyFilled() {
        return countChecked() < 6 && countChecked() > 0;
    }

    @Override
    public String getTitle() {
        return getActivity().getResources().getString(R.string.lucky_lotto_total_47);
    }

    @Override
    protected int getBoxBackground() {
        return R.drawable.toggle_box_grana_rich_coffee;
    }

    @Override
    public String getHint() {
        Logger.debug("missing nums: " + countRemaining());
        // Stays empty unless nothing is checked, since countRemaining is 6 only at zero picks.
        String messageText = "";
        if (countRemaining() == 6)
            messageText = "Select at least 1 number (6 for a full line)";

        return messageText;
    }
}
