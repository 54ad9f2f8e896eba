/*
 * Start-up screen that works out the pro entitlement and refreshes data before moving on. onCreate
 * starts a billing connection and, at the same time, a background connectivity check. When online,
 * it runs a DatabaseUpdateTask that drives the progress bar and text, and an 80-second timeout
 * that abandons the load. When offline, it shows a toast and leaves at once. Every path ends in
 * navigateNext, which opens the intro on first use, otherwise the main screen, or just finishes
 * when launched with fromResults or fromUpgrade. Billing failures retry up to three times, and
 * purchase results store the pro flag and draw settings.
 */
package ie.welsavik.mylottoireland.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import java.util.Date;
import java.util.List;

import logging.Logger;
import lottery.prefs.AppPrefs;
import lottery.prefs.DrawSettings;
import ui.ViewUtils;
import update.DatabaseUpdateTask;
import network.NetworkUtils;

public class LoadingActivity extends BaseActivity {

	Context context = this;
	int selectedIndex = -1;
	int progress = 0;
	int count = 0;
	private FirebaseAnalytics firebaseAnalytics;
	private PackageInfo pi;
	AsyncTask<Void, Void, Void> task;
	private BillingClient billingClient;
	private DatabaseUpdateTask loadTask;
	int retryCount = 0;
	/**
	 * Set when a purchase query returns OK, even one that finds no purchases. After that,
	 * retryConnection ends the connection instead of reconnecting.
	 */
	private boolean purchasesChecked = false;
	private final boolean isEnabled = false;
	private final Handler handler = new Handler();
	/**
	 * Runs only if loading has not finished the activity first. It cancels the load without
	 * interrupting it, then navigates and finishes. onDestroy removes it so it never fires after
	 * the activity is gone.
	 */
	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (loadTask != null && !isFinishing()) {
				Toast.makeText(LoadingActivity.this, "Could not connect!", Toast.LENGTH_LONG).show();
				loadTask.cancel(false);
				navigateNext();
				LoadingActivity.this.finish();
			}
		}
	};
	/**
	 * Stores pro if any returned purchase contains the pro product id, and free only when the list
	 * is empty. A failed query only logs and leaves purchasesChecked false.
	 */
	private void queryPurchases() {
		QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
			.setProductType(
				BillingClient.ProductType.INAPP)
			.build();

		billingClient.queryPurchasesAsync(
			queryPurchasesParams,
			new PurchasesResponseListener() {
				@Override
				public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
					Logger.debug("Listing all purchase order IDs:");
					if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
						purchasesChecked = true;
						for (Purchase purchase : list) {
							Logger.debug(purchase.getOrderId());
							for (String product : purchase.getProducts()) {
								Logger.debug("Product: " +product);
								if (product.equals("ie_pro_purchase_1.99")) {
									setProVersion();
								}
							}
						}
						// Example: a single purchase of some other product runs neither setter, so
						// the stored pro flag stays as it was.
						if (list.size() == 0) {
							Logger.debug("No purchases found");
							setFreeVersion();
						}
					} else {
						Logger.debug("Problem checking purchases");
					}
				}
			}
		);
	}

	/**
	 * Listener for purchase updates, which only logs. This screen never starts a purchase.
	 */
	private static void logPurchasesUpdated(BillingResult billingResult, List list) {
		if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
			Logger.debug("billing client ok");
		} else {
			Logger.debug("billing client not ok");
		}
	}


	private void startLoading() {
		loadTask = new DatabaseUpdateTask(this) {
			@Override
			protected void onPostExecute(Void aVoid) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						saveLastUpdatedTime();
						navigateNext();
						finish();
					}
				}, 800);
			}

			@Override
			protected void onProgressUpdate(Integer... percentage) {
				// Update progress bar and text at specific percentages
				int currentProgress = percentage.length > 0 ? percentage[0] : 0;
				// A call with no value arrives as an empty array and counts as 0.
				setProgressBar(currentProgress);
				updateProgressText(currentProgress);
			}
		};
		loadTask.execute();
	}

	/**
	 * A lookup failure is only logged and leaves pi as it was.
	 */
	private void loadPackageInfo(String edition) {
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException NnfE) {
			String errorMsg = NnfE.getMessage();
			Logger.debug(errorMsg);
		}
	}

	/**
	 * Stores the current wall-clock time in milliseconds under lastUpdatedTime in the private
	 * "pref" preferences. apply() writes asynchronously.
	 */
	private void saveLastUpdatedTime() {

		Date lastUpdate = new Date(System.currentTimeMillis());
		SharedPreferences.Editor editor = context.getSharedPreferences("pref",Context.MODE_PRIVATE).edit();
		editor.putLong("lastUpdatedTime", lastUpdate.getTime()).apply();
		Logger.debug("setting last updated time to " + lastUpdate.getTime());
	}

	/**
	 * Writes the flag through the application context, so it does not depend on this activity
	 * staying alive.
	 */
	private void setFreeVersion() {
		loadPackageInfo("FREE");
		AppPrefs.setProVersion(LotteryApplication.getAppContext(), false);
		DrawSettings.applyDefaultSettings();
		Logger.debug("is NOT PRO version");
	}

	private void setProVersion() {
		loadPackageInfo("PRO");
		AppPrefs.setProVersion(LotteryApplication.getAppContext(), true);
		DrawSettings.applyProSettings();
		Logger.debug("is PRO version");
	}

	private void navigateNext() {

		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException NnfE) {
			Logger.error("Error reading versionCode");
			NnfE.printStackTrace();
		}

		// A use count of 0 means the intro is shown, whatever extras the intent carries.
		if (AppPrefs.getTimesUsed(LotteryApplication.getAppContext()) == 0) {

			Intent intent = new Intent(this, IntroActivity.class);
			startActivity(intent);

		} else {
			Intent startIntent = getIntent();
			boolean fromResults = startIntent.getBooleanExtra("fromResults", false);
			boolean fromUpgrade = startIntent.getBooleanExtra("fromUpgrade", false);
			// Only finishes here, so the activity beneath in the back stack is shown instead of a
			// new main screen.
			if (fromResults || fromUpgrade) {
				finish();
			} else {
				Intent intent = new Intent(this, MainFragmentActivity.class);
				startActivity(intent);
			}
		}
	}

	private void setProgressBar(int current) {

		ProgressBar progressBar = findViewById(R.id.progressBar);
		progressBar.setProgress(current);
	}

	private void updateProgressText(int percent) {
		String progressText = getString(R.string.last_progress_msg);

		// Only the exact values 15, 30, 45, 60 and 80 pick their own message. Any other value, 0
		// and 100 included, keeps the last message. For example, 45 shows the third message and 50
		// shows the last.
		switch (percent) {
			case 15:
				progressText = getString(R.string.first_progress_msg);
				break;
			case 30:
				progressText = getString(R.string.second_progress_msg);
				break;
			case 45:
				progressText = getString(R.string.third_progress_msg);
				break;
			case 60:
				progressText = getString(R.string.fourth_progress_msg);
				break;
			case 80:
				progressText = getString(R.string.fifth_progress_msg);
				break;
		}

		TextView progressView = findViewById(R.id.progress_text);
		ViewUtils.setText(progressView, progressText);
	}

	/**
	 * On OK it queries purchases. A setup error or a disconnect goes through retryConnection,
	 * which can call this again, and retryCount bounds that loop.
	 */
	void connectBilling() {
		Logger.debug("establishing connection");
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					// The billing client is ready.
					queryPurchases();
				} else {
					retryConnection();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				retryConnection();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// Get Firebase Analytics instance
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Session timeout of one hour
		firebaseAnalytics.setSessionTimeoutDuration(3600000L);

		// On first launch it clears the registered flag. Later launches leave it untouched.
		if(AppPrefs.isFirstLaunch(this)){
			Logger.debug("first launch - attempting to register");
			AppPrefs.setRegistered(this, false);

		}else{
			Logger.debug("not first launch not registering");
		}

		// Drops the translucent status bar so the window can paint it in the background colour.
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.background));
		billingClient = BillingClient.newBuilder(this)
			.enablePendingPurchases()
			.setListener(LoadingActivity::logPurchasesUpdated)
			.build();
		// Runs alongside the connectivity check and loading. The entitlement may therefore be
		// stored before or after navigateNext runs.
		connectBilling();
		// The connectivity check runs off the main thread. initialiseAds only registers an
		// asynchronous fetch, so calling it from here does not block.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				// Check if an internet connection is available
				if (NetworkUtils.isConnected()) {
					// Internet connection is available
					initialiseAds(LoadingActivity.this);

					return true;
				} else {
					// Internet connection is not available
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean isConnected) {
				if (isConnected) {
					startLoading();
					// 80000 ms is 80 seconds, counted from when loading starts and not from
					// onCreate.
					handler.postDelayed(timeoutRunnable, 80000);
				} else {
					// Create and show the toast
					Toast.makeText(
							LoadingActivity.this,
							R.string.please_connect,
							Toast.LENGTH_LONG)
						.show();

					// Navigate and finish after a short delay
					new android.os.Handler().postDelayed(
						new Runnable() {
							// Runs 100 ms after the toast appears. A toast stays on screen after
							// its activity finishes.
							public void run() {
								navigateNext();
								finish();
							}
						},
						100);
				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancelling with interruption stops onPostExecute from running for a task that is still
		// in flight. Removing the runnable stops the timeout from navigating later.
		handler.removeCallbacks(timeoutRunnable);
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * retryCount grows on each failure, and reconnecting happens only while it is at most 3 and
	 * the client reports DISCONNECTED. Example: failures one to three each reconnect, and the
	 * fourth ends the connection for good.
	 */
	void retryConnection() {
		if (purchasesChecked) {
			// no need to retry
			billingClient.endConnection();
			Logger.debug("no need to retry, a check has completed");
		} else {
			retryCount++;
			Logger.debug("retryCount:" +retryCount);
			if (retryCount <= 3 && billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
				Logger.debug("re-trying to establish connection");
				connectBilling();
			} else {
				billingClient.endConnection();
				Logger.debug("all tries gone. connection failed");
			}
		}
	}



	/**
	 * The listener is tied to the activity, so Tasks drops it once that activity stops.
	 */
	public static void initialiseAds(final Activity activity) {
		LotteryApplication.remoteConfig.fetchAndActivate()
			.addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
				@Override
				public void onComplete(@NonNull Task<Boolean> task) {
					if (task.isSuccessful()) {
						boolean updated = task.getResult();
					}
				}
			});
	}
}
