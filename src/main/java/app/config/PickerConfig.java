/*
 * Holds picker settings as public fields that PickerModel reads in its constructor after calling
 * the subclass's prepare(). Two-slot arrays pair each slot with one of two view modes. The
 * six-slot boolean masks mark fields in year, month, day, hour, minute, second order. Static and
 * final checks reject out-of-range times and setup done in the wrong order.
 */
package app.config;

import android.content.Context;

import app.board.Callback;
import app.board.ChangeListener;
import app.model.DateTimeValue;

import java.util.List;

/**
 * Base configuration class for picker setup.
 */
public abstract class PickerConfig<T extends PickerConfig<T>> {

    public final Context context;
    /**
     * Slot 0 and slot 1 line up with the same slots of dateRanges, minDates and maxDates, and both
     * start as DateTimeValue(0L).
     */
    public final DateTimeValue[] currentDates = new DateTimeValue[]{ new DateTimeValue(0L), new DateTimeValue(0L) };

    public Callback selectionListener;
    public ChangeListener changeListener;
    
    public int viewType;
    public boolean autoAdvance;
    public boolean compact;
    public boolean dividers;
    public boolean useLocale;
    public boolean focusWrap;
    public boolean reverseOrder;
    public boolean showToday;
    public boolean clearable;
    public boolean showLabels;
    public int yearStart;
    public int minValue;
    public int maxValue;
    public int stepSize;
    public int pageCount;
    public int columnCount;
    public int startOfWeek;
    public boolean vibrateOnTick;

    /**
     * PickerModel.advanceField reads enabledFields while viewMode is 0 and disabledFields
     * otherwise; most other checks accept a field set in either mask.
     */
    public final boolean[] enabledFields = new boolean[6];
    public final boolean[] disabledFields = new boolean[6];

    /**
     * -1 means unset: PickerModel takes fallbackMaxYear as its first selectedField and replaces a
     * firstDayOfWeek of -1 with Joda's minimum day of week.
     */
    public int fallbackMaxYear = -1;
    public int firstDayOfWeek = -1;

    public final DateTimeValue[][] dateRanges = new DateTimeValue[2][];
    public final DateTimeValue[] minDates = new DateTimeValue[2];
    public final DateTimeValue[] maxDates = new DateTimeValue[2];

    public String[] longMonthNames;
    public String[] shortMonthNames;
    public String[] amPmStrings;
    public String[] dayNames;

    public PickerConfig(Context context) {
        this.context = context;
    }

    /**
     * PickerModel calls this before reading dates, ranges, limits or fallbackMaxYear, so
     * subclasses fill those fields here.
     */
    public abstract void prepare();

    /**
     * Element i is checked against time field i + 3, so the list covers hour, minute and second in
     * that order; for example [9, -1] with enabledFields[4] set throws.
     */
    public final void validateLimits(List<Integer> values) {
        boolean[] mask = enabledFields;
        int size = values.size();
        for (int i = 0; i < size; i++) {
            if (mask[i + 3] && (values.get(i) == -1)) {
                throw new IllegalArgumentException("limitations must have same values as selected".toString());
            }
        }
    }

    /**
     * Passes only while every slot-0 limitation is still null, so the selection must be stored
     * before any limitation.
     */
    public final void requireSelection() {
        boolean limitationsUnset = (minDates[0] == null) && (maxDates[0] == null) && (dateRanges[0] == null);
        if (!limitationsUnset) throw new IllegalArgumentException("selected must be set before limitations".toString());
    }

    /**
     * A value of -1 counts as unset and passes; hour 24, minute 60 or second 60 throws.
     */
    public static void validateTime(int hour, int minute, int second) {
        boolean hourValid = (hour >= 0 && hour < 24) || (hour == -1);
        if (!hourValid) throw new IllegalArgumentException("hour must be in range [0 - 23]".toString());

        boolean minuteValid = (minute >= 0 && minute < 60) || (minute == -1);
        if (!minuteValid) throw new IllegalArgumentException("minute must be in range [0 - 59]".toString());

        boolean secondValid = (second >= 0 && second < 60) || (second == -1);
        if (!secondValid) throw new IllegalArgumentException("second must be in range [0 - 59]".toString());
    }
}
