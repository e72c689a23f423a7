package app.presenter;

import app.assetpack.TaskUtils;
import app.mvp.BasePresenter;
import app.function.Supplier;
import app.schedule.TodoFile;
import app.settings.SettingsKeys;
import app.state.FilterHolder;
import app.ui3.TextView2;

public final class StatePresenter extends BasePresenter<TextView2, FilterHolder> {

    /**
     * The filter rule is read from settings once, when the presenter is built.
     */
    public FilterHolder model = new FilterHolder(new TodoFile(SettingsKeys.bubFilter.get()));
    public static final StatePresenterFactory FACTORY = new StatePresenterFactory();

    @Override
    public final void onViewCreated() {
        TextView2 view = this.getView();
        if (view != null) {
            view.update();
        }

    }

    /**
     * Notifies the change tracker, writes the encoded rule into the filter setting, then tells the
     * settings manager of the key, which rebuilds the bubbles' filter and reloads them.
     */
    public final void applyChanges() {
        TaskUtils.getChangeTracker().notifyChanged();
        SettingsKeys.BubFilterKey key = SettingsKeys.bubFilter;
        key.set(((TodoFile) model.value).toFileText());
        TaskUtils.getBackupService();
        PrefsBackup.notifyPrefChanged(key.key);
    }

    public static final class StatePresenterFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new StatePresenter();
        }
    }

    /**
     * Attaching only takes the form: the form builds the model from its arguments after attaching
     * and then calls load, so it is set out (and its toggle listeners added) once.
     */
    @Override
    public final void onAttachView() {
    }

    /** Brings the attached form up to date once its model is set (see onViewCreated). */
    public final void load() {
        onViewCreated();
    }
}
