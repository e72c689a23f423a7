package app.models;

import app.presenter.ReminderPresenter;

import app.function.a_2;
import z6.j_2;

/**
 * Shared factory for MAIN_VIEW_PRES. Each invoke() call returns a new ReminderPresenter and never a
 * cached one.
 */
public final class MainViewPresenterFactory extends
		j_2 implements Function0 {
	public static final MainViewPresenterFactory INSTANCE =
			new MainViewPresenterFactory();

	@Override
	public final Object invoke() {
		return new ReminderPresenter();
	}

	public MainViewPresenterFactory() {
		super(0);
	}
}
