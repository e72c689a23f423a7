package lib.project.main.control.nav;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;

import app.core.AppContext;
import app.ui.ScreenNavigator;
import app.util3.FileUtils;

import com.brariria.timeplanner.view.fragments.inputs.BaseRemInputFragment;

/**
 * File names of stored sound values, and the reminder form a picked sound goes to.
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** The display name of a file path, file:// or content:// value; "" for none. */
    public static String getFileName(final String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        final Uri uri = value.startsWith("/") ? Uri.fromFile(new File(value)) : Uri.parse(value);
        return FileUtils.getFileName(uri, AppContext.app.getContentResolver());
    }

    /** The open reminder form whose index is type, or null. */
    public static BaseRemInputFragment getInputFragment(final int type) {
        final ScreenNavigator navigator = AppContext.getNavigator();
        if (navigator == null) {
            return null;
        }
        for (final Fragment fragment : navigator.fragmentTx.getFragments()) {
            if (fragment instanceof BaseRemInputFragment
                    && ((BaseRemInputFragment) fragment).getIndex() == type) {
                return (BaseRemInputFragment) fragment;
            }
        }
        return null;
    }

    /** Loads the statistics of the category ownerId for the chart type and selects it there. */
    public static void open(final int ownerId, final int type) {
        final app.presenter.StatsPresenter2 presenter = AppContext.getStatsPresenter2();
        if (presenter == null) {
            return;
        }
        final Object service = androidx.activity.m_2.f0().get("STAT_MODEL", null);
        ((app.export.StatisticsLoader) service).startLoad(ownerId, type, presenter.getStartDate());
        presenter.updateSelection(ownerId, type);
    }

    /** Clears the selection of the chart type (-1, as StatsPresenter2 resets it). */
    public static void reset(final int type) {
        final app.presenter.StatsPresenter2 presenter = AppContext.getStatsPresenter2();
        if (presenter != null) {
            presenter.updateSelection(-1, type);
        }
    }
}
