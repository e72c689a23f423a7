/*
 * Step action that, when the CategoryEntry from m_2.L() has fewer than minCount children, pushes a
 * hint spotlighting the tut_spotlight_dummy view; at or above minCount it pushes nothing.
 */
package app.tutorial;

import android.content.Context;

import androidx.activity.m_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.schedule.CategoryEntry;
import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

public final class TutorialHintAction extends Lambda implements Function2 {
  public final int minCount;
  public final Context context;

  public TutorialHintAction(Context context, int min) {
    super(2);
    this.minCount = min;
    this.context = context;
  }

  @Override
  public Object invoke(Object param1, Object param2) {
    MainActivityAcore activity = (MainActivityAcore) param1;
    Stack stack = (Stack) param2;
    CategoryEntry category = m_2.L();
    if ((category != null ? category.children.size() : 0) < this.minCount) {
      // The onEnter hook, from buildLeftButton on tablets or createButton on cats_container
      // otherwise, is a SpotlightDummyLayout, so it creates the tut_spotlight_dummy view that this
      // hint targets. MinCountCheck with the same threshold ends the hint, and mask 478 leaves it
      // without a button.
      NavHelper.pushScreens(stack, false,
        new TutorialHint(
            com.brariria.timeplanner.R.id.tut_spotlight_dummy,
            0,
            false,
            null,
            this.context.getString(com.brariria.timeplanner.R.string.tut_m_tasks_open_list_with_items_c),
            null,
            false,
            0,
            activity.isTablet()
                ? NavHelper.buildLeftButton(this.context)
                : NavHelper.createButton(com.brariria.timeplanner.R.id.cats_container, 0, 0, 0,
                    this.context.getResources().getDimensionPixelSize(com.brariria.timeplanner.R.dimen.drawer_width),
                    46),
            new MinCountCheck(this.minCount),
          478));
    }

    return Unit.INSTANCE;
  }
}
