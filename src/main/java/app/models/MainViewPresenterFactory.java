package app.models;

import app.presenter.ReminderPresenter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared factory for MAIN_VIEW_PRES. Each invoke() call returns a new ReminderPresenter and never a
 * cached one.
 */
public final class MainViewPresenterFactory extends
		Lambda implements Function0 {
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
