package app.presenter;

import app.schedule.CategoryEntry;
import app.ui3.FilterView;

/**
 * STAT_PARAMS_PRES: the statistics parameters edited in the drawer (STAT_PARAMS_VIEW). info holds
 * the category, statistic kind, time unit, measure, tags, unit and merge choice; ApplyStatParamsTask
 * stores them.
 */
public final class StatParamsPresenter {

    public static final Factory FACTORY = new Factory();

    public ChannelInfo info = new ChannelInfo(CategoryEntry.ROOT, 24);
    /** The drawer block while it is attached, else null. */
    public FilterView view;

    public final void attach(final FilterView view) {
        this.view = view;
    }

    public final void detach(final FilterView view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    public final void onDestroy() {
        view = null;
    }

    public static final class Factory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new StatParamsPresenter();
        }
    }
}
