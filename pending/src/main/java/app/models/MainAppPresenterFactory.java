package app.models;

import app.presenter.MainScreenController;

import app.function.a_2;
import z6.j_2;

/**
 * Shared factory for MAIN_APP_PRES. Each invoke() call builds a fresh MainScreenController.
 */
public final class MainAppPresenterFactory extends
		j_2 implements Function0 {
	public static final MainAppPresenterFactory INSTANCE =
			new MainAppPresenterFactory();

	@Override
	public final Object invoke() {
		return new MainScreenController();
	}

	public MainAppPresenterFactory() {
		super(0);
	}
}
