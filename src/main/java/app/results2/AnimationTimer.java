/*
 * Flashes a result icon again and again: each tick restarts the BlinkTimer's animation on its
 * view, unless the adapter's prizeClicked flag is set.
 */
package app.results2;

import android.os.CountDownTimer;

class AnimationTimer extends CountDownTimer {
    final BlinkTimer blinkTimer;
    public void onFinish() {

    }
    public void onTick(long millisUntilFinished) {
        if (!blinkTimer.adapter.prizeClicked) blinkTimer.view.startAnimation(blinkTimer.animation);
    }

    AnimationTimer(BlinkTimer blinkTimer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.blinkTimer = blinkTimer;
    }
}
