package com.torverel.ivorysdk.core;

/**
 * Runnable that hands control back to the bridge helper's billing client state listener.
 */
public final class BridgeHelperTaskRunnable implements Runnable {
    public final GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl helperCallback;

    public BridgeHelperTaskRunnable(GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl helperCallback) {
        this.helperCallback = helperCallback;
    }

    @Override
    public final void run() {
        GooglePlayStoreModuleBridgeHelper.BillingClientStateListenerImpl.onReconnectAttempt(this.helperCallback);
    }
}
