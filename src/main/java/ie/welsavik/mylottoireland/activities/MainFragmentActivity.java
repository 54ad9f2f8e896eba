/*
 * Hosts the lottery home screen as a fragment container and runs the ads around it. onCreate reads
 * remote config flags, picks a layout and shows the home fragment. It then either starts ads at
 * once through initMobileAds or goes through the consent chain (requestConsent,
 * requestConsentInfo, onConsentResult); initMobileAds preloads an interstitial and loads a native
 * or AdMob banner. Home menu taps go through onClickFeature and showGameMenu, which set a game
 * mode and swap a fragment into content_frame via switchFragmentWithAd. onBackPressed returns to
 * home, refreshes the native banner and may show an interstitial or, on exit, a rate prompt.
 * Static fields (nativeAd, useNativeBanners, showBackInterstitialsOnly) and preference counters
 * for use count and last ad times are shared across these paths and decide when ads appear.
 */
package ie.welsavik.mylottoireland.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.results.HomeFragment;
import app.results.AboutFragment;
import app.results.GeneratorFragment;
import app.results.MyNumbersFragment;
import app.results.ResultsFragment;
import app.results.SettingsFragment;
import app.results.StatsFragment;

import app.lotto.stats.LottoConstants;
import app.render.RenderEvents;
import lottery.prefs.AppPrefs;
import lottery.prefs.DrawSettings;
import tracking.Tracker;
import logging.Logger;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import java.util.Collections;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainFragmentActivity extends BaseActivity {

    boolean adsOn = true;
    boolean adLoadFailed = false;
    boolean adsLoading = false;
    double adRatio = 0.5;
    String appKey = "YOUR_APP_KEY";

    /**
     * Created anew in setupStatusBar on each onCreate; onKeyDown calls its showMenu when the menu
     * key is pressed.
     */
    public static Tracker toolbar;
	/**
	 * Static, so it is shared by every instance of this activity; createAdmobBanner assigns it
	 * from the layout, onResume and onPause forward resume and pause to it, and onDestroy destroys
	 * it and sets it back to null.
	 */
	private static AdView bannerAdView;
	private com.facebook.ads.AdView facebookBannerView;

	/**
	 * Assigned at the top of onCreate, before showHomeFragment and the ad paths log through it;
	 * every analytics.logEvent call here depends on that assignment having run.
	 */
	public static FirebaseAnalytics analytics;

	/**
	 * Holds the single preloaded interstitial; it is null until a load succeeds and goes back to
	 * null after a failed load, a failed show or a dismissal, and showInterstitialAd does nothing
	 * while it is null.
	 */
	private InterstitialAd interstitialAd;
    /**
     * Assigned only when the consent branch of onCreate runs; onConsentResult reads it and is
     * reached only through requestConsent, which is called after that assignment.
     */
    private ConsentInformation consentInformation;

	private AlertDialog gameDialog;

	/**
	 * Read from remote config in onCreate and forced to false when isAdFeatureEnabled returns
	 * false; it chooses native or AdMob banners in initMobileAds, showHomeTip and
	 * refreshNativeBanner.
	 */
	public static boolean useNativeBanners;
	/**
	 * Latest kept native ad, replaced in loadNativeBanner after the previous one is destroyed and
	 * read by showNativeBannerView; null means no ad has been kept yet.
	 */
	public static NativeAd nativeAd;

	/**
	 * Tap guard for the home menu: onClickFeature clears it on entry so a second quick tap is
	 * ignored, and it is set back by the game dialog's dismiss listener, the direct navigation
	 * branches, onBackPressed and onStart.
	 */
	boolean featureClickEnabled = true;
	/**
	 * Marks that the user was pro when onCreate ran, so ads were never set up; onResume uses it to
	 * start ads once if pro status has since been lost.
	 */
	private boolean wasProUser = false;

	/**
	 * When true, switchFragmentWithAd skips its interstitial so only the back path in
	 * onBackPressed shows one; it also routes interstitial click and impression events to group2
	 * instead of group1.
	 */
	public static boolean showBackInterstitialsOnly;

	/**
	 * With a maximum of 2, a banner gets three load attempts in a row: failures at count 0 and 1
	 * retry and raise it to 2, and the third failure stops. A successful load resets the count to
	 * 0.
	 */
	private int maxBannerRetries = 2;
	private int bannerRetryCount = 0;

	/**
	 * Works like the banner retry pair: with 2, an interstitial gets three load attempts in a row
	 * before loading stops, and onAdLoaded resets the count to 0.
	 */
	private int maxInterstitialRetries = 2;
	private int interstitialRetryCount = 0;

	/**
	 * Binds the asset views first, then fills them from the ad; a null ad or a null headline shows
	 * the upgrade promo instead, and setNativeAd is only called once the views hold this ad's
	 * content.
	 */
	private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

		Logger.debug("populating");

		LinearLayout linLayout = adView.findViewById(R.id.main_fragment_native_text_container);

		// Set ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));

		if (nativeAd == null) {
			showProBanner();
			return;
		}
		if (nativeAd.getHeadline() != null) {

			((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
			// A 25-character headline passes the 20 limit and drops to text_medium, while one of
			// exactly 20 characters keeps the layout's own size.
			if (nativeAd.getHeadline().length() > 20) {
				((TextView) adView.getHeadlineView()).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.text_medium));
			}

			// INVISIBLE keeps the body's space in the layout, so an ad without body text doesn't
			// shift the other views.
			if (nativeAd.getBody() == null) {
				Logger.debug("body is null");
				adView.getBodyView().setVisibility(View.INVISIBLE);
			} else {
				adView.getBodyView().setVisibility(View.VISIBLE);
				((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			}

			// These assets aren't guaranteed to be in every native ad, so check
			// before trying to display them.
			if (nativeAd.getCallToAction()  == null) {
				Logger.debug("call to action is null");
				adView.getCallToActionView().setVisibility(View.INVISIBLE);
			} else {
				adView.getCallToActionView().setVisibility(View.VISIBLE);
				((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
				// A call to action of 14 or more characters drops to text_very_small; one of 13
				// keeps the button's own size.
				if (nativeAd.getCallToAction().length() > 13) {
					((Button) adView.getCallToActionView()).setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(R.dimen.text_very_small));
				}
			}

			if (nativeAd.getIcon() == null) {
				Logger.debug("icon is null");

				// With no icon, adjustBannerLayout hides the icon view and resets the text
				// container's side margins.
				adjustBannerLayout(linLayout, adView);
			} else {
				((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
				adView.getIconView().setVisibility(View.VISIBLE);
			}

			// Tells the ads SDK that the native ad view has been populated with this ad.
			adView.setNativeAd(nativeAd);
		}else{
			showProBanner();
		}
	}

	/**
	 * Only views whose layout params already support margins are changed; any other view,
	 * including one with no layout params yet, is left as it is.
	 */
	public static void setViewMargins(View v, int left, int top, int right, int bottom) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
			v.requestLayout();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

		// Both flags are read once per creation from LotteryApplication.remoteConfig and are not
		// read again later in this activity.
		useNativeBanners = LotteryApplication.remoteConfig.getBoolean("use_native_banners_live");
		showBackInterstitialsOnly = LotteryApplication.remoteConfig.getBoolean("show_only_back_interstitials");

		Logger.debug("show back interstitials is set to " + showBackInterstitialsOnly);

		if(!isAdFeatureEnabled()){
			useNativeBanners = false;
		}

		// The native layout is used only from the second launch on: getTimesUsed is read before
		// onCreate increments it, so the first run, with a count of 0, gets the plain layout.
		if(!AppPrefs.isProVersion(this) && useNativeBanners && AppPrefs.getTimesUsed(this) > 0) {
			setContentView(R.layout.activity_fragment_main_native);
		}else{
			setContentView(R.layout.activity_fragment_main);
		}

		setupStatusBar();
		showHomeFragment();

		// The consent flow runs only when the remote flag is on and the user is not pro. If
		// consentInformation.canRequestAds() is already true, ads start at once. Otherwise the
		// request flow runs, and onConsentResult checks canRequestAds() again.
		if (LotteryApplication.remoteConfig.getBoolean("consent_enabled") && !AppPrefs.isProVersion(this)) {
			ConsentRequestParameters params = new ConsentRequestParameters.Builder()
					.setTagForUnderAgeOfConsent(false).build();

			consentInformation = UserMessagingPlatform.getConsentInformation(this);

			Logger.debug("Free user");

			if (consentInformation.canRequestAds()) {
				Logger.debug("Can request ads");
				initMobileAds();
			} else {
				Logger.debug("Cannot request ads");
				requestConsent(params);
			}
		} else {
			if (!AppPrefs.isProVersion(this)) {
				Logger.debug("Free user");
				initMobileAds();
			} else {
				Logger.debug("PRO user");
				wasProUser = true;
			}
		}

		// showHomeTip and initMobileAds both read the use count before the increment below, so on
		// a first launch both see 0.
		showHomeTip();

		// Counts activity creations; showRateDialog and onBackPressed also add to this same
		// counter.
		AppPrefs.setTimesUsed(this,
				AppPrefs.getTimesUsed(this) + 1);

	}


	/**
	 * Starts the ads SDK and the first ad loads at most once per activity instance, guarded by
	 * adsInitialized; it is reached from onCreate, onConsentResult and onResume.
	 */
	private void initMobileAds() {

		if (adsInitialized.getAndSet(true)) return; // already called

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

		MobileAds.initialize(this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus status) {

					}

				});


		// Sets ad audio to 0.015 on the SDK's 0 to 1 relative volume scale, so ads with sound play
		// almost muted.
		MobileAds.setAppVolume(0.015f);

        Logger.debug("Use native banners? " + useNativeBanners);

		// On a first launch (count 0) nothing loads here: no interstitial is preloaded and the
		// banner is left to the home tip's button.
		if(AppPrefs.getTimesUsed(MainFragmentActivity.this) > 0) {

            preloadInterstitial();

            Logger.debug("use native banner value:" + useNativeBanners);

            if (useNativeBanners) {
                Logger.debug("true - setting up native banner");
                loadNativeBanner();

            } else {
                Logger.debug("false - setting up smart banner");
                showSmartBanner();
            }
        }

	}

	/**
	 * Declared below the method that uses it, but field initializers run at construction, so it
	 * exists before initMobileAds can be called.
	 */
	private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

	/**
	 * Fills the native banner slot with an upgrade promo that uses the native ad layout but app
	 * strings and no bound NativeAd; its button opens UpgradeActivity. It is the fallback whenever
	 * no native ad can be shown.
	 */
	private void showProBanner(){

		Logger.debug("settin up go pro native banner in main fragment");

		LinearLayout banner = findViewById(R.id.main_fragment_native_banner_view);

		// Inflated with a null parent, the view has no layout params yet, so the setViewMargins
		// call on it below leaves it unchanged.
		NativeAdView nativeAdView = (NativeAdView) (getLayoutInflater().inflate(R.layout.custom_native_banner_ad_layout, null));

		ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
		banner.setLayoutParams(layoutParams);

		//set main view layout params - remove margins and pads
		setViewMargins(nativeAdView, 0, 0, 0, 0);
		//set main view and container layout the same, but add small pad on top
		setViewMargins(banner, 0, 2, 0, 0);

		// The promo view gets the container's own LayoutParams object, so it shares the
		// container's size and the 2px top margin set just above.
		nativeAdView.setLayoutParams(layoutParams);

		TextView bodyView = nativeAdView.findViewById(R.id.ad_body);
		TextView headlineView = nativeAdView.findViewById(R.id.ad_headline);
		AppCompatButton callToAction = nativeAdView.findViewById(R.id.ad_call_to_action);
		ImageView icon = nativeAdView.findViewById(R.id.ad_app_icon);

		bodyView.setText(getString(R.string.native_banner_pro_text));
		headlineView.setText(getString(R.string.native_banner_pro_title));
		callToAction.setText(getString(R.string.native_banner_pro_cta));

		icon.setBackground(getDrawable(R.drawable.ic_dart_purp));

		nativeAdView.findViewById(R.id.ad_price).setVisibility(View.GONE);

		headlineView.setTextColor(getResources().getColor(R.color.white));
		bodyView.setTextColor(getResources().getColor(R.color.white));

		callToAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(current, UpgradeActivity.class);
				current.startActivity(intent);
			}
		});

		nativeAdView.setBackground(getDrawable(R.drawable.button_round_rect));

		// Ensures you reference only one view
		banner.removeAllViews();

		Logger.debug("adding native pro banner view");

		// Now fade it in
		nativeAdView.setAlpha(0f);
		// Added at alpha 0 and faded to 1 over 1000 ms; the container shows the darker header
		// colour during the fade and switches to theme_bg_day when the animation ends.
		banner.addView(nativeAdView);
		banner.setBackgroundColor(getResources().getColor(R.color.theme_header_bg_day_dark_30pc));

		nativeAdView.animate()
				.alpha(1f)
				.setDuration(1000)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						banner.setBackgroundColor(getResources().getColor(R.color.theme_bg_day));
					}
				});

	}

	/**
	 * Shows the kept static nativeAd in the banner slot, or the upgrade promo when none is kept.
	 */
	private void showNativeBannerView(){


		Logger.debug("settin up native banner in main fragment" );

		LinearLayout banner = findViewById(R.id.main_fragment_native_banner_view);

		NativeAd nativeAd = MainFragmentActivity.nativeAd;

		if(nativeAd == null){

			showProBanner();
			return;
		}

		NativeAdView nativeAdView = (NativeAdView) (getLayoutInflater().inflate(R.layout.custom_native_banner_ad_layout, null));

		ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
		banner.setLayoutParams(layoutParams);

		//set main view layout params - remove margins and pads
		setViewMargins(nativeAdView, 0, 0, 0, 0);
		//set main view and container layout the same, but add small pad on top
		setViewMargins(banner, 0, 1, 0, 0);

		nativeAdView.setLayoutParams(layoutParams);

		populateNativeAdView(nativeAd, nativeAdView);

		// Ensures you reference only one view
		banner.removeAllViews();
		banner.setVisibility(View.VISIBLE);

		Logger.debug("adding native banner view");

		// Now fade it in
		nativeAdView.setAlpha(0f);

		// Color.parseColor throws IllegalArgumentException when the remote value is not a colour
		// string it accepts, such as #RRGGBB.
		String bg = LotteryApplication.remoteConfig.getString("banner_bg_colour");
		nativeAdView.setBackground(new ColorDrawable(Color.parseColor(bg)));
		banner.setBackgroundColor(getResources().getColor(R.color.theme_header_bg_day_dark_30pc));

		// The fade is started before the view is attached below; the container turns white when
		// the animation ends.
		nativeAdView.animate()
				.alpha(1f)
				.setDuration(1000)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						banner.setBackgroundColor(getResources().getColor(R.color.white));
					}
				});

		banner.addView(nativeAdView);

	}

	private void setupStatusBar(){

		Logger.debug("height:" + getResources().getConfiguration().screenHeightDp);

		Logger.debug("fragment activity onCreate(Main)");

		Window window = getWindow();

		// Translucent status has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
		// setStatusBarColor to take effect.
		window.clearFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
		);


		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

		// homeBackgrounds is shuffled in place each time this activity is created.
		Collections.shuffle(DrawSettings.homeBackgrounds);
		// A new Tracker replaces the static one on each creation, so onKeyDown reaches the one
		// made by the most recently created activity.
		toolbar = new Tracker(this);

	}

	/**
	 * Home is placed only when the back stack is empty, so a fragment already pushed is not
	 * covered by a new home; the open event is logged on every call.
	 */
	private void showHomeFragment(){

		FragmentManager fm = getSupportFragmentManager();

		if (fm.getBackStackEntryCount() == 0) {
			FragmentTransaction ft = fm.beginTransaction();
			// "Home" is the tag onBackPressed passes to findFragmentByTag to find this fragment.
			ft.replace(R.id.content_frame, new HomeFragment(), "Home");
			ft.commit();

		}

		analytics.logEvent("home_screen_open", null);


	}

	/**
	 * Both buttons finish the activity, so the prompt is the last step of leaving from home; only
	 * OK turns the prompt off for later exits.
	 */
	private void showRateDialog(){

		AppPrefs.setTimesUsed(this,
				AppPrefs.getTimesUsed(this) + 1);

		androidx.appcompat.app.AlertDialog.Builder builder =
				new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(MainFragmentActivity.this,
						R.style.AlertDialogCustomDay));
		builder.setTitle("Rate My Lotto Ireland")
				.setMessage("If you like this app, please take a moment to rate it!")
				.setNegativeButton("Not Now",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dlg, int which) {
								dlg.dismiss();
								current.finish();
							}
						}).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dlg, int which) {
						dlg.dismiss();

						// Opens the store app's listing; when no activity handles that URI,
						// ActivityNotFoundException sends the user to the store's web page
						// instead.
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=ie.welsavik.mylottoireland")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=ie.welsavik.mylottoireland")));
						}

						AppPrefs.setShowRateDialog(
								MainFragmentActivity.this, false);
						current.finish();

					}
				});
		builder.create().show();
	}


	/**
	 * The tip shows only while home_tip is 0 and the use count is below 3; home_tip is set to 1
	 * with commit, which writes synchronously, before the dialog appears, so the tip does not
	 * return on later launches.
	 */
	private void showHomeTip(){

		SharedPreferences pref =  getSharedPreferences("pref", Context.MODE_PRIVATE);
		final int homeTip = pref.getInt("home_tip", 0); //0 is the default value.
		int timesUsed = AppPrefs.getTimesUsed(MainFragmentActivity.this);

		if(homeTip == 0 && timesUsed < 3){

			SharedPreferences.Editor editor =  pref.edit();
			editor.putInt("home_tip", 1);
			editor.commit();

			final Dialog tipDialog = new Dialog(MainFragmentActivity.this);
			tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tipDialog.setContentView(R.layout.dialog_home_tip);
			android.view.Window window = tipDialog.getWindow();

			Button gotIt = tipDialog.findViewById(R.id.tip_got_it_btn);

			// For free users the button also starts the banner, which covers the first launch,
			// when initMobileAds loads none.
			gotIt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					tipDialog.dismiss();

					if (!AppPrefs.isProVersion(
							MainFragmentActivity.this)) {

                        if (useNativeBanners) {
                            Logger.debug("true - setting up native banner");
                            loadNativeBanner();

                        } else {
                            Logger.debug("false - setting up smart banner");
                            showSmartBanner();
                        }
                    }
				}
			});

			// MATCH_PARENT with a transparent window background lets the tip layout cover the
			// whole screen above the home view.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tipDialog.show();
		}

	}

	/**
	 * Runs on every resume and calls hideAds whenever the stored pro flag is set.
	 */
	private void handleProState(){
		if (AppPrefs.isProVersion(this)) {
			hideAds();
		}
	}

	/**
	 * The container is made visible first, while the AdView stays GONE until its listener reports
	 * a load, so a failed request leaves no empty ad box on screen.
	 */
	private void createAdmobBanner() {

		LinearLayout banner = findViewById(R.id.main_fragment_native_banner_view);
		bannerAdView = findViewById(R.id.adView);

		if (!AppPrefs.isProVersion(LotteryApplication.getAppContext())) {

			Logger.debug("is not Pro version - createAdmobBanner");

            if(banner != null) {
                if (banner.getVisibility() == View.GONE) {
                    banner.setVisibility(View.VISIBLE);
                }
            }

			bannerAdView.setVisibility(View.GONE);

			AdRequest adRequest = new AdRequest.Builder().build();

			bannerAdView.loadAd(adRequest);
            // The listener is attached after loadAd is called and reuses the same adRequest for
            // its retries.
            bannerAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

					// When an ad is loaded, show it
					bannerRetryCount = 0;
					bannerAdView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(LoadAdError error) {

					Log.i("Ads", "onAdFailedToLoad");

                    analytics.logEvent("banner_admob_load_failed", null);


					if(bannerRetryCount < maxBannerRetries){
						bannerRetryCount++;
						bannerAdView.loadAd(adRequest);
					}else{
						Logger.debug("too many tries, not loading banner");
					}
				}
			});


		}else{
			Logger.debug("is Pro version - createAdmobBanner");
			banner.setVisibility(View.GONE);
		}
	}

	/**
	 * Mode picks the dialog title, the game list and the fragment opened: 0 results, 1 saved
	 * lines, 2 generator, 3 stats. Results and saved lines list five games, generator and stats
	 * list four; the tapped index goes straight to BaseActivity.setMode, so its meaning follows
	 * the order of the list shown.
	 */
	private void showGameMenu(final int mode){

		String[] allLottoTypes = {getString(R.string.text_lotto), getString(R.string.text_euromillions), getString(R.string.text_eurodreams), getString(R.string.text_daily)};
		String[] hybridLottoTypes = {getString(R.string.text_lotto), getString(R.string.text_euromillions), getString(R.string.text_eurodreams), getString(R.string.text_daily_draw), getString(R.string.text_combo)};
		String[] lottoTypes = {getString(R.string.text_lotto), getString(R.string.text_euromillions)};

		String title = "Select a Game";
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustomMain));

		switch (mode) {
			case 0:
				title = "Latest Results";
				builder.setItems(hybridLottoTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The 'id' argument contains the index position
						// of the selected item

						BaseActivity.setMode(id);

						switchFragmentWithAd(BaseActivity.getCurrent(), new ResultsFragment(), "Results");
						analytics.logEvent("results_opened_from_home", null);
						dialog.dismiss();
					}
				});
				break;
			case 1:
				title = "Saved Lines";
				builder.setItems(hybridLottoTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						BaseActivity.setMode(id);
						analytics.logEvent("saved_lines_opened_from_home", null);
						switchFragmentWithAd(BaseActivity.getCurrent(), new MyNumbersFragment(), "Checker");
						dialog.dismiss();
					}
				});
				break;
			case 2:
				title = "Number Generator";
				builder.setItems(allLottoTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						BaseActivity.setMode(id);
						analytics.logEvent("generator_opened_from_home", null);
						switchFragmentWithAd(BaseActivity.getCurrent(), new GeneratorFragment(), "Generator");
						dialog.dismiss();
					}
				});
				break;
			case 3:
				title = "Statistics";
				builder.setItems(allLottoTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						BaseActivity.setMode(id);

						// Stats also sets the global default ball set from the index: 0 lotto, 1
						// euromillions, 2 eurodreams, and 3 or 4 daily.
						if (id == 0) {
							LottoConstants.DEFAULT_BALLSET = "lotto";
						} else if (id == 1) {
							LottoConstants.DEFAULT_BALLSET = "euromillions";
						} else if (id == 2) {
							LottoConstants.DEFAULT_BALLSET = "eurodreams";
						} else if (id == 3) {
							LottoConstants.DEFAULT_BALLSET = "daily";
						} else if (id == 4) {
							LottoConstants.DEFAULT_BALLSET = "daily";
						}

						analytics.logEvent("stats_opened_from_home", null);
						switchFragmentWithAd(BaseActivity.getCurrent(), new StatsFragment(), "Stats");
						dialog.dismiss();
					}
				});
				break;
			// Any other mode leaves the dialog with no items and the default title.
			default:
				break;
		}

		builder.setTitle(title);

		gameDialog= builder.create();

		gameDialog.show();
		// Attached after show, the listener still fires for any later dismiss, including the item
		// handlers' own dismiss calls, and it re-enables menu taps.
		gameDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
		    	@Override
				public void onDismiss(DialogInterface dialog) {
					featureClickEnabled=true;
				}
		    }); 
	}

	/**
	 * Entry point for the home menu views. The four game entries leave taps disabled until the
	 * game dialog is dismissed; settings, about and upgrade navigate at once and re-enable taps
	 * straight away.
	 */
	public void onClickFeature(View view){

		if(featureClickEnabled) {

			int viewId = view.getId();
			featureClickEnabled=false;
			switch (viewId) {

				case R.id.menu_item_latest:
					showGameMenu(0); //Results
					break;
				case R.id.menu_item_saved_lines:
					showGameMenu(1); //Saved lines
					break;
				case R.id.menu_item_generate:
					showGameMenu(2); //Generator
					break;
				case R.id.menu_item_stats:
					showGameMenu(3); //Stats
					break;
				case R.id.menu_item_settings:
					switchFragment(BaseActivity.getCurrent(), new SettingsFragment(), "Settings");
                    analytics.logEvent("settings_opened_from_home", null);
					featureClickEnabled = true;
					break;

				case R.id.menu_item_about:
					analytics.logEvent("about_opened_from_home", null);
					switchFragment(BaseActivity.getCurrent(), new AboutFragment(), "About");
					featureClickEnabled = true;
					break;

                case R.id.menu_item_upgrade:

                    Intent intent = new Intent(current, UpgradeActivity.class);
                    current.startActivity(intent);
                    featureClickEnabled = true;

                    break;

				// An unmatched view id leaves taps disabled until onStart or onBackPressed sets
				// the flag back.
				default:
					break;
			}
		}
	}

	/**
	 * Free users get an interstitial before the swap unless back-only mode is on, and
	 * showInterstitialAd still applies its own timing check. The new fragment replaces
	 * content_frame and goes on the back stack, so back returns to home through onBackPressed.
	 */
	public void switchFragmentWithAd(Activity activity, final Fragment fragment, String fragmentName){

		if (!AppPrefs.isProVersion(this)) {

			if(!showBackInterstitialsOnly) {
				Logger.debug("showing ad from home switchFragmentAd");
				showInterstitialAd();
			}
		}

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down);
        ft.replace(R.id.content_frame, fragment, fragmentName);
        ft.addToBackStack(null);
        ft.commit();

		Timer timer = new Timer();

	}
	
	/**
	 * Runs the same transaction as switchFragmentWithAd with no ad step; settings and about use
	 * it.
	 */
	public void switchFragment(Activity activity, final Fragment fragment, String fragmentName){

	        FragmentManager fragmentManager = getSupportFragmentManager();

	        FragmentTransaction ft = fragmentManager.beginTransaction();
	        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down);
	        ft.replace(R.id.content_frame, fragment, fragmentName);
	        ft.addToBackStack(null);
	        ft.commit();

	}
	
	/**
	 * Margins are given in dp and scaled by the display density: at density 2.0 the text container
	 * gets 40px on the left and 260px on the right. Its params must be FrameLayout.LayoutParams,
	 * or the cast throws ClassCastException.
	 */
	public void adjustBannerLayout(LinearLayout linLayout, NativeAdView adView){
		float density = getResources().getDisplayMetrics().density;

		FrameLayout.LayoutParams textContainerParams = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
		textContainerParams.setMargins((int) (20 * density), 0,(int) (density * 130), 0);
		linLayout.setLayoutParams(textContainerParams);

		adView.getIconView().setVisibility(View.GONE);
	}

	/**
	 * On the home fragment, back leaves the app, possibly through the rate prompt; on any other
	 * fragment it pops back toward home, refreshes the native banner and then offers an
	 * interstitial.
	 */
	@Override
	public void onBackPressed() {

		featureClickEnabled = true;

		Fragment home = getSupportFragmentManager().findFragmentByTag("Home");

		// Now check if current fragment visible

		if (home.isVisible()) {

			// The prompt appears on a count divisible by 10 and above 1 while the rate flag is on:
			// at 10 it shows, then showRateDialog and the line below each add one, leaving 12, so
			// the next passing check is at 20.
			if (AppPrefs.getTimesUsed(this) % 10 == 0 && AppPrefs.isShowRateDialog(this) && AppPrefs.getTimesUsed(this) > 1) {
				// Show request to review
				Logger.info("Showing request to rate app...");
				showRateDialog();
				AppPrefs.setTimesUsed(this,
                        AppPrefs.getTimesUsed(this) + 1);
			} else {
				// Goodbye
				super.onBackPressed();
			}

		}else{

			// While LotteryApplication reports loading, back is swallowed and only a centred toast
			// appears, so the current fragment stays.
			if(LotteryApplication.isLoading()){
				Toast toast = Toast.makeText(this, "Please wait, loading...", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				analytics.logEvent("back_to_home_from_fragment", null);

				// Runs before the pop; refreshNativeBanner skips the load itself when its refresh
				// interval has not yet passed.
				refreshNativeBanner();

				super.onBackPressed();

				Fragment settings = getSupportFragmentManager().findFragmentByTag("Settings");
				Fragment about = getSupportFragmentManager().findFragmentByTag("About");
				Fragment help = getSupportFragmentManager().findFragmentByTag("Help");

				// A tag with no fragment counts as not shown. The interstitial is offered only
				// when none of Settings, About or Help exists with isAdded() true.
				boolean homeIsVisible = !((settings != null && settings.isAdded()) || (about != null && about.isAdded()) || (help != null && help.isAdded()));

				if(homeIsVisible) {
					showInterstitialAd();
				}
			}


		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Menu taps are re-enabled on every start, so a guard left off while the activity was
		// hidden does not block the menu.
		featureClickEnabled=true;
		Logger.debug("fragment activity onStart(Main)");

	}

	@Override
	protected void onResume() {
		super.onResume();

		handleProState();

		if (bannerAdView != null) {
			bannerAdView.resume();
		}

		// Covers a user who was pro at onCreate but is not now: ads were never initialised, so the
		// adsInitialized guard lets this call run, and the flag is then cleared so it runs only
		// once.
		if(!AppPrefs.isProVersion(this) && wasProUser){
			Logger.debug("was pro user oncreate but not anymore");
			initMobileAds();

			wasProUser = false;
		}

        FirebaseAnalytics.getInstance(this).logEvent("home_screen_visible", null);
		// The analytics event and the RenderEvents trigger both fire on every resume, not only the
		// first.
		RenderEvents.getInstance().triggerEvent("home_screen_visible");

		Logger.debug("fragment activity onResume(Main)");
	}

	@Override
	protected void onPause() {
		// The banner is paused before super.onPause, mirroring onResume, which resumes it after
		// super.onResume.
		if (bannerAdView != null) {
			bannerAdView.pause();
		}


		super.onPause();
		Logger.debug("fragment activity onPause(Main)");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug("fragment activity onStop(Main)");
	}

	@Override
	protected void onDestroy() {
		Logger.debug("fragment activity onDestroy(Main)");
		LotteryApplication.onActivityDestroyed();

		// Because bannerAdView is static, it is set back to null so a later instance of this
		// activity does not resume or pause this destroyed view.
		if(bannerAdView!=null){	
			bannerAdView.destroy();
			bannerAdView = null;
		}

		if (facebookBannerView != null) {
			facebookBannerView.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed even when toolbar is null, so the default menu handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Logger.debug("pressing menu btn");
			if (toolbar != null) {
				toolbar.showMenu();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only when at least ad_interval seconds have passed since the last shown time,
	 * the user is not pro and the use count is above 2. With an interval of 120, an ad shown 90
	 * seconds ago gives false, while after 150 seconds a free user on use 3 or more gets true.
	 */
	protected boolean canShowInterstitial() {

		Logger.debug("Checking can serve ad");

		long interval = LotteryApplication.remoteConfig.getLong("ad_interval"); //time to wait
		long lastTimeShown = AppPrefs.getAdLastShown(this); //get last user saved set time from shared prefs
		Logger.debug("last shown time: " + lastTimeShown);
		// Integer division turns the millisecond gap into whole seconds, so 119999 ms counts as
		// 119 seconds.
		long secondsDif = (System.currentTimeMillis() - lastTimeShown) / 1000; //work out difference

		Logger.info("Ad second difference: " + secondsDif);

		boolean showAd = false;

		if (secondsDif >= interval) {
			if (!AppPrefs.isProVersion(MainFragmentActivity.this) && AppPrefs.getTimesUsed(this) > 2) {
					showAd = true;
				Logger.info("showing ad...");
			} else {
				Logger.info("not showing ad...");
				showAd = false;
			}
		}
		
		// The pro check is repeated after the interval test, so a pro user gets false whichever
		// branch ran above.
		if(AppPrefs.isProVersion(this)){
			showAd = false;
		}
		
		return showAd;
	}

	/**
	 * Reloads the native banner for free users once native_banner_refresh_seconds have passed
	 * since the last request: with 60 and a request 45 seconds ago nothing happens, while at 60 or
	 * more loadNativeBanner runs and resets that time.
	 */
	public void refreshNativeBanner() {

        if(useNativeBanners && !AppPrefs.isProVersion(this)) {
            long interval = LotteryApplication.remoteConfig.getLong("native_banner_refresh_seconds"); //time to wait
            long lastTimeShown = AppPrefs.getBannerAdLastShown(this); //get last user saved set time from shared prefs
            long secondsDif = (System.currentTimeMillis() - lastTimeShown) / 1000; //work out difference

            Logger.info("banner refresh rate: " + interval);
            Logger.info("Banner Ad second difference: " + secondsDif);

            if (secondsDif >= interval) {
                analytics.logEvent("refreshing_banner", null);
                loadNativeBanner();
            }
        }
	}



	/**
	 * Shows the preloaded interstitial only if one is loaded, the app is visible and
	 * canShowInterstitial agrees, then stores the current time, from which later interval checks
	 * measure.
	 */
	public void showInterstitialAd() {

		if (interstitialAd != null) {

			Logger.info("OK Received ad");

			if (LotteryApplication.isAppVisible() && canShowInterstitial()) {

				Logger.debug("Showing ad");

                analytics.logEvent("admob_interstitial_shown", null);
				interstitialAd.show(this);
				AppPrefs.setAdLastShown(this,
						System.currentTimeMillis()); //save time the ad was shown
			}
		}
	}

	/**
	 * Requests a native ad with the application context: onNativeAdLoaded keeps it in the static
	 * nativeAd, and the AdListener then shows it through showNativeBannerView, or shows the
	 * upgrade promo on failure.
	 */
	public void loadNativeBanner(){

		AdLoader.Builder builder = new AdLoader.Builder(LotteryApplication.getAppContext(), "YOUR_NATIVE_AD_UNIT_ID");

		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd nativeAdd) {

				// An ad that arrives while the app is hidden is destroyed and not kept. The
				// static nativeAd then keeps its earlier value, possibly null.
				if (!LotteryApplication.isAppVisible()) {
					Logger.debug("native banner ad not loading - application not visible");
					nativeAdd.destroy();
				} else {
					// The earlier ad is destroyed before being replaced, so only one kept ad
					// exists at a time.
					if (nativeAd != null) {
						nativeAd.destroy();
					}
					nativeAd = nativeAdd;
				}

			}

		});

		AdListener adRequestAdListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				Logger.debug("native ad failed to load: " + error);
				analytics.logEvent("banner_native_load_failed", null);
				showProBanner();
			}

			@Override
			public void onAdLoaded() {
				Logger.debug("native ad loaded mainfragment");
				showNativeBannerView();
			}
		};

		AdLoader adLoader = builder.withAdListener(adRequestAdListener).build();

		adLoader.loadAd(new AdRequest.Builder().build());


		// The stored time is when the request was made, not when it loaded, so refreshNativeBanner
		// measures its interval from the request whether it succeeded or not.
		AppPrefs.setBannerAdLastShown(this,
				System.currentTimeMillis()); //save time the banner was requested
	}

    /**
     * On success the UMP callback goes on to requestConsentInfo; on failure only logConsentError
     * runs, so ads are not started on that path.
     */
    private void requestConsent(ConsentRequestParameters params) {
        consentInformation.requestConsentInfoUpdate(this,
                params, this::requestConsentInfo, MainFragmentActivity::logConsentError);
    }

    private void preloadInterstitial() {
        loadInterstitialAd();
    }

	private void showSmartBanner() {
		createAdmobBanner();
	}

	/**
	 * Returns true, so the check in onCreate keeps useNativeBanners as read from remote config.
	 */
	private boolean isAdFeatureEnabled() {
		return true;
	}

	/**
	 * UMP shows the form only if it decides consent is still required; onConsentResult is called
	 * in either case.
	 */
	private void requestConsentInfo() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::onConsentResult);
    }

    private void onConsentResult(FormError formError) {
        if (formError != null) {
            String message = String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
            Log.w("ContentValues", message);
        }
        // This is checked even after a form error, so an error does not stop ads when
        // canRequestAds() is already true.
        if (consentInformation.canRequestAds()) {
            analytics.logEvent("consent_given", null);
            initMobileAds();
        } else {
            analytics.logEvent("consent_not_given", null);
        }
    }

    /**
     * Only logs the error code and message; no ad setup follows on this path.
     */
    private static void logConsentError(FormError formError) {
        String msg = String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
        Log.w("ContentValues", msg);
    }

    /**
     * Loads one interstitial and wires its full-screen callback. Each dismissal clears the ad and
     * starts the next load, so one is usually ready for the next showInterstitialAd; a failure to
     * show clears it without reloading.
     */
    public void loadInterstitialAd() {

        InterstitialAd.load(
                this,
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("admob", loadAdError.toString());

                        adLoadFailed = true;

                        // Retries at once until the count reaches maxInterstitialRetries; with 2,
                        // the third failure in a row stops reloading until preloadInterstitial or
                        // a dismissal calls this method again.
                        if(interstitialRetryCount < maxInterstitialRetries){
                        	interstitialRetryCount++;
                        	interstitialAd = null;
                        	loadInterstitialAd();
						}

                        // The retry above only starts an asynchronous load, so this clearing
                        // happens before that load can report back.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Logger.debug("ad has been closed");

								// If the app went to the background while the ad was showing, this
								// activity is started again when the ad closes.
								if (!LotteryApplication.isAppVisible()) {
									Logger.debug("application visible: false");
									Intent intent = new Intent(current, MainFragmentActivity.class);
									startActivity(intent);
								}

                                Log.d("admob", "Ad dismissed fullscreen content.");
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e("admob", "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("admob", "Ad showed fullscreen content.");
                            }

                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("admob", "Ad was clicked.");

                                if(!showBackInterstitialsOnly) {
                                    analytics.logEvent("group1_ad_click", null);
                                }else{
                                    analytics.logEvent("group2_ad_click", null);
                                }

                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("admob", "Ad recorded an impression.");

                                if(!showBackInterstitialsOnly) {
                                    analytics.logEvent("group1_ad_impression", null);
                                }else{
                                    analytics.logEvent("group2_ad_impression", null);
                                }
                            }
                        });
                        Log.i("admob", "onAdLoaded");
                        // A successful load resets the retry count, so a later run of failures
                        // gets the full number of retries again.
                        interstitialRetryCount = 0;
                    }
                });

    }
}
