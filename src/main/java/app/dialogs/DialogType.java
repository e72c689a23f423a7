package app.dialogs;

/**
 * How the navigator shows a screen: as the main content, as a full form, or as a dialog.
 */
public enum DialogType {
    MAIN,
    FORM,
    DIALOG
}
