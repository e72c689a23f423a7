package app.presenter;

import app.callback.DismissListener;
import app.core.AppContext;
import app.dialogs.DialogHost;
import app.screen.ClearMode;
import app.dialogs.DialogType;
import app.schedule.EntryRegistry;
import app.schedule.ReminderEntry;

/**
 * Action for open full reminder form.
 */
public final class OpenReminderTask implements DismissListener {

    /**
     * Used both as the tag text and as the reminder title.
     */
    public final String title;
    public final long time;
    public final int type;

    public OpenReminderTask(int type, long time, String title) {
        this.title = title;
        this.time = time;
        this.type = type;
    }

    /**
     * Action for dismiss fragment.
     */
    @Override
    public final void onDismiss() {
        // Fill reminder by fast prop
        final String prop = title;
        final long timeMillis = time;
        TagDialogs.addTags(prop, null);
        DialogHost.DialogLauncher.show(
                AppContext.getDialogHost(),
                "REM_SMP_INPUT_VIEW",
                DialogType.FORM,
                new kotlin.Pair[] {
                        new kotlin.Pair<>("TYPE", 7),
                        new kotlin.Pair<>("INITIAL",
                                new ReminderEntry(type, timeMillis, prop)),
                        new kotlin.Pair<>("TAGS", EntryRegistry.getNames())
                },
                ClearMode.KEEP
        );
    }
}
