/*
 * Two-argument function that inserts an activity filter at a given position in the open event list
 * editor's items and then tells the editor's view which filter id was inserted. It returns Unit in
 * every case and does nothing when no editor is open.
 */
package app.presenter;

import kotlin.jvm.functions.Function2;
import app.schedule.ActivityFilter;
import app.schedule.OffsetBase;
import app.ui3.FooterView;
import kotlin.Unit;
import app.core.AppContext;
import kotlin.jvm.internal.Lambda;
import java.util.ArrayList;

public final class InsertAction extends Lambda implements Function2 {
    public static final InsertAction INSTANCE = new InsertAction();

    @Override
    public final Object invoke(Object position, Object filter) {
        int index = ((Number) position).intValue();
        ActivityFilter unit = (ActivityFilter) filter;

        EventListEditor editor = AppContext.getEventListEditor();
        if (editor == null) return Unit.INSTANCE;

        ArrayList<OffsetBase> filtered = editor.state.items;
        if (filtered != null) {
            // The position must lie between 0 and the list size, or ArrayList.add throws
            // IndexOutOfBoundsException.
            filtered.add(index, (OffsetBase) unit);
        }

        FooterView view = editor.getView();
        if (view == null) return Unit.INSTANCE;

        // The view is given the filter's id, not its list position.
        int offset = unit.id;
        view.onItemInserted(offset);

        return Unit.INSTANCE;
    }

    public InsertAction() {
        // The 2 passed to Lambda is the function's arity.
        super(2);
    }
}
