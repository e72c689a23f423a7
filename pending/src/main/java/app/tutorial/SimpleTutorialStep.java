package app.tutorial;

import android.graphics.drawable.Drawable;

public final class SimpleTutorialStep extends TutorialStep {
  public SimpleTutorialStep(String title,
                            Drawable icon,
                            TutorialHint step) {

    // No title; the text becomes the description. The ok button is shown, status is 1, and the try
    // action dismisses the given hint.
    super(null, title, icon, true, false, false, 1, new DismissStep(step));
  }
}
