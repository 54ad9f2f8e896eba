/*
 * Placeholder tile that inflates empty_prize_tile once and returns that same view from getView; it
 * binds no data.
 */
package prizes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

public class EmptyPrizeView extends PrizeViewBase implements View.OnClickListener {
    Activity activity;

    private LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Inflated when the object is created, before the constructor body stores activity.
     */
    private final View rootView = inflater.inflate(R.layout.empty_prize_tile, null);

    public EmptyPrizeView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        }
    }
}
