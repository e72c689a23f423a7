package lib.core.dialogs;

import com.brariria.timeplanner.R;

/**
 * Colour resources of the dialogs, each field equal to the R.color id of the same name.
 */
public final class DialogRes {
    public static final int md_edittext_error = R.color.md_edittext_error;
}
