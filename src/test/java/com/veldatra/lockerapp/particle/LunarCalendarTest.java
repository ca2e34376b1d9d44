/*
 * Checks LunarCalendar's lunar text and solar term for chosen days: an ordinary day, a leap month,
 * both sides of the lunar new year, and days with and without a term.
 */
package com.veldatra.lockerapp.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** android.text.format.Time needs time zone data, so this runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    /**
     * Time.month is zero-based, so month 4 is stored as 3; LunarCalendar is built with a null
     * context, which setTime and the text getters do without.
     */
    private static LunarCalendar at(int year, int month, int day) {
        Time time = new Time("Asia/Shanghai");
        time.year = year;
        time.month = month - 1;
        time.monthDay = day;
        LunarCalendar calendar = new LunarCalendar(null);
        calendar.setTime(time);
        return calendar;
    }

    @Test
    public void ordinaryDay() {
        assertTrue(at(2013, 4, 14).getLunarText().startsWith("癸巳年三月初五"));
    }

    @Test
    public void leapMonth() {
        assertTrue(at(2023, 3, 22).getLunarText().startsWith("癸卯年闰二月初一"));
    }

    @Test
    public void newYear() {
        assertTrue(at(2024, 2, 10).getLunarText().startsWith("甲辰年正月初一"));
        assertTrue(at(2024, 2, 9).getLunarText().startsWith("癸卯年腊月三十"));
    }

    @Test
    public void solarTermDay() {
        LunarCalendar calendar = at(2024, 4, 4);
        assertEquals("清明", calendar.getSolarTerm());
        // On a term day the text is the lunar date, a space, the term name and a trailing space.
        assertEquals("甲辰年二月廿六 清明 ", calendar.getLunarText());
    }

    @Test
    public void nonTermDay() {
        LunarCalendar calendar = at(2024, 4, 10);
        String text = calendar.getLunarText();
        assertEquals("", calendar.getSolarTerm());
        // With no term, the character at index 10, the eleventh, is still a space.
        assertTrue(text.length() >= 11);
        assertEquals(" ", text.substring(10, 11));
    }
}
