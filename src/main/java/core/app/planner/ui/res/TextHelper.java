package core.app.planner.ui.res;

import app.presenter.AppStartup;
import app.text.BidiUtils;

/**
 * Text shown in a chart, with its digits in the numeral system the user chose.
 */
public final class TextHelper {

    private TextHelper() {}

    public static String format(final String text) {
        final StringBuilder sb = new StringBuilder(text);
        BidiUtils.postProcess(sb, AppStartup.sRetryCount);
        return sb.toString();
    }
}
