package filters;

import android.text.InputFilter;

/**
 * Filters for the name and title fields of the input forms. A title is capped at the 200
 * characters the lists show of it.
 */
public final class InputFilters {

    public static final int MAX_LENGTH = 200;

    public static final InputFilter[] TITLE_FILTERS = {new InputFilter.LengthFilter(MAX_LENGTH)};

    // The forms name the same filters under these names.
    public static final InputFilter[] DEFAULT_FILTERS = TITLE_FILTERS;
    public static final InputFilter[] FILTERS = TITLE_FILTERS;
    public static final InputFilter[] filters = TITLE_FILTERS;
    public static final InputFilter[] TITLE = TITLE_FILTERS;
    public static final InputFilter[] titleFilters = TITLE_FILTERS;
    public static final InputFilter[] NAME = TITLE_FILTERS;
    public static final InputFilter[] NAME_FILTERS = TITLE_FILTERS;
    public static final InputFilter[] nameFilters = TITLE_FILTERS;

    private InputFilters() {
    }
}
