package common.app.core;

/**
 * Corners of the play wedge as factors of its radius: the first corner is (1, 0), the other two
 * lie 120 and 240 degrees further round, so the wedge points right.
 */
public final class WedgeFactors {

    public static final float secondX = -0.5f;
    public static final float secondY = 0.8660254f;
    public static final float thirdX = -0.5f;
    public static final float thirdY = -0.8660254f;

    private WedgeFactors() {
    }
}
