/*
 * Four-argument check on a spotlight step. It returns true unless the icon grid inside the step's
 * host group currently shows exactly the expected number of items.
 */
package app.tutorial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class GridCountCondition extends Lambda<Boolean>
    implements Function4<TutorialSpotlight, Integer, MainActivityAcore, Stack<Step>, Boolean> {
//------------------------------------------------------------------------------------------------
  public static final GridCountCondition INSTANCE =
      new GridCountCondition();
//------------------------------------------------------------------------------------------------
  public GridCountCondition() {
    // Arity 4 matches invoke's four parameters.
    super(4);
  }
//------------------------------------------------------------------------------------------------

  @Override
  public Boolean invoke(final TutorialSpotlight step,
                   final Integer expectedAdapterCount,
                   final MainActivityAcore activity,
                   final Stack<Step> stepStack) {
    final View hostGroup = step.findHostGroup(activity);
    final RecyclerView grid;
    final RecyclerView.Adapter<?> adapter;

    // If any link in the chain is missing (host group, icon_grid view or adapter), the inner test
    // is false and the result is true. Only a full chain with a matching count gives false. For
    // example, with 5 expected, 5 items give false and 4 give true. expectedAdapterCount is
    // unboxed for the int comparison, so it must not be null.
    return !(hostGroup != null
        && (grid = hostGroup.findViewById(R.id.icon_grid)) != null
        && (adapter = grid.getAdapter()) != null
        && adapter.getItemCount() == expectedAdapterCount);
  }
}
