/*
 * Starts the win flash after a delay: it holds the adapter, icon and animation, does nothing while
 * counting, then passes itself to an AnimationTimer.
 */
package app.results2;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.widget.ImageView;

class BlinkTimer extends CountDownTimer {
    final ResultsAdapter adapter;
    final ImageView view;
    final Animation animation;

    public void onFinish() {

        // With 12000 ms and a 4000 ms interval, the flash restarts about every four seconds for
        // twelve seconds.
        new AnimationTimer(this, 12000, 4000).start();

    }

    public void onTick(long millisUntilFinished) {

    }

    BlinkTimer(final ResultsAdapter adapter, long millisInFuture, long countDownInterval, ImageView view, Animation animation) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.view = view;
        this.animation = animation;
    }

}
