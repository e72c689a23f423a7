package dots;

import android.graphics.Color;

/** One dot of a colour wheel: where it is drawn and the hue, saturation and value it shows. */
public class ColorDot {
    public float x;
    public float y;
    public final float[] hsv = new float[3];

    public ColorDot(final float x, final float y, final float[] hsv) {
        update(x, y, hsv);
    }

    public void update(final float x, final float y, final float[] hsv) {
        this.x = x;
        this.y = y;
        System.arraycopy(hsv, 0, this.hsv, 0, 3);
    }

    public double sqDist(final float px, final float py) {
        final double dx = x - px;
        final double dy = y - py;
        return dx * dx + dy * dy;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }
}
