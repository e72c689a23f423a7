/*
 * Holds only public static final int constants for style resources, with no methods or other
 * state.
 */
package app.res2;

/** Style resource identifiers. */
public final class StyleIds {
    /**
     * These are compile-time constants that javac inlines into each class reading them, so
     * changing one needs those classes recompiled.
     */
    public static final int TextAppearance_Compat_Notification_Info = 2131952093;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131952094;

    public static final int Widget_Compat_NotificationActionContainer = 2131952441;

    public static final int Widget_Support_CoordinatorLayout = 2131952726;
    public static final int TextAppearance_Compat_Notification = 2131952092;
    public static final int TextAppearance_Compat_Notification_Time = 2131952095;
    public static final int TextAppearance_Compat_Notification_Title = 2131952096;
    public static final int Widget_Compat_NotificationActionText = 2131952442;
}
