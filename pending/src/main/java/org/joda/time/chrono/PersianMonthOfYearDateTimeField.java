/*
 * Supplies the month-of-year field for the Persian chronology by building on the shared
 * month-of-year base field, leaving text parsing and formatting to inherited behaviour.
 */
package org.joda.time.chrono;

import java.util.Locale;

/**
 * Persian month-of-year field.
 * 
 * @see PersianChronology
 */
final class PersianMonthOfYearDateTimeField extends BasicMonthOfYearDateTimeField {

    /**
     * Accepts only a PersianChronology, so this field can be built just for that calendar system.
     */
    public PersianMonthOfYearDateTimeField(final PersianChronology chronology) {
        super(chronology, 12);
    }

    /**
     * Each override below forwards its arguments unchanged and returns the superclass result, so
     * parsing, month names and text-length limits match the base field exactly.
     */
    @Override
    public int convertText(String text, Locale locale) {
        return super.convertText(text, locale);
    }

    @Override
    public String getAsShortText(int fieldValue, Locale locale) {
        return super.getAsShortText(fieldValue, locale);
    }

    @Override
    public String getAsText(int fieldValue, Locale locale) {
        return super.getAsText(fieldValue, locale);
    }

    @Override
    public int getMaximumShortTextLength(Locale locale) {
        return super.getMaximumShortTextLength(locale);
    }

    @Override
    public int getMaximumTextLength(Locale locale) {
        return super.getMaximumTextLength(locale);
    }
}
