/*
 * Asks for the notification permission and keeps the permissions the user refused for good in a
 * stored comma-separated list; request skips anything on that list, and handleResult adds to it
 * from results of its own request code.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the notification permission (Android 13 on) that the playback notification needs,
 * unless the user has denied it for good.
 */
public final class PermissionHelper {
    private static final int REQUEST_CODE = 1001;

    private PermissionHelper() {
    }

    public static void request(Activity activity) {
        // Below Android 13 this permission needs no runtime request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        String permission = Manifest.permission.POST_NOTIFICATIONS;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !getPermanentlyDenied().contains(permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }

    public static void requestPermissions(Activity activity) {
        request(activity);
    }

    /**
     * A permission denied without the system offering to ask again is not asked for again until
     * the list is cleared (on each start of the app).
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for requests this class did not make are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = getPermanentlyDenied();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // A refusal with no rationale to show is taken as permanent, and contains keeps an
            // entry from being added twice; empty result arrays, as on a cancelled request, add
            // nothing.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])
                    && !denied.contains(permissions[i])) {
                denied.add(permissions[i]);
            }
        }
        // An empty list removes the key rather than storing an empty string.
        Prefs.putValue(Prefs.PERMANENTLY_DENIED_PERMISSIONS, denied.isEmpty() ? null : TextUtils.join(",", denied));
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        handleResult(activity, requestCode, permissions, grantResults);
    }

    private static List<String> getPermanentlyDenied() {
        String stored = Prefs.getValue(Prefs.PERMANENTLY_DENIED_PERMISSIONS);
        // Copied into an ArrayList because the Arrays.asList view cannot grow and handleResult
        // adds to it.
        return stored == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split(",")));
    }
}
