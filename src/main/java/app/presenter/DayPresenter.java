/*
 * Presenter for a status view that keeps one ExportOptions2 state, built with mask 2047, and a
 * static factory that creates a fresh instance on each request. recordDay passes the title and
 * date to showInterval, together with the state's end and start dates converted to millis.
 */
package app.presenter;

import androidx.activity.m_2;
import app.function.Supplier;
import app.mvp.BasePresenter;
import app.ui3.StatusView;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class DayPresenter extends BasePresenter<StatusView, ExportOptions2> {

	public ExportOptions2 options;
	public static final DayPresenterFactory factory = new DayPresenterFactory();

	public DayPresenter() {
		options = new ExportOptions2(0, 0, null, null, null, null, 2047);
	}
	
	public static final class DayPresenterFactory implements Supplier<Object> {
		
		@Override
		public final Object get() {
			return new DayPresenter();
		}
	}
	
	public final void recordDay(String title, LocalDate date) {
		ExportOptions2 state = options;
		// In grid mode, -1 (no bound) is passed in place of the start date's millis.
		m_2.Q().showInterval(85, 2, date, title, LocalMillis.of(state.endDate), state.isGridMode() ? -1L : LocalMillis.of(state.startDate));
	}
}
