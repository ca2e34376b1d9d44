package com.veldatra.lockerapp.particle;

import android.content.Context;
import android.text.format.Time;

/**
 * Chinese lunisolar calendar, computed astronomically in China time (UTC+8).
 * <p>
 * New moons come from Meeus' new-moon series (Astronomical Algorithms, ch. 49,
 * main periodic terms only) and the Sun's apparent longitude from Meeus' low
 * accuracy solar formula (ch. 25). A month starts on the China-time day of a new
 * moon; month 11 is the month containing the winter solstice. When 13 new moons
 * separate two month-11 starts, the first month after the earlier one that has no
 * principal term (Sun's longitude crossing a multiple of 30&deg;) is the leap month
 * and takes the number of the month before it. The day is the number of days since
 * the new-moon day plus one. The year (stem and branch) changes at 正月初一. A date
 * is a solar-term day when the Sun crosses a multiple of 15&deg; between 00:00 and
 * 24:00 China time of that date.
 * <p>
 * Text format (the caller cuts it by character position):
 * {@link #getLunarText()} is the year in 3 characters (e.g. 癸巳年), the month name
 * (正月..腊月, leap months prefixed 闰) and the day name (初一..三十); on a
 * solar-term day one space and the term follow. The result is then padded with
 * spaces to at least 11 characters, e.g. "癸巳年三月初五    ", "癸卯年闰二月初一   ",
 * "甲辰年二月廿六 清明 " or "癸卯年闰二月初八 清明". {@link #getSolarTerm()} is the
 * term's name on a solar-term day, otherwise "" (never null).
 */
public class LunarCalendar {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String DIGITS = "一二三四五六七八九十";
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种",
            "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬",
            "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};
    private static final double DELTA_T = 69.0 / 86400.0; // TT - UT, in days
    private static final double TZ = 8.0 / 24.0;          // China time offset, in days

    private String lunarText = "";
    private String solarTerm = "";

    public LunarCalendar(Context context) {
    }

    public void setTime(Time time) {
        int day = julianDayNumber(time.year, time.month + 1, time.monthDay);
        // Months are counted from the month-11 start preceding the date.
        int ka = month11(time.year - 1);
        int kb = month11(time.year);
        if (newMoonDay(kb) <= day) {
            ka = kb;
            kb = month11(time.year + 1);
        }
        int k = newMoonOnOrBefore(day);
        int diff = k - ka;
        boolean leap = false;
        if (kb - ka == 13) {
            int leapIndex = 1;
            while (leapIndex < 13 && hasPrincipalTerm(ka + leapIndex)) {
                leapIndex++;
            }
            if (diff >= leapIndex) {
                leap = diff == leapIndex;
                diff--;
            }
        }
        int month = (diff + 10) % 12; // 0 = 正月, 10 = 冬月
        int year = time.year - (month >= 10 && time.month < 6 ? 1 : 0);
        int d = day - newMoonDay(k) + 1;
        String dayName = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十"
                : "" + "初十廿".charAt(d / 10) + DIGITS.charAt(d % 10 - 1);

        double l0 = sunLongitude(day - 0.5 - TZ + DELTA_T);
        double l1 = sunLongitude(day + 0.5 - TZ + DELTA_T);
        int t0 = (int) Math.floor(l0 / 15);
        int t1 = (int) Math.floor(l1 / 15);
        solarTerm = t0 != t1 ? TERMS[t1 % 24] : "";

        StringBuilder sb = new StringBuilder();
        sb.append(STEMS.charAt(Math.floorMod(year - 4, 10)))
                .append(BRANCHES.charAt(Math.floorMod(year - 4, 12))).append('年')
                .append(leap ? "闰" : "").append(MONTHS[month]).append(dayName);
        if (solarTerm.length() > 0) {
            sb.append(' ').append(solarTerm);
        }
        while (sb.length() < 11) {
            sb.append(' ');
        }
        lunarText = sb.toString();
    }

    public String getLunarText() {
        return lunarText;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    /** Index k of the new moon starting month 11 (the one holding the solstice of year y). */
    private static int month11(int year) {
        double t = julianDayNumber(year, 12, 21);
        for (int i = 0; i < 5; i++) {
            double diff = ((270 - sunLongitude(t)) % 360 + 540) % 360 - 180;
            t += diff * 365.2422 / 360;
        }
        return newMoonOnOrBefore(chinaDay(t));
    }

    /** Whether the month starting at new moon k contains a principal term (zhongqi). */
    private static boolean hasPrincipalTerm(int k) {
        double l0 = sunLongitude(newMoonDay(k) - 0.5 - TZ + DELTA_T);
        double l1 = sunLongitude(newMoonDay(k + 1) - 0.5 - TZ + DELTA_T);
        return Math.floor(l0 / 30) != Math.floor(l1 / 30);
    }

    private static int newMoonOnOrBefore(int day) {
        int k = (int) Math.floor((day - 2451550.1) / 29.530588861);
        while (newMoonDay(k + 1) <= day) {
            k++;
        }
        while (newMoonDay(k) > day) {
            k--;
        }
        return k;
    }

    private static int newMoonDay(int k) {
        return chinaDay(newMoon(k));
    }

    /** Julian day number of the China-time date containing the given JDE. */
    private static int chinaDay(double jde) {
        return (int) Math.floor(jde - DELTA_T + TZ + 0.5);
    }

    /** JDE of new moon number k (k = 0 near 2000-01-06), Meeus ch. 49. */
    private static double newMoon(int k) {
        double t = k / 1236.85, t2 = t * t, t3 = t2 * t, t4 = t3 * t;
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2
                - 0.000000150 * t3 + 0.00000000073 * t4;
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double m = Math.toRadians(2.5534 + 29.10535670 * k - 0.0000014 * t2 - 0.00000011 * t3);
        double mp = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t2
                + 0.00001238 * t3 - 0.000000058 * t4);
        double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t2
                - 0.00000227 * t3 + 0.000000011 * t4);
        double om = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t3);
        return jde - 0.40720 * Math.sin(mp) + 0.17241 * e * Math.sin(m)
                + 0.01608 * Math.sin(2 * mp) + 0.01039 * Math.sin(2 * f)
                + 0.00739 * e * Math.sin(mp - m) - 0.00514 * e * Math.sin(mp + m)
                + 0.00208 * e * e * Math.sin(2 * m) - 0.00111 * Math.sin(mp - 2 * f)
                - 0.00057 * Math.sin(mp + 2 * f) + 0.00056 * e * Math.sin(2 * mp + m)
                - 0.00042 * Math.sin(3 * mp) + 0.00042 * e * Math.sin(m + 2 * f)
                + 0.00038 * e * Math.sin(m - 2 * f) - 0.00024 * e * Math.sin(2 * mp - m)
                - 0.00017 * Math.sin(om) - 0.00007 * Math.sin(mp + 2 * m)
                + 0.00004 * Math.sin(2 * mp - 2 * f) + 0.00004 * Math.sin(3 * m)
                + 0.00003 * Math.sin(mp + m - 2 * f) + 0.00003 * Math.sin(2 * mp + 2 * f)
                - 0.00003 * Math.sin(mp + m + 2 * f) + 0.00003 * Math.sin(mp - m + 2 * f)
                - 0.00002 * Math.sin(mp - m - 2 * f) - 0.00002 * Math.sin(3 * mp + m)
                + 0.00002 * Math.sin(4 * mp);
    }

    /** Apparent longitude of the Sun in degrees [0, 360) at the given JDE, Meeus ch. 25. */
    private static double sunLongitude(double jde) {
        double t = (jde - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double om = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(om);
        return (lambda % 360 + 360) % 360;
    }

    /** Julian day number (the JD at noon) of a Gregorian date. */
    private static int julianDayNumber(int y, int m, int d) {
        int a = (14 - m) / 12, yy = y + 4800 - a, mm = m + 12 * a - 3;
        return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
    }
}
