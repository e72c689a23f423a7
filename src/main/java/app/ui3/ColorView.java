/*
 * Base view that also accepts a primary and an accent colour as ints.
 */
package app.ui3;

import app.mvp.BaseView;

public interface ColorView extends BaseView {
    void setPrimaryColor(int color);

    void setAccentColor(int color);
}
