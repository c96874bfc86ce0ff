/*
 * Decides premium status from purchase updates and stores it under a preference key the subclass
 * supplies. A found purchase sets the flag at once. When none is found, the flag survives two
 * consecutive misses and is cleared on the third, with the miss count kept in a per-product
 * preference. Product details are queried only while not premium.
 */
package app.purchase;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;

import java.util.List;
import java.util.Set;

import app.setup.AppInitializer;
import app.support.Analytics;
import app.support.Prefs;
import analytics.AnalyticsEvent;

public abstract class PremiumBillingActivity extends BillingBaseActivity {
    protected abstract Prefs.PrefKey<Boolean> getPremiumSetting();

    protected abstract void onPremiumExpired();

    protected abstract void onPremiumLost();

    protected abstract void onPremiumProductDetails(ProductDetails productDetails);

    protected abstract void onPremiumPurchased();

    @Override
    protected boolean shouldQueryBilling() {
        return !Prefs.getValue(getPremiumSetting()).booleanValue();
    }

    protected boolean isPremium() {
        return Prefs.getValue(getPremiumSetting()).booleanValue();
    }

    protected abstract ProductId getPremiumProduct();

    @Override
    protected void onProductDetailsReceived(ProductDetails productDetails) {
        onPremiumProductDetails(productDetails);
    }

    @Override
    protected void handlePurchases(Set<ProductId> set, boolean isNewPurchase) {
        boolean isPremium = isPremium();
        boolean hasPurchase = false;
        // Any ProductId in the set counts as a purchase, not only getPremiumProduct().
        ProductId[] values = ProductId.values();
        int length = values.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (set.contains(values[i])) {
                hasPurchase = true;
                break;
            } else {
                i++;
            }
        }
        if (!hasPurchase) {
            // Example: while premium with the counter at 0, misses raise it to 1, 2, then 3, and 3
            // > 2 clears premium. Once it is cleared, isPremium is false, so later misses stop
            // counting.
            if (isPremium) {
                incrementConsecutiveLosses();
                Analytics.logEvent(AnalyticsEvent.IAP_PREMIUM_PURCHASE_NOT_FOUND);
                if (getConsecutiveLosses() > 2) {
                    Prefs.putValue(getPremiumSetting(), false);
                    onPremiumLost();
                    Analytics.logEvent(AnalyticsEvent.IAP_PREMIUM_LOST);
                }
            }
        } else {
            Prefs.putValue(getPremiumSetting(), true);
            // A purchase that isn't new, seen while not premium, calls onPremiumExpired rather
            // than onPremiumPurchased.
            if (isNewPurchase) {
                onPremiumPurchased();
            } else if (!isPremium) {
                onPremiumExpired();
            }
        }
        AppInitializer.INSTANCE.updateAdsEnabled();
        if (hasPurchase) {
            // Any found purchase resets the miss count, so only uninterrupted misses lead to loss.
            resetConsecutiveLosses();
        }
    }

    private void resetConsecutiveLosses() {
        Prefs.putValue(getLostCountSetting(), 0);
    }

    @Override
    protected void onProductDetailsListLoaded(@NonNull List<ProductDetails> list) {
    }

    private Prefs.PrefKey<Integer> getLostCountSetting() {
        // The key is the premium product id plus a fixed suffix, e.g.
        // net.syvovel.naturesounds.adfreeconsecutive_purchase_lost for AD_FREE, with default 0.
        return new Prefs.PrefKey<>(getPremiumProduct().getId() + "consecutive_purchase_lost", Integer.class, 0);
    }

    private int getConsecutiveLosses() {
        return Prefs.getValue(getLostCountSetting()).intValue();
    }

    private void incrementConsecutiveLosses() {
        Prefs.PrefKey<Integer> lostCountSetting = getLostCountSetting();
        Prefs.putValue(lostCountSetting, Integer.valueOf(Prefs.getValue(lostCountSetting).intValue() + 1));
    }
}
