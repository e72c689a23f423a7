/*
 * Builds the solver equations that place a barrier line along one side of a group of widgets.
 * addToSolver first creates a solver variable for each of the barrier's anchors. Then, for each
 * member widget that passes the inclusion test, it adds an inequality keeping the barrier at or
 * beyond that widget's matching anchor, plus an equality pulling the barrier toward it. Last, it
 * ties the barrier's two sides on its axis together and to the parent's edges. barrierType picks
 * the side and must be set before addToSolver runs; widgets and widgetCount are inherited.
 */
package layout.constraint;

import androidx.activity.e_2;

import app.format.RegexHelper;

import androidx.constraintlayout.core.ArrayRow;
import solver.LinearSystem;
import solver.SolverVariable;

public final class Barrier extends DimenRes {
	/**
	 * Picks the side the barrier follows: 0 left, 1 right, 2 top, 3 bottom, matching the anchors
	 * slots filled at the start of addToSolver.
	 */
	public int barrierType = 0;
	/**
	 * When true every member widget is used; when false only members whose allowedInBarrier
	 * returns true.
	 */
	public boolean allowsGoneWidgets = true;
	/**
	 * Added to every widget offset, in both the inequalities and the equalities.
	 */
	public int margin = 0;

	@Override
	public final void addToSolver(final LinearSystem linearSystem) {
		// Slots follow the barrierType numbering, so anchors[barrierType] below is the barrier's
		// own side; that is why right goes in slot 1 and top in slot 2.
		anchors[0] = left;
		anchors[2] = top;
		anchors[1] = right;
		anchors[3] = bottom;
		for (int i = 0; i < anchors.length; ++i) {
			final ConstraintAnchor constraintAnchor = anchors[i];
			constraintAnchor.solverVariable = linearSystem.createObjectVariable(constraintAnchor);
		}
		final int barrierType = this.barrierType;
		// Any other type returns here, after the anchor variables were created but before any
		// equation is added.
		if (barrierType < 0 || barrierType >= 4) {
			return;
		}
		final ConstraintAnchor constraintAnchor2 = this.anchors[barrierType];
		// Is any widget stretched (behaviour 3) along the barrier's axis with both sides attached?
		int n = 0;
		for (int k = 0; k < this.widgetCount; ++k) {
			final ConstraintWidget constraintWidget = this.widgets[k];
			if (this.allowsGoneWidgets || constraintWidget.allowedInBarrier()) {
				final int barrierType2 = this.barrierType;
				if (((barrierType2 == 0 || barrierType2 == 1) && constraintWidget.dimensionBehaviours[0] == 3 && constraintWidget.left.target != null && constraintWidget.right.target != null) || ((barrierType2 == 2 || barrierType2 == 3) && constraintWidget.dimensionBehaviours[1] == 3 && constraintWidget.top.target != null && constraintWidget.bottom.target != null)) {
					n = 1;
					break;
				}
			}
		}
		// b2 is true when either horizontal side of the barrier is connected, b3 when either
		// vertical side is.
		final boolean connected = this.left.isConnected();
		final boolean b2 = connected || this.right.isConnected();
		final boolean b3 = this.top.isConnected() || this.bottom.isConnected();
		boolean b4;
		// The pull strength n2 is 5 only when no member stretches along the axis and the barrier's
		// own side on that axis is connected; otherwise it is 4.
		if (n == 0) {
			final int barrierType3 = this.barrierType;
			if ((barrierType3 == 0 && b2) || (barrierType3 == 2 && b3) || (barrierType3 == 1 && b2) || (barrierType3 == 3 && b3)) {
				b4 = true;
			}
			else {
				b4 = false;
			}
		}
		else {
			b4 = false;
		}
		int n2;
		if (b4) {
			n2 = 5;
		}
		else {
			n2 = 4;
		}
		for (int j = 0; j < this.widgetCount; ++j) {
			final ConstraintWidget constraintWidget2 = this.widgets[j];
			if (this.allowsGoneWidgets || constraintWidget2.allowedInBarrier()) {
				// Each widget's anchor of the barrier's type, for example its right anchor for
				// type 1, gets a fresh object variable.
				final SolverVariable objectVariable = linearSystem.createObjectVariable(constraintWidget2.anchors[this.barrierType]);
				final ConstraintAnchor[] anchors = constraintWidget2.anchors;
				final int barrierType4 = this.barrierType;
				final ConstraintAnchor constraintAnchor3 = anchors[barrierType4];
				constraintAnchor3.solverVariable = objectVariable;
				final ConstraintAnchor target = constraintAnchor3.target;
				int n3;
				// A widget anchored to this barrier adds its own anchor margin: a right anchor
				// targeting the barrier with margin 2 gives n3 = 2, while any other target gives
				// 0.
				if (target != null && target.owner == this) {
					n3 = constraintAnchor3.margin + 0;
				}
				else {
					n3 = 0;
				}
				// Types 1 and 3 require barrier >= widget + margin + n3; with margin 8 and n3 = 2
				// that is widget + 10. Types 0 and 2 instead use createRowLowerThan with margin -
				// n3. The slack has strength 0.
				if (barrierType4 != 0 && barrierType4 != 2) {
					final SolverVariable solverVariable = constraintAnchor2.solverVariable;
					final int margin = this.margin;
					final ArrayRow row = linearSystem.createRow();
					final SolverVariable slackVariable = linearSystem.createSlackVariable();
					slackVariable.strength = 0;
					row.createRowGreaterThan(solverVariable, objectVariable, slackVariable, margin + n3);
					linearSystem.addConstraint(row);
				}
				else {
					final SolverVariable solverVariable2 = constraintAnchor2.solverVariable;
					final int margin2 = this.margin;
					final ArrayRow row2 = linearSystem.createRow();
					final SolverVariable slackVariable2 = linearSystem.createSlackVariable();
					slackVariable2.strength = 0;
					row2.createRowLowerThan(solverVariable2, objectVariable, slackVariable2, margin2 - n3);
					linearSystem.addConstraint(row2);
				}
				// Alongside the inequality, an equality with offset margin + n3 pulls the barrier
				// toward each included widget, passing n2 as the last argument.
				linearSystem.addEquality(constraintAnchor2.solverVariable, objectVariable, this.margin + n3, n2);
			}
		}
		final int barrierType5 = this.barrierType;
		// Each branch equates the barrier's opposite side with its own side using 8, then relates
		// its left or top variable to both parent edges on that axis with 4 and 0.
		if (barrierType5 == 0) {
			linearSystem.addEquality(this.right.solverVariable, this.left.solverVariable, 0, 8);
			linearSystem.addEquality(this.left.solverVariable, this.parent.right.solverVariable, 0, 4);
			linearSystem.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 0);
			return;
		}
		if (barrierType5 == 1) {
			linearSystem.addEquality(this.left.solverVariable, this.right.solverVariable, 0, 8);
			linearSystem.addEquality(this.left.solverVariable, this.parent.left.solverVariable, 0, 4);
			linearSystem.addEquality(this.left.solverVariable, this.parent.right.solverVariable, 0, 0);
			return;
		}
		if (barrierType5 == 2) {
			linearSystem.addEquality(this.bottom.solverVariable, this.top.solverVariable, 0, 8);
			linearSystem.addEquality(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 4);
			linearSystem.addEquality(this.top.solverVariable, this.parent.top.solverVariable, 0, 0);
			return;
		}
		if (barrierType5 != 3) {
			return;
		}
		linearSystem.addEquality(this.top.solverVariable, this.bottom.solverVariable, 0, 8);
		linearSystem.addEquality(this.top.solverVariable, this.parent.top.solverVariable, 0, 4);
		linearSystem.addEquality(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 0);
	}

	@Override
	public final boolean allowedInBarrier() {
		return true;
	}

	@Override
	public final String toString() {
		// A separator goes before every member name except the first (i > 0), and the closing
		// brace is added after the loop, so a barrier with no members still gets one.
		String s = e_2.a("[Barrier] ").append(this.debugName).append(" {").toString();
		for (int i = 0; i < this.widgetCount; ++i) {
			final ConstraintWidget constraintWidget = this.widgets[i];
			if (i > 0) {
				s = RegexHelper.concat(s, ", ");
			}
			s = e_2.a(s).append(constraintWidget.debugName).toString();
		}
		return RegexHelper.concat(s, "}");
	}
}
