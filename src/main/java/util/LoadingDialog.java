package util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message along the bottom of an activity's screen. It leaves the rest of the
 * screen usable, so the upgrade screen's button can be pressed while the store loads.
 */
public class LoadingDialog {

    private final Activity activity;
    private LinearLayout layout;
    private TextView message;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void build() {
        layout = new LinearLayout(activity);
        layout.addView(new ProgressBar(activity));
        message = new TextView(activity);
        layout.addView(message);
    }

    public void configure() {
        layout.setGravity(Gravity.CENTER);
        layout.setVisibility(View.GONE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
