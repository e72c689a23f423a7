/*
 * Builds a tutorial step with no title, showing the given text and optional drawable, with its
 * hint wrapped in a DismissStep.
 */
package app.tutorial

import android.graphics.drawable.Drawable

class SimpleTutorialStep(text: String,
                         tutDrawable: Drawable?,
                         tutHint: TutorialHint) :

    TutorialStep(null, text, tutDrawable, true, false, false, 1, DismissStep(tutHint))
