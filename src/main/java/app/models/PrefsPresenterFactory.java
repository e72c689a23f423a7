package app.models;

import app.presenter.PrefsBackupHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared factory for PREFS_PRES. Every invoke() call returns a new PrefsBackupHandler.
 */
public final class PrefsPresenterFactory extends
		Lambda implements Function0 {
	public static final PrefsPresenterFactory INSTANCE =
			new PrefsPresenterFactory();

	@Override
	public final Object invoke() {
		return new PrefsBackupHandler();
	}

	public PrefsPresenterFactory() {
		super(0);
	}
}
