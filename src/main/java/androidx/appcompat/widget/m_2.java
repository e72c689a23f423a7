package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * The app's icon helpers: a tinted, rotated bitmap of a drawable resource, and the checked state
 * of a toggle group button.
 */
public final class m_2 {

    private m_2() {
    }

    /**
     * A negative icon id stands for the drawable -id turned by degrees (180 for the flipped
     * arrows and markers); the bitmap is tinted with color. The icon cache argument is not used.
     */
    public static BitmapDrawable a(final int id, final Object iconCache, final Resources resources, final int color,
                                   final int degrees) {
        final Drawable drawable = ResourcesCompat.getDrawable(resources, Math.abs(id), null);
        if (drawable == null) return null;
        final Drawable tinted = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tinted, color);
        final int w = Math.max(1, tinted.getIntrinsicWidth()), h = Math.max(1, tinted.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.rotate(degrees, w / 2f, h / 2f);
        tinted.setBounds(0, 0, w, h);
        tinted.draw(canvas);
        return new BitmapDrawable(resources, bitmap);
    }

    /** Sets the menu item's icon: iconRes tinted with color and turned by degrees. */
    public static void c(final Context context, final Object iconCache, final int iconRes, final int color,
                         final int degrees, final MenuItem item) {
        item.setIcon(a(iconRes, iconCache, context.getResources(), color, degrees));
    }

    public static void s1(final MaterialButtonToggleGroup group, final int index, final boolean checked) {
        final View button = group.getChildAt(index);
        if (button == null) return;
        if (checked) group.check(button.getId());
        else group.uncheck(button.getId());
    }
}
