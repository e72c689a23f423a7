package ui;

import app.core.AppContext;
import app.presenter.EventListEditor;
import app.schedule.ActivityFilter;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Arguments: the list position (after the built-in filters) and the schedule filter just stored.
 * The filter joins the schedule filter list there, and the list view is brought up to date.
 */
public final class ScheduleFilterInserter extends Lambda<Unit> implements Function2<Integer, ActivityFilter, Unit> {
    public static final ScheduleFilterInserter INSTANCE = new ScheduleFilterInserter();

    public ScheduleFilterInserter() {
        super(2);
    }

    @Override
    public Unit invoke(final Integer position, final ActivityFilter filter) {
        final EventListEditor presenter = AppContext.getEventListEditor();
        // Nothing happens without the list presenter; before its items load, the next load reads
        // the stored filter anyway.
        if (presenter != null) {
            final ArrayList<ActivityFilter> items = presenter.state.items;
            if (items != null) items.add(position.intValue(), filter);
            presenter.refresh();
        }
        return Unit.INSTANCE;
    }
}
