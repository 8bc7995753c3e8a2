/*
 * Wraps Google Play Billing for the game's three one-time coin products, using one shared instance
 * tied to AppActivity. Setup runs beginBilling, and a successful connection runs queryProducts,
 * which fills productDetails and sends each formatted price to the activity. buyProduct needs that
 * list to be filled first, because it launches the purchase flow from the stored details.
 * Completed purchases go to handlePurchase, which consumes them and then reports each product
 * through productBoughtPublic. Cancellations and errors call iapResponsePublic, and a lost
 * connection is retried on the main looper with a doubling delay.
 */
package com.lorvirex.monsterhammer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class DobsoftGoogleBilling {

    private final AppActivity mainActivity;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile DobsoftGoogleBilling sInstance = null;

    private final Application application;
    /**
     * Static handler on the main looper, so reconnect attempts always run beginBilling on the main
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Delay before the next reconnect attempt. It starts at 1 second and is doubled each time a
     * retry is scheduled.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    public BillingClient mBillingClient = null;
    /**
     * Set true once setup returns OK and false on disconnect.
     */
    private boolean billingSetupComplete = false;

    /**
     * Holds the details from the last successful query and stays empty until the first one, so
     * buyProduct does nothing before then.
     */
    List<ProductDetails> productDetails = new ArrayList<>();

    private static final String SKU_COINS1 = "com.lorvirex.monsterhammer.coins1";
    private static final String SKU_COINS2 = "com.lorvirex.monsterhammer.coins2";
    private static final String SKU_COINS3 = "com.lorvirex.monsterhammer.coins3";

    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    /**
     * 1000 * 60 * 15 = 900,000 ms.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L; // 15 min

    private DobsoftGoogleBilling(@NonNull final AppActivity mActivity, @NonNull final Application app) {
        mainActivity = mActivity;
        application = app;

        if (!billingSetupComplete) {
            beginBilling(app.getApplicationContext());
        }
    }

    /**
     * The arguments are used only by the call that creates the instance. Every later call returns
     * that same instance and ignores its arguments.
     */
    public static DobsoftGoogleBilling getInstance(@NonNull final AppActivity mainActivity, @NonNull final Application app) {
        if (sInstance == null) {
            synchronized (DobsoftGoogleBilling.class) {
                if (sInstance == null) {
                    sInstance = new DobsoftGoogleBilling(mainActivity, app);
                }
            }

        }
        return sInstance;
    }

    /**
     * Each call builds a new client and replaces mBillingClient, and this includes every reconnect
     * attempt. Any result other than OK with a non-null list, user cancellation included, ends in
     * iapResponsePublic.
     */
    public void beginBilling(Context context) {
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                mainActivity.iapResponsePublic();
            } else {
                // Handle any other error codes.
                mainActivity.iapResponsePublic();
            }
        };

        mBillingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()

                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup result starts the product query. Any other setup result neither
                // queries nor schedules a retry.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    billingSetupComplete = true;
                    queryProducts();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only a disconnect schedules a reconnect.
                billingSetupComplete = false;
                retryBillingServiceConnectionWithExponentialBackoff();
            }
        });
    }

    /**
     * On OK, the list is replaced by the returned list and each product's id and formatted price
     * go to the activity. On any other code the previous list is kept.
     */
    public void queryProducts() {

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(SKU_COINS1)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),

                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(SKU_COINS2)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),

                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(SKU_COINS3)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()
                                ))
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                        productDetails.clear();
                        productDetails = productDetailsList;

                        for (ProductDetails prod : productDetails) {
                            // Reads only the one-time offer, which fits because all three products
                            // are requested as INAPP.
                            mainActivity.passPricePublic(prod.getProductId(), prod.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        }
                    }
                }
        );
    }

    /**
     * Finds the product by exact id match. An unknown id, or a call made before any query
     * succeeded, launches nothing and reports nothing.
     */
    public void buyProduct(String item){
        ProductDetails productDetail = null;

        for (ProductDetails prod : productDetails) {
            if (prod.getProductId().equals(item)) {
                productDetail = prod;
                break;
            }
        }

        if (productDetail != null) {
            launchBillingFlow(productDetail);
        }
    }

    private void launchBillingFlow(ProductDetails productDetail){

        // Each flow buys a single product.
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetail)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        mBillingClient.launchBillingFlow(mainActivity, billingFlowParams);
    }

    /**
     * Posts beginBilling after the current delay and then doubles it up to the cap: 1, 2, 4 … 512
     * seconds, then 1024 is capped to 900 seconds.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        if(application == null) {
            return;
        }

        handler.postDelayed(
                () -> beginBilling(application.getApplicationContext()),
                reconnectMilliseconds);

        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Consumes the purchase so the coin product can be bought again. Its products are reported
     * only after consumption returns OK, and a failed consume reports only iapResponsePublic.
     */
    void handlePurchase(Purchase purchase) {

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // A single purchase can list several product ids, and each one is reported.
                for(String product : purchase.getProducts()){
                    mainActivity.productBoughtPublic(product);
                }
            } else {
                // Handle the error.
                mainActivity.iapResponsePublic();
            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }
}
