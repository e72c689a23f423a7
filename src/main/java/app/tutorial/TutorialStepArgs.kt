package app.tutorial

import android.graphics.drawable.Drawable

import app.function.TriFunction
import com.galberen.androidcore.activities.MainActivityAcore

import java.util.Stack

/*
 * Named-argument forms of the step constructors the tutorials are built with. Omitted arguments
 * take the defaults the constructors give for a set defaultsMask bit.
 */

fun TutorialHint(
    viewId: Int,
    parentId: Int = 0,
    fromTop: Boolean = true,
    title: String? = null,
    text: CharSequence? = null,
    arrowDrawable: Drawable? = null,
    dynamicArrow: Boolean = false,
    arrow: Int = if (dynamicArrow) 1 else 0,
    navigator: SpotlightDummyLayout? = null,
    skipCondition: TriFunction<in Step, in MainActivityAcore, in Stack<Step>, *>
): TutorialHint = TutorialHint(
    viewId, parentId, fromTop, title, text, arrowDrawable, dynamicArrow, arrow, navigator,
    skipCondition, 0
)

/** The pulse (bit 4) and the priority (bit 256) always take their defaults. */
fun <T> ActionTutorialStep(
    viewId: Int,
    parentId: Int = 0,
    tag: String? = null,
    text: String? = null,
    spotlighted: Boolean = false,
    increasedBoundSupplier: () -> T,
    resumeCondition: (ActionTutorialStep<T>, T, MainActivityAcore, Stack<Step>) -> Boolean
): ActionTutorialStep<T> = ActionTutorialStep(
    viewId, parentId, tag, text, spotlighted, increasedBoundSupplier, resumeCondition, 4 or 256
)

/** A card with the ok button; the complete status takes its default (bit 0x40). */
fun TutorialStep(title: String?, description: CharSequence?, icon: Drawable?, isHtml: Boolean): TutorialStep =
    TutorialStep(title, description, icon, isHtml, 0x40)
