package app.ui3;

import app.mvp.BaseView;
import view.Loadable;

/**
 * The alarm screen. showTask shows the captcha of the given kind (0 to 4); close ends the screen
 * once the alarm has finished.
 */
public interface EntryView extends Loadable, BaseView {
    void showTask(int captcha);

    void close();

    void refreshSwitch();

    void showSnoozePicker();

    boolean isShowing();
}
