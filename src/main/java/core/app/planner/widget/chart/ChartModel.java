package core.app.planner.widget.chart;

import java.util.ArrayList;

/**
 * Geometry of the last drawn pie: its centre, radius and slices, kept so a touch can be matched
 * to a slice.
 */
public final class ChartModel {

    public int centerX;
    public int centerY;
    public int radius;
    public final ArrayList<Slice> slices = new ArrayList<>();
}
