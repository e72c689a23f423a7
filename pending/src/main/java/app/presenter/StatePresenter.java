package app.presenter;

import app.assetpack.TaskUtils;
import app.mvp.BasePresenter;
import app.function.Supplier;
import app.schedule.FilterRule;
import app.services.SettingsBackup;
import app.settings.SettingsKeys;
import app.state.FilterHolder;
import app.ui3.TextView2;
import app.view.UpdatableView;

public final class StatePresenter extends BasePresenter<TextView2, FilterHolder> {

    /**
     * The filter rule is read from settings once, when the presenter is built.
     */
    public FilterHolder model = new FilterHolder(new FilterRule(SettingsKeys.filter.get()));
    public static final StatePresenterFactory FACTORY = new StatePresenterFactory();

    @Override
    public final void onViewCreated() {
        UpdatableView view = this.getView();
        if (view != null) {
            view.update();
        }

    }

    /**
     * Notifies the change tracker, writes the encoded rule into the filter setting, then backs up
     * that key by its name.
     */
    public final void applyChanges() {
        TaskUtils.getChangeTracker().notifyChanged();
        SettingsKeys.AppSettingsKey key = SettingsKeys.filter;
        key.set(((FilterRule) model.value).encode());
        TaskUtils.getBackupService();
        SettingsBackup.save(key.name);
    }

    public static final class StatePresenterFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new StatePresenter();
        }
    }

    /** Brings the attached form up to date once its model is set (see onViewCreated). */
    public final void load() {
        onViewCreated();
    }
}
