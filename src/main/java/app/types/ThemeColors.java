package app.types;

/**
 * One colour theme offered by the theme preference: its swatch colours, the background its
 * button takes, whether it is for pro users only, and the value stored when it is chosen.
 */
public final class ThemeColors {

    /** The swatch's fill (the theme's primary colour). */
    public final int backgroundColor;
    /** The swatch icon's colour (the theme's accent). */
    public final int foregroundColor;
    /** The theme button's background. */
    public final int color;
    public final boolean proOnly;
    public final String value;

    public ThemeColors(final int backgroundColor, final int foregroundColor, final int color,
                       final boolean proOnly, final String value) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.color = color;
        this.proOnly = proOnly;
        this.value = value;
    }
}
