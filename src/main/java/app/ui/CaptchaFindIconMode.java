/*
 * Runs a find-the-icon captcha in which a full-size DrawableIconView shows many moving, tinted
 * decoy icons plus one copy of the entry's reminder icon, and tapping that copy reports success to
 * the host. The constructor gathers candidate icon ids, loads the target icon and works out its
 * drawable id so the decoys can skip it, then puts off the first reset until the view has a
 * measured size. reset builds the icon set for the level taken from the entry's limit, places each
 * icon and starts the animator, which moves and bounces every icon and reposts itself every 25 ms
 * while the view is attached.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.captcha.DrawableClickListener;
import app.captcha.DrawableIconView;
import app.collections.CollectionUtils;
import kotlin.collections.EmptyList;
import kotlin.collections.ArraysKt;
import app.collections.ListUtils;
import androidx.core.view.ViewCompat;
import app.core.AppContext;
import listeners.FragmentActions;

import app.icons.IconLoader;
import sort.NotificationHelper;
import app.presenter.ReminderHelper;
import app.presenter.SleepTimerPresenter;
import app.random.RandomSource;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.schedule.BaseEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.ReminderEntry;
import app.schedule.TimerSchedule;
import app.ui4.AppConfigurator;

import java.util.ArrayList;

public final class CaptchaFindIconMode
    implements FragmentActions,
               DrawableClickListener {
  public final int[] iconIds;

  public final DrawableIconView iconView;

  public final int mode;

  public final Context context;

  public final BitmapDrawable targetIcon;

  public final @DrawableRes
  int targetResId;

  public final @ColorInt
  int targetColor;

  public final DismissListener animator;

  public final SleepTimerPresenter host;

  public CaptchaFindIconMode(
      final SleepTimerPresenter host,
      final Context context,
      final ViewGroup container
  ) {
    super();
    this.host = host;
    this.context = context;
    this.mode = host.state.entry.limit;
    AppContext.ensureInitialized();
    // Only the first 16 groups are read, so the array must hold at least 16. Every id from those
    // groups is collected, and then only ids above 16 are kept as decoy candidates.
    final int[][] iconGroups = AppConfigurator.iconGroups();
    final ArrayList<Integer> ids = new ArrayList<Integer>();
    for (int index = 0; index < 16; index++) {
      final int[] group = iconGroups[index];
      CollectionUtils.addAll((group.length == 0 ? EmptyList.INSTANCE : ArraysKt.asList(group)), ids);
    }
    final ArrayList<Integer> temp = new ArrayList<Integer>();
    for (final Integer id : ids) {
      if (id.intValue() > 16) {
        temp.add(id);
      }
    }
    this.iconIds = ListUtils.toIntArray(temp);

    final BitmapDrawable icon =
        NotificationHelper.loadReminderIcon(host.state.entry, context);
    // A null target icon makes construction fail, because without it the captcha has no icon to
    // find.
    if (icon == null) {
      throw new IllegalArgumentException("Required value was null.");
    }
    this.targetIcon = icon;
    this.targetColor = host.state.entry.getColor();

    // The target icon must not appear among the decoys
    final BaseEntry entry = host.state.entry;
    // icl_reminder is the fallback: a ReminderEntry whose type is neither 0 nor 2 keeps it, as
    // does any entry type not matched below.
    int iconRes = R.drawable.icl_reminder;
    if (entry instanceof DailyTimeEntry) {
      iconRes = androidx.activity.m_2.a0(((DailyTimeEntry) entry).category, context);
    } else if (entry instanceof TimerSchedule) {
      iconRes = androidx.activity.m_2.a0(((TimerSchedule) entry).current.modeOrDefault(), context);
    } else if (entry instanceof ReminderEntry) {
      final int type = ((ReminderEntry) entry).type;
      if (type == 0) {
        iconRes = R.drawable.icl_notification;
      } else if (type == 2) {
        iconRes = R.drawable.icl_reminder_captcha;
      }
    }
    this.targetResId = iconRes;

    this.iconView = new DrawableIconView(context);
    container.addView(iconView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ));
    // Icons are placed using the measured size, so reset runs now only if layout is already done.
    // Otherwise LayoutListener runs it once after the next global layout, and isReset guards
    // against a second run.
    if (ViewCompat.isLaidOut(iconView) && !iconView.isLayoutRequested()) {
      reset();
    } else {
      final BooleanRef isReset = new BooleanRef();
      iconView.getViewTreeObserver().addOnGlobalLayoutListener(
          new LayoutListener(iconView, isReset, this));
    }
    // Each tick uses scaleX and offsetX as the x and y steps and offsetY as the rotation step. An
    // icon whose edge passes a side of the view has that axis's step negated, so it bounces. For
    // example, x 12, radius 10 and step -3 give x 9; since 9 - 10 is below 0, the step turns to 3.
    animator = new DismissListener() {
      @Override
      public void onDismiss() {
        final float width = iconView.getWidth();
        final float height = iconView.getHeight();
        for (final DrawableIconView.IconItem item : iconView.icons) {
          item.x += item.scaleX;
          item.y += item.offsetX;
          item.rotation += item.offsetY;
          if (item.x - item.radius < 0 || item.x + item.radius > width) {
            item.scaleX *= -1;
          }
          if (item.y - item.radius < 0 || item.y + item.radius > height) {
            item.offsetX *= -1;
          }
        }
        iconView.invalidate();
        // The chain of ticks stops once the view is detached. reset removes any pending tick first
        // so that it does not start a second chain beside the first.
        if (ViewCompat.isAttachedToWindow(iconView)) {
          TaskUtils.getScheduler().postDelayed(25L, this);
        }
      }
    };
  }

  @Override
  public void open() {
    // open removes both the touch listener and the icon-click listener, and close installs the
    // view and this object as those listeners, so taps reach onIconClick only while they are set.
    iconView.setOnTouchListener(null);
    iconView.setDrawableClickListener(null);
  }

  @Override
  public void close() {
    iconView.setOnTouchListener(iconView);
    iconView.setDrawableClickListener(this);
  }

  @Override
  public void reset() {
    TaskUtils.getScheduler().removeCallback(animator);
    iconView.getIconList().clear();
    float velocity = context.getResources().getDimensionPixelSize(R.dimen.alarm_captcha_find_icon_velocity);
    int count = context.getResources().getInteger(R.integer.captcha_find_icon_num_icons);
    float rotationVelocity = 0;

    // The level scales the base values. With a base count of 10, level 1 gives 15 icons, level 2
    // gives 18 and level 3 gives 20, and the rotation speed grows from 1 to 6. Level 0, or any
    // other value, keeps the base velocity and count with no rotation.
    switch (mode) {
      case 0:
        break;
      case 1:
        velocity *= 1.4f;
        count = AppContext.roundToInt(count * 1.5f);
        rotationVelocity = 1f;
        break;
      case 2:
        velocity *= 1.6f;
        count = AppContext.roundToInt(count * 1.8f);
        rotationVelocity = 3f;
        break;
      case 3:
        velocity *= 2f;
        count *= 2;
        rotationVelocity = 6f;
        break;
    }

    final int n = iconIds.length - 1;
    final ArrayList<DrawableIconView.IconItem> iconList = iconView.getIconList();
    for (int index = 0; index < count; index++) {

      // A draw equal to targetResId is skipped, not redrawn, so fewer than count decoys can
      // appear. Negative ids load through m_2.a and non-negative ids through IconLoader, and a
      // null icon is dropped.
      final int id = iconIds[ReminderHelper.randomInRange(0, n)];
      if (id != targetResId) {
        final @ColorInt
        int color = AppContext.randomTint();
        @Nullable final BitmapDrawable icon = (id < 0 ?
            androidx.appcompat.widget.m_2.a(id, IconLoader.cache, context.getResources(), color, 180) :
            IconLoader.getIcon(context, IconLoader.cache, id, color, 0));
        if (icon != null) {
          iconList.add(new DrawableIconView.IconItem(icon, color));
        }

      }
    }
    // Exactly one target copy is added, after all the decoys.
    iconList.add(new DrawableIconView.IconItem(targetIcon, targetColor));

    final float width = iconView.getMeasuredWidth();
    final float height = iconView.getMeasuredHeight();
    final RandomSource randomDirection = RandomSource.DEFAULT;
    // Each axis speed comes from ReminderHelper.interpolate between 45% and 100% of velocity, with
    // a random sign. Positions stay at least one radius from each edge, so the whole icon starts
    // inside the view.
    final float midVelocity = velocity * 0.45f;
    for (final DrawableIconView.IconItem item : iconView.getIconList()) {
      item.x = ReminderHelper.interpolate(item.radius, width - item.radius);
      item.y = ReminderHelper.interpolate(item.radius, height - item.radius);

      item.scaleX = ReminderHelper.interpolate(midVelocity, velocity) *
                    (randomDirection.nextBoolean() ? 1 : -1);
      item.offsetX = ReminderHelper.interpolate(midVelocity, velocity) *
                     (randomDirection.nextBoolean() ? 1 : -1);
      item.offsetY = ReminderHelper.interpolate(0f, rotationVelocity) *
                     (randomDirection.nextBoolean() ? 1 : -1);
    }

    // Calling the tick directly moves the icons once and schedules the rest.
    animator.onDismiss();
  }

  @Override
  public int getIndex() {
    return R.menu.menu_frag_reset;
  }

  @Override
  public void update() {
    host.onSwitchChanged(false);
  }

  @Override
  public String getTitle() {
    return context.getString(R.string.captcha_title, context.getString(R.string.c_find_icon));
  }

  @Override
  public void onIconClick(@NonNull final BitmapDrawable icon) {
    host.onSwitchChanged(icon == targetIcon);
  }
}
