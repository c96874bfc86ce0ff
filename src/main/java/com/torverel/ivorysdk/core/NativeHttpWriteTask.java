/*
 * Captures a task and a byte array when constructed, so that NativeHTTPTaskInstance.runTask
 * receives both only when this runnable is executed.
 */
package com.torverel.ivorysdk.core;

/**
 * Runnable that hands the given data to its NativeHTTPTaskInstance.
 */
public final class NativeHttpWriteTask implements Runnable {
    public final NativeHTTPTaskInstance httpTask;

    public final byte[] data;

    public NativeHttpWriteTask(NativeHTTPTaskInstance task, byte[] data) {
        this.httpTask = task;
        this.data = data;
    }

    @Override
    public final void run() {
        NativeHTTPTaskInstance.runTask(this.httpTask, this.data);
    }
}
