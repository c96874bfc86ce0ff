/*
 * Runnable that defers a call to AdModuleBridgeHelper.SingleInterstitialAdInstance.runTask,
 * passing on the activity lifecycle listener captured when the task was created.
 */
package com.torverel.ivorysdk.core;

public final class InterstitialAdTask implements Runnable {
    public final PlatformHelper.IvoryActivityLifecycleListener listener;

    public InterstitialAdTask(PlatformHelper.IvoryActivityLifecycleListener ivoryActivityLifecycleListener) {
        this.listener = ivoryActivityLifecycleListener;
    }

    @Override
    public final void run() {
        AdModuleBridgeHelper.SingleInterstitialAdInstance.runTask(this.listener);
    }
}
