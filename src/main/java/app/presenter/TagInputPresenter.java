package app.presenter;

import app.mvp.BasePresenter;
import app.schedule.EntryPair;
import app.schedule.NoteEntry;
import app.ui3.CheckView;

/**
 * Behaviour for tag input dialog.
 */
public final class TagInputPresenter extends BasePresenter<CheckView, EntryPair> {

    public final static Factory FACTORY = new Factory();

    public EntryPair model;

    public TagInputPresenter() {
        // The same NoteEntry supplies both the entry and its title, as InputTagDialog pairs them.
        final NoteEntry defaultProp = new NoteEntry();
        model = new EntryPair(
                defaultProp, defaultProp.title);
    }

    /**
     * Action for the attach to the view.
     */
    @Override
    public final void onAttachView() {
        // Refreshes the header each time a view attaches.
        final CheckView view = getView();
        if (view != null) {
            view.refreshHeader();
        }
    }

    public static final class Factory
    implements kotlin.jvm.functions.Function0<Object> {

        @Override
        public final Object invoke() {
            return new TagInputPresenter();
        }
    }
}
