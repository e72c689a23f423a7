/*
 * Base row view for a preference screen. The constructor sizes and pads the row and inflates a
 * shared layout with an icon, title, summary and widget container. It then fills these from styled
 * attributes, including the preference key, a pro-only flag and an icon resource. The row listens
 * to its own clicks and routes them to onClick for subclasses to override. The setValue overloads
 * store a value under the key in the preference repository and then tell PrefsBackup that the key
 * changed; setKey calls the subclass's updateSummary after a key change.
 */
package themepreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberen.androidcore.widgets.div.DivLinearLayout;

import app.assetpack.TaskUtils;
import app.res.CompatDimen;
import app.res.CompatDrawable;
import app.res.CompatLayout;
import lib.core.ui.StyleableRes;
import app.res.ResourceIds;

import androidx.core.view.ViewCompat;

import app.presenter.PrefsBackup;

import java.util.Set;

@SuppressWarnings("unused")
public abstract class PreferenceItemView extends DivLinearLayout implements View.OnClickListener {

    public TextView titleView;
    public TextView summaryView;
    public String key;
    public LinearLayout widgetContainer;
    public ImageView iconView;
    public boolean proOnly;
    public int iconResId;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The row is full width with content height, and the minimum height set below sets the
        // floor.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(params);

        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(
                context.getResources().getDimensionPixelSize(CompatDimen.pref_menu_item_height)
        );

        TypedArray a =
                context.obtainStyledAttributes(attrs, StyleableRes.CompatPreference, defStyleAttr, 0);

        final int offset = a.getInt(StyleableRes.CompatPreference_prefOffset, 0);

        final int horizPadding = context.getResources().getDimensionPixelSize(CompatDimen.pref_horiz_padding);
        // prefOffset indents nested rows by whole icb_size steps. Example: horizontal padding 16
        // px, icb_size 24 px and offset 2 give a start padding of 16 + 2*24 = 64 px, while the end
        // padding stays 16.
        int paddingStart =
                horizPadding + offset * context.getResources().getDimensionPixelSize(CompatDimen.icb_size);
        // Relative padding puts the indent on the start side in right-to-left layouts as well.
        ViewCompat.setPaddingRelative(
                this,
                paddingStart,
                0,
                horizPadding,
                0
        );

        setClipToPadding(false);
        // A background already set by style or XML is kept; only a missing one is replaced with
        // the item selector.
        if (getBackground() == null) {
            setBackgroundResource(CompatDrawable.item_selector);
        }

        // divTop is turned off and divBottom on, then invalidate redraws with these flags.
        divTop = false;
        divBottom = true;
        invalidate();

        // Inflating with this view as root adds the layout's children directly, and the
        // findViewById calls below rely on that layout's ids.
        LayoutInflater.from(context).inflate(CompatLayout.ac_preference_base, this);

        iconView = findViewById(ResourceIds.pref_icon_view);
        final TextView title = findViewById(ResourceIds.pref_title_field);
        if (a.getBoolean(StyleableRes.CompatPreference_prefPrimary, false)) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        titleView = title;
        summaryView = findViewById(ResourceIds.pref_summary_field);
        widgetContainer = findViewById(ResourceIds.pref_widget_container);

        titleView.setText(a.getString(StyleableRes.CompatPreference_prefTitle));
        final String keyValue = a.getString(StyleableRes.CompatPreference_prefKey);
        // A missing key becomes an empty string, so getKey returns null only if setKey is later
        // given null.
        key = keyValue == null ? "" : keyValue;
        proOnly = a.getBoolean(StyleableRes.CompatPreference_prefProOnly, false);
        iconResId = a.getResourceId(StyleableRes.CompatPreference_prefIcon, 0);
        // The array is recycled only after the last attribute read, because a recycled TypedArray
        // must not be read.
        a.recycle();

        // Zero means no icon attribute, so the icon view is removed from layout rather than left
        // blank.
        if (iconResId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconResId);
        }

        setOnClickListener(this);
    }

    public void onClick(View v) {}

    public abstract void updateSummary();

    public final CharSequence getTitle() {
        return titleView.getText();
    }

    public final void setTitle(final CharSequence title) {
        // Null is shown as empty text, and setSummary does the same.
        titleView.setText(title != null ? title : "");
    }

    public final CharSequence getSummary() {
        return summaryView.getText();
    }

    public final void setSummary(final CharSequence summary) {
        summaryView.setText(summary != null ? summary : "");
    }

    public final void setValue(final int value) {
        // putInt and putBoolean take the value first, while putString and putStringSet take the
        // key first.
        TaskUtils.getPrefRepo().putInt(value, getKey());
        TaskUtils.getPrefsPresenter();
        // The notification uses the key field directly, while the write goes through getKey, which
        // subclasses may override.
        PrefsBackup.notifyPrefChanged(key);
    }

    public final void setValue(final boolean value) {
        TaskUtils.getPrefRepo().putBoolean(value, getKey());
        TaskUtils.getPrefsPresenter();
        PrefsBackup.notifyPrefChanged(key);
    }

    public final void setValue(final String value) {
        TaskUtils.getPrefRepo().putString(getKey(), value);
        TaskUtils.getPrefsPresenter();
        PrefsBackup.notifyPrefChanged(key);
    }

    public final void setValue(final Set<String> value) {
        TaskUtils.getPrefRepo().putStringSet(getKey(), value);
        TaskUtils.getPrefsPresenter();
        PrefsBackup.notifyPrefChanged(key);
    }
    
    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
        // The summary is refreshed because subclasses derive it from what is stored under the key.
        updateSummary();
    }

}
