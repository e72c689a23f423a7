/*
 * Holds process-wide UI values shared as static fields: text spans, drawables, sizes, day and
 * month names, scratch geometry objects and the menu of new-item types. Several arrays are
 * allocated empty, and their entries stay null until something assigns them. The static block sets
 * the fixed sizes, creates the drag-scroll profile and builds newItemTypes. subtabHeight is
 * computed from the system display density when the class loads.
 */
package app.settings;

import com.galberen.dslv.DragSortListView;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.brariria.timeplanner.R;

import app.presenter.ReminderHelper;

import kotlin.Pair;

import java.util.LinkedHashMap;

import app.schedule.NewItemInfo;

/**
 * Globally cached UI values.
 */
public final class ThemeCache {

  /** Themes. */

  public static final StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

  /**
   * The four span, small-icon and large-icon slots are created empty, so reading an entry before
   * it is assigned returns null.
   */
  public static final ForegroundColorSpan[] colorSpans = new ForegroundColorSpan[4];

  public static ForegroundColorSpan primarySpan;

  public static ForegroundColorSpan secondarySpan;

  public static final Drawable[] smallIcons = new Drawable[4];

  public static final Drawable[] largeIcons = new Drawable[4];

  public static Drawable primaryDrawable;

  public static Drawable secondaryDrawable;

  public static int iconSizeSmall;

  public static int iconSizeLarge;

  /** Date Time. */

  public static String[] dayNames;

  public static String[] shortDayNames;

  public static String[] monthNames;

  /**
   * There is one shared instance of each scratch object for all callers, and its contents are
   * whatever the last writer left in it.
   */
  public static final Rect tmpRect = new Rect();

  public static final PointF tmpPoint;

  public static int sizeSmall;

  public static int sizeMedium;

  public static int sizeLarge;

  public static int sizeXLarge;

  public static final DragSortListView.DragScrollProfile dimenHelper;

  /** New item info map. */

  public static final LinkedHashMap<String, NewItemInfo> newItemTypes;

  static {
    new RectF();
    tmpPoint = new PointF();
    sizeSmall = 30;
    sizeMedium = 19;
    sizeLarge = 36;
    sizeXLarge = 38;
    dimenHelper = new DragSortListView.SimpleDragScrollProfile();
    final Pair[] keyInfos = new Pair[]{
        new Pair<>(
            "NEW_CAT",
            new NewItemInfo(R.string.cat, R.string.new_cat, R.drawable.vc_cat)),
        new Pair<>(
            "NEW_TIMER",
            new NewItemInfo(R.string.timer, R.string.new_timer, R.drawable.vc_timer)),
        new Pair<>(
            "NEW_REM",
            new NewItemInfo(R.string.reminder, R.string.new_reminder, R.drawable.vc_rem)
        ),
        new Pair<>(
            "NEW_ACT_LOG",
            new NewItemInfo(R.string.log_act, R.string.new_log_act, R.drawable.vc_act_log)
        ),
        new Pair<>(
            "NEW_ACT_SCH",
            new NewItemInfo(R.string.sch_act, R.string.new_sch_act, R.drawable.vc_act_sch)
        ),
        new Pair<>(
            "NEW_NOTE",
            new NewItemInfo(R.string.note, R.string.new_note, R.drawable.vc_note)
        ),
        new Pair<>(
            "NEW_TASK",
            new NewItemInfo(R.string.task, R.string.new_task, R.drawable.vc_task)
        )
    };
    // A LinkedHashMap keeps insertion order, so iterating newItemTypes yields NEW_CAT first and
    // NEW_TASK last, in the order of keyInfos. Each key appears once, so no later put replaces an
    // earlier one.
    final LinkedHashMap<String, NewItemInfo> tmpTypes =
        new LinkedHashMap<>(ReminderHelper.growCapacity(keyInfos.length));
    for (int i = 0; i < keyInfos.length; ++i) {
      // keyInfos is a raw Pair array, so this typed assignment is unchecked, and each element must
      // really hold a String and a NewItemInfo.
      final Pair<String, NewItemInfo> key = keyInfos[i];
      tmpTypes.put(key.getFirst(), key.getSecond());
    }
    newItemTypes = tmpTypes;
  }

  /** Height in pixels of one subtab row of the schedule day header, a 48dp Material tab. */
  public static int subtabHeight = Math.round(48f
      * android.content.res.Resources.getSystem().getDisplayMetrics().density);
}
