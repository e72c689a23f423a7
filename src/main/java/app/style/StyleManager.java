package app.style;

import java.util.Arrays;

import app.settings.ThemeCache;
import app.util3.FontLoader;

/**
 * Drops the themed values cached in ThemeCache and FontLoader, so that the colours and resources
 * managers load them again for a new theme (MainScreenController.onThemeChanged).
 */
public final class StyleManager {

    public static final StyleManager INSTANCE = new StyleManager();

    public void resetTheme() {
        ThemeCache.primaryDrawable = null;
        ThemeCache.secondaryDrawable = null;
        Arrays.fill(ThemeCache.smallIcons, null);
        Arrays.fill(ThemeCache.largeIcons, null);
    }

    public void resetFonts() {
        FontLoader.CACHE.clear();
    }

    public void resetDimens() {
        ThemeCache.iconSizeSmall = 0;
        ThemeCache.iconSizeLarge = 0;
    }

    public void resetColors() {
        Arrays.fill(ThemeCache.colorSpans, null);
        ThemeCache.primarySpan = null;
        ThemeCache.secondarySpan = null;
    }
}
