/*
 * Dismiss callback that, only when built with type 0, opens the IMPORT_CALENDAR_DLG dialog through
 * DialogLauncher on the current activity; any other type makes onDismiss do nothing.
 */
package app.ui4;

import app.callback.DismissListener;
import app.core.AppContext;
import app.dialogs.DialogHost.DialogLauncher;
import app.dialogs.DialogType;

public final class ImportCalendarAction implements DismissListener {
    public final int type;

    public ImportCalendarAction(int type) {
        this.type = type;
    }

    @Override
    public final void onDismiss() {
        switch (type) {
            case 0:
                DialogLauncher.launch(
                        AppContext.getActivity(), "IMPORT_CALENDAR_DLG", DialogType.DIALOG, null, null,
                        12);
                break;
        }
        return;
    }
}
