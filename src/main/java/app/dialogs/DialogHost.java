package app.dialogs;

import app.callback.DismissListener;
import app.core.AppContext;
import app.screen.ClearMode;
import app.ui.ScreenNavigator;

import com.brariria.timeplanner.view.activities.MainActivity;

import kotlin.Pair;

/**
 * Something that can open a screen or dialog by its navigator tag. DialogLauncher opens it through
 * the navigator of the host: the navigator itself, the main activity's, or else the app's.
 */
public interface DialogHost<V> {

    boolean launchDialog(String tag, DialogType type, Pair<String, Object>[] args, DismissListener listener);

    final class DialogLauncher {

        private DialogLauncher() {
        }

        /** Opens tag, leaving the back stack as it is. */
        public static boolean launch(final Object host, final String tag, final DialogType type,
                                     final Pair<String, Object>[] args, final DismissListener listener) {
            return show(host, tag, type, args, ClearMode.KEEP);
        }

        /** The same, called with Kotlin's default-argument mask. */
        public static boolean launch(final Object host, final String tag, final DialogType type,
                                     final Pair<String, Object>[] args, final DismissListener listener,
                                     final int defaults) {
            return launch(host, tag, type, args, listener);
        }

        /** Opens tag; mode says what happens to the back stack. */
        public static boolean show(final Object host, final String tag, final DialogType type,
                                   final Pair<String, Object>[] args, final ClearMode mode) {
            final ScreenNavigator navigator = navigatorOf(host);
            return navigator != null
                    && navigator.showDialogOrScreen(tag, type, args, mode != null ? mode : ClearMode.KEEP);
        }

        /** The same, called with Kotlin's default-argument mask. */
        public static boolean showDialog(final Object host, final String tag, final DialogType type,
                                         final Pair<String, Object>[] args, final ClearMode mode,
                                         final int defaults) {
            return show(host, tag, type, args, mode);
        }

        public static boolean launchWithFlags(final Object host, final String tag, final DialogType type,
                                              final Pair<String, Object>[] args, final ClearMode mode) {
            return show(host, tag, type, args, mode);
        }

        private static ScreenNavigator navigatorOf(final Object host) {
            if (host instanceof ScreenNavigator) {
                return (ScreenNavigator) host;
            }
            if (host instanceof MainActivity) {
                return ((MainActivity) host).navigator;
            }
            return AppContext.getNavigator();
        }
    }
}
