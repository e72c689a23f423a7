package app.platform;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import app.core.AppContext;
import app.function.Supplier;

/**
 * Builds the in-app update clients, one per request, on the context the holder carries (the
 * application's when it carries none).
 */
public final class BillingClientFactory {

    public final Supplier<Object> provider;

    public BillingClientFactory(final Object holder) {
        final Context context = holder instanceof Context ? (Context) holder : AppContext.app;
        provider = () -> new BillingClient(AppUpdateManagerFactory.create(context));
    }
}
