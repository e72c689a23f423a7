package ui.bottombar;

/**
 * Holds four corner values plus fabOffset as public, mutable fields.
 */
public final class CornerShapeState extends w3.f_2 implements Cloneable {

    public float topLeftCorner;
    public float topRightCorner;
    public float bottomRightCorner;

    public float bottomLeftCorner;
    public float fabOffset;

}
