/*
 * Checks CalendarDate's conversion of Gregorian dates to Bikram Sambat, read through the text form
 * of the converted date.
 */
package app.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class CalendarDateTest {

    /**
     * The month argument uses Calendar's constants, which count from 0. The expected text counts
     * months from 1, in the form year-month-day.
     */
    private static String bikramSambat(int year, int month, int day) {
        return new CalendarDate(new GregorianCalendar(year, month, day)).convert().toString();
    }

    @Test
    public void convertsGregorianDaysToBikramSambat() {
        // The two dates are 31 days apart and fall on the first day of consecutive months, so this
        // also fixes the length of the year's first month at 31 days.
        assertEquals("2000-2-1", bikramSambat(1943, Calendar.MAY, 15));
        assertEquals("2000-1-1", bikramSambat(1943, Calendar.APRIL, 14));
    }
}
