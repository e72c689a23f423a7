/*
 * Extends a path by calling holder.startArc with angle * scale, 180 and 90, then lineTo (angle *
 * scale, 0), since sin 90° is 1 and sin 0° is 0.
 */
package app.multidex;

public final class RotatedPathInstaller extends MultiDexInstaller {

    public float lastScale = -1.0f;

    @Override
    public final void applyTransform(final float scale, final float angle,
                                     final AttachmentAdapter holder) {
        holder.startArc(angle * scale, 180.0f, 90.0f);
        final float offsetX = (float) (Math.sin(Math.toRadians(90.0f)) * angle * scale);
        final float offsetY = (float) (Math.sin(Math.toRadians(0.0f)) * angle * scale);
        holder.lineTo(offsetX, offsetY);
    }
}
