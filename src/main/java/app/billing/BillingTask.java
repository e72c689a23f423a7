/*
 * Runs one of three deferred actions, chosen by kind, when invoked as a DismissListener, for
 * example after being posted to the callback manager. Kind 0 restarts the billing connection, kind
 * 1 checks a tutorial hint, and any other kind shows the next tutorial step.
 */
package app.billing;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.tutorial.TutorialHint;
import app.tutorial.TutorialManager;
import app.tutorial.TutorialSpotlight;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

public final class BillingTask implements DismissListener {

    /**
     * The three Object fields hold the constructor arguments and are cast in onDismiss according
     * to kind; wrong types for a kind fail with ClassCastException.
     */
    public final int kind;
    public final Object first;
    
    public final Object second;
    public final Object third;
    
    
    public BillingTask(final Object obj, final Object obj1, final Object obj2, final int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj1;
        this.third = obj2;
    }
    
    
    @Override
    public final void onDismiss() {
        switch (this.kind) {
            case 0:
            ((BillingManager) this.first).startConnection((DismissListener) this.second, (DismissListener) this.third);
            return;
            
            case 1:
            final TutorialHint hint = (TutorialHint) this.first;
            final MainActivityAcore activity = (MainActivityAcore) this.second;
            final Stack stack = (Stack) this.third;
            // When the hint's condition holds the hint is cancelled; otherwise its pendingStep, if
            // any, is posted 100 ms later.
            if (hint.checkCondition.test(hint, activity, stack).booleanValue()) {
                hint.cancel(activity);
            } else {
                final BillingTask task = hint.pendingStep;
                if (task != null) {
                    TaskUtils.getCallbackManager().postDelayed(100L, task);
                }
            }
            return;
            
            default:
            final Stack stack1 = (Stack) this.first;
            final TutorialManager manager = (TutorialManager) this.second;
            final MainActivityAcore activity1 = (MainActivityAcore) this.third;
            Object last = null;
            // Only the top of the stack counts; an empty stack or a top that is no
            // TutorialSpotlight skips the h1 call, but the overlay and the next step still run.
            if (!stack1.isEmpty()) {
                last = stack1.get(stack1.size() - 1);
            }
            TutorialSpotlight spotlight =
                    last instanceof TutorialSpotlight ? (TutorialSpotlight) last : null;
            if (spotlight != null) {
                ViewGroup hostGroup = spotlight.findHostGroup(activity1);
                if (hostGroup != null) {
                    View target = spotlight.findTarget(activity1, hostGroup);
                    if (target != null) {
                        m_2.h1(target, target.getTop(), 0L);
                    }
                }
            }
            TutorialManager.Companion.addOverlay(activity1);
            manager.showNextStep(activity1, stack1);
        }
    }
}
