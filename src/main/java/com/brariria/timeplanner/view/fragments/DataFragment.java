package com.brariria.timeplanner.view.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.fragments.MainFragment;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

import app.core.AppContext;
import app.presenter.TagPresenter;
import app.settings.SettingsKeys;
import app.ui3.ReloadView;

/**
 * The data screen (DATA_VIEW): back up the database to a file, restore it from one, import
 * calendar events, and how often to be reminded of a backup. Its presenter DATA_VIEW_PRES has it
 * reload after a backup.
 */
public final class DataFragment extends MainFragment implements ReloadView, View.OnClickListener {

    public TagPresenter presenter;

    public TextView lastBackupView;
    public TextView remindBackupView;

    /** The restore file picker: any file, as a backup's type is not always known to the system. */
    public final ActivityResultLauncher<String[]> restorePicker = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), this::onRestorePicked);

    /** Reloads the data screen when it is shown. */
    public static void reloadDataView() {
        final TagPresenter presenter = (TagPresenter) AppContext.presenters().peek("DATA_VIEW_PRES");
        final ReloadView view = presenter != null ? presenter.getView() : null;
        if (view != null) {
            view.reloadContent();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (TagPresenter) AppContext.presenters().get("DATA_VIEW_PRES", null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_data, container, false);
        root.findViewById(R.id.backup_field).setOnClickListener(this);
        root.findViewById(R.id.restore_field).setOnClickListener(this);
        root.findViewById(R.id.import_calendar).setOnClickListener(this);
        root.findViewById(R.id.remind_backup_field).setOnClickListener(this);
        lastBackupView = root.findViewById(R.id.last_backup_field);
        remindBackupView = root.findViewById(R.id.remind_backup_summary);
        return root;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        reloadContent();
        showToolbar();
    }

    @Override
    public void onDestroyView() {
        presenter.detachView(this);
        final MainActivity activity = mainActivity();
        if (activity != null) {
            activity.onFormClosed();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        final FragmentActivity activity = getActivity();
        if (activity == null || !activity.isChangingConfigurations()) {
            presenter.onDestroy();
            AppContext.presenters().remove("DATA_VIEW_PRES", null);
        }
        super.onDestroy();
    }

    @Override
    public void moveToForeground() {
        super.moveToForeground();
        showToolbar();
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    /** The misc tab's view type for a screen that is not one of its pages. */
    @Override
    public int getIndex() {
        return 47;
    }

    public void showToolbar() {
        final MainActivity activity = mainActivity();
        if (activity != null) {
            activity.setCurrentForm(getIndex());
            activity.setToolbarTitle(getString(R.string.data));
            activity.refreshActionBar(getIndex());
        }
    }

    public MainActivity mainActivity() {
        final FragmentActivity activity = getActivity();
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    /** Shows the last backup time and the reminder interval as they are stored now. */
    @Override
    public void reloadContent() {
        if (lastBackupView == null) {
            return;
        }
        final long lastBackup = SettingsKeys.lastBackupLdtMillis.get();
        // The time is stored as local millis, so it is read back in UTC to keep the same fields.
        lastBackupView.setText(lastBackup == -1L
                ? getString(R.string.last_backup, getString(R.string.never))
                : getString(R.string.last_backup, DateTimeFormat.mediumDateTime()
                        .print(new LocalDateTime(lastBackup, DateTimeZone.UTC))));
        final int every = SettingsKeys.remindBackupEvery.get();
        remindBackupView.setText(getString(R.string.remind_backup_every, every));
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.backup_field) {
            // STORAGE_ACCESS_MNG opens the create-document picker; MainActivity hands the chosen
            // file on to the backup repository.
            m_2.A0().createBackup();
        } else if (id == R.id.restore_field) {
            restorePicker.launch(new String[]{"*/*"});
        } else if (id == R.id.import_calendar) {
            // DIALOG_MNG's showProgress asks for the calendar permission, then opens
            // IMPORT_CALENDAR_DLG.
            m_2.Q().showProgress();
        } else if (id == R.id.remind_backup_field) {
            // DIALOG_MNG's closeView opens REMIND_BACKUP_PREF_DLG.
            m_2.Q().closeView();
        }
    }

    /** Asks before the chosen file replaces the data (CONFIRM_DLG mode 8 restores it). */
    public void onRestorePicked(final Uri uri) {
        if (uri != null) {
            final String value = uri.toString();
            m_2.Q().showPair(m_2.A0().resolvePath(value), value);
        }
    }
}
