package renvaria;

import app.list.MutableItemList;
import app.settings.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Removes the action grid widget entries stored under the given indices.
public final class GridItemRemover implements Function1<MutableItemList, Unit> {

    /**
     * The caller's array is kept, not copied, so later changes to it affect invoke.
     */
    public final int[] indices;

    public GridItemRemover(final int[] indices) {
        this.indices = indices;
    }

    /**
     * Each index is offset by actionGridWidgetPref.key, so index 2 removes key base + 2. An empty
     * array removes nothing, and a null array throws NullPointerException.
     */
    @Override
    public Unit invoke(final MutableItemList items) {
        for (final int index : indices)
            items.remove(AppSettings.actionGridWidgetPref.key + index);
        return Unit.INSTANCE;
    }
}
