/*
 * Hosts the subscription tray on top of the billing base class. onCreate configures the tray with
 * the annual and monthly product ids and the legal links. Billing answers flow into bindProducts,
 * and the tray's listener callbacks start purchases, restores or dismissal. The base class reports
 * outcomes through the onPremium hooks, which log and close with a result. The premium product and
 * its stored flag come from the two getters at the end.
 */
package net.syvovel.relaxsounds.billing;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;
import com.torverel.billing.view.SubscriptionOptionView;
import com.torverel.billing.view.SubscriptionTrayView;

import java.util.List;

import analytics.AnalyticsEvent;
import app.purchase.PremiumBillingActivity;
import app.purchase.ProductId;
import app.support.Analytics;
import app.support.Prefs;
import config.BadgeType;
import config.CloseButtonPlacement;
import config.SubscriptionConfigData;
import ui.binding.ActivitySubscriptionBinding;

/**
 * The paywall. The tray lists the yearly and monthly subscriptions with the prices billing
 * returns. A purchase or a restore ends the screen with RESULT_OK. Closing ends it with
 * RESULT_CANCELED and leaves the closed flag that BaseAdActivity.onStart reads.
 */
public class SubscriptionActivity extends PremiumBillingActivity implements SubscriptionTrayView.SubscriptionTrayListener {
    private static final String TERMS_OF_SERVICE_URL = "https://publisher.example/terms-of-service/";
    private static final String PRIVACY_POLICY_URL = "https://publisher.example/privacy-policy/";

    private ActivitySubscriptionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySubscriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buttonClose.setOnClickListener(view -> onDismiss());
        // The annual id is given before the monthly one. The badge shows a discount percentage,
        // and the close button sits at the top.
        SubscriptionConfigData configData = new SubscriptionConfigData(ProductId.SUBSCRIPTION_ANNUAL_NEW.getId(),
                ProductId.SUBSCRIPTION_MONTHLY.getId(), true, BadgeType.DISCOUNT_PERCENTAGE, null, true, true,
                CloseButtonPlacement.TOP_BUTTON, 0);
        binding.subscriptionTrayView.configure(configData, TERMS_OF_SERVICE_URL, PRIVACY_POLICY_URL, true, this);
        // Logged only on a fresh start, so rotation or state restore doesn't count the screen
        // twice.
        if (savedInstanceState == null) {
            Analytics.logSubScreenShown();
        }
    }

    @Override
    protected void onProductDetailsListLoaded(@NonNull List<ProductDetails> list) {
        // Both the subscription and the in-app answers come here; the tray binds only a list that
        // holds its first product.
        binding.subscriptionTrayView.bindProducts(list);
    }

    @Override
    public void onBackPressed() {
        onDismiss();
    }

    @Override
    public void onSubscribeClick(@NonNull String productId) {
        launchBillingFlow(productId);
    }

    @Override
    public void onRestoreClicked() {
        restorePurchases();
    }

    @Override
    public void onDismiss() {
        // The stored value records where the paywall was opened from. fromOnboarding wins over
        // fromSubsEngine, and with neither extra the value is default.
        boolean fromOnboarding = getIntent().getBooleanExtra("fromOnboarding", false);
        boolean fromSubsEngine = getIntent().getBooleanExtra("fromSubsEngine", false);
        Prefs.putValue(Prefs.UPGRADE_SCREEN_CLOSED, fromOnboarding ? "fromOnboarding" : fromSubsEngine ? "fromSubsEngine" : "default");
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void setCloseVisible(boolean visible) {
        // Called by the tray as its listener. GONE removes the button from the layout entirely.
        binding.buttonClose.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProductSelected(@NonNull String productId) {
    }

    @Override
    public void onLegalLinksChanged(@NonNull List<String> productIds) {
    }

    @Override
    public void onOptionBound(@NonNull SubscriptionOptionView view, @NonNull ProductDetails productDetails) {
    }

    @Override
    protected void onPremiumPurchased() {
        Analytics.logEventWithParams(AnalyticsEvent.IAP_PREMIUM_PURCHASED, "SubscriptionActivity");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPremiumExpired() {
        Analytics.logEventWithParams(AnalyticsEvent.IAP_PREMIUM_RESTORED, "SubscriptionActivity");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPremiumLost() {
    }

    @Override
    protected void onPremiumProductDetails(ProductDetails productDetails) {
    }

    @Override
    protected ProductId getPremiumProduct() {
        return ProductId.AD_FREE;
    }

    @Override
    protected Prefs.PrefKey<Boolean> getPremiumSetting() {
        return Prefs.IS_AD_FREE_VERSION_PURCHASED;
    }
}
