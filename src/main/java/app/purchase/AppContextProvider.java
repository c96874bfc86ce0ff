/*
 * Adapts MyApplication.runDeferredInit to Kotlin's no-argument Function0: the context given at
 * construction is kept and passed on each invoke, whose result is returned unchanged.
 */
package app.purchase;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import net.syvovel.relaxsounds.MyApplication;

public final class AppContextProvider implements Function0 {
    public final Context context;

    public AppContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return MyApplication.runDeferredInit(context);
    }
}
