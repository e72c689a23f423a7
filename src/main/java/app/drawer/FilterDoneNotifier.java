/*
 * Adapts a Supplier into a Filter.FilterListener: each time filtering completes it calls the
 * supplier, ignoring the result count, and a null supplier makes it a no-op.
 */
package app.drawer;

import android.widget.Filter;

import app.function.Supplier;

public final class FilterDoneNotifier implements Filter.FilterListener {

    public final Supplier callback;

    public FilterDoneNotifier(final Supplier aCallback) {
        callback = aCallback;
    }

    @Override
    public void onFilterComplete(final int count) {
        if (callback != null) {
            callback.get();
        }
    }

}
