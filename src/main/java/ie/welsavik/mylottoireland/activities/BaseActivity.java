/*
 * Base screen shared by the app's activities. After creation and on every resume it hides the
 * adView when the stored pro flag is set, and it stores itself in the static current field. It
 * also reports pause and resume to LotteryApplication, so subclasses that override these callbacks
 * must call super.
 */
package ie.welsavik.mylottoireland.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import lottery.prefs.AppPrefs;

abstract public class BaseActivity extends FragmentActivity {

	AdRequest adRequest = new AdRequest.Builder().build();
	public static BaseActivity current;
	public static int mode;

	/**
	 * Does nothing when the layout has no adView. Free users keep the ad visible.
	 */
	private void hideAdsIfPro() {

		View adView = findViewById(R.id.adView);
		if (adView != null) {
			if (AppPrefs.isProVersion(this)) {
				adView.setVisibility(View.GONE);
			}
		}

	}

	protected void hideAds() {
		View adView = findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LotteryApplication.activityPaused();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		hideAdsIfPro();
		current = this;
	}

	@Override
	protected void onResume() {
		// Checked again on resume, so a pro flag stored by another screen since this one was
		// created takes effect on return.
		hideAdsIfPro();
		current = this;
		super.onResume();
		LotteryApplication.activityResumed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	public static BaseActivity getCurrent() {
		return current;
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(int mode) {
		BaseActivity.mode = mode;
	}


}
