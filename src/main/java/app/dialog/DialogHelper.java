package app.dialog;

import app.assetpack.TaskUtils;
import display.DisplayLength;
import kotlin.jvm.functions.Function0;

/**
 * The toast presenter (TOAST_PRES): shows short messages through the toast manager and closes the
 * one on screen. The static forms take the presenter first; a null length means SHORT, and the
 * last int names the arguments left at their defaults.
 */
public final class DialogHelper {

    public static final Function0<Object> FACTORY = DialogHelper::new;

    /** Shows the message as a toast; a null length means SHORT. */
    public void show(CharSequence message, DisplayLength length) {
        TaskUtils.getToastManager().showToast(message, length != null ? length : DisplayLength.SHORT);
    }

    /** Closes the toast on screen, if any. */
    public void dismiss() {
        TaskUtils.getToastManager().dismissToast();
    }

    public void cancel() {
        dismiss();
    }

    public void hide() {
        dismiss();
    }

    public void clearAll() {
        dismiss();
    }

    public void flush() {
        dismiss();
    }

    //------------------------------------------------------------
    // static forms
    //------------------------------------------------------------

    public static void show(DialogHelper presenter, CharSequence message, DisplayLength length, int defaults) {
        presenter.show(message, length);
    }

    public static void showMessage(DialogHelper presenter, CharSequence message, DisplayLength length, int defaults) {
        presenter.show(message, length);
    }

    public static void showMessage(DialogHelper presenter, CharSequence message) {
        presenter.show(message, null);
    }

    public static void showToast(DialogHelper presenter, CharSequence message, DisplayLength length, int defaults) {
        presenter.show(message, length);
    }

    public static void showToast(DialogHelper presenter, CharSequence message) {
        presenter.show(message, null);
    }

    public static void showText(DialogHelper presenter, CharSequence message, DisplayLength length, int defaults) {
        presenter.show(message, length);
    }

    public static void showDialog(DialogHelper presenter, CharSequence message, DisplayLength length, int defaults) {
        presenter.show(message, length);
    }

    public static void showError(DialogHelper presenter, CharSequence message, DisplayLength length, int defaults) {
        presenter.show(message, length);
    }

    /** Shows the message, or the general error text when it is null. */
    public static void showError(String message) {
        TaskUtils.getToastPresenter().show(
                message != null ? message : TaskUtils.getTextManager().getErrorToast(), null);
    }

    public static void show(String message) {
        showError(message);
    }

    /** Drops the toast that is showing; only null is passed. */
    public static void setCurrent(Object current) {
        TaskUtils.getToastPresenter().dismiss();
    }
}
