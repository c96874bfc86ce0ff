// Stand-in for the native engine's in-app messages module start: serves the promos and modals of the JSON file named by the system property "ivory.inAppMessages" to MM_MarketingPromo.
package marketing.promo.bridge;

import io.torverel.marketing.promo.MM_MarketingPromo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ModuleStartCallback implements Runnable {
    public static final String IN_APP_MESSAGES_FILE = "ivory.inAppMessages";

    /** With no file named, the module serves no promo. */
    @Override
    public void run() {
        String path = System.getProperty(IN_APP_MESSAGES_FILE);
        if (path == null) {
            return;
        }
        try {
            byte[] json = Files.readAllBytes(new File(path).toPath());
            MM_MarketingPromo.setPromos(new String(json, StandardCharsets.UTF_8));
        } catch (IOException e) {
            new ModuleErrorCallback().invoke(e.toString());
        }
    }
}
