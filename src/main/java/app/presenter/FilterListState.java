/*
 * Keeps a list of filter entries together with a page index and a selected entry. equals, hashCode
 * and toString look only at the list, so two states with the same list but a different page or
 * selection compare equal and hash alike.
 */
package app.presenter;

import app.lang.StringUtils;
import app.schedule.EmptyEntry;
import java.util.ArrayList;

public final class FilterListState {
	
	public final ArrayList<EmptyEntry> filters;
    public Integer pageIndex;
    public EmptyEntry selected;

	/**
	 * The no-argument form leaves the list null, which hashCode maps to 0.
	 */
	public FilterListState() {
    	this(null);
    }

    public FilterListState(ArrayList<EmptyEntry> list) {
		filters = list;
	}

    @Override
    public final boolean equals(Object other) {
        if(this == other)
            return true;
        if(!(other instanceof FilterListState)) {
            return false;
        }
        FilterListState state = (FilterListState)other;
        if(!StringUtils.areEqual(filters, state.filters))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
    	return filters == null ? 0 : filters.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("FilterListState(list=").append(filters).append(')').toString();
    }
}
