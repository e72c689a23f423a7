package app.models;

import app.presenter.MainScreenController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared factory for MAIN_APP_PRES. Each invoke() call builds a fresh MainScreenController.
 */
public final class MainAppPresenterFactory extends
		Lambda implements Function0 {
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
