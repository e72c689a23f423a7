/*
 * Bundles an image view, a drawable and a tutorial step into a Runnable that can be posted to run
 * later. The view is given the drawable first; then step.icon is cast to AnimationDrawable and
 * started, so at that point the icon must be an AnimationDrawable or the cast throws.
 */
package app.tutorial;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Sets the drawable on the view and starts the step's animation.
 */
public final class AnimationStarter implements Runnable {

  public final ImageView imageView;
  public final Drawable animation;
  public final TutorialStep step;

  public AnimationStarter(final ImageView imageView,
                          final Drawable finalIcon,
                          final TutorialStep step) {
    this.imageView = imageView;
    this.animation = finalIcon;
    this.step = step;
  }

  @Override
  public void run() {
    imageView.setImageDrawable(animation);
    ((AnimationDrawable) step.icon).start();
  }

}
