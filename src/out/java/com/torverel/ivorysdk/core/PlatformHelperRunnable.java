package com.torverel.ivorysdk.core;

/**
 * Runnable that runs a task on the given PlatformHelper.
 */
public final class PlatformHelperRunnable implements Runnable {
    public final PlatformHelper platformHelper;

    public PlatformHelperRunnable(PlatformHelper platformHelper) {
        this.platformHelper = platformHelper;
    }

    @Override
    public final void run() {
        PlatformHelper.runTask(this.platformHelper);
    }
}
