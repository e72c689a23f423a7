/*
 * Drives a date and time picker. The constructor reads settings from a PickerConfig, calls its
 * prepare(), snaps both current values into their allowed ranges and loads AM/PM, weekday and
 * month labels from the config or the default locale. Getters hand settings and derived year
 * bounds to the view. Edit methods (removeAt, setPosition, place, markCell, rotate) change a
 * current value, snap it through TaskUtils, may move focus via advanceField, notify viewCallback,
 * then call changeListener. currentDates, selectableRanges and maxLimits are the config's own
 * arrays, so both objects see the same values.
 */
package app.config;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;

import app.assetpack.TaskUtils;
import app.board.BoardController;
import app.board.BoardInspector;
import app.board.BoardRules;
import app.board.Callback;
import app.board.ChangeListener;
import app.board.FlagSetter;
import app.model.DateTimeValue;
import app.model.HapticFeedbackHelper;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Picker logic implementation.
 */
public final class PickerModel implements BoardRules, BoardInspector, BoardController {

    public final FlagSetter viewCallback;
    public final Callback selectionListener;
    public final ChangeListener changeListener;
    public final PickerConfig<?> config;
    /**
     * Thirteen slots let months 1 to 12 index directly with slot 0 unused; all slots start empty
     * so names that are never loaded read as empty strings.
     */
    public String[] monthLongNames = new String[13]; {
        for (int i = 0; i < monthLongNames.length; i++) {
            monthLongNames[i] = "";
        }
    }

    public String[] monthShortNames = new String[13]; {
        for (int i = 0; i < monthShortNames.length; i++) {
            monthShortNames[i] = "";
        }
    }

    public final DateTimeValue[] currentDates;
    public final int yearFloor;
    public final int yearCeiling;
    public final int firstDay;
    public String[] dayNames;
    public String amLabel = "";
    public String pmLabel = "";
    public final DateTimeValue[][] selectableRanges;
    public final DateTimeValue[] minLimits;
    public final DateTimeValue[] maxLimits;
    public final HapticFeedbackHelper haptics;

    public int viewMode;
    /**
     * Index of the focused field in the six-field order, or -1 for none; the constructor
     * overwrites it with config.fallbackMaxYear.
     */
    public int selectedField = -1;

    public PickerModel(Context context, PickerConfig<?> config, 
                       FlagSetter viewCallback, Callback selectionListener, 
                       ChangeListener changeListener) {
        this.config = config;
        this.viewCallback = viewCallback;
        this.selectionListener = selectionListener;
        this.changeListener = changeListener;
        this.haptics = new HapticFeedbackHelper(context);

        // Year bounds rounded down to whole centuries
        int floorBase = new DateTime().getYear() - 100;
        // With a current year of 2150, floorBase 2050 gives yearFloor 2000 and ceilingBase 2350
        // gives yearCeiling 2300; these bound getTurn and getLives when no tighter limit applies.
        yearFloor = floorBase - (floorBase % 100);
        int ceilingBase = new DateTime().getYear() + 200;
        yearCeiling = ceilingBase - (ceilingBase % 100);

        int weekStart = config.firstDayOfWeek;
        if (weekStart == -1) {
            // Joda's ISO minimum day of week is 1, Monday, whatever the locale.
            weekStart = new DateTime().dayOfWeek().withMinimumValue().getDayOfWeek();
        }
        firstDay = weekStart;
        dayNames = new String[7];
        for (int i = 0; i < dayNames.length; i++) {
            dayNames[i] = "";
        }
        // Must run before the reads below, which take the initial focus, ranges, limits and dates
        // from fields the subclass fills in prepare().
        config.prepare();

        viewMode = 0;
        selectedField = config.fallbackMaxYear;
        selectableRanges = config.dateRanges;
        // Unlike maxLimits and selectableRanges, minLimits is a new array, so later stores into
        // config.minDates do not reach it; slot 1 holds copy() of the config value.
        minLimits = new DateTimeValue[]{ config.minDates[0], config.minDates[1] != null ? config.minDates[1].copy() : null };
        maxLimits = config.maxDates;
        currentDates = config.currentDates;

        // Each slot is snapped with rank -1 against its own index's limits, whatever viewMode is.
        snapToRange(currentDates[0], 0, false);
        snapToRange(currentDates[1], 1, false);
        shuffle();

        // Config strings win; otherwise defaults load only when the hour field appears in either
        // mask, and if not, both labels stay empty.
        if (config.amPmStrings != null) {
            amLabel = config.amPmStrings[0];
            pmLabel = config.amPmStrings[1];
        } else if (config.enabledFields[3] || config.disabledFields[3]) {
            // Load default AM/PM strings
            DateFormatSymbols symbols = new DateFormatSymbols();
            String[] ampmStrings = symbols.getAmPmStrings();
            amLabel = ampmStrings[0];
            pmLabel = ampmStrings[1];
        }

        if (config.dayNames != null) {
            dayNames = config.dayNames;
        } else if (config.enabledFields[2] || config.disabledFields[2]) {
            // Load default day names
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONDAY is 2 and (day % 7) + 1 steps 2 through 7, then 1, so dayNames runs
            // Monday to Sunday; a null display name becomes an empty string.
            int day = 2;
            for (int i = 0; i < 7; i++) {
                calendar.set(Calendar.DAY_OF_WEEK, day);
                String name = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                dayNames[i] = name != null ? name : "";
                day = (day % 7) + 1;
            }
        }

        // Config names are used only when both arrays are given; otherwise defaults load only if
        // the month field is in a mask.
        if (config.longMonthNames != null && config.shortMonthNames != null) {
            monthLongNames = config.longMonthNames;
            monthShortNames = config.shortMonthNames;
        } else if (config.enabledFields[1] || config.disabledFields[1]) {
            // Load default month names
            LocalDate date = new LocalDate(1970, 1, 1);
            // LLLL and LLL are the standalone month forms; the loop formats the first day of each
            // month into slots 1 to 12.
            DateFormat longFormat = new SimpleDateFormat("LLLL", Locale.getDefault());
            DateFormat shortFormat = new SimpleDateFormat("LLL", Locale.getDefault());
            for (int i = 1; i < 13; i++) {
                date = date.withMonthOfYear(i);
                Date dateObject = date.toDate();
                monthLongNames[i] = longFormat.format(dateObject);
                monthShortNames[i] = shortFormat.format(dateObject);
            }
        }
    }

    @Override
    public int getMoves() {
        // Returns the focused field index, or -1 when nothing is focused.
        return selectedField;
    }

    @Override
    public int getLevel() {
        return firstDay;
    }

    @Override
    public int getTurn() {
        // Earliest year to offer is the first selectable entry's year, else the minimum limit's
        // year if it lies after yearFloor, else yearFloor; a limit in 1850 with yearFloor 1900
        // yields 1900. A non-null range must be non-empty, since entry 0 is read.
        int rangeYear = -1;
        DateTimeValue[] rangeSelected = selectableRanges[viewMode];
        DateTimeValue rangeLimit = minLimits[viewMode];
        if (rangeSelected != null) {
            rangeYear = rangeSelected[0].getYear();
        } else if (rangeLimit != null && rangeLimit.getYear() > yearFloor) {
            rangeYear = rangeLimit.getYear();
        }
        return rangeYear == -1 ? yearFloor : rangeYear;
    }

    @Override
    public int getLives() {
        // Mirrors getTurn for the latest year, using the last range entry, or a maximum limit
        // below yearCeiling.
        int rangeYear = -1;
        DateTimeValue[] rangeSelected = selectableRanges[viewMode];
        DateTimeValue rangeLimit = maxLimits[viewMode];
        if (rangeSelected != null) {
            rangeYear = rangeSelected[rangeSelected.length - 1].getYear();
        } else if (rangeLimit != null && rangeLimit.getYear() < yearCeiling) {
            rangeYear = rangeLimit.getYear();
        }
        return rangeYear == -1 ? yearCeiling : rangeYear;
    }

    @Override
    public boolean isDone() {
        return config.showToday;
    }

    @Override
    public int getRank() {
        return viewMode;
    }

    @Override
    public int getCount() {
        return config.viewType;
    }

    @Override
    public int getScore() {
        return config.columnCount;
    }

    @Override
    public boolean isReady() {
        // True when year, month or day is present in either mask.
        return config.enabledFields[0] || config.disabledFields[0] ||
               config.enabledFields[1] || config.disabledFields[1] ||
               config.enabledFields[2] || config.disabledFields[2];
    }

    @Override
    public boolean isOpen() {
        return config.enabledFields[5] || config.disabledFields[5];
    }

    @Override
    public boolean isSolved() {
        // True when hour, minute or second is present in either mask; isLocked covers hour and
        // isOpen covers second.
        return isLocked() || config.enabledFields[4] || config.disabledFields[4] || isOpen();
    }

    @Override
    public int getIndex() {
        return config.minValue;
    }

    @Override
    public int getWidth() {
        return config.stepSize;
    }

    @Override
    public int getHeight() {
        return config.yearStart;
    }

    @Override
    public int getDepth() {
        return config.maxValue;
    }

    @Override
    public int getSize() {
        return config.startOfWeek;
    }

    @Override
    public String[] getTags() {
        return monthLongNames;
    }

    @Override
    public String[] getLabels() {
        return monthShortNames;
    }

    @Override
    public String[] getNotes() {
        return dayNames;
    }

    @Override
    public boolean isVisible() {
        return config.showLabels;
    }

    @Override
    public boolean[] getMask() {
        return config.enabledFields;
    }

    @Override
    public boolean isLocked() {
        return config.enabledFields[3] || config.disabledFields[3];
    }

    @Override
    public boolean isMarked(int date) {
        // isMarked and isBlocked test the given slot's own value and limits, passing 0 and 1
        // respectively to TaskUtils.isAllowedDate; rotate acts only when both return false.
        return TaskUtils.isAllowedDate(currentDates[date], 0, selectableRanges[date], minLimits[date], maxLimits[date]);
    }

    @Override
    public boolean isBlocked(int date) {
        return TaskUtils.isAllowedDate(currentDates[date], 1, selectableRanges[date], minLimits[date], maxLimits[date]);
    }

    @Override
    public String getName() {
        return amLabel;
    }

    @Override
    public String getTitle() {
        return pmLabel;
    }

    @Override
    public boolean canPlace(int rank, DateTimeValue value) {
        // Uses the limits of viewMode, not of rank; rank is only passed through to TaskUtils.
        return TaskUtils.isDateOutOfRange(value, rank, selectableRanges[viewMode], minLimits[viewMode], maxLimits[viewMode]);
    }

    @Override
    public boolean fits(int rank, int year, int month, int day) {
        DateTimeValue[] selected = selectableRanges[viewMode];
        DateTimeValue lowerBound = minLimits[viewMode];
        DateTimeValue upperBound = maxLimits[viewMode];
        // Same test as canPlace, applied to a value built from the given year, month and day.
        return TaskUtils.isDateOutOfRange(new DateTimeValue(year, month, day), rank, selected, lowerBound, upperBound);
    }

    @Override
    public DateTimeValue getOwner() {
        return currentDates[viewMode];
    }

    @Override
    public DateTimeValue[] getChildren() {
        return currentDates;
    }

    @Override
    public DateTimeValue getFocus() {
        // Earliest navigable date is the first selectable entry, else the minimum limit itself
        // (not compared with yearFloor, unlike getTurn), else January 1 of getTurn().
        DateTimeValue[] selected = selectableRanges[viewMode];
        DateTimeValue lowerBound = minLimits[viewMode];
        int defaultYear = getTurn();
        if (selected != null) {
            return selected[0];
        } else if (lowerBound != null) {
            return lowerBound;
        } else {
            return new DateTimeValue(defaultYear, 1, 1);
        }
    }

    @Override
    public DateTimeValue getCursor() {
        DateTimeValue[] selected = selectableRanges[viewMode];
        DateTimeValue upperBound = maxLimits[viewMode];
        int defaultYear = getLives();
        if (selected != null) {
            return selected[selected.length - 1];
        } else if (upperBound != null) {
            return upperBound;
        } else {
            // The maximum month is 12 and its maximum day is 31, so the fallback is December 31 of
            // getLives().
            LocalDate latest = new LocalDate(defaultYear, 1, 1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue();
            return new DateTimeValue(latest.getYear(), latest.getMonthOfYear(), latest.getDayOfMonth());
        }
    }

    @Override
    public void shuffle() {
        // Nothing to refresh in this implementation.
    }

    @Override
    public void setCell(int rank, DateTimeValue value, boolean override) {
        // Snaps value in place into viewMode's ranges and limits; callers pass rank 1 after a year
        // pick, 2 after a month pick and 3 after a day pick or AM/PM toggle.
        TaskUtils.snapDateToNearest(value, rank, selectableRanges[viewMode], minLimits[viewMode], maxLimits[viewMode], override);
    }

    @Override
    public void removeAt(int row) {
        if (viewMode == 0) {
            shuffle();
        }
        DateTimeValue owner = getOwner();
        int month = getOwner().getMonthOfYear();
        int day = getOwner().getDayOfMonth();
        // The day is clamped to the month's length in the target year before the year changes, so
        // February 29 moved to a non-leap year becomes February 28.
        int maxDay = new LocalDate(row, month, 1).dayOfMonth().withMaximumValue().getDayOfMonth();
        owner.setDayOfMonth(day > maxDay ? maxDay : day);
        getOwner().setYear(row);
        setCell(1, getOwner(), false);
        shuffle();
        // Focus may move from year (0) to month; the outcome goes to applyOptions as its first
        // argument.
        boolean next = advanceField(0);
        viewCallback.applyOptions(next, false);
        notifyDateChanged();
    }

    @Override
    public void setPosition(int row, int column) {
        if (viewMode == 0) {
            shuffle();
        }
        DateTimeValue owner = getOwner();
        int day = getOwner().getDayOfMonth();
        // The clamp uses the new month, so January 31 with column 4 becomes April 30 before month
        // and year are set.
        int maxDay = new LocalDate(row, column, 1).dayOfMonth().withMaximumValue().getDayOfMonth();
        owner.setDayOfMonth(day > maxDay ? maxDay : day);
        getOwner().setMonthOfYear(column);
        getOwner().setYear(row);
        setCell(2, getOwner(), false);
        shuffle();
        boolean next = advanceField(1);
        viewCallback.applyOptions(next, false);
        notifyDateChanged();
    }

    @Override
    public void place(int row, int column, int day) {
        if (viewMode == 0) {
            shuffle();
        }
        // The day is set without clamping, so callers must pass a day valid for row and column;
        // setCell then snaps with rank 3.
        getOwner().setYear(row);
        getOwner().setMonthOfYear(column);
        getOwner().setDayOfMonth(day);
        setCell(3, getOwner(), false);
        shuffle();
        boolean next = advanceField(2);
        viewCallback.applyOptions(next, false);
        notifyDateChanged();
    }

    @Override
    public void swap(int rank, int mode) {
        // Here reset() only gives a throttled haptic tick.
        reset();
        boolean selectionChanged = selectedField != rank;
        boolean viewModeChanged = viewMode != mode;
        // The fields change only if one differs, but setFlags always runs and the listener always
        // receives the current selectedField.
        if (selectionChanged || viewModeChanged) {
            viewMode = mode;
            selectedField = rank;
        }
        viewCallback.setFlags(selectionChanged, viewModeChanged);
        shuffle();
        if (selectionListener != null) {
            selectionListener.accept(selectedField);
        }
    }

    @Override
    public void markCell(int rank, DateTimeValue value, boolean emit) {
        if (viewMode == 0) {
            shuffle();
        }
        getOwner().setHourOfDay(value.getHourOfDay());
        getOwner().setMinuteOfHour(value.getMinuteOfHour());
        getOwner().setSecondOfMinute(value.getSecondOfMinute());
        setCell(rank, getOwner(), false);
        shuffle();
        // When emit is false, short-circuiting skips advanceField so focus stays put; the result
        // goes to applyOptions as its second argument, and the first is always false.
        boolean next = emit && advanceField(rank);
        viewCallback.applyOptions(false, next);
        notifyDateChanged();
    }

    @Override
    public void rotate(int date) {
        if (!isMarked(date) && !isBlocked(date)) {
            reset();
            shuffle();
            // Flips between Joda's AM and PM constants and then snaps with override true; flag is
            // true when a field from 3 to 5 (hour, minute or second) is focused.
            int ampm = currentDates[date].getAmPm() == DateTimeConstants.AM ? DateTimeConstants.PM : DateTimeConstants.AM;
            currentDates[date].setAmPm(ampm);
            setCell(3, currentDates[date], true);
            boolean flag = 3 <= selectedField && selectedField < 6;
            shuffle();
            viewCallback.setLevelEnabled(date, flag);
            notifyDateChanged();
        }
    }

    @Override
    public void reset() {
        if (config.vibrateOnTick) {
            HapticFeedbackHelper haptics = this.haptics;
            if (haptics.vibrator != null && haptics.enabled) {
                // uptimeMillis is monotonic, so wall-clock changes do not affect the throttle;
                // ticks at 0 and 100 ms drop the second, while a tick at 130 ms fires, and
                // lastVibrationTime moves only when a tick fires.
                long now = SystemClock.uptimeMillis();
                // At most one tick every 125 ms
                if (now - haptics.lastVibrationTime >= 125L) {
                    Vibrator vibrator = haptics.vibrator;
                    if (vibrator != null) {
                        vibrator.vibrate(50L);
                    }
                    haptics.lastVibrationTime = now;
                }
            }
        }
    }

    public boolean advanceField(int current) {
        // current must be 0 to 4 so that current + 1 stays inside the six-slot masks; focus moves
        // one step only and never skips a missing field, so day (2) moves to hour only if slot 3
        // is set.
        if (!config.focusWrap || !(current >= 0 && current < 5)) {
            return false;
        }
        // viewMode 0 reads enabledFields; any other mode reads disabledFields.
        boolean[] candidates = viewMode == 0 ? config.enabledFields : config.disabledFields;
        int next = current + 1;
        if (candidates[next]) {
            selectedField = next;
            shuffle();
            if (selectionListener != null) {
                selectionListener.accept(selectedField);
            }
            return true;
        }
        return false;
    }

    public void notifyDateChanged() {
        DateTimeValue date = currentDates[0];
        DateTimeValue time = currentDates[1];
        shuffle();
        // The listener is optional, and onChange takes no arguments.
        if (changeListener != null) {
            if (config.enabledFields[0]) {
                date.getYear();
            }
            if (config.enabledFields[1]) {
                date.getMonthOfYear();
            }
            if (config.enabledFields[2]) {
                date.getDayOfMonth();
            }
            if (config.enabledFields[3]) {
                date.getHourOfDay();
            }
            if (config.enabledFields[4]) {
                date.getMinuteOfHour();
            }
            if (config.enabledFields[5]) {
                date.getSecondOfMinute();
            }
            changeListener.onChange();
        }
    }

    public void snapToRange(DateTimeValue value, int index, boolean fullValidation) {
        // Unlike setCell, this uses the limits of the given index rather than viewMode, with rank
        // -1.
        TaskUtils.snapDateToNearest(value, -1, selectableRanges[index], minLimits[index], maxLimits[index], fullValidation);
    }

}
