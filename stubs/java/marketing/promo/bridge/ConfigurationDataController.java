// Stand-in for the native engine's configuration controller: no action is configured here, so one invoked by name is only logged.
package marketing.promo.bridge;

import android.util.Log;

public final class ConfigurationDataController {
    public static final ConfigurationDataController Instance = new ConfigurationDataController();

    public void InvokeActionByName(String actionName) {
        Log.i("Ivory", "Action invoked: " + actionName);
    }
}
