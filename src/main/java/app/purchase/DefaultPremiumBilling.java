/*
 * Fixes PremiumBillingActivity to the AD_FREE product and the IS_AD_FREE_VERSION_PURCHASED
 * preference. It leaves onPremiumLost, onPremiumPurchased, onPremiumProductDetails and both
 * purchase-error callbacks empty. Because shouldQueryBilling returns false, setup completion never
 * queries product details.
 */
package app.purchase;

import com.android.billingclient.api.ProductDetails;

import app.support.Prefs;

public abstract class DefaultPremiumBilling extends PremiumBillingActivity {
    @Override
    protected void onPremiumLost() {
    }

    @Override
    protected void onPremiumProductDetails(ProductDetails productDetails) {
    }

    @Override
    protected boolean shouldQueryBilling() {
        return false;
    }

    @Override // billing.BillingClientWrapper.BillingListener
    public void onErrorDuringPurchase(int errorCode) {
    }

    @Override // billing.BillingClientWrapper.BillingListener
    public void onNetworkErrorDuringPurchase() {
    }

    @Override
    protected ProductId getPremiumProduct() {
        return ProductId.AD_FREE;
    }

    @Override
    protected Prefs.PrefKey<Boolean> getPremiumSetting() {
        return Prefs.IS_AD_FREE_VERSION_PURCHASED;
    }

    @Override
    protected void onPremiumPurchased() {
    }
}
