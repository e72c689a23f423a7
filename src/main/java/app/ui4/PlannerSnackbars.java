/*
 * Shows the planner's two snackbars through the inherited F2 call. One is a create-category prompt
 * whose action opens the category form, and the other a pro-version prompt whose action opens the
 * billing manager's default screen. Each action is a small SnackState whose dismissal does
 * nothing, and message and button labels come from string resources of the held context.
 */
package app.ui4;

import android.content.Context;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.platform.managers.SnackManager;

import app.assetpack.TaskUtils;
import app.planner.util.PlannerUtils;

import androidx.activity.m_2;

import display.DisplayLength;

import app.snack.SnackState;

public final class PlannerSnackbars extends SnackManager {
    public final Context context;

    public PlannerSnackbars(Context context) {
        this.context = context;
    }

    public static final class ProVersionAction extends SnackState {
        @Override
        public void onDismiss() {

        }

        @Override
        public void onAction() {
            m_2.J();
            TaskUtils.getBillingManager().openDefaultScreen();
        }
    }

    public static final class CreateCategoryAction extends SnackState {
        @Override
        public void onDismiss() {

        }

        @Override
        public void onAction() {
            PlannerUtils.openCategoryForm(null, 3);
        }
    }

    public void showCreateCategoryFirst() {
        // The category prompt uses the create label and DisplayLength.MEDIUM.
        F2(new CreateCategoryAction(), context.getString(R.string.create_cat_first_toast)
                , context.getString(R.string.create), DisplayLength.MEDIUM);
    }

    @Override
    public void w7() {
        // The pro-version prompt uses the trial label and the shorter DisplayLength.SHORT.
        F2(new ProVersionAction(), context.getString(R.string.pro_version_toast)
                , context.getString(R.string.trial), DisplayLength.SHORT);
    }
}
