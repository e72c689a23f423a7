package app.models;

import app.presenter.EmptyView;

import app.function.a_2;
import z6.j_2;

/**
 * Shared factory for PREFS_PRES. Every invoke() call returns a new EmptyView.
 */
public final class PrefsPresenterFactory extends
		j_2 implements Function0 {
	public static final PrefsPresenterFactory INSTANCE =
			new PrefsPresenterFactory();

	@Override
	public final Object invoke() {
		return new EmptyView();
	}

	public PrefsPresenterFactory() {
		super(0);
	}
}
