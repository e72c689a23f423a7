package app.schedule;

/**
 * One "new item" kind offered as an app shortcut: its short label, long label and icon.
 */
public final class NewItemInfo {

    public final int shortLabelRes;
    public final int labelRes;
    public final int iconRes;

    public NewItemInfo(int shortLabelRes, int labelRes, int iconRes) {
        this.shortLabelRes = shortLabelRes;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }
}
