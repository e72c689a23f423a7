package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * Same three progress methods as ProgressView and ScrollView2, under LifecycleListener.
 */
public interface FooterView extends LifecycleListener {
    void setMax(int max);

    void clearProgress();

    void setProgress(int progress);

    void onDataSetChanged();

    void animateFromTop(int position);

    void animateToPosition(int position);

    void updateFilters();
}
