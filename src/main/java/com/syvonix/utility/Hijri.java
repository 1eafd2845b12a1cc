package com.syvonix.utility;

/** Gregorian to Hijri dates by the tabular (Kuwaiti) arithmetic calendar. */
public class Hijri {

    private static final double ISLAMIC_YEAR = 10631.0 / 30.0;
    private static final int ISLAMIC_EPOCH = 1948084;
    private static final double SHIFT = 8.01 / 60.0;

    /**
     * @param adjust kept for the callers; the tabular calendar is used with no day adjustment
     * @param month  zero-based Gregorian month
     * @return [0] day, [1] zero-based month, [2] year of the Gregorian date, [3] its Julian day
     * number less one, [4] weekday (0 is Sunday), [5] Hijri day, [6] zero-based Hijri month and
     * [7] Hijri year
     */
    public static double[] kuwaiticalendar(boolean adjust, int year, int month, int day) {
        int m = month + 1;
        int y = year;
        if (m < 3) {
            y -= 1;
            m += 12;
        }
        int a = (int) Math.floor(y / 100.0);
        int b = 2 - a + (int) Math.floor(a / 4.0);
        if (y < 1583) {
            b = 0;
        }
        if (y == 1582) {
            if (m > 10) {
                b = -10;
            }
            if (m == 10) {
                b = day > 4 ? -10 : 0;
            }
        }
        long jd = (long) Math.floor(365.25 * (y + 4716)) + (long) Math.floor(30.6001 * (m + 1)) + day + b - 1524;

        long z = jd - ISLAMIC_EPOCH;
        long cycle = (long) Math.floor(z / 10631.0);
        z -= 10631 * cycle;
        long j = (long) Math.floor((z - SHIFT) / ISLAMIC_YEAR);
        long hijriYear = 30 * cycle + j;
        z -= (long) Math.floor(j * ISLAMIC_YEAR + SHIFT);
        long hijriMonth = (long) Math.floor((z + 28.5001) / 29.5);
        if (hijriMonth == 13) {
            hijriMonth = 12;
        }
        long hijriDay = z - (long) Math.floor(29.5001 * hijriMonth - 29);
        long weekday = Math.floorMod(jd + 1, 7);

        return new double[]{day, month, year, jd - 1, weekday, hijriDay, hijriMonth - 1, hijriYear};
    }
}
