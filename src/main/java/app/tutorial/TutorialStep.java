/*
 * A tutorial step that shows a full-screen FeatureOverlay over the activity's content view,
 * filling an inflated card with a title, description, optional tinted icon and buttons. execute
 * builds and starts the overlay and keeps it in the overlay field. cancel calls m_2.S0 on the
 * activity, finishes that overlay and clears the field. Button and card clicks go to listener
 * classes that receive this step, and overlay events go through a TutorialOverlayListener wrapping
 * the dismiss listener, which must be a SwitchingCallback.
 */
package app.tutorial;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.google.android.material.button.MaterialButton;
import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import app.billing.SwitchingCallback;
import app.callback.DismissListener;
import kotlin.Unit;
import app.function.TriFunction;
import app.util3.KeyboardUtils;
import app.planner.util.PlannerUtils;
import app.presenter.AppStartup;
import app.ui.overlay.FeatureOverlay;
import app.ui.overlay.OverlayTarget;
import app.ui.shape.CircleShape;

public class TutorialStep extends Step {
  /*
    Content
   */
  public final String title;
  /**
   * Shown with setText, or linkified when htmlDescription is set.
   */
  public final CharSequence description;
  public final Drawable icon;
  /**
   * Whether the OK button is shown; together with htmlDescription it also picks the button's click
   * listener and label.
   */
  public final boolean showOkButton;
  /**
   * When set, the description is rendered through PlannerUtils.setLinkifiedText instead of plain
   * setText.
   */
  public final boolean htmlDescription;
  public final boolean showTryButton;
  /**
   * Whether the try button is shown depends only on this being non-null; showTryButton is not
   * consulted in execute.
   */
  public final TriFunction<Step, MainActivityAcore, Stack<Step>, Unit> tryAction;

  /*
    Overlay
   */
  public FeatureOverlay overlay;

  public TutorialStep(String title, CharSequence description, Drawable icon,
                      boolean showNextButton, boolean isHtml,
                      boolean showTryButton,
                      int completeStatus,
                      TriFunction action) {
    super(completeStatus);
    this.title = title;
    this.description = description;
    this.icon = icon;
    this.showOkButton = showNextButton;
    this.htmlDescription = isHtml;
    this.showTryButton = showTryButton;
    //noinspection unchecked
    this.tryAction = (TriFunction<Step, MainActivityAcore, Stack<Step>, Unit>) (TriFunction) action;
  }

  // Each set bit of defaultsMask makes the matching argument take its default value.
  public TutorialStep(String title, CharSequence description, Drawable icon,
                      boolean isHtml, int defaultsMask) {
    // Bit 1 drops the title, bit 4 drops the icon, bit 0x10 forces htmlDescription false, and bit
    // 0x40 makes completeStatus 1 instead of 0; other bits have no effect. The OK button is always
    // on, the try button off, and the action null. For example, a mask of 0x41 gives no title and
    // completeStatus 1.
    this(
        (defaultsMask & 1) != 0 ? null : title, description,
        (defaultsMask & 4) != 0 ? null : icon, true,
        (defaultsMask & 0x10) != 0 ? false : isHtml, false,
        (defaultsMask & 0x40) != 0 ? 1 : 0, null
    );
  }

  @Override
  public final void cancel(MainActivityAcore activity) {
    androidx.activity.m_2.S0(activity);
    if (overlay != null) {
      overlay.finish();
    }
    // Clearing the field means a repeated cancel skips finishing the overlay again, while m_2.S0
    // is still called each time.
    overlay = null;
  }

  @Override
  public final void execute(final MainActivityAcore activity, final Stack<Step> stack,
                            final DismissListener listener) {
    final ViewGroup rootView = activity.findViewById(android.R.id.content);
    // Without a content root nothing is shown, and the step ends at once through the listener.
    if (rootView == null) {
      ((SwitchingCallback) listener).onDismiss();
      return;
    }
    final LayoutInflater layoutInflater = activity.getLayoutInflater();
    // rootView is passed only to supply layout params; with attachToRoot false, the overlay target
    // becomes the view's holder.
    final View contentView = layoutInflater.inflate(R.layout.block_tutorial_feature, rootView,
        false);
    final FeatureOverlay.Builder overlayBuilder = new FeatureOverlay.Builder(activity);
    final OverlayTarget.Builder targetBuilder = new OverlayTarget.Builder();
    targetBuilder.anchor = new PointF(0f, 0f);
    final CircleShape shape = new CircleShape(1f);
    targetBuilder.shape = shape;
    targetBuilder.overlayView = contentView;
    // A single target anchored at (0, 0) with a CircleShape of 1f carries contentView; the
    // builder's effect is passed on as it stands.
    overlayBuilder.setTargets(new OverlayTarget[] {
        new OverlayTarget(targetBuilder.anchor, shape, targetBuilder.effect, contentView)
    });
    overlayBuilder.backgroundColor =
        androidx.activity.m_2.D1(Color.BLACK, AppStartup.sLightTheme ? 204 : 170);
    // TutorialOverlayListener waits this same 300 ms after the overlay is shown.
    overlayBuilder.duration = 300L;
    overlayBuilder.container = rootView;
    overlayBuilder.interpolator = new DecelerateInterpolator(2f);
    overlayBuilder.listener = new TutorialOverlayListener(activity, (SwitchingCallback) listener);
    // The overlay is kept in the field so cancel can finish it later.
    this.overlay = overlayBuilder.build();
    contentView.getContext();

    // The title and description get the same horizontal padding while keeping their own top and
    // bottom padding.
    final int paddingPx = androidx.activity.m_2.s(activity, rootView);
    final TextView tutorialTitle = contentView.findViewById(R.id.tutorial_title_field);
    tutorialTitle.setPadding(paddingPx, tutorialTitle.getPaddingTop(), paddingPx,
        tutorialTitle.getPaddingBottom());
    // A null or empty title hides the title view instead of leaving a blank line.
    if (title == null || title.length() == 0) {
      tutorialTitle.setVisibility(View.GONE);
    } else {
      tutorialTitle.setText(title);
    }
    final TextView tutorialDescr = contentView.findViewById(R.id.tutorial_description_field);
    tutorialDescr.setPadding(paddingPx, tutorialDescr.getPaddingTop(), paddingPx,
        tutorialDescr.getPaddingBottom());
    if (htmlDescription) {
      final CharSequence charSequence = description;
      // The description is copied into a SpannableStringBuilder before linkifying, so the stored
      // CharSequence is not changed.
      PlannerUtils.setLinkifiedText(
          tutorialDescr, new SpannableStringBuilder(charSequence),
          null);
    } else {
      tutorialDescr.setText(description);
    }
    final ImageView tutorialIcon = contentView.findViewById(R.id.tutorial_icon_view);
    final ViewGroup container = contentView.findViewById(R.id.tutorial_content_container);
    // The icon view is removed first and added back at index 0 only when an icon exists, so
    // without an icon it takes no space in the container.
    container.removeView(tutorialIcon);
    if (icon != null) {
      container.addView(tutorialIcon, 0);
      final Drawable tintedIcon = androidx.activity.m_2.q1(icon, ColorStateList.valueOf(Color.WHITE));
      // Animated icons are handed to an AnimationStarter posted to the view's message queue; other
      // icons are set at once.
      if (icon instanceof AnimationDrawable) {
        tutorialIcon.post(new AnimationStarter(tutorialIcon, tintedIcon, this));
      } else {
        tutorialIcon.setImageDrawable(tintedIcon);
      }
    }
    final MaterialButton okButton = contentView.findViewById(R.id.tutorial_ok_button);
    // There are three cases. OK with HTML text uses DispatchClickListener and the tut_finish
    // label. OK with plain text uses RunStepClickListener. Otherwise the OK button is hidden.
    if (showOkButton && htmlDescription) {
      okButton.setOnClickListener(new DispatchClickListener(this, activity, 0));
      okButton.setText(R.string.tut_finish);
    } else if (showOkButton) {
      okButton.setOnClickListener(new RunStepClickListener(this, activity));
    } else {
      okButton.setVisibility(View.GONE);
    }
    // On a Chromebook, as KeyboardUtils reports it, the visible OK button takes focus.
    if (showOkButton && KeyboardUtils.isChromebook()) {
      okButton.requestFocus();
    }
    final View tryButton = contentView.findViewById(R.id.tutorial_try_button);
    if (tryAction != null) {
      tryButton.setOnClickListener(new ConditionClickListener(this, activity, stack));
    } else {
      tryButton.setVisibility(View.GONE);
    }
    final View tutorialContainer = contentView.findViewById(R.id.tutorial_container);
    // Making the card clickable with its own listener means taps on the card reach
    // ConditionalRunClickListener rather than passing through it.
    tutorialContainer.setOnClickListener(new ConditionalRunClickListener(this, activity));
    tutorialContainer.setClickable(true);
    // The overlay starts only after the card content and listeners are all in place.
    if (overlay != null) {
      overlay.start();
    }
  }
}
