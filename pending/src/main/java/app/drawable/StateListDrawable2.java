/*
 * A drawable that shows one child at a time, picked from the current view state: on each state
 * change it asks its StateListState for the first child whose state set matches, falls back to the
 * child matching StateSet.WILD_CARD, and passes that index to selectDrawable. The StateListState
 * holds one state set per child. It is copied from the state it was built from but shares that
 * state's arrays until mutate gives it its own copies. Building from a state or applying a theme
 * re-runs the selection, so the shown child fits the current state at once.
 */
package app.drawable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

@SuppressLint("RestrictedAPI")
public class StateListDrawable2 extends PickerParams {
    public StateListState stateListState;
    public boolean mutated;

    public StateListDrawable2() {
    }

    /**
     * Wraps a new StateListState built from the given one and owned by this drawable, then selects
     * a child for the current state right away.
     */
    public StateListDrawable2(StateListState state, Resources res) {
        setConstantState(new StateListState(state, this, res));
        onStateChange(getState());
    }

    @Override
    public final void applyTheme(Resources.Theme t) {
        super.applyTheme(t);
        onStateChange(getState());
    }

    @Override
    public ConstantState createConstantState() {
        return cloneConstantState();
    }

    /**
     * Installs the state and, when a child is selected, refreshes currentDrawable from the child
     * at currentIndex. It clears lastDrawable and keeps a typed reference only for a
     * StateListState; for any other state type, stateListState keeps its earlier value.
     */
    @Override
    public void setConstantState(ConstantState state) {
        constantState = state;
        final int idx = currentIndex;
        if (idx >= 0) {
            final Drawable child = state.getChild(idx);
            currentDrawable = child;
            if (child != null) {
                setCurrentDrawable(child);
            }
        }

        lastDrawable = null;

        if (state instanceof StateListState) {
            stateListState = (StateListState) state;
        }
    }

    public StateListState cloneConstantState() {
        return new StateListState(stateListState, this, null);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public Drawable mutate() {
        // The mutated flag makes this run once, so later calls do not clone the state sets again.
        if (!mutated) {
            super.mutate();
            stateListState.mutate();
            mutated = true;
        }
        return this;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        final boolean changed = super.onStateChange(stateSet);

        int idx = stateListState.findStateIndex(stateSet);
        // If the wildcard lookup also finds nothing, selectDrawable receives -1.
        if (idx < 0) {
            idx = stateListState.findStateIndex(StateSet.WILD_CARD);
        }

        // selectDrawable is evaluated first, so it runs even when the parent already reported a
        // change.
        return selectDrawable(idx) || changed;
    }

    public static class StateListState extends ConstantState {
        public int[][] stateSets;

        public StateListState(StateListState orig, StateListDrawable2 owner, Resources res) {
            super(orig, owner, res);

            if (orig != null) {
                // The array is shared with orig until mutate replaces it with a copy.
                stateSets = orig.stateSets;
            } else {
                // One slot per child drawable, each left null.
                stateSets = new int[drawables.length][];
            }
        }

        @Override
        public void mutate() {
            final int[][] sets = this.stateSets;
            final int[][] newSets = new int[sets.length][];

            // Copies each set, so later edits do not reach other drawables built from the same
            // state; null entries stay null.
            for (int i = newSets.length - 1; i >= 0; --i) {
                final int[] set = sets[i];
                newSets[i] = set != null ? set.clone() : null;
            }
            stateSets = newSets;
        }

        /*
         * Returns the index of the first child whose state set matches,
         * or -1 if none does.
         */
        public final int findStateIndex(final int[] stateSet) {
            final int n = numChildren;
            final int[][] sets = this.stateSets;
            // Only the first numChildren entries are scanned in order, so an entry listed earlier
            // wins over any later entry that also matches.
            for (int i = 0; i < n; i++) {
                if (StateSet.stateSetMatches(sets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Drawable newDrawable() {
            // Each new drawable wraps its own StateListState built from this one.
            return new StateListDrawable2(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new StateListDrawable2(this, res);
        }
    }
}
