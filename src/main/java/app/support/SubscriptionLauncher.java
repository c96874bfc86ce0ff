/*
 * Opens SubscriptionActivity with two boolean extras that record where it was opened from. It
 * prefers a supplied ActivityResultLauncher and otherwise falls back to a plain startActivity on
 * the context.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.safedk.android.utils.Logger;

import net.syvovel.relaxsounds.billing.SubscriptionActivity;

public class SubscriptionLauncher {

  public static void open(Context context) {
    // No launcher is passed and both origin flags are false.
    openWithLauncher(context, false, false, null);
  }

  public static void openWithLauncher(Context context, boolean fromSubsEngineSettings, boolean isRegistration, ActivityResultLauncher<Intent> launcher) {
      Intent intent = new Intent(context, SubscriptionActivity.class)
                                .putExtra("fromSubsEngine", fromSubsEngineSettings)
                                .putExtra("fromOnboarding", isRegistration);
      // A non-Activity context such as the application cannot start an activity without
      // FLAG_ACTIVITY_NEW_TASK; the platform throws instead.
      if ((!(context instanceof Activity))) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      if (launcher != null) {
        try {
          launcher.launch(intent);
        } catch(Throwable e ) {
          e.printStackTrace();
          startActivitySafely(context, intent);
        }
      } else {
        startActivitySafely(context, intent);
      }
  }

    public static void startActivitySafely(Context context, Intent intent) {
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
      // A null intent is ignored instead of being passed to startActivity.
      if (intent == null) {
        return;
      }
      context.startActivity(intent);
    }
}
