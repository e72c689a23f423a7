package app.presenter;

import app.function.Supplier;
import app.mvp.BasePresenter;
import app.ui3.DialogView;

/*--------------------------------------------------------------------------------------------------
 * Presenter for a paged dialog view.
 *-------------------------------------------------------------------------------------------------*/
public final class DetailPresenter2 extends BasePresenter<DialogView, CountCache> {
    public static final Factory FACTORY = new Factory();

    /**
     * Created with mask 15, all four low bits set.
     */
    public CountCache state = new CountCache(null, null, false, 15);

    public static final class Factory implements Supplier<Object> {
        @Override public Object get() {
            return new DetailPresenter2();
        }
    }

    /**
     * On attach the header refreshes only while the logging model is scheduled. refreshView
     * refreshes it unconditionally.
     */
    @Override public void onAttachView() {
        if (ReminderHelper.getLoggingModel().running) {
            DialogView dialog = getView();
            if (dialog != null) dialog.refreshHeader();
        }
    }

    public void onPageSelected(final int index) {
        DialogView dialog = getView();
        if (dialog != null) dialog.showPage(index);
    }

    public void refreshView() {
        DialogView dialog = getView();
        if (dialog != null) dialog.refreshHeader();
    }

    /** Holds the category as the selection that delete dialog 8 acts on, then opens it. */
    public void requestDelete(final app.schedule.CategoryEntry category) {
        state.setSelected(category);
        androidx.activity.m_2.Q().setTitleRes(8);
    }

    /** Recounts one category of the loaded list and redraws the view. */
    public void refreshCategory(final int categoryId) {
        if (state.store == null) return;
        app.schedule.CategoryEntry category = state.getEntry(categoryId);
        if (category != null) {
            state.updateCounts(category);
            DialogView dialog = getView();
            if (dialog != null) dialog.refresh();
        }
    }

    public DialogView getDialogView() {
        return getView();
    }

    /** Redraws the detail header after the selection changed elsewhere (see refreshView). */
    public void applySelection() {
        refreshView();
    }
}
