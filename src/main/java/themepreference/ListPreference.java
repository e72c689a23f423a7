/*
 * Dialog preference with a list of entry names read from layout attributes. It also reads an
 * optional set of indexes reserved for paying users and a suffix string for them. A click opens
 * the dialog, unless the row is pro-only and the user is unpaid, in which case a pro-required
 * message is shown instead. isIndexEnabled lets subclasses check a chosen index against the
 * billing state and the reserved indexes.
 */
package themepreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.assetpack.TaskUtils;
import lib.core.ui.StyleableRes;

@SuppressWarnings("unused")
public abstract class ListPreference extends DialogPreference {

    public CharSequence[] entryNames;
    /**
     * This stays null when the attribute is absent, and isIndexEnabled then treats every index as
     * enabled.
     */
    public int[] disabledIndexes;
    public String disabledTail;

    public ListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSaveEnabled(true);
        final TypedArray a =
                context.obtainStyledAttributes(attrs, StyleableRes.CompatListPreference, defStyleAttr, 0);
        dialogIconResId = a.getResourceId(StyleableRes.CompatListPreference_prefDialogIcon, 0);
        CharSequence[] entryNames = a.getTextArray(StyleableRes.CompatListPreference_prefEntries);
        if (entryNames == null) {
            // Missing entries become one empty name, so index 0 still resolves in lookups such as
            // SingleChoicePreference.getEntry.
            entryNames = new CharSequence[]{""};
        }
        final int disabledIndexesId = a.getResourceId(StyleableRes.CompatListPreference_prefDisabledIndexes, 0);
        if (disabledIndexesId != 0) {
            disabledIndexes = context.getResources().getIntArray(disabledIndexesId);
        }
        disabledTail = a.getString(StyleableRes.CompatListPreference_prefDisabledTail);
        setEntryNames(entryNames);
        a.recycle();
    }

    public final CharSequence[] getEntryNames() {
        return entryNames;
    }

    public final void setEntryNames(CharSequence[] entryNames) {
        this.entryNames = entryNames;
    }

    @Override
    public void onClick(View v) {
        if (proOnly && TaskUtils.isUnpaid()) {
            TaskUtils.getSnackPresenter().showProRequired();
        } else {
            showDialog(null);
        }
    }

    public final boolean isIndexEnabled(int index) {
        if (TaskUtils.verifyBilling()) {
            return true;
        } else if (disabledIndexes == null) {
            return true;
        } else {
            // Verified billing has already returned true above. Example with disabledIndexes {2,
            // 4}: index 4 returns false and shows the pro-required message, while index 3 returns
            // true without a message.
            boolean enabled = !kotlin.collections.ArraysKt.contains(disabledIndexes, index);
            if (!enabled) {
                TaskUtils.getSnackPresenter().showProRequired();
            }
            return enabled;
        }
    }

}
