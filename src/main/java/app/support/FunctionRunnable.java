/*
 * Wraps a Kotlin Function0 so it can run as a Runnable, delegating the call to
 * FunctionInvoker.invoke.
 */
package app.support;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0 function;

    public FunctionRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        FunctionInvoker.invoke(function);
    }
}
