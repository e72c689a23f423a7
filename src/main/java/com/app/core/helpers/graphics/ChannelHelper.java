package com.app.core.helpers.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap transforms. */
public final class ChannelHelper {

    private ChannelHelper() {}

    /** A copy of {@code bitmap} turned by {@code degrees}. */
    public static Bitmap rotate(final Bitmap bitmap, final float degrees) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
