package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.activity.m_2;
import androidx.fragment.app.Fragment;

import com.brariria.timeplanner.R;

import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.activities.WidgetActionGridConfigActivity;
import com.brariria.timeplanner.view.fragments.inputs.ActSchInputFragment;
import com.galberen.androidcore.fragments.MultiModeDialogFragment;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.drawer.StatParamsView;
import app.icons.IconLoader;
import app.presenter.ChooserPresenter;
import app.presenter.ScheduleInputPresenter;
import app.presenter.StatParamsPresenter;
import app.presenter.TimeSlotDraft;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.settings.SettingsKeys;
import app.ui4.DrawerViewController;
import app.ui4.MediaPicker;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * A list of choices. LIST_STRINGS are the rows, with icons from ICONS_RES (a negative id is the
 * icon turned upside down) or from the array resource LIST_ICONS, and LIST_VALUES the value of
 * each row (its position when absent). CHECKED marks the current row; -1 marks none. MODE says
 * what the picked row does:
 * 0 where new tasks are added (top, bottom);
 * 1 the action of the action grid widget's selected cell, by its position in ACTION_IDS;
 * 2 the end of a scheduled act (pick an end date, till completed);
 * 3 the scheduled or logged acts of the category ID;
 * 14 what to add the shared text (CONTENT, titled NAME) as: the value is the type of the new
 *    entry (5 task, 4 scheduled activity, 3 note, 9 logged activity), whose form opens filled in;
 * 16 the kind of attachment to add, by attachment type (0 photo, 1 video, 3 speech);
 * 17 merge or split the subcategories in the statistics.
 */
public final class MenuDialog extends MultiModeDialogFragment implements AppDialog.ListCallback {

    public int mode;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();
        mode = args.getInt("MODE", -1);

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = args.getCharSequence("TITLE");
        final int iconRes = args.getInt("ICON");
        if (iconRes != 0) {
            builder.icon = TaskUtils.getTintedDrawable(context, iconRes, TaskUtils.iconTint);
        }
        final CharSequence[] items = args.getCharSequenceArray("LIST_STRINGS");
        builder.items(items);
        builder.itemIcons = loadIcons(context, args, items != null ? items.length : 0);
        final int checked = args.getInt("CHECKED", -1);
        if (checked >= 0) {
            // The current row is marked; a tap still picks at once.
            builder.setSingleChoice(checked, this);
            builder.alwaysCallChoiceCallback = true;
        } else {
            builder.listCallback = this;
        }
        builder.negativeText(R.string.cancel);
        setCancelable(args.getBoolean("CANCEL", true));
        return builder.build();
    }

    /** Icons from ICONS_RES, else from the array resource LIST_ICONS, else none. */
    public static Drawable[] loadIcons(final Context context, final Bundle args, final int count) {
        int[] ids = args.getIntArray("ICONS_RES");
        final int arrayRes = args.getInt("LIST_ICONS");
        if (ids == null && arrayRes != 0) {
            final TypedArray array = context.getResources().obtainTypedArray(arrayRes);
            ids = new int[array.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = array.getResourceId(i, 0);
            }
            array.recycle();
        }
        if (ids == null) {
            return null;
        }
        final Drawable[] icons = new Drawable[count];
        for (int i = 0; i < count && i < ids.length; i++) {
            final int id = ids[i];
            if (id != 0) {
                icons[i] = IconLoader.load(context.getResources(), Math.abs(id), TaskUtils.iconTint,
                        id < 0 ? 180 : 0);
            }
        }
        return icons;
    }

    @Override
    public boolean onItemSelected(final AppDialog dialog, final View itemView, final int position,
                                  final CharSequence text) {
        final Bundle args = requireArguments();
        final int[] values = args.getIntArray("LIST_VALUES");
        onPicked(args, position, values != null ? values[position] : position);
        dismiss();
        return true;
    }

    public void onPicked(final Bundle args, final int position, final int value) {
        switch (mode) {
            // Adding tasks to the top or the bottom
            case 0:
                SettingsKeys.addTaskBottom.set(position == 1);
                break;

            // The widget cell's action
            case 1: {
                final ChooserPresenter presenter = AppContext.getColorPresenter();
                if (presenter != null && presenter.getView() instanceof WidgetActionGridConfigActivity) {
                    ((WidgetActionGridConfigActivity) presenter.getView()).setAction(position);
                }
                break;
            }

            // End date or till completed
            case 2: {
                final ScheduleInputPresenter presenter = AppContext.getScheduleInputPresenter();
                if (presenter == null) {
                    break;
                }
                if (position == 0) {
                    presenter.showDateDialog();
                } else {
                    final TimeSlotDraft state = presenter.state;
                    // An open end is kept as the largest end millis.
                    state.end.rule.endMillis = Long.MAX_VALUE;
                    final Fragment form = AppContext.getNavigator().fragmentTx
                            .findFragmentByTag("ACT_SCH_INPUT_VIEW");
                    if (form instanceof ActSchInputFragment) {
                        ((ActSchInputFragment) form).onDatesChanged();
                        if (state.clampDuration()) {
                            ((ActSchInputFragment) form).refreshTimeFields();
                        }
                    }
                }
                break;
            }

            // Scheduled or logged acts of the category
            case 3: {
                final MainActivity activity = AppContext.getMainActivity();
                final CategoryEntry category = ModeRegistry.modeOf((int) args.getLong("ID"));
                if (activity == null || category == null) {
                    break;
                }
                final DrawerViewController drawer = activity.drawerController;
                if (position == 0) {
                    drawer.showTaskEditor(category);
                } else {
                    drawer.showTaskShare(category);
                }
                break;
            }

            // Shared text added as the entry of the picked type, with the subject as its title
            case 14:
                m_2.t0().showLabel(args.getCharSequence("CONTENT"), value, args.getString("NAME"));
                break;

            // Kind of attachment
            case 16: {
                final MediaPicker picker = m_2.A0();
                // The values of attach_type_entries: 0 files, 1 a photo, 2 a video, 3 speech.
                switch (value) {
                    case 0:
                        picker.pickMultipleFiles();
                        break;
                    case 1:
                        picker.takePhoto();
                        break;
                    case 2:
                        picker.recordVideo();
                        break;
                    case 3:
                        picker.recordSpeech();
                        break;
                }
                break;
            }

            // Merged or split subcategories
            case 17: {
                final StatParamsPresenter presenter =
                        (StatParamsPresenter) AppContext.presenters().peek("STAT_PARAMS_PRES");
                if (presenter == null) {
                    break;
                }
                presenter.info.muted = position == 0;
                final MainActivity activity = AppContext.getMainActivity();
                if (activity != null && activity.drawerController.currentView instanceof StatParamsView) {
                    ((StatParamsView) activity.drawerController.currentView).updateMergeSplitButton();
                }
                break;
            }
        }
    }
}
