/*
 * One DismissListener that runs one of seven follow-up UI actions on the target it was built with;
 * kind picks the action. The target must be the type that kind casts to, or the cast throws. Kinds
 * 0 to 5 hide the tutorial overlay, finish a sleep timer presenter, show an editor's duration,
 * open the keyboard on a search field, open the keyboard on or focus a task input, and close a
 * snack dialog. Any other kind realigns a tab strip.
 */
package app.tutorial;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.inputs.FilterScheduleInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.TaskInputFragment;
import com.galberen.androidcore.platform.managers.SnackManager;
import com.galberen.androidcore.activities.MainActivityAcore;
import com.galberen.androidcore.fragments.MainTabbedFragment;
import com.galberen.slidingtablayout.SlidingTabLayout;

import app.callback.DismissListener;
import app.presenter.EventEditor;
import app.presenter.SleepTimerPresenter;
import app.ui3.SyncView;
import app.util3.KeyboardUtils;
import androidx.viewpager.widget.ViewPager;

public final class StepActionRunner implements DismissListener {

  public final int kind;
  public final Object target;

  public StepActionRunner(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onDismiss() {
    switch (kind) {
      case 0:
        // A missing overlay only skips the hide.
        final View overlay = ((MainActivityAcore) target).findViewById(R.id.tutorial_transparent_overlay);
        if (overlay != null) {
          overlay.setVisibility(View.GONE);
        }
        return;
      case 1:
        ((SleepTimerPresenter) target).finish();
        return;
      case 2:
        final EventEditor editor = (((EventEditor) target));
        final SyncView syncUI = editor.getAttachedView();
        // The duration is shown only while the attached view exists and is active.
        if (syncUI != null && syncUI.isActive()) {
          editor.showDuration();
        }
        return;
      case 3:
        final FilterScheduleInputFragment f4 = ((FilterScheduleInputFragment) target);
        final View searchInput = f4.mSearchInput;
        // The keyboard opens only while the fragment is visible and its search input exists; the
        // input's own context is used.
        if (f4.isVisible() && searchInput != null) {
          KeyboardUtils.showKeyboard(searchInput.getContext(), searchInput);
        }
        return;
      case 4:
        final TaskInputFragment f3 = ((TaskInputFragment) target);
        // With auto apply on, the keyboard is shown for the input field, which needs a non-null
        // context and field; otherwise the field only requests focus.
        if (f3.isAutoApplyEnabled()) {
          final Context context = f3.getContext();
          final AppCompatMultiAutoCompleteTextView inputField = f3.inputField;
          if (context != null && inputField != null) {
            KeyboardUtils.showKeyboard(context, inputField);
          }
        } else {
          final View inputField = f3.inputField;
          if (inputField != null) {
            inputField.requestFocus();
          }
        }
        return;
      case 5:
        ((SnackManager.SnackDialog) target).close();
        return;
      // Covers every kind above 5 and every negative kind.
      default:
        final MainTabbedFragment fragment = ((MainTabbedFragment) target);
        final SlidingTabLayout tabStrip = fragment.tabLayout;
        final ViewPager pager = fragment.viewPager;
        if (tabStrip != null && pager != null) {
          // Scrolls the strip to the pager's current page with offset 0, so the strip matches the
          // page on screen.
          tabStrip.scrollToTab(pager.getCurrentItem(), 0);
        }
    }
  }

}
