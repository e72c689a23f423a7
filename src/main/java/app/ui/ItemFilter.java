/*
 * Connects a ListFilter to Android's Filter: the query is trimmed and lower-cased,
 * ListFilter.filterItems returns the matching records, and publishResults passes them back to the
 * same source through setData.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.List;

import app.schedule.Record;
import filter.ListFilter;
import app.text.StringSearch;

public final class ItemFilter extends Filter {
    
    public final ListFilter source;
    
    
    public ItemFilter(final ListFilter source) {
        super();
        this.source = source;
    }
    
    
    @SuppressLint("DefaultLocale")
    @Override
    public final FilterResults performFiltering(final CharSequence pattern) {
        // Android runs performFiltering on a worker thread and publishResults on the main thread;
        // lower-casing uses the default locale.
        final List<Record> filteredCities = source.filterItems(StringSearch.trim(pattern.toString()).toString().toLowerCase());
        final FilterResults results = new FilterResults();
        results.values = filteredCities;
        results.count = filteredCities.size();
        return results;
    }
    
    
    @Override
    public final void publishResults(final CharSequence constraint, final FilterResults results) {
        source.setData(results != null ? results.values : null);
    }
}
