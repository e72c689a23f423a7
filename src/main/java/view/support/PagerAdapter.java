/*
 * Abstract base that a pager uses to create, match and remove pages. Subclasses must supply the
 * count, creation, removal and view-to-object check, while the lifecycle and change hooks do
 * nothing unless overridden.
 */
package view.support;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public PagerAdapter() {
        // The observable is created but not kept
        new DataSetObservable();
    }

    public abstract void destroyItem(ViewGroup container, Object object);
    public abstract Object instantiateItem(ViewGroup container, int position);

    public void onAttach() {}
    public void onDetach() {}
    public void setPrimaryItem(Object object) {}
    public void finishUpdate(ViewGroup container) {}
    public void notifyDataSetChanged() {}

    public abstract boolean isViewFromObject(View view, Object object);
    public abstract int getCount();
}
