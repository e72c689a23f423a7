/*
 * Measures a widget through an external target and writes the result back. measure loads the
 * shared measureState from the widget and adjusts both behaviours. It then passes the widget and
 * state to the target's a method and copies width, height and baseline onto the widget.
 * layoutWidget calls v and s with a new size while S and T are held at zero, then calls y on the
 * stored container.
 */
package app.layout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import layout.constraint.d_2;
import layout.constraint.e_2;

public final class ConstraintMeasurer {
	public interface MeasureTarget {
	}

	public static final class MeasureState {
		public int baseline;
		public boolean dependsOnBaseline;
		public int horizontalBehavior;
		public int horizontalDimension;
		public int measuredHeight;
		public boolean measured;
		public int measuredWidth;
		public boolean needsRedo;
		public int verticalBehavior;
		public int verticalDimension;
	}

	public e_2 container;
	/**
	 * The same instance is reused by every measure call, so it only ever holds the latest widget's
	 * values.
	 */
	public MeasureState measureState = new MeasureState();
	public final ArrayList<d_2> widgets = new ArrayList<>();

	public ConstraintMeasurer(e_2 container) {
		this.container = container;
	}

	public final boolean measure(MeasureTarget target, d_2 widget, boolean needsRedo) {
		this.measureState.horizontalBehavior = widget.J[0];
		this.measureState.verticalBehavior = widget.J[1];
		this.measureState.horizontalDimension = widget.j();
		this.measureState.verticalDimension = widget.g();
		this.measureState.measured = false;
		this.measureState.needsRedo = needsRedo;
		int horizontalMatch = this.measureState.horizontalBehavior == 3 ? 1 : 0;
		int verticalMatch = this.measureState.verticalBehavior == 3 ? 1 : 0;
		// A ratio flag is 1 only when its behaviour equals 3 and N is above zero. When it is set
		// and that direction's l entry is 4, the behaviour sent to the target becomes 1.
		int horizontalRatio = (horizontalMatch == 0 || widget.N <= 0.0f) ? 0 : 1;
		int verticalRatio = (verticalMatch == 0 || widget.N <= 0.0f) ? 0 : 1;
		if (horizontalRatio != 0 && widget.l[0] == 4) {
			this.measureState.horizontalBehavior = 1;
		}
		if (verticalRatio != 0 && widget.l[1] == 4) {
			this.measureState.verticalBehavior = 1;
		}
		((ConstraintLayout.b_2) target).a(widget, this.measureState);
		widget.v(this.measureState.measuredWidth);
		widget.s(this.measureState.measuredHeight);
		MeasureState measureState = this.measureState;
		widget.w = measureState.dependsOnBaseline;
		// w ends true only when the baseline stored in R is positive, so a baseline of 0 leaves it
		// false.
		widget.w = (widget.R = measureState.baseline) <= 0 ? false : true;
		measureState = this.measureState;
		measureState.needsRedo = false;
		return measureState.measured;
	}

	public final void layoutWidget(e_2 widget, int width, int height) {
		int savedMinWidth = widget.S;
		int savedMinHeight = widget.T;
		widget.S = 0;
		widget.T = 0;
		widget.v(width);
		widget.s(height);
		// A negative saved value comes back as 0, so a saved S of -5 is restored as 0.
		if (savedMinWidth < 0) {
			widget.S = 0;
		} else {
			widget.S = savedMinWidth;
		}
		if (savedMinHeight < 0) {
			widget.T = 0;
		} else {
			widget.T = savedMinHeight;
		}
		this.container.y();
	}
}
