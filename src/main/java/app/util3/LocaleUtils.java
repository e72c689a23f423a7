/*
 * Reads the current locale and layout direction, and builds a context for a chosen locale code.
 * "sys" picks the system locale, codes containing "zh" map to Chinese regions, and any other code
 * is used as the language. Building the context also changes the process-wide default locale.
 */
package app.util3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class LocaleUtils {

    @NonNull
    final public static Locale getLocale(@NonNull Configuration config) {
        // From API 24 the configuration holds a list, and its first entry is the primary locale.
        return Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
    }

    final public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    final public static Context createLocalizedContext(Context base, String loc) {
        final Configuration conf = new Configuration();
        final Locale locale;
        if ("sys".equals(loc)) {
            locale = LocaleUtils.getLocale(Resources.getSystem().getConfiguration());
        } else if (loc.contains("zh")) {
            if (loc.contains("rCN")) {
                locale = new Locale("zh", "CN", "#Hans");
            } else if (loc.contains("rTW")) {
                locale = new Locale("zh", "TW", "#Hant");
            } else if (loc.contains("rHK")) {
                locale = new Locale("zh", "HK", "#Hant");
            } else {
                locale = new Locale("zh");
            }
        } else {
            locale = new Locale(loc);
        }
        // Side effect for the whole process: later default-locale formatting uses this locale even
        // outside the returned context.
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= 24) {
            conf.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
        } else {
            conf.locale = locale;
        }
        // The direction follows the locale, e.g. "ar" yields right-to-left, which isRtl then
        // reports for resources of that context.
        conf.setLayoutDirection(locale);
        return base.createConfigurationContext(conf);
    }
}
