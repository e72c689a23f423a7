/*
 * Shows one tutorial step as a spotlight over a view. It finds a host container, either the
 * activity content or a dialog window's content, and resolves the target view inside it. If that
 * view is visible, it builds an overlay that cuts a shape around the target and adds a panel with
 * a title, description, icon and OK button, placed above, below or over the target depending on
 * free space. The overlay is kept in `overlay` so that cancel and onShow can finish it. If there
 * is no container or target, or the target is not visible, the caller's callback is dismissed at
 * once.
 */
package app.tutorial

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.m_2
import androidx.appcompat.widget.Toolbar
import androidx.core.view.doOnLayout
import androidx.core.view.iterator
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2

import app.billing.SwitchingCallback
import app.callback.DismissListener
import app.core.AppContext
import app.effect.PulseEffect
import app.util3.KeyboardUtils
import app.ui.overlay.OverlayTarget as OverlayItem
import app.ui.overlay.FeatureOverlay as SpotlightOverlay
import app.presenter.AppStartup
import app.assetpack.TaskUtils
import app.ui.shape.CircleShape
import app.ui.shape.RoundRectShape
import app.ui.shape.ShapeDrawer

import com.brariria.timeplanner.R
import com.google.android.material.button.MaterialButton
import com.galberen.androidcore.activities.MainActivityAcore

import java.util.Stack

import kotlin.math.max
import kotlin.math.min

/**
 * Tutorial step that highlights a view with a spotlight overlay.
 *
 * Shows a circle/rounded-rect cutout over the target view, a description panel,
 * and an OK button. Automatically sizes and positions the shape based on the
 * view's dimensions. Holds the [SpotlightOverlay] for later dismissal via [cancel].
 */
open class TutorialSpotlight(
    val featureId: Int,             // View for the tutorial spotlight
    parentId: Int = 0,              // View container of the item
    spotlightFromStart: Boolean = true,
    val dialogTag: String? = null,
    val title: String? = null,
    text: CharSequence? = null,
    val icon: Drawable? = null,
    val showOkButton: Boolean = true,
    priority: Int = 1
) : Step(priority) {

    /**
     * When nonzero, findTarget first searches the visible children of this container for
     * featureId, and only falls back to the plain lookup in the host group if none matches.
     */
    val containerId = parentId
    /**
     * When true, show attaches a PulseEffect to the spotlight target.
     */
    @JvmField val pulse = spotlightFromStart
    val description = text

    /**
     * Set by show and reset to null after finish in both cancel and onShow, so a later cancel or
     * onShow does nothing to an overlay that is already gone.
     */
    @JvmField
    var overlay: SpotlightOverlay? = null

    /**
     * Unlike onShow, this also removes the spotlight dummy view after finishing the overlay.
     */
    override fun cancel(activity: MainActivityAcore) {
        m_2.S0(activity)
        overlay?.finish()
        overlay = null
        removeSpotlightDummy(activity)
    }

    /**
     * The queue is not used here. The listener must be a SwitchingCallback, otherwise the
     * unchecked cast throws ClassCastException.
     */
    override fun execute(activity: MainActivityAcore, tutorialQueue: Stack<Step>, dismissListener: DismissListener) {
        show(activity, dismissListener as SwitchingCallback)
    }

    /**
     * Returns true once the overlay has started. It returns false after calling callback.onDismiss
     * when nothing could be shown.
     */
    fun show(activity: MainActivityAcore, callback: SwitchingCallback): Boolean {
        findHostGroup(activity)?.let { group ->
            findTarget(activity, group)?.let { target ->
                if (target.visibility == View.VISIBLE) {
                    // Prepare overlay item
                    val overlayItem =
                        activity.layoutInflater.inflate(R.layout.block_tutorial_feature, group, false)
                    // Target sizes in pixels, read before any layout change. Example: a 48×120
                    // target gives minor 48 and major 120.
                    val targetWidth = target.width.toFloat()
                    val targetHeight = target.height.toFloat()
                    val minor = min(targetWidth, targetHeight)
                    val major = max(targetWidth, targetHeight)
                    // View location
                    val location = IntArray(2)
                    // These are window coordinates. targetRect is shifted into the host group's
                    // coordinates further down, after the anchor has already been taken from it.
                    target.getLocationInWindow(location)
                    val targetRect = RectF(
                        location[0].toFloat(),
                        location[1].toFloat(),
                        location[0] + target.width.toFloat(),
                        location[1] + target.height.toFloat()
                    )
                    // If only one side is zero the ratio is Infinity, which picks the round rect.
                    // If both sides are zero it is NaN, so the comparison fails and the choice
                    // falls to widthDp.
                    val aspectRatio = major / minor
                    // Converts the longer side to dp by dividing by densityDpi/160. Example: at
                    // 480 dpi the factor is 3, so a 540 px side becomes 180 dp.
                    val widthDp = major / (activity.resources.displayMetrics.densityDpi.toFloat() /
                            DisplayMetrics.DENSITY_DEFAULT)
                    // Elongated or wide targets get a round rect, compact ones a circle. Example
                    // at 3×: 48×120 gives ratio 2.5, so round rect; 96×96 gives ratio 1 and 32 dp,
                    // so a circle.
                    val shape: ShapeDrawer =
                        if (aspectRatio > 1.4f || widthDp >= 180f) {
                            // Caps the corner at 40% of the shorter side. Example: minor 48 limits
                            // the radius to 19.2 px even when the dimension resource is larger.
                            val cornerRadius = min(
                                minor * .4f,
                                activity.resources.getDimensionPixelSize(R.dimen.tutorial_round_rect_radius)
                                    .toFloat()
                            )
                            RoundRectShape(targetHeight, targetWidth, cornerRadius)
                        } else {
                            // The circle is sized at 65% of the longer side, e.g. 62.4 for a 96 px
                            // target.
                            CircleShape(major * 0.65f)
                        }
                    // Initialize overlay
                    val itemBuilder = OverlayItem.Builder().apply {
                        // The anchor is the target's centre in window coordinates.
                        anchor = PointF(targetRect.centerX(), targetRect.centerY())
                        this.shape = shape
                        overlayView = overlayItem
                        // The second value is kept at least 1 by max, even for a zero-size target.
                        if (pulse) {
                            effect = PulseEffect(
                                minor * 0.5f,
                                max(minor * 1.3f, 1f),
                                511508314
                            )
                        }
                    }
                    // The overlay gets exactly one target, assembled from the builder's fields.
                    // itemBuilder only collects those values.
                    overlay = SpotlightOverlay.Builder(activity)
                        .apply {
                            setTargets(
                                arrayOf(
                                    OverlayItem(
                                        itemBuilder.anchor,
                                        itemBuilder.shape,
                                        itemBuilder.effect,
                                        itemBuilder.overlayView
                                    )
                                )
                            )
                            // The same black-based colour expression, with 204 for the light theme
                            // and 170 otherwise, is reused for the panel background when the panel
                            // has to overlap the target.
                            backgroundColor = m_2.D1(
                                Color.BLACK,
                                if (AppStartup.sLightTheme) 204 else 170
                            )
                            // 300 ms, played with a decelerating interpolator of factor 2.
                            duration = 300L
                            container = group
                            interpolator = DecelerateInterpolator(2f)
                            // The caller's callback is handed to this listener rather than being
                            // called here, so advancing the tutorial waits for the overlay's own
                            // lifecycle.
                            listener = DelayedDismissCallback(activity, callback)
                        }
                        .build()
                    // Initialize tutorial
                    val tutorialView = overlayItem
                    // Used as the left and right padding of the title and description, while their
                    // top and bottom padding is kept.
                    val tutorialPadding = m_2.s(activity, group)
                    // Overlay location
                    val overlayLocation = IntArray(2)
                    // Group position in the window, needed to move targetRect into group-local
                    // space.
                    group.getLocationInWindow(overlayLocation)
                    val overlayRect = PointF(overlayLocation[0].toFloat(), overlayLocation[1].toFloat())
                    // Example: a target top of 600 in the window with the group at y 80 becomes
                    // 520. The touch listener and panel placement below both use these local
                    // values.
                    targetRect.offset(-overlayRect.x, -overlayRect.y)
                    tutorialView.findViewById<View>(R.id.tutorial_container)
                        .setOnTouchListener(OverlayTouchListener(this, targetRect))
                    tutorialView.findViewById<TextView>(R.id.tutorial_title_field)
                        .apply {
                            setPadding(
                                tutorialPadding,
                                paddingTop,
                                tutorialPadding,
                                paddingBottom
                            )
                            // An empty or null title hides the field instead of showing a blank
                            // line.
                            if (title.isNullOrEmpty()) {
                                visibility = View.GONE
                            } else {
                                text = title
                            }
                        }
                    tutorialView.findViewById<TextView>(R.id.tutorial_description_field)
                        .apply {
                            setPadding(
                                tutorialPadding,
                                paddingTop,
                                tutorialPadding,
                                paddingBottom
                            )
                            if (description.isNullOrEmpty()) {
                                visibility = View.GONE
                            } else {
                                text = description
                            }
                        }
                    // True only when both title and description are null or empty. The icon is
                    // then tinted with TaskUtils.unselectedColor, and the panel background stays
                    // transparent.
                    val hasTextContent = title.isNullOrEmpty() && description.isNullOrEmpty()
                    // The icon is tinted white when there is text, and with
                    // TaskUtils.unselectedColor when there is none. Without an icon, the view is
                    // hidden.
                    tutorialView.findViewById<ImageView>(R.id.tutorial_icon_view)
                        .apply {
                            icon?.let {
                                setImageDrawable(
                                    m_2.q1(
                                        it,
                                        ColorStateList.valueOf(
                                            if (hasTextContent) TaskUtils.unselectedColor else Color.WHITE
                                        )
                                    )
                                )
                                // post defers start() to a later message on the view's queue,
                                // after the current setup has run.
                                if (it is AnimationDrawable) {
                                    post { it.start() }
                                }
                            } ?: run { visibility = View.GONE }
                        }
                    tutorialView.findViewById<MaterialButton>(R.id.tutorial_ok_button)
                        .apply {
                            // The OK button dispatches through DispatchClickListener with this
                            // step and the value 1. When showOkButton is false it is hidden
                            // instead.
                            if (showOkButton) {
                                setOnClickListener(DispatchClickListener(this@TutorialSpotlight,
                                    activity, 1))
                            } else {
                                visibility = View.GONE
                            }
                            // On Chromebooks the target takes focus when there is no OK button or
                            // when it is an EditText; otherwise the OK button takes focus.
                            if (KeyboardUtils.isChromebook()) {
                                if (!showOkButton || target is EditText) {
                                    target.requestFocus()
                                } else {
                                    requestFocus()
                                }
                            }
                        }
                    // The try button is always hidden in this step.
                    tutorialView.findViewById<View>(R.id.tutorial_try_button)
                        .visibility = View.GONE
                    // Calculate sizes before layout
                    val tutorialContainer = tutorialView.findViewById<ViewGroup>(
                        R.id.tutorial_content_container
                    )
                    if (hasTextContent) {
                        tutorialContainer.setBackgroundColor(Color.TRANSPARENT)
                    }
                    (tutorialView.findViewById<TextView>(R.id.tutorial_title_field))
                        .measure(0, 0)
                    (tutorialView.findViewById<TextView>(R.id.tutorial_description_field))
                        .measure(0, 0)
                    (tutorialView.findViewById<ImageView>(R.id.tutorial_icon_view))
                        .measure(0, 0)
                    val containerLayoutParams =
                        tutorialContainer.layoutParams as RelativeLayout.LayoutParams
                    val tutorialMargin =
                        activity.resources.getDimensionPixelSize(R.dimen.tutorial_content_vert_margin)
                    // Estimated panel height. Example: 60 + 120 + 72 + 24 margin gives 276 px.
                    val tutorialHeight = (tutorialView.findViewById<TextView>(R.id.tutorial_title_field))
                        .measuredHeight +
                            (tutorialView.findViewById<TextView>(R.id.tutorial_description_field)).measuredHeight +
                            (tutorialView.findViewById<ImageView>(R.id.tutorial_icon_view)).measuredHeight +
                            tutorialMargin
                    // If the measured group plus the margin from m_2.E still falls short of the
                    // screen height, the screen height is used instead, so a shrunken group does
                    // not squeeze the placement.
                    val groupHeight = group.measuredHeight.let { parentSize ->
                        val screenHeight = AppContext.getScreenHeight(activity)
                        // Ignore keyboard showing
                        if (parentSize + m_2.E(100, tutorialContainer.resources) < screenHeight) {
                            screenHeight
                        } else {
                            parentSize
                        }
                    }
                    // Calculating appropriate position
                    val targetCenterTop = targetRect.top
                    val targetCenterBottom = targetRect.bottom
                    val topSpace = groupHeight - targetCenterBottom
                    val contentHeight = tutorialHeight
                    // When the panel fits neither above nor below, it stays at its layout position
                    // over the target. It gets the dark background unless there is no text, and
                    // the OK button is recoloured if the target's bottom falls below its upper
                    // third.
                    if (targetCenterTop < contentHeight && topSpace < contentHeight) {
                        if (!hasTextContent) {
                            tutorialContainer.setBackgroundColor(
                                m_2.D1(
                                    Color.BLACK,
                                    if (AppStartup.sLightTheme) 204 else 170
                                )
                            )
                        }
                        (tutorialView.findViewById<MaterialButton>(R.id.tutorial_ok_button))
                            .tintIfCovered(targetRect.bottom)
                    } else {
                        // Above is chosen only when the space above exceeds 1.3 times the space
                        // below. Example: group 2000, target 1200–1300 gives 1200 > 700 × 1.3 =
                        // 910, so bottomMargin = 2000 − 1200 + 24 = 824.
                        if (targetCenterTop > topSpace * 1.3f) {
                            containerLayoutParams.bottomMargin =
                                groupHeight - targetCenterTop.toInt() + tutorialMargin
                            (tutorialView.findViewById<MaterialButton>(R.id.tutorial_ok_button))
                                .tintIfCovered(targetCenterBottom)
                        } else {
                            // Otherwise the panel is pinned to the parent top and starts one
                            // margin below the target's bottom edge.
                            containerLayoutParams.apply {
                                addRule(
                                    RelativeLayout.ALIGN_PARENT_TOP,
                                    RelativeLayout.TRUE
                                )
                                removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                topMargin = targetRect.bottom.toInt() + tutorialMargin
                                bottomMargin = 0
                            }
                        }
                    }
                    // Reassigning the params applies the rule and margin changes to the next
                    // layout.
                    tutorialContainer.layoutParams = containerLayoutParams
                    // Show the overlay
                    overlay?.start()
                    return true
                }
            }
        }
        // Reached when the host group or target is missing, or the target is not visible.
        callback.onDismiss()
        return false
    }

    /** Locates the view hierarchy container (activity content or dialog window). */
    fun findHostGroup(activity: MainActivityAcore): ViewGroup? =
        if (dialogTag == null) {
            // Without a dialog tag, the activity content is used. Otherwise the result is null if
            // no DialogFragment has that tag, or if it has no dialog or window.
            activity.findViewById<ViewGroup>(android.R.id.content)
        } else {
            (activity.supportFragmentManager.findFragmentByTag(dialogTag) as? DialogFragment)
                ?.dialog
                ?.window
                ?.findViewById<ViewGroup>(android.R.id.content)
        }

    /**
     * Resolves the target view by id. For the special [R.id.home] case,
     * searches for the toolbar navigation button. If [containerId] is set, iterates
     * visible child views looking for the feature.
     */
    fun findTarget(activity: MainActivityAcore, group: ViewGroup): View? =
        if (featureId == R.id.home) {
            // Trying to get the up/home nav icon
            activity.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                toolbar.navigationContentDescription
                    .let {
                        // If the navigation button has no content description, the default up
                        // description is set on it, so findViewsWithText can match the button by
                        // that text.
                        if (it.isNullOrEmpty()) {
                            activity.getString(R.string.abc_action_bar_up_description)
                        } else {
                            it
                        }
                    }
                    .also {
                        toolbar.navigationContentDescription = it
                    }
                    .let {
                        val desc = ArrayList<View>()
                        // The first view whose content description matches is the target. If
                        // nothing matches, the result is null.
                        toolbar.findViewsWithText(desc, it, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
                        desc.getOrNull(0)
                    }
            }
        } else {
            // The plain lookup result, kept as the fallback when the container search finds
            // nothing.
            val view = group.findViewById<View?>(featureId)
            if (containerId != 0) {
                group.findViewById<ViewGroup?>(containerId)?.let {
                    // For ViewPager2 the pages are searched in its first child, not in the pager
                    // itself.
                    val holder = if (it is ViewPager2) {
                        it.getChildAt(0) as ViewGroup
                    } else {
                        it
                    }
                    val childRect = Rect()
                    // A child qualifies only if its bounds in the parent and its local visible
                    // rect both have non-negative left/top and positive right/bottom. The first
                    // qualifying child containing featureId returns from findTarget directly.
                    for (item in holder) {
                        item.getLocalVisibleRect(childRect)
                        if (item.left >= 0 &&
                            item.top >= 0 &&
                            item.right > 0 &&
                            item.bottom > 0 &&
                            childRect.left >= 0 &&
                            childRect.top >= 0 &&
                            childRect.right > 0 &&
                            childRect.bottom > 0) {
                            item.findViewById<View>(featureId)?.let { return it }
                        }
                    }
                }
            }
            // Used when containerId is 0, the container is missing, or no qualifying child holds
            // the feature.
            view
        }

    companion object {
        /** Sets the button text color once it is laid out, if [y] lies below its upper third. */
        @JvmStatic
        fun MaterialButton.tintIfCovered(y: Float) {
            // doOnLayout runs the block at once if the button is already laid out, otherwise after
            // its next layout. The threshold uses integer division. Example: top 1800 and height
            // 120 give 1840, so y 1900 recolours the button.
            doOnLayout {
                val location = IntArray(2)
                getLocationInWindow(location)
                if (y > measuredHeight / 3 + location[1]) {
                    setTextColor(TaskUtils.accentColor)
                }
            }
        }

        /** Removes the spotlight dummy view from the activity's view hierarchy. */
        @JvmStatic
        fun removeSpotlightDummy(activity: MainActivityAcore) {
            // Does nothing if the dummy is absent or its parent is not a ViewGroup.
            activity.findViewById<View?>(R.id.tut_spotlight_dummy)
                ?.let {
                    (it.parent as? ViewGroup)?.removeView(it)
                }
        }
    }

    /** The step's condition holds: the overlay closes, and its listener moves the tutorial on. */
    open fun onShow(activity: MainActivityAcore) {
        // Leaves the spotlight dummy view in place, unlike cancel.
        overlay?.finish()
        overlay = null
    }
}
