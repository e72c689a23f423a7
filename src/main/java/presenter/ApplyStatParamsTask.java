package presenter;

import app.assetpack.TaskUtils;
import app.list.MutableItemList;
import app.presenter.SettingsWriter;
import app.presenter.StatParamsPresenter;

/**
 * Stores the statistics parameters of the presenter in the preferences, off the main thread.
 */
public final class ApplyStatParamsTask implements Runnable {

    public final StatParamsPresenter presenter;

    public ApplyStatParamsTask(final StatParamsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        new SettingsWriter(presenter).invoke(new MutableItemList(TaskUtils.getPrefRepo()));
    }
}
