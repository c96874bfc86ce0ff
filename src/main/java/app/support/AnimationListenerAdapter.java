package app.support;

import android.view.animation.Animation;

/**
 * Gives empty start and repeat callbacks, so subclasses only have to implement onAnimationEnd.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
