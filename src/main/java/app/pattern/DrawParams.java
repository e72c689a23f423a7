/*
 * Mutable settings and target Canvas that the pattern builders read on each draw.
 */
package app.pattern;

import android.graphics.Canvas;

public final class DrawParams {
    public float brightness;
    public int ringCount;
    public float radius;
    public float minOffset;
    public float dotRadius;
    public float alpha;
    public Canvas canvas;
}
