package app.ui3;

import view.Dismissable;
import view.Loadable;
import view.Refreshable;

/**
 * Base of RefreshView and SyncView, which inherit all seven methods.
 */
public interface BaseTaskView extends Loadable, Dismissable, Refreshable {
    void updateStrengthView();

    void updateCaptchaComplexity();

    void updateCaptchaField();

    void updateVibrateSwitch();

    void updateSoundField();
}
