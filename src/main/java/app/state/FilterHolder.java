package app.state;

import app.schedule.TodoFile;

/**
 * Model of the bubble filter screen (FILTER_BUB_PRES): the filter being edited.
 */
public final class FilterHolder {

    public final TodoFile filter;

    /** The same filter, as the presenter's held value. */
    public final Object value;

    public FilterHolder(final TodoFile filter) {
        this.filter = filter;
        this.value = filter;
    }
}
