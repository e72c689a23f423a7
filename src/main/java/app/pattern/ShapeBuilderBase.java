/*
 * Holds the DrawParams and point list shared by the pattern builders, leaving only draw to
 * subclasses.
 */
package app.pattern;

import java.util.ArrayList;

public abstract class ShapeBuilderBase implements ShapeBuilder {

    public DrawParams shape;
    public ArrayList points = new ArrayList<>();

    @Override
    public final void setParams(final DrawParams value) {
        this.shape = value;
        // Clearing makes the next draw append fresh dots for the new settings.
        this.points.clear();
    }

    @Override
    public final DrawParams getParams() {
        if (shape == null) {
            shape = new DrawParams();
        }
        return shape;
    }

    @Override
    public final ArrayList getPoints() {
        return points;
    }
}
