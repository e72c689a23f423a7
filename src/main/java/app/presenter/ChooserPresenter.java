/*
 * Presenter for a ColorView that can open dialogs. launchDialog hands itself, the tag, dialog
 * type, argument pairs and dismiss listener to DialogHost.DialogLauncher.launch and returns that
 * call's result. The static factory creates a new instance on each invoke.
 */
package app.presenter;

import app.ui3.ColorView;
import app.callback.DismissListener;
import app.dialogs.DialogType;
import app.mvp.ActivityHolder;
import app.dialogs.DialogHost;

public final class ChooserPresenter extends ActivityHolder<ColorView> implements DialogHost<ColorView> {
    public static final ChooserFactory factory = new ChooserFactory();

    @Override
    public final boolean launchDialog(String tag, DialogType dialogType, kotlin.Pair<String, Object>[] pairs, DismissListener dialogListener) {
        return DialogHost.DialogLauncher.launch(this, tag, dialogType, pairs, dialogListener);
    }

    public static final class ChooserFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new ChooserPresenter();
        }
    }

}
