/*
 * Base for reminder forms whose data is the BaseEntry inside the presenter's BaseState, which
 * getSettings reads afresh on each call. onCreate makes sure the notification channels exist and
 * sets up a hidden apply menu. onCreateView looks its widgets up in rootView, which must already
 * be set, and bindListeners then routes switches, seek bars, touches and clicks back to this
 * fragment. Input writes straight into the entry and the update methods redraw the matching views
 * from it; choosing a type also swaps the stored sound name between type groups. While the form is
 * active, the toolbar switch and a scrim overlay on MainActivity follow the entry's flag.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import app.ui2.TextViewAction;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import app.collections.ArrayUtils;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.widgets.LabeledSeekBar;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.androidcore.widgets.CacheTextView;
import com.galberen.androidcore.widgets.div.DivSwitch;

import app.compat.MiscApi;

import app.assetpack.TaskUtils;

import app.dialog.DialogHelper;

import filters.InputFilters;

import java.util.ArrayList;

import app.callback.ItemListener;

import app.schedule.BaseEntry;
import app.schedule.EntryRegistry;

import app.ui4.NotificationHelper;

import app.presenter.BasePresenter;
import app.presenter.BaseState;
import presenters.ReminderCallback;


import app.core.AppContext;

import app.settings.ThemeCache;

import app.util3.KeyboardUtils;

import app.lang.StringUtils;

import app.ui3.BaseTaskView;

public abstract class BaseRemInputFragment extends FormFragment implements
    BaseTaskView,
    ItemListener,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    LabeledSeekBar.OnValueSelectedListener,
    View.OnTouchListener,
    TextViewAction
{

  public static final int DEFAULT_VALUE = 0;

  public SwitchCompat toolbarSwitch;
  public View rootView;
  public View rootContainer;
  public ImageView emblemImage;

  public AppCompatMultiAutoCompleteTextView inputField;

  public TextView strengthField;
  public LabeledSeekBar strengthProgress;

  public TextView captchaField;
  public View captchaComplContainer;
  public CacheTextView captchaComplField;
  public LabeledSeekBar captchaComplProgress;

  public DivSwitch vibrateSwitch;
  public TextView soundField;
  public View volumeGradualContainer;
  public LabeledSeekBar volumeGradualProgress;


  public abstract BasePresenter<?, ?> getPresenter();

  /**
   * The entry is not cached here, so the result always matches the presenter's current state;
   * presenter and state must both be non-null.
   */
  public final BaseEntry getSettings() {
    return ((BaseState) getPresenter().getState()).getState();
  }

  @Override
  public void onDeactivate() {
    // Undoes the active-state parts: the menu is hidden, presenterCallback is removed from the
    // callback manager, the scrim is cleared and the toolbar switch is hidden.
    lifecycleStage = 2;
    setMenuVisibility(false);
    TaskUtils.getCallbackManager().removeCallback(presenterCallback);
    final MainActivity mActivity = getMainActivity();
    if (mActivity != null) mActivity.removeScrim();
    if (toolbarSwitch != null) toolbarSwitch.setVisibility(View.GONE);
  }

  public final MainActivity getMainActivity() {
    final FragmentActivity aActivity = getActivity();
    // Null when detached or hosted by another activity, so each caller checks before touching the
    // scrim fields.
    return aActivity instanceof MainActivity ? (MainActivity) aActivity : null;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Context context = requireContext();
    NotificationHelper.ensureNotificationChannel(context);
    // On O and later, the alarm channel is created as well when MiscApi finds no channel on the
    // manager.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      final NotificationManager notificationManager = KeyboardUtils.getNotificationManager(context);
      if (notificationManager != null && MiscApi.getNotificationChannel(notificationManager) == null)
        NotificationHelper.createAlarmChannel(context);
    }
    // The options menu is enabled but starts hidden.
    setHasOptionsMenu(true);
    setMenuVisibility(false);
  }

  @Override
  public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_frag_apply, menu);
  }

  @Override
  public final boolean onOptionsItemSelected(final MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.apply_button:
        getPresenter().apply(1);
        return true;
      case android.R.id.home:
      // Both home ids close the form. The snack is closed first, and the form navigates back
      // only when isAvailable returns false.
      case R.id.home:
        final BasePresenter<?, ?> presenter = getPresenter();
        TaskUtils.getSnackPresenter().hide();
        // Closing hides the snack first; navigation back only happens when isAvailable(0) is
        // false.
        if (!presenter.isAvailable(0))
          AppContext.getRouter().goBack();
        return true;
    }
    return false;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState)
  {
    // getRootView returns rootView unchanged, so rootView must be set before onCreateView runs, or
    // these lookups throw NullPointerException.
    rootContainer = getRootView().findViewById(R.id.root_container);
    emblemImage = (ImageView) getRootView().findViewById(R.id.emblem_img);


    final AppCompatMultiAutoCompleteTextView inputField =
        (AppCompatMultiAutoCompleteTextView) getRootView().findViewById(R.id.input_field);
    final String hint = getString(R.string.remind_about);
    // requireArguments throws when the fragment has no arguments; without a TAGS list, the
    // suggestions come from EntryRegistry.getNames().
    final ArrayList<String> tags = requireArguments().getStringArrayList("TAGS");
    m_2.K0(inputField, hint, false, 4,
        InputFilters.FILTERS, tags == null ? EntryRegistry.getNames() : tags);
    inputField.setTypeface(null, Typeface.NORMAL);
    inputField.setInputType(0x00024001);
    this.inputField = inputField;

    // The remaining widgets may be missing from the layout, and every later use checks them for
    // null.
    strengthField = (TextView) getRootView().findViewById(R.id.strength_field);
    strengthProgress = (LabeledSeekBar) getRootView().findViewById(R.id.strength_progress);
    captchaField = (TextView) getRootView().findViewById(R.id.captcha_field);
    captchaComplContainer = getRootView().findViewById(R.id.captcha_compl_container);
    captchaComplField = (CacheTextView) getRootView().findViewById(R.id.captcha_compl_field);
    captchaComplProgress = (LabeledSeekBar) getRootView().findViewById(R.id.captcha_compl_progress);
    vibrateSwitch = (DivSwitch) getRootView().findViewById(R.id.vibrate_switch);
    soundField = (TextView) getRootView().findViewById(R.id.sound_field);
    volumeGradualContainer = getRootView().findViewById(R.id.volume_gradual_container);
    volumeGradualProgress = (LabeledSeekBar) getRootView().findViewById(R.id.volume_gradual_progress);

    return getRootView();
  }

  @Override
  public void onCheckedChanged(final CompoundButton buttonView,
                               final boolean isChecked)
  {
    switch (buttonView.getId()) {
      case R.id.vibrate_switch:
        // Acts only when the switch disagrees with shouldVibrate, so a setChecked from
        // updateVibrateSwitch that fires this listener changes nothing. For type 0 on O and later,
        // the change is made in the system channel settings rather than in the entry, and the
        // updateVibrateSwitch that follows puts the switch back to the computed value. Otherwise
        // priority stores the choice, with a toast when turning it on while vibration is off.
        if (sort.NotificationHelper.shouldVibrate(getSettings(), requireContext()) != isChecked) {
          if (getSettings().type == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationHelper.openChannelSettings(requireContext());
          else {
            if (isChecked && !m_2.n0().isVibrateOn())
              DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                  TaskUtils.getTextManager().getNoVibrationToast(), null, 6);
            getSettings().priority = isChecked ? 1 : 0;
          }
          updateVibrateSwitch();
        }
        break;
      case R.id.toolbar_switch:
        // Writes only while active and only when the flag really changes, then toggleScrim brings
        // the switch and the scrim in line with the new flag.
        if (isActive() && getSettings().isFlagSet() != isChecked) {
          getSettings().flag = isChecked ? 1 : 0;
          toggleScrim();
        }
        break;
    }
  }

  @Override
  public final boolean onTouch(final View v, final MotionEvent event) {
    final int action = event.getActionMasked();
    // Only ACTION_UP clears focus. Touches on root_container are always consumed by returning
    // true; touches on other views are passed on.
    final boolean actionFilter = action == MotionEvent.ACTION_UP;
    if (v.getId() == R.id.root_container) {
      if (actionFilter)
        clearInputFocus();
      return true;
    } else if (actionFilter)
      clearInputFocus();
    return false;
  }

  @Override
  public final void onValueSelected(final int id, final int progress) {
    final BaseEntry settings = getSettings();
    switch (id) {
      case R.id.strength_progress:
        final BasePresenter<?, ?> presenter = getPresenter();
        final BaseEntry entry = ((BaseState) presenter.getState()).getState();
        // Picking the current type again does nothing.
        if (entry.type != progress) {
          entry.type = progress;
          // Type 0 and types 1/2 each remember their own sound
          final BaseState state = (BaseState) presenter.getState();
          final int type = state.getState().type;
          // Each group's label is filled once: on the first entry into a group with a non-blank
          // name, loadDefaults runs and the name it leaves becomes the label; each later entry
          // copies the label back into name. With a blank name and no label yet, name is set to
          // that null label. Types outside 0 to 2 keep their name.
          if (type == 0) {
            if (state.primaryLabel == null) {
              final String name = state.getState().name;
              if (name != null && !StringUtils.isBlank(name)) {
                state.getState().loadDefaults();
                state.primaryLabel = state.getState().name;
              } else
                state.getState().name = state.primaryLabel;
            } else
              state.getState().name = state.primaryLabel;
          } else if (type == 1 || type == 2) {
            if (state.secondaryLabel == null) {
              final String name = state.getState().name;
              if (name != null && !StringUtils.isBlank(name)) {
                state.getState().loadDefaults();
                state.secondaryLabel = state.getState().name;
              } else
                state.getState().name = state.secondaryLabel;
            } else
              state.getState().name = state.secondaryLabel;
          }
          // The views are refreshed through the presenter's attached view, so nothing is redrawn
          // when none is attached; dismiss runs last.
          final BaseTaskView view = (BaseTaskView) presenter.getAttachedView();
          if (view != null) {
            view.updateStrengthView();
            view.updateVibrateSwitch();
            view.updateSoundField();
            view.dismiss();
          }
        }
        break;
      case R.id.captcha_compl_progress:
        BasePresenter<?, ?> basePresenter = getPresenter();
        final BaseEntry baseEntry = ((BaseState) basePresenter.getState()).getState();
        // As with the type, picking the current limit again does nothing.
        if (baseEntry.limit != progress) {
          baseEntry.limit = progress;
          final BaseTaskView taskView = (BaseTaskView) basePresenter.getAttachedView();
          if (taskView != null) {
            taskView.updateCaptchaComplexity();
            taskView.dismiss();
          }
        }
        break;
      case R.id.volume_gradual_progress:
        // The change check compares progress with getSpanMinutes(). Worked values: progress 2
        // gives 20000 ms, 5 gives (5 - 3) * 60000 = 120000 ms, and 12 gives 600000 ms.
        if (settings.getSpanMinutes() != progress) {
          // Steps 1..3 are 10 s each, 4..8 are whole minutes, above that 10 min
          settings.extra = progress <= 3 ? progress * 10 * 1000 :
              progress <= 8 ? (progress - 3) * 60000 :
                  600000;
          clearInputFocus();
        }
        break;
    }
  }

  @Override
  public final void updateStrengthView() {
    final int type = getSettings().type;
    if (strengthProgress != null) strengthProgress.setProgressValue(type);
    if (strengthField != null)
      strengthField.setCompoundDrawablesWithIntrinsicBounds(sort.NotificationHelper.getStatusIconRes(type), 0, 0, 0);
    if (emblemImage != null) emblemImage.setImageResource(sort.NotificationHelper.getStatusIconRes(type));
    // Type 2 shows the captcha and volume views, type 1 only the volume view, and type 0 hides all
    // three; any other type leaves their visibility as it was, while the icons above are still
    // updated.
    switch (type) {
      case 2:
        if (captchaField != null) captchaField.setVisibility(View.VISIBLE);
        if (captchaComplContainer != null) captchaComplContainer.setVisibility(View.VISIBLE);
        if (volumeGradualContainer != null) volumeGradualContainer.setVisibility(View.VISIBLE);
        break;
      case 1:
        if (captchaField != null) captchaField.setVisibility(View.GONE);
        if (captchaComplContainer != null) captchaComplContainer.setVisibility(View.GONE);
        if (volumeGradualContainer != null) volumeGradualContainer.setVisibility(View.VISIBLE);
        break;
      case 0:
        if (captchaField != null) captchaField.setVisibility(View.GONE);
        if (captchaComplContainer != null) captchaComplContainer.setVisibility(View.GONE);
        if (volumeGradualContainer != null) volumeGradualContainer.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public final void updateCaptchaComplexity() {
    if (captchaComplProgress != null)
      captchaComplProgress.setProgressValue(getSettings().limit);
    if (captchaComplField != null) {
      final int limit = getSettings().limit;
      // Limits other than 1, 2 and 3, including 0 and values out of that range, keep the icb_c0
      // icon.
      int iconRes = R.drawable.icb_c0;
      switch (limit) {
        case 1:
          iconRes = R.drawable.icb_c1;
          break;
        case 2:
          iconRes = R.drawable.icb_c2;
          break;
        case 3:
          iconRes = R.drawable.icb_c3;
          break;
      }
      captchaComplField.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Only on O and later, where the vibrate path can send the user to the channel settings, are
    // the switch and sound field recomputed on each resume.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      updateVibrateSwitch();
      updateSoundField();
    }
  }

  @Override
  public final void updateCaptchaField() {
    if (captchaField != null) {
      final BaseEntry settings = getSettings();
      String day;
      // settings.order picks an element of shortDayNames; a missing names array or a null element
      // gives empty text.
      if (ThemeCache.shortDayNames == null ||
          (day = (String) ArrayUtils.getElement(settings.order, ThemeCache.shortDayNames)) == null)
        day = "";
      captchaField.setText(day);
    }
  }

  @Override
  public final void updateVibrateSwitch() {
    // shouldVibrate is computed even when the switch is missing, and requireContext throws if the
    // fragment is detached.
    final boolean vibrator = sort.NotificationHelper.shouldVibrate(getSettings(), requireContext());
    if (vibrateSwitch != null) {
      vibrateSwitch.setChecked(vibrator);
      vibrateSwitch.setCompoundDrawablesWithIntrinsicBounds(vibrator ?
          R.drawable.icb_vibrate_on : R.drawable.icb_vibrate_off, 0, 0, 0);
    }
  }

  @Override
  public final void updateSoundField() {
    if (soundField != null)
      soundField.setText(AppContext.getSoundHelper().resolveSoundTitle(getSettings().type, getSettings().name));
  }

  /**
   * One instance per fragment; onDeactivate removes this same object from the callback manager.
   */
  public final ReminderCallback presenterCallback = new ReminderCallback(1, this);

  public final View getRootView() {
    return rootView != null ? rootView : null;
  }

  /**
   * Call this after onCreateView has looked up the widgets. The root view must be non-null; every
   * other listener is attached only if its widget was found.
   */
  public void bindListeners() {
    if (toolbarSwitch != null) toolbarSwitch.setOnCheckedChangeListener(this);
    getRootView().setOnClickListener(this);
    if (rootContainer != null) rootContainer.setOnTouchListener(this);

    if (strengthProgress != null) strengthProgress.setProgressListener(this);

    if (captchaField != null) captchaField.setOnClickListener(this);
    if (captchaComplProgress != null) captchaComplProgress.setProgressListener(this);

    if (vibrateSwitch != null) vibrateSwitch.setOnCheckedChangeListener(this);
    if (soundField != null) soundField.setOnClickListener(this);
    if (volumeGradualProgress != null) volumeGradualProgress.setProgressListener(this);
  }

  public final void toggleScrim() {
    // Does nothing while the form is inactive.
    if (isActive()) {
      final boolean flag = getSettings().isFlagSet();
      final SwitchCompat toolbarSwitch = this.toolbarSwitch;
      if (toolbarSwitch != null) {
        // setChecked is only called when the value differs, so the toolbar case in
        // onCheckedChanged then sees equal values and does not write the flag back.
        if (flag != toolbarSwitch.isChecked())
          toolbarSwitch.setChecked(flag);
      }
      if (flag) {
        final MainActivity mActivity = getMainActivity();
        if (mActivity != null) mActivity.removeScrim();
      } else {
        final MainActivity mActivity = getMainActivity();
        if (mActivity != null) {
          View scrimOverlay = mActivity.scrimOverlay;
          // The overlay is reused if the activity already holds one, otherwise inflated. It is
          // added to overlayContainer only while it has no parent, because addView throws for a
          // view that already has one, and it is stored back on the activity either way.
          if (scrimOverlay == null)
            scrimOverlay = mActivity.getLayoutInflater()
                .inflate(R.layout.scrim_overlay, mActivity.overlayContainer, false);
          if (scrimOverlay != null) {
            if (scrimOverlay.getParent() == null) {
              final ViewGroup overlayContainer = mActivity.overlayContainer;
              if (overlayContainer != null) overlayContainer.addView(scrimOverlay);
            }
            mActivity.scrimOverlay = scrimOverlay;
          }
        }
      }
    }
  }

  /** True when saving the reminder as it stands needs the pro version (see presenterCallback). */
  public boolean needsPro() {
    return false;
  }

  /** Takes the focus and the keyboard off the fields (see dismiss). */
  public final void clearInputFocus() {
    dismiss();
  }

  /**
   * Same entry as getSettings, read afresh from the presenter.
   */
  public final BaseEntry getEntry() {
    return getSettings();
  }
}
