package materialdialog;

/** A dialog together with the builder it was made from. */
public final class DialogHolder {
    public final AppDialog dialog;
    public final DialogBuilder config;

    public DialogHolder(final AppDialog dialog) {
        this.dialog = dialog;
        this.config = dialog.builder;
    }
}
