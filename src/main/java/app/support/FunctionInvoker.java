/*
 * Runs a Kotlin no-argument function from Java and discards whatever it returns.
 */
package app.support;

import kotlin.jvm.functions.Function0;

/**
 * Calls a Kotlin function from Java.
 */
public final class FunctionInvoker {

    private FunctionInvoker() {
    }

    public static void invoke(Function0 function) {
        function.invoke();
    }
}
