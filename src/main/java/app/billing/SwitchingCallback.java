package app.billing;

import app.callback.DismissListener;
import app.tutorial.TutorialManager;

import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.Stack;

/**
 * kind decides how first, second and third are read. With 0 they are a BillingManager and two
 * DismissListeners. With any other value they are a Stack, a TutorialManager and a MainActivityAcore,
 * and a wrong pairing throws ClassCastException.
 */
public final class SwitchingCallback implements DismissListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public SwitchingCallback(Object _command, Object _mission, Object _activity, int _kind) {
            kind = _kind;
            first = _command;
            second = _mission;
            third = _activity;
    }

        @Override
        public final void onDismiss() {
            switch (kind) {
                case 0:
                    BillingManager mBillingManager = (BillingManager) first;
                    DismissListener mOnSuccess = (DismissListener) second;
                    DismissListener mOnError = (DismissListener) third;
                    // A connected manager runs onSuccess now. Otherwise startConnection receives
                    // both listeners.
                    if (mBillingManager.connected) {
                        mOnSuccess.onDismiss();
                    } else {
                        mBillingManager.startConnection(mOnSuccess, mOnError);
                    }
                    return;
                default:
                    Stack mCommand = (Stack) first;
                    TutorialManager command = (TutorialManager) second;
                    MainActivityAcore mMission = (MainActivityAcore) third;
                    // An empty stack does nothing. Otherwise the top step is popped before the
                    // next one is shown.
                    if (!mCommand.isEmpty()) {
                        mCommand.pop();
                        command.showNextStep(mMission, mCommand);
                    }
                    return;
            }
        }
    }
