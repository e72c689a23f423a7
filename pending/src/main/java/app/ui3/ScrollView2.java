package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * Same three progress methods as ProgressView and FooterView, under LifecycleListener.
 */
public interface ScrollView2 extends LifecycleListener {
    void setMax(int max);

    void clearProgress();

    void setProgress(int progress);
}
