package core.app.planner.widget.chart;

/**
 * Start and end angle of one drawn pie slice, in degrees.
 */
public final class Slice {

    public float startAngle;
    public float endAngle;

    public Slice(float startAngle, float sweepAngle) {
        this.startAngle = startAngle;
        this.endAngle = startAngle + sweepAngle;
    }
}
