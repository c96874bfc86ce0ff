/*
 * Packages one request to open a support email as a Runnable, so the call can be built now and run
 * later. The constructor copies every argument except the target into public final fields. When
 * run executes, it hands those fields to SupportEmail.open in the same order the constructor
 * received them. The object keeps no other state, and running it more than once repeats the same
 * call.
 */
package app.listeners;

import android.content.Context;

import io.torverel.commons.android.SupportEmail;

import java.util.List;

public final class DeferredCall implements Runnable {

  public final boolean isPriority;

  public final String priorityDevEmail;

  public final String devEmail;

  public final SupportEmail.SupportMetadata metadata;

  public final Context context;

  public final String reasonPromptText;

  public final String extraMetaData;

  public final boolean includeDiagnostics;

  /**
   * Kept as a raw List, so the element type is not checked here; it is handed to SupportEmail.open
   * unchanged.
   */
  public final List priorityAttachments;

  /**
   * target is never stored. run always passes null as the first argument to
   * SupportEmail.open.
   */
  public DeferredCall(SupportEmail.SupportTarget target, boolean isPriority, String priorityDevEmail, String devEmail, SupportEmail.SupportMetadata metadata, Context context, String reasonPromptText, String extraMetaData, boolean includeDiagnostics, List priorityAttachments) {
    this.isPriority = isPriority;
    this.priorityDevEmail = priorityDevEmail;
    this.devEmail = devEmail;
    this.metadata = metadata;
    this.context = context;
    this.reasonPromptText = reasonPromptText;
    this.extraMetaData = extraMetaData;
    this.includeDiagnostics = includeDiagnostics;
    this.priorityAttachments = priorityAttachments;
  }

  @Override
  public final void run() {
    SupportEmail.open(null, this.isPriority, this.priorityDevEmail, this.devEmail, this.metadata, this.context, this.reasonPromptText, this.extraMetaData, this.includeDiagnostics, this.priorityAttachments);
  }
}
