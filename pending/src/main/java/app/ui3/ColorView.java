package app.ui3;

import app.widget.Resettable;

/**
 * Resettable view that takes primary and accent colors as separate ints.
 */
public interface ColorView extends Resettable {
    void setPrimaryColor(int color);

    void setAccentColor(int color);
}
