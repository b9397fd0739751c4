/*
 * Holds a year, month and day as plain ints and converts them through the dateconverter library,
 * shifting months between the zero-based count of Calendar and the library and the one-based count
 * of this class on both sides.
 */
package app.util;

import com.github.binodnme.dateconverter.converter.DateConverter;
import com.github.binodnme.dateconverter.utils.DateBS;

import java.util.Calendar;

/**
 * A day of the calendar, month counted from 1. convert() turns a Gregorian day into the same day
 * of the Bikram Sambat calendar that the receipts and the upload history show.
 */
public class CalendarDate {

    private final int year, month, day;

    public CalendarDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CalendarDate convert() {
        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields to midnight, so the time of day from getInstance cannot
        // affect the conversion.
        calendar.clear();
        calendar.set(year, month - 1, day);
        DateBS date = DateConverter.convertADToBS(calendar.getTime());
        return new CalendarDate(date.getYear(), date.getMonth() + 1, date.getDay());
    }

    @Override
    public String toString() {
        // No zero padding is added: month 3 and day 7 print as 3 and 7.
        return year + "-" + month + "-" + day;
    }
}
