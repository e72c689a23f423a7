/*
 * Callback holding a reminder list presenter. It turns its Number argument into an int and sets it
 * on the presenter's progress view when one is attached, returning Unit.
 */
package app.presenter;

import app.ui3.ProgressView;

public final class SetValueAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public final ReminderListPresenter presenter;

    public SetValueAction(ReminderListPresenter presenter) {
        super(1);
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object value) {
        // A null or non-Number argument fails here.
        final int var2 = ((Number) value).intValue();
        final ProgressView var3 = this.presenter.getView();
        if (var3 != null) {
            var3.setValue(var2);
        }
        return kotlin.Unit.INSTANCE;
    }
}
