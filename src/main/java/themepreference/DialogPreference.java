/*
 * Base for preference rows that open a dialog. It holds the shown AppDialog and dismisses it when
 * the row leaves its window or the dialog is cancelled. When the dialog is dismissed, it reports
 * the row's key to an optional listener. Subclasses build and show the dialog in showDialog and
 * may adjust the builder through configureBuilder. DialogSavedState carries a showing flag and a
 * bundle of dialog state through a parcel; onRestoreInstanceState reopens the dialog from that
 * bundle, while writing the state is left to subclasses' onSaveInstanceState.
 */
package themepreference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

@SuppressWarnings("unused")
public abstract class DialogPreference extends PreferenceItemView implements
        AppDialog.DialogListener,
        DialogInterface.OnDismissListener
{
    /**
     * Zero means no dialog icon; ListPreference reads it from the prefDialogIcon attribute.
     */
    public int dialogIconResId;
    /**
     * This is the latest dialog from showDialog; this class never clears it, so callers check
     * isShowing rather than only null.
     */
    public AppDialog dialog;
    public DismissListener dismissListener;

    public DialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onDialogNeutral() {}

    @Override
    public void onDialogShown(AppDialog dialog) {}

    @Override
    public void onDialogCancelled(AppDialog dialog) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * SingleChoicePreference calls this after setting its defaults and builds from whatever it
     * returns, so returning the builder unchanged keeps those defaults.
     */
    public DialogBuilder configureBuilder(DialogBuilder dialogBuilder) {
        return dialogBuilder;
    }
    public abstract void showDialog(Bundle bundle);

    public final void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final DismissListener getOnDismissListener() {
        return dismissListener;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps an open dialog from outliving the row's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            // The key comes from getKey, which subclasses may override.
            dismissListener.onDismissed(this.getKey());
        }
    }

    public static final class DialogSavedState extends BaseSavedState {
        public boolean dialogShowing;
        public Bundle dialogState;

        public static final DialogSavedStateCreator CREATOR =
                new DialogSavedStateCreator();

        public DialogSavedState(Parcelable superState) {
            super(superState);
        }

        public DialogSavedState(Parcel source) {
            super(source);
            // The read order must match writeToParcel: the showing flag as an int of 1 or 0, then
            // the bundle.
            dialogShowing = source.readInt() == 1;
            dialogState = source.readBundle(DialogSavedState.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(dialogShowing ? 1 : 0);
            dest.writeBundle(dialogState);
        }

        public static final class DialogSavedStateCreator 
            implements Parcelable.Creator
        {
            @Override
            public DialogSavedState createFromParcel(Parcel in) {
                return new DialogSavedState(in);
            }

            @Override
            public DialogSavedState[] newArray(int size) {
                return new DialogSavedState[size];
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a DialogSavedState goes straight to the superclass, for example
        // when the subclass saved no open dialog.
        if (!(state instanceof DialogSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final DialogSavedState myState = (DialogSavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        if (myState.dialogShowing) {
            // The saved bundle goes to showDialog so the subclass can bring the dialog back with
            // its content.
            showDialog(myState.dialogState);
        }
    }
    
    public interface DismissListener {
        void onDismissed(String key);
    }

}
