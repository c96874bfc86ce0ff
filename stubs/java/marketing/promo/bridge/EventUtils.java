// Stand-in for the native engine's module events: no module listens here, so a posted event is only logged.
package marketing.promo.bridge;

import android.util.Log;

public final class EventUtils {
    public static void PostModEvent(String eventName, String identifier) {
        Log.i("Ivory", "Module event: " + eventName + " " + identifier);
    }
}
