/*
 * Bridges Google Play Billing to native code: it builds and connects the billing client, launches
 * purchase flows, consumes or acknowledges purchases, restores owned purchases and reports each
 * outcome through native callbacks. Initialize hands connection and product loading to a billing
 * state listener, which reaches back into billingClient; Disable ends the connection and clears
 * the field. A purchase is tracked through currentPurchaseProductId from a successful launch until
 * the next purchases-updated callback. Asynchronous billing calls are given forwarder objects, and
 * the static on* entry points each pass a result to the matching private handler. The restore and
 * update handlers classify purchases the same way: acknowledged means restored, PURCHASED means
 * successful, anything else deferred.
 */
package com.torverel.ivorysdk.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayStoreModuleBridgeHelper
{
    //-------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------
    // VARIABLES
    //-------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------
    private String currentPurchaseProductId = null;

    /**
     * One listener is created per helper and given to every billing client Initialize builds, so
     * purchase updates of any client built here arrive through this same forwarder.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedForwarder(this);

    /**
     * Null before Initialize and after Disable; the state listener's reconnect checks for null to
     * stop retrying.
     */
    BillingClient billingClient;

    //-------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------
    // METHODS
    //-------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------

    @SuppressWarnings("unused")
    private void Disable()
    {
        // Guarded so a second Disable, or one before Initialize, does nothing.
        if(billingClient!=null) {
            billingClient.endConnection();
            // Clearing the field is what makes pending reconnect retries give up.
            billingClient = null;
        }
    }

    final native void OnStoreModuleBridgeInitializedNative();

    final native void OnStoreModuleBridgeInitializeFailedNative(@NonNull String errorMessage);

    private native void OnPurchaseStartedNative(@NonNull String productId);

    final native void OnProductFetchedNative(@NonNull String productId, @NonNull ProductDetails productDetails,@NonNull String platformData);

    private native void OnPurchaseDeferredNative(@NonNull String productId);

    private native void OnPurchaseCancelledNative(@NonNull String productId);

    final native void OnProductFetchFailedNative(@NonNull String productId);

    final native void OnPurchaseSuccessfulNative(@NonNull String productId,@NonNull Purchase purchase);

    private native void OnCompletePurchaseFailedNative(@NonNull String productId,@NonNull String errorMessage);

    private native void OnCompletePurchaseSuccessfulNative(@NonNull String productId);

    private native void OnPurchaseFailedNative(@NonNull String productId,@NonNull String errorMessage);

    private native void OnPurchaseRestoredNative(@NonNull String productId);

    private native void OnRestorePurchasesFailedNative();

    private native void OnRestorePurchasesSuccessfulNative();

    /**
     * Each call builds a new client and replaces the field, always returns true, and leaves the
     * connection result to arrive asynchronously in the state listener; enablePendingPurchases
     * allows PENDING purchases, which the handlers here report as deferred.
     */
    @SuppressWarnings("unused")
    private boolean Initialize(String[] productIds)
    {
        // Create the BillingClient
        billingClient = BillingClient
                .newBuilder(PlatformHelper.Instance.GetApplication())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Connect the BillingClient
        billingClient.startConnection(new GooglePlayStoreBillingStateListener(this, productIds));

        return true;
    }

    /**
     * Only in-app purchases are queried here; handleRestoreSubsResult issues the subscription
     * query after it processes an OK result.
     */
    private void RestorePurchases()
    {
        billingClient.queryPurchasesAsync(QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchaseQueryResponseForwarder(this));
    }

    private void Purchase(@NonNull ProductDetails productDetails,@NonNull String platformData)
    {
        // An activity reference from which the billing flow will be launched.
        Activity activity = PlatformHelper.Instance.GetActivity();

        // Without a usable activity the call returns silently, and no started, failed or cancelled
        // callback is sent.
        if(activity==null || activity.isFinishing()){
            return;
        }

        JSONObject platformDataJSON = null;
        try
        {
            // A platformData string that is not a JSON object prints a stack trace and is then
            // treated as having no offer token.
            platformDataJSON = new JSONObject(platformData);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        String purchaseOfferDetails = null;
        if(platformDataJSON != null)
        {
            try
            {
                // A missing "offerToken" key throws, which is swallowed and leaves the token null.
                purchaseOfferDetails = platformDataJSON.getString("offerToken");
            }
            catch (JSONException ignored) { }
        }

        if(purchaseOfferDetails==null)
        {
            // Subscriptions need an offer token, so without one the purchase is logged as an error
            // and dropped. Example: a subscription whose platformData is an empty JSON object logs
            // the error and launches nothing.
            if(productDetails.getProductType().equals(BillingClient.ProductType.SUBS))
            {
                PlatformHelper.Instance.LogErrorNative("Trying to purchase a subscription without"
                        +" an 'offerToken' in the parameters.");
                return;
            }

            // standard product details params for inapps
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            .build()
            );
        }
        else
        {
            // product details params with an offer token, required for subscriptions
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(purchaseOfferDetails)
                            .build()
            );
        }

        // shared launch params
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

        // Only a successful launch records the product id and reports the start; any other launch
        // result sends no callback, and the final outcome arrives later through the
        // purchases-updated listener.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            currentPurchaseProductId = productDetails.getProductId();
            OnPurchaseStartedNative(productDetails.getProductId());
        }
    }

    private void ConsumePurchase(@NonNull Purchase purchase)
    {
        // An already acknowledged purchase is reported as completed straight away without being
        // consumed.
        if(purchase.isAcknowledged())
        {
            OnCompletePurchaseSuccessfulNative(purchase.getProducts().get(0));
        }
        else if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            // Only PURCHASED purchases are consumed; the result comes back asynchronously through
            // ConsumeResponseForwarder, which is given the purchase so it can be reported by
            // product id.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            ConsumeResponseForwarder consumeListener = new ConsumeResponseForwarder(this, purchase);
            billingClient.consumeAsync(consumeParams, consumeListener);
        }
        else
        {
            // Pending and other states fail at once with a fixed message; purchases are reported
            // by their first product id only.
            OnCompletePurchaseFailedNative(purchase.getProducts().get(0),"ProductState is not PURCHASED.");
        }
    }

    private void AcknowledgePurchase(@NonNull Purchase purchase)
    {
        // Follows the same three cases as ConsumePurchase but acknowledges instead of consuming,
        // so the purchase stays owned.
        if(purchase.isAcknowledged())
        {
            OnCompletePurchaseSuccessfulNative(purchase.getProducts().get(0));
        }
        else if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            AcknowledgeResponseForwarder acknowledgePurchaseResponseListener = new AcknowledgeResponseForwarder(this, purchase);

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
        else
        {
            OnCompletePurchaseFailedNative(purchase.getProducts().get(0),"ProductState is not PURCHASED.");
        }
    }

    private String GetBillingResponseMessage(int responseCode)
    {
        // Maps a billing response code to fixed text; any code not listed gets the default text.
        return switch (responseCode)
        {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "The request has reached the maximum timeout before Google Play responds.";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "Requested feature is not supported by Play Store on the current device.";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "Play Store service is not connected now - potentially transient state.";
            case BillingClient.BillingResponseCode.OK -> "Success.";
            case BillingClient.BillingResponseCode.USER_CANCELED -> "User pressed back or canceled a dialog.";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "Network connection is down.";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "Billing API version is not supported for the type requested.";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "Requested product is not available for purchase.";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "Invalid arguments provided to the API.";
            case BillingClient.BillingResponseCode.ERROR -> "Fatal error during the API action.";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "Failure to purchase since item is already owned.";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "Failure to consume since item is not owned.";
            default -> "Invalid BillingResponseCode.";
        };
    }

    /**
     * Static entry points: each forwards one asynchronous billing result to the private handler of
     * the given instance.
     */
    static public void onRestoreInAppResult(GooglePlayStoreModuleBridgeHelper instance,@NonNull BillingResult billingResult,@Nullable List<Purchase> list){
        instance.handleRestoreInAppResult(billingResult,list);
    }

    static public void onConsumeResult(GooglePlayStoreModuleBridgeHelper instance,@NonNull Purchase purchase,@NonNull BillingResult billingResult,@Nullable String purchaseToken){
        instance.handleConsumeResult(purchase,billingResult,purchaseToken);
    }

    static public void onAcknowledgeResult(GooglePlayStoreModuleBridgeHelper instance,@NonNull Purchase purchase,@NonNull BillingResult billingResult){
        instance.handleAcknowledgeResult(purchase,billingResult);
    }

    static public void onRestoreSubsResult(GooglePlayStoreModuleBridgeHelper instance,@NonNull BillingResult billingResult,@Nullable List<Purchase> list){
        instance.handleRestoreSubsResult(billingResult,list);
    }

    static public void onPurchasesUpdated(GooglePlayStoreModuleBridgeHelper instance,@NonNull BillingResult billingResult,@Nullable List<Purchase> list){
        instance.handlePurchasesUpdated(billingResult,list);

    }

    private void handleAcknowledgeResult(@NonNull Purchase purchase,@NonNull BillingResult billingResult)
    {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            OnCompletePurchaseSuccessfulNative(purchase.getProducts().get(0));
        }
        else
        {
            OnCompletePurchaseFailedNative(purchase.getProducts().get(0),billingResult.getDebugMessage());
        }
    }

    /**
     * The returned purchase token is not used; success or failure follows the response code alone,
     * with the debug message as the failure text.
     */
    private void handleConsumeResult(@NonNull Purchase purchase,@NonNull BillingResult billingResult,@Nullable String outToken)
    {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            OnCompletePurchaseSuccessfulNative(purchase.getProducts().get(0));
        }
        else
        {
            OnCompletePurchaseFailedNative(purchase.getProducts().get(0),billingResult.getDebugMessage());
        }
    }

    private void handleRestoreInAppResult(@NonNull BillingResult billingResult,@Nullable List<Purchase> purchases)
    {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
        {
            // Acknowledged purchases count as restored, PURCHASED but unacknowledged ones are
            // passed on as successful so they can still be consumed or acknowledged, and any other
            // state is reported as deferred.
            for(Purchase purchase : purchases)
            {
                if(purchase.isAcknowledged())
                {
                    OnPurchaseRestoredNative(purchase.getProducts().get(0));
                }
                else if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    OnPurchaseSuccessfulNative(purchase.getProducts().get(0), purchase);
                }
                else
                {
                    OnPurchaseDeferredNative(purchase.getProducts().get(0));
                }
            }
            // The restore success callback is sent once, after every purchase in the list has been
            // reported.
            OnRestorePurchasesSuccessfulNative();
        }
        else
        {
            // On a failed query no per-purchase callbacks are sent.
            OnRestorePurchasesFailedNative();
        }
    }

    private void handleRestoreSubsResult(@NonNull BillingResult billingResult,@Nullable List<Purchase> purchases)
    {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            // Same classification as handleRestoreInAppResult, but no restore success is sent
            // here; an OK result instead starts the subscription purchase query.
            for(Purchase purchase : purchases)
            {
                if(purchase.isAcknowledged())
                {
                    OnPurchaseRestoredNative(purchase.getProducts().get(0));
                }
                else if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    OnPurchaseSuccessfulNative(purchase.getProducts().get(0), purchase);
                }
                else
                {
                    OnPurchaseDeferredNative(purchase.getProducts().get(0));
                }
            }

            // Continue the restore with the subscriptions.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(), new QueryPurchasesForwarder(this));


        }
        else
        {
            OnRestorePurchasesFailedNative();
        }
    }

    private void handlePurchasesUpdated(@NonNull BillingResult billingResult,@Nullable List<Purchase> purchases)
    {
        // An OK code with a null list does not match here and falls to the last branch, where it
        // is reported as "Error Code: 0".
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for(Purchase purchase : purchases)
            {
                if(purchase.isAcknowledged())
                {
                    OnPurchaseRestoredNative(purchase.getProducts().get(0));
                }
                else if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    OnPurchaseSuccessfulNative(purchase.getProducts().get(0),purchase);
                }
                else
                {
                    OnPurchaseDeferredNative(purchase.getProducts().get(0));
                }
            }
        }
        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            // Handle an error caused by a user cancelling the purchase flow.
            OnPurchaseCancelledNative(currentPurchaseProductId);
        }
        else
        {
            // Handle any other error codes.
            String message = "Error Code: " + billingResult.getResponseCode();
            // Example: code 6 with debug message "x" gives "Error Code: 6. Debug Message: x"; an
            // empty debug message leaves just "Error Code: 6".
            if(!billingResult.getDebugMessage().isEmpty())
            {
                message += ". Debug Message: " + billingResult.getDebugMessage();
            }
            // Cancel and failure reports use the id stored by Purchase, which is null if no flow
            // has been launched since the last update.
            OnPurchaseFailedNative(currentPurchaseProductId, message);
        }

        // Cleared after every update, so a stored id applies to one callback only.
        currentPurchaseProductId = null;
    }
}
