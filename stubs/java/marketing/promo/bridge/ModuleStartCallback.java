// Stand-in for the native engine's in-app messages module start: serves the promos and modals of the JSON file named by the system property "ivory.inAppMessages" to MM_MarketingPromo, and shows its start message.
package marketing.promo.bridge;

import com.torverel.ivorysdk.core.PlatformHelper;

import io.torverel.marketing.promo.MM_MarketingPromo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleStartCallback implements Runnable {
    public static final String IN_APP_MESSAGES_FILE = "ivory.inAppMessages";

    /**
     * With no file named, the module serves no promo. The file's "start" entry ({"placement",
     * "fallback_event"}) is shown over the next activity in front, as the engine's start message.
     */
    @Override
    public void run() {
        String path = System.getProperty(IN_APP_MESSAGES_FILE);
        if (path == null) {
            return;
        }
        try {
            String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            MM_MarketingPromo.setPromos(json);
            JSONObject start = new JSONObject(json).optJSONObject("start");
            if (start != null) {
                String placement = start.getString("placement");
                String fallbackEvent = start.optString("fallback_event");
                PlatformHelper.Instance.RunOnNextActivity(() -> PromoBridge.INSTANCE.showPromo(placement, fallbackEvent));
            }
        } catch (IOException | JSONException e) {
            new ModuleErrorCallback().invoke(e.toString());
        }
    }
}
