/*
 * Adapts the billing library's product-details callback into a call to a static
 * BillingClientWrapper handler, carrying the wrapper instance and a caller's listener so the
 * handler can act on both.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

public final class ProductDetailsListener implements ProductDetailsResponseListener {
    public final BillingClientWrapper manager;
    public final ProductDetailsResponseListener listener;

    public ProductDetailsListener(BillingClientWrapper billingClientWrapper, ProductDetailsResponseListener productDetailsResponseListener) {
        manager = billingClientWrapper;
        listener = productDetailsResponseListener;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List list) {
        // Forwards the raw result and list unchanged.
        BillingClientWrapper.productDetailsResult(manager, listener, billingResult, list);
    }
}
