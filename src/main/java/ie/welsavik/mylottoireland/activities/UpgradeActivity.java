/*
 * Purchase screen for the pro upgrade. onCreate shows a loading dialog, wires the button and
 * builds a billing client whose purchase listener routes to onPurchasesUpdated. It then connects,
 * retrying up to three times. Once connected, it queries the pro product's details, which enables
 * buying, and lists existing purchases for the log. A button press launches the billing flow for
 * the first product found. Results come back through the listener to handlePurchase, which applies
 * pro settings, switches the text to the completed state and acknowledges the purchase if needed.
 */
package ie.welsavik.mylottoireland.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import ie.welsavik.mylottoireland.R;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import lottery.prefs.AppPrefs;
import lottery.prefs.DrawSettings;
import ui.ViewUtils;
import util.LoadingDialog;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set after a billing flow is launched so a second tap cannot start another. onResume clears
	 * it, which re-enables the button once the billing screen closes.
	 */
	boolean purchaseInProgress = false;
	List<ProductDetails> productDetails;
	private BillingClient billingClient;
	private LoadingDialog loadingDialog;
	/**
	 * Only ever becomes true. onClick rejects every tap until a product query has returned at
	 * least one product.
	 */
	private boolean productsLoaded = false;
	private final String productId = "ie_pro_purchase_1.99";
	int retryCount = 0;

	private boolean checkCompleted = false;

	private void showLoading() {

		loadingDialog = new LoadingDialog(this);
		loadingDialog.build();
		loadingDialog.configure();
		loadingDialog.show();

		loadingDialog.setMessage(getString(R.string.loading_upgrade_msg));
	}

	private void initView() {
		AppCompatButton goProButton = findViewById(R.id.remove_ads);
		goProButton.setOnClickListener(this);
		productDetails = new ArrayList<>();
		Logger.debug("initialising view");

	}

	/**
	 * Replaces the cached details with the latest result. onClick buys the first entry.
	 */
	private void onProductsQueried(BillingResult billingResult, List list) {
		productDetails.clear();
		productDetails.addAll(list);
		if (list.size() != 0) {
			productsLoaded = true;
		}
		Logger.debug("found " +list.size() +" products");
		if (!list.isEmpty()) {
			Logger.debug("product: " +((ProductDetails)list.get(0)).getProductId());
		}
	}

	private static void onAcknowledged(BillingResult billingResult) {
		if (billingResult.getResponseCode() == BillingResponseCode.OK) {
			Logger.debug("acknowledged");
		} else {
			Logger.debug("Failed to acknowledge purchase");
		}
	}

	/**
	 * Handles the results of flows started by launchBilling. OK hands each purchase to
	 * handlePurchase, a user cancel shows its own toast, and any other code shows the generic
	 * problem toast.
	 */
	private void onPurchasesUpdated(BillingResult billingResult, List list) {
		if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
			for (Purchase purchase : (List<Purchase>) list) {
				handlePurchase(purchase);
			}
		} else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
			showToast("Purchase cancelled");
		} else {
			showToast("There was a problem, please try later");
		}
	}


	/**
	 * Both queries start together and complete independently.
	 */
	void connectBilling() {
		Logger.debug("establishing connection");
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					// The billing client is ready.
					queryProductDetails();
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

	/**
	 * Only logs existing purchase order ids. It does not change the stored pro state.
	 */
	void queryPurchases() {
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
					for (Purchase purchase : list) {
						Logger.debug(purchase.getOrderId());
					}

					if (list.size() == 0) {
						Logger.debug("No purchases found");
					}
				}
			}
		);
	}

	/**
	 * Asks for the single in-app pro product. Its details arrive through onProductsQueried.
	 */
	void queryProductDetails() {
		QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
			.setProductList(
				ImmutableList.of(
					QueryProductDetailsParams.Product.newBuilder()
						.setProductId("ie_pro_purchase_1.99")
						.setProductType(BillingClient.ProductType.INAPP)
						.build()
				)
			)
			.build();
		billingClient.queryProductDetailsAsync(
			queryParams,
			(billingResult, list) -> {
				onProductsQueried(billingResult, list);
			}
		);
	}
	/**
	 * Only the PURCHASED state grants pro. Any other state is ignored here.
	 */
	void handlePurchase(Purchase purchase) {
		Logger.debug("handlePurchase");

		// Grant entitlement to the user.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			DrawSettings.applyProSettings();
			showToast("Welcome to PRO!");
			showUpgradeText();
			// Google Play refunds purchases that are never acknowledged, so already acknowledged
			// ones are skipped and the rest are acknowledged once.
			if (!purchase.isAcknowledged()) {
				Logger.debug("not acknowledged");
				AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken()).build();
				billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> onAcknowledged(billingResult));
			} else {
				Logger.debug("already acknowledged");
			}
		}
	}

	/**
	 * The purchase outcome does not come from the returned result. It arrives later through the
	 * listener set in onCreate.
	 */
	void launchBilling(ProductDetails productDetails) {
		// Set the productDetails into ProductDetailsParams
		ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
			ImmutableList.of(
				BillingFlowParams.ProductDetailsParams.newBuilder()
					.setProductDetails(productDetails)
					.build());

		// Build the billing params
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
			.setProductDetailsParamsList(productDetailsParamsList)
			.build();

		// Launch the billing flow
		BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
	}

	/**
	 * Same policy as the start-up screen: up to three reconnects while the client is DISCONNECTED,
	 * then the connection is ended.
	 */
	void retryConnection() {
		if (checkCompleted) {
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
	 * Hides the description and the buy button so a finished upgrade cannot be bought again.
	 */
	public void showUpgradeText() {
		TextView txtUpgrading = findViewById(R.id.txtUpgrading);
		TextView txtPleaseWait =  findViewById(R.id.txtPleaseWait);
		TextView upgradeDescription = findViewById(R.id.upgrade_description);
		AppCompatButton goButton = findViewById(R.id.remove_ads);
		upgradeDescription.setVisibility(View.GONE);
		goButton.setVisibility(View.GONE);

		ViewUtils.setText(txtUpgrading, getString(R.string.upgrade_complete));
		ViewUtils.setText(txtPleaseWait, getString(R.string.upgrade_enjoy));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, which finishes the activity, then closes the billing connection.
		billingClient.endConnection();
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Checked before the view id, so any tap before the product details load shows this toast.
		if(!productsLoaded){
			showToast("There was a problem, please try again later");
			return;
		}
		if (id == R.id.remove_ads) {
			Logger.debug("GO PRO button pressed");
			// A user already marked pro gets the same in-progress message and no new flow is
			// launched.
			if (purchaseInProgress || AppPrefs.isProVersion(this)) {
				showToast(getString(R.string.transaction_in_progress_msg));
			}else{
				// The flag is set only after the launch call returns.
				launchBilling(productDetails.get(0));
				purchaseInProgress = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.background));
		showLoading();
		initView();
		Logger.debug("creating billing client");
		billingClient = BillingClient.newBuilder(this)
			.enablePendingPurchases()
			.setListener(
				(billingResult, purchases) -> {
					onPurchasesUpdated(billingResult, purchases);
				}
			)
			.build();
		connectBilling();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the billing screen triggers a resume, which makes the button usable
		// again.
		purchaseInProgress = false;
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
