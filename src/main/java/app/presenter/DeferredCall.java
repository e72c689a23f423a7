package app.presenter;

import app.mvp.ActivityHolder;
import app.callback.DismissListener;
import app.ui3.CalendarView;
import org.joda.time.LocalDate;

/**
 * Runs a deferred action on dismiss. Kind 0 ends a PurchaseController request (presenter id). Any
 * other kind scrolls a SchedulePresenter's calendar to a LocalDate. The target and argument must
 * match the kind, or the cast fails.
 */
public final class DeferredCall implements DismissListener {

    public final int kind;
    public final ActivityHolder target;
    public final Object argument;

    @Override
    public final void onDismiss() {
        switch (kind) {
            case 0:
                ((PurchaseController) target).deliverPurchaseState(false, (String) argument, null);
                break;
            default:
                final SchedulePresenter instance = (SchedulePresenter) target;
                final LocalDate date = (LocalDate) argument;
                final CalendarView view = (CalendarView) instance.getView();
                if (view != null) {
                    view.setDate(date);
                    view.scrollToDate();
                }
                break;
        }
    }


    public DeferredCall(ActivityHolder target, Object arg, int unit) {
        this.kind = unit;
        this.target = target;
        this.argument = arg;
    }

}
