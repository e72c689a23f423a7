/*
 * Lifecycle listener that binds a refresh supplier and can clear its data.
 */
package view;

import kotlin.Unit;
import app.function.Supplier;
import app.lifecycle.LifecycleListener;

public interface DataView extends LifecycleListener {

    void bindData(Supplier<Unit> refreshRequest);

    void clearData();
}
