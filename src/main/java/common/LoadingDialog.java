/*
 * Manages a title header on the add-line screen. init finds the header panel and builds the title
 * view, and show then adds the title and makes the panel visible. The remaining methods style the
 * header, fade it in, or set its text and tap handler.
 */
package common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ie.welsavik.mylottoireland.R;

/**
 * The add-line screen's header (R.id.game_header_panel): it shows the panel's title, and a tap on
 * it fills the panel from the latest draw. LottoPanel.clear() empties the header again.
 */
public class LoadingDialog {

    private final Activity activity;
    private LinearLayout header;
    private TextView title;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run after the activity's layout is set and before any other method, because every other
     * method uses header or title.
     */
    public void init() {
        header = activity.findViewById(R.id.game_header_panel);
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels; at density 2.0 this gives 24 px on each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
    }

    public void show() {
        // A view can have only one parent, so show can't be called again while the title is still
        // in the header.
        header.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        header.setVisibility(View.VISIBLE);
    }

    public void setDimBackground() {
        // Black with alpha 0xB3 (179 of 255, about 70%) behind white text.
        header.setBackgroundColor(0xB3000000);
        title.setTextColor(Color.WHITE);
    }

    /** Fades the header in. */
    public void start() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(500);
        header.startAnimation(fadeIn);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        header.setOnClickListener(listener);
    }
}
