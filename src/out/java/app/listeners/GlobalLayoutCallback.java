/*
 * Forwards each global layout pass to KeyboardHelper.handleGlobalLayout, passing the captured
 * view, helper instance and action unchanged.
 */
package app.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function1;

public final class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {

  public final View view;

  public final KeyboardHelper target;

  public final Function1 action;

  public GlobalLayoutCallback(View view, KeyboardHelper target, Function1 action) {
    this.view = view;
    this.target = target;
    this.action = action;
  }


  @Override
  public final void onGlobalLayout() {
    KeyboardHelper.handleGlobalLayout(this.view, this.target, this.action);
  }
}
