/*
 * Gathers the core library's generated styleable constants in one class, so widget code can read
 * its custom XML attributes from here. Each int[] is an attribute set to pass to
 * obtainStyledAttributes. Each int beside it is a position inside the TypedArray that call returns
 * for that same set, not an attribute id.
 */
package lib.core.ui;

import com.lib.core.R;

/**
 * The styleables of the preference and seek bar widgets, each field equal to the com.lib.core.R
 * styleable of the same name (arrays for the styleables, indexes for their attributes).
 */
public final class StyleableRes {
    /**
     * The four CompatInputPreference indexes below are valid only in a TypedArray obtained with
     * this array. Used with another styleable's array, they read the wrong slot.
     */
    public static final int[] CompatInputPreference = R.styleable.CompatInputPreference;
    public static final int CompatInputPreference_prefInputDecimal = R.styleable.CompatInputPreference_prefInputDecimal;
    public static final int CompatInputPreference_prefInputHint = R.styleable.CompatInputPreference_prefInputHint;
    public static final int CompatInputPreference_prefInputMaxLength = R.styleable.CompatInputPreference_prefInputMaxLength;
    public static final int CompatInputPreference_prefInputNumeric = R.styleable.CompatInputPreference_prefInputNumeric;
    public static final int[] CompatListIntegerIconPreference = R.styleable.CompatListIntegerIconPreference;
    public static final int CompatListIntegerIconPreference_prefEntryIcons = R.styleable.CompatListIntegerIconPreference_prefEntryIcons;
    public static final int[] CompatListIntegerPreference = R.styleable.CompatListIntegerPreference;
    public static final int CompatListIntegerPreference_prefEntryValues = R.styleable.CompatListIntegerPreference_prefEntryValues;
    /**
     * This prefEntries index and CompatSeekBarPreference_prefEntries are each a position in their
     * own array. The two may hold different numbers, so they are not interchangeable.
     */
    public static final int[] CompatListPreference = R.styleable.CompatListPreference;
    public static final int CompatListPreference_prefDialogIcon = R.styleable.CompatListPreference_prefDialogIcon;
    public static final int CompatListPreference_prefDisabledIndexes = R.styleable.CompatListPreference_prefDisabledIndexes;
    public static final int CompatListPreference_prefDisabledTail = R.styleable.CompatListPreference_prefDisabledTail;
    public static final int CompatListPreference_prefEntries = R.styleable.CompatListPreference_prefEntries;
    public static final int[] CompatListSingleSelectPreference = R.styleable.CompatListSingleSelectPreference;
    public static final int CompatListSingleSelectPreference_prefHasPositive = R.styleable.CompatListSingleSelectPreference_prefHasPositive;
    /**
     * Only the array of this styleable is mirrored here; no index into it is exposed by this
     * class.
     */
    public static final int[] CompatListStringPreference = R.styleable.CompatListStringPreference;
    /**
     * The CompatPreference indexes apply only to a TypedArray obtained with this base array. A
     * subclass styleable such as CompatListPreference has its own array and its own positions.
     */
    public static final int[] CompatPreference = R.styleable.CompatPreference;
    public static final int CompatPreference_prefIcon = R.styleable.CompatPreference_prefIcon;
    public static final int CompatPreference_prefKey = R.styleable.CompatPreference_prefKey;
    public static final int CompatPreference_prefOffset = R.styleable.CompatPreference_prefOffset;
    public static final int CompatPreference_prefPrimary = R.styleable.CompatPreference_prefPrimary;
    public static final int CompatPreference_prefProOnly = R.styleable.CompatPreference_prefProOnly;
    public static final int CompatPreference_prefTitle = R.styleable.CompatPreference_prefTitle;
    public static final int[] CompatSeekBarPreference = R.styleable.CompatSeekBarPreference;
    public static final int CompatSeekBarPreference_prefEntries = R.styleable.CompatSeekBarPreference_prefEntries;
    public static final int CompatSeekBarPreference_prefEntryIcons = R.styleable.CompatSeekBarPreference_prefEntryIcons;
    public static final int CompatSeekBarPreference_prefInterval = R.styleable.CompatSeekBarPreference_prefInterval;
    public static final int CompatSeekBarPreference_prefMaxVal = R.styleable.CompatSeekBarPreference_prefMaxVal;
    public static final int CompatSeekBarPreference_prefMinVal = R.styleable.CompatSeekBarPreference_prefMinVal;
    public static final int CompatSeekBarPreference_prefSeekBarId = R.styleable.CompatSeekBarPreference_prefSeekBarId;
    /**
     * prefSummaryOff exists for both the seek bar and the switch. Take the constant that matches
     * the array the TypedArray came from.
     */
    public static final int CompatSeekBarPreference_prefSummaryOff = R.styleable.CompatSeekBarPreference_prefSummaryOff;
    public static final int CompatSeekBarPreference_prefSummarySuffix = R.styleable.CompatSeekBarPreference_prefSummarySuffix;
    public static final int[] CompatSwitchPreference = R.styleable.CompatSwitchPreference;
    public static final int CompatSwitchPreference_prefSummaryOff = R.styleable.CompatSwitchPreference_prefSummaryOff;
    public static final int CompatSwitchPreference_prefSummaryOn = R.styleable.CompatSwitchPreference_prefSummaryOn;
    /**
     * LabeledSeekBar is mirrored as an array alone, with no attribute index.
     */
    public static final int[] LabeledSeekBar = R.styleable.LabeledSeekBar;
}
