/*
 * Wraps a context and an intent in a Runnable whose run passes both to SupportEmail.launch, so the
 * launch can be deferred.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;

import io.torverel.commons.android.SupportEmail;

public final class IntentLauncher implements Runnable {

  public final Context context;

  public final Intent intent;

  public IntentLauncher(Context context, Intent intent) {
    this.context = context;
    this.intent = intent;
  }

  @Override
  public final void run() {
    SupportEmail.launch(this.context, this.intent);
  }
}
