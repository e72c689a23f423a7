/*
 * Lets the user pick a sound for a setting key and confirm it. selectItem records the chosen index
 * and then shows either the key's title or, for a non-empty value, the key together with that
 * value. onConfirm writes the chosen value either into another presenter's state name, for types
 * 6, 7 and 39, or into the preference store under the key, and then closes the screen.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.function.Supplier;
import app.settings.DateCache;
import app.ui3.BaseTaskView;
import app.core.AppContext;
import app.lang.StringUtils;
import app.collections.ArrayUtils;
import app.mvp.BasePresenter;
import view.Loadable;

public final class SelectionPresenter extends BasePresenter<Loadable, ItemState2> {
    public ItemState2 state;

    public static final Factory FACTORY = new Factory();

    public SelectionPresenter() {
        String empty = "";
        int invalid = -1;
        String[] soundNames = DateCache.soundTitles;
        StringUtils.requireNotNull(soundNames);
        // Mode 0 keeps setFilterText from touching the arrays, and type -1 sends confirmed choices
        // to the preference store.
        this.state = new ItemState2(empty, invalid, 0, 0, soundNames, null);
    }

    public final void selectItem(int index) {
        ItemState2 current = this.state;
        current.selectedIndex = index;
        String value = (String) ArrayUtils.getAt(index, current.values);

        // A null or empty value shows only the key's title.
        boolean isEmpty = value == null || value.length() == 0;

        if (isEmpty) {
            AppContext.ensureInitialized();
            String key = this.state.key;
            m_2.x0().showTitle(key);
            return;
        }

        AppContext.ensureInitialized();
        String key = this.state.key;
        m_2.x0().showError(key, value);
    }

    public final void onConfirm(boolean confirmed) {
        if (!confirmed) {
            // A declined choice saves nothing and only closes the screen.
            closeScreen();
            return;
        }

        ItemState2 cur = this.state;
        String chosen = (String) ArrayUtils.getAt(cur.selectedIndex, cur.values);
        int type = cur.type;

        if (type == 39 || type == 6 || type == 7) {
            // The type picks the target presenter: 6 the tag presenter, 7 the type presenter, 39
            // the reminder category presenter.
            BasePresenter presenter = type == 6 ? AppContext.getTagPresenter()
                    : type == 7 ? AppContext.getTypePresenter()
                    : type == 39 ? AppContext.getReminderCategoryPresenter() : null;

            // The chosen value becomes the target state's name and its labels are synced before
            // its view, if attached, redraws its header.
            if (presenter != null) {
                ((BaseState) presenter.getState()).getState().name = chosen;
                ((BaseState) presenter.getState()).syncLabels();
                BaseTaskView view = (BaseTaskView) presenter.getView();
                if (view != null) view.refreshHeader();
            }
        } else {
            // A null choice is saved as an empty string.
            TaskUtils.getPrefRepo().saveValue(this.state.key, chosen == null ? "" : chosen);
        }

        closeScreen();
    }

    public final void closeScreen() {
        AppContext.ensureInitialized();
        String key = this.state.key;
        m_2.x0().showTitle(key);
    }

    /* INNER CLASSES */
    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new SelectionPresenter();
        }
    }
}
