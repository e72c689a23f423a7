package com.app.core.helpers.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the core widgets.
 */
public final class ChannelHelper {

    private ChannelHelper() {
    }

    /** A copy of the bitmap turned by degrees around its centre. */
    public static Bitmap rotate(final Bitmap source, final float degrees) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
