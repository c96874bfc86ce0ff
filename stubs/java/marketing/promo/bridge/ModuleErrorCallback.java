// Stand-in for the native engine's in-app messages module error report: the error is only logged.
package marketing.promo.bridge;

import android.util.Log;

public final class ModuleErrorCallback {
    public void invoke(String error) {
        Log.w("Ivory", "In-app messages module failed: " + error);
    }
}
