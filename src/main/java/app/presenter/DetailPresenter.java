/*
 * Presenter for a Loadable view backed by a ClearScheduleState, which starts with an empty
 * EntryList, the current LocalDate, two false flags and an empty id array.
 */
package app.presenter;

import app.schedule.EntryList;
import app.ui3.NavigationView;
import app.mvp.BasePresenter;
import org.joda.time.LocalDate;
import view.Loadable;

public final class DetailPresenter extends BasePresenter<Loadable, ClearScheduleState> {

    public static final DetailFactory factory = new DetailFactory();
    public ClearScheduleState state = new ClearScheduleState(new EntryList(), new LocalDate(), null, false, false, new int[0]);

    @Override
    public final void onStart() {
        Loadable loadable = getView();
        if (loadable != null) {
            loadable.refreshHeader();
        }
    }

    public static final class DetailFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new DetailPresenter();
        }
    }

}
