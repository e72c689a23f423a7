package res;

import com.brariria.timeplanner.R;

/**
 * Style resources of the toast dialog, each field equal to the R.style id of the same name.
 */
public final class DimenRes {
    public static final int MaterialDialogToast_Dark_Dialog = R.style.MaterialDialogToast_Dark_Dialog;
    public static final int MaterialDialogToast_Light_Dialog = R.style.MaterialDialogToast_Light_Dialog;
}
