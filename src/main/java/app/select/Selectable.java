package app.select;

/**
 * The colors manager (COLORS_MNG): applies the current theme's colors.
 */
public interface Selectable {
    void applyThemeColors();
}
