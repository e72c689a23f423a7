package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Контейнер для корневого view элемента списка, его иконки и заголовка
 */
public final class ItemViews {

    public final View rootView;
    public final TextView titleView;
    public final ImageView iconView;

    /**
     * Icon comes before title here, unlike the field order.
     */
    public ItemViews(final View rootView, final ImageView iconView, final TextView titleView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.menuButton = iconView;
    }

    /** The same image view as iconView: the row's menu button. */
    public final ImageView menuButton;
}
