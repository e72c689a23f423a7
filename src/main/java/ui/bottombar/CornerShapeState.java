/*
 * Edge treatment that only holds four corner values and fabOffset as public floats, with no
 * drawing logic of its own.
 */
package ui.bottombar;

import com.google.android.material.shape.EdgeTreatment;

public final class CornerShapeState extends EdgeTreatment implements Cloneable {

    public float topLeftCorner;
    public float topRightCorner;
    public float bottomRightCorner;

    public float bottomLeftCorner;
    public float fabOffset;

}
