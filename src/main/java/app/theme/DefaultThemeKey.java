package app.theme;

import androidx.appcompat.app.AppCompatDelegate;

import app.prefs.PrefItem;

import lib.kit.core.prefs.CorePrefs;

/**
 * Appearance preferences: interface language, numeral system and light/dark mode.
 */
public final class DefaultThemeKey {

    /** Interface language code; the core activities read the same key through CorePrefs.LANGUAGE. */
    public static final PrefItem.SettingType langPref =
            new PrefItem.SettingType(CorePrefs.LANGUAGE.key, (String) CorePrefs.LANGUAGE.defValue);

    /** Numeral system for shown numbers (0 ASCII digits; see BidiUtils). */
    public static final NumeralsPref retryCountPref = new NumeralsPref();

    /** Light/dark mode as an AppCompatDelegate night mode; follows the system by default. */
    public static final PrefItem.IntPref themeModePref =
            new PrefItem.IntPref("themeMode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

    /** The appearance preferences the general settings reset. */
    public static final PrefItem<?> primaryThemeKey = themeModePref;
    public static final PrefItem<?> secondaryThemeKey = langPref;

    private DefaultThemeKey() {
    }

    /** The numeral system, stored as text as list preferences store it. */
    public static final class NumeralsPref extends PrefItem.SettingType {

        public NumeralsPref() {
            super("numerals", "0");
        }

        /** The stored system as a number; 0 when the stored text is not one. */
        public int getParsed() {
            try {
                return Integer.parseInt(get());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
