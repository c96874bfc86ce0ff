package app.listeners;

import android.content.Context;

import io.torverel.commons.android.SupportEmail;

import java.util.List;

/**
 * Runnable that makes a SupportEmail.open call later, using the arguments captured at
 * construction.
 */
public final class DeferredCall implements Runnable {

  public final boolean showInline;

  public final String title;

  public final String message;

  public final SupportEmail.SupportMetadata callback;

  public final Context context;

  public final String url;

  public final String label;

  public final boolean dismissable;

  public final List items;

  /**
   * deferralTarget is never stored. run always passes null as the first argument to
   * SupportEmail.open.
   */
  public DeferredCall(SupportEmail.SupportTarget deferralTarget, boolean showInline, String title, String message, SupportEmail.SupportMetadata callback, Context context, String url, String label, boolean dismissable, List items) {
    this.showInline = showInline;
    this.title = title;
    this.message = message;
    this.callback = callback;
    this.context = context;
    this.url = url;
    this.label = label;
    this.dismissable = dismissable;
    this.items = items;
  }

  @Override
  public final void run() {
    SupportEmail.open(null, this.showInline, this.title, this.message, this.callback, this.context, this.url, this.label, this.dismissable, this.items);
  }
}
