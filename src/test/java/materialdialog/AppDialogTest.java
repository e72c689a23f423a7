package materialdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brariria.timeplanner.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A single choice dialog: a row is checked, OK reports it, Cancel does not. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogTest {

    @Test
    public void singleChoiceReportsCheckedRowOnPositive() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        final List<String> events = new ArrayList<>();
        final DialogBuilder builder = new DialogBuilder(activity);
        builder.title = "Sound";
        builder.items("None", "Bell", "Chime");
        builder.setSingleChoice(0, new AppDialog.ListCallback() {
            @Override
            public boolean onItemSelected(final AppDialog dialog, final View itemView, final int position,
                                          final CharSequence text) {
                events.add("selected " + text);
                return true;
            }
        });
        builder.disabledIndices = new int[]{1};
        builder.positiveText(android.R.string.ok);
        builder.negativeText(android.R.string.cancel);
        builder.callback = new AppDialog.ButtonCallback() {
            @Override
            public void onPositive(final AppDialog dialog) {
                events.add("ok");
            }
        };
        final AppDialog dialog = builder.build();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // The disabled row cannot be checked; the enabled one can.
        dialog.listView.performItemClick(null, 1, 1);
        assertEquals(0, dialog.getSelectedIndex());
        dialog.listView.performItemClick(null, 2, 2);
        assertEquals(2, dialog.getSelectedIndex());
        assertTrue(events.isEmpty());

        dialog.getActionButton(AppDialog.POSITIVE).performClick();
        assertEquals(List.of("selected Chime", "ok"), events);
        assertFalse(dialog.isShowing());
    }
}
