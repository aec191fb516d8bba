/*
 * Holds one instant as epoch milliseconds plus the UTC calendar fields derived from it, and
 * renders those fields as packed BCD bytes. Only computeFields sets the fields; setCurrentTime and
 * alignToInterval call it after changing timeMillis. Writing timeMillis directly leaves the fields
 * stale until computeFields runs. formatDigits reads the fields through getField, whose numbers
 * follow java.util.Calendar field constants.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.Date;
import java.util.SimpleTimeZone;

public class CalendarClock {
    public static final SimpleTimeZone UTC = new SimpleTimeZone(0, "UTC");
    public long timeMillis;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;

    public CalendarClock() {
        setCurrentTime();
    }

    /**
     * 1, 2, 5, 11, 12, 13 and 14 match Calendar's YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE,
     * SECOND and MILLISECOND. Any other number yields 0.
     */
    public final int getField(int field) {
        switch (field) {
            case 1:
                return this.year;
            case 2:
                return this.month;
            case 5:
                return this.day;
            case 11:
                return this.hour;
            case 12:
                return this.minute;
            case 13:
                return this.second;
            case 14 :
                return this.millisecond;
            default:
                return 0;

        }
    }

    public final void setCurrentTime() {
        Date time = new Date();
        this.timeMillis = time.getTime();
        computeFields();
    }

    // Splits timeMillis into UTC calendar fields (month is zero-based, every fourth year counts as a leap year)
    public final void computeFields() {
        // Example: timeMillis 86,400,123 gives millisecond 123, second 0, minute 0, hour 0 and
        // days 2, which the loop turns into year 1970, month 0, day 2.
        this.millisecond = (int) (this.timeMillis % 1000L);
        long seconds = this.timeMillis / 1000L;
        this.second = (int) (seconds % 60L);
        long minutes = seconds / 60L;
        this.minute = (int) (minutes % 60L);
        // At this point the value is whole hours since the epoch. It becomes a day count two lines
        // below.
        long days = minutes / 60L;
        this.hour = (int) (days % 24L);
        // Adding 1 makes day one-based, so the first day of a year or month is 1.
        days = days / 24L + 1L;
        this.year = 1970;

        while (true) {
            int daysInYear = 365 + (this.year % 4 == 0 ? 1 : 0);
            // Whole years are subtracted until the remaining day falls inside the current year.
            // Each month check then either stops or subtracts that month's length and moves on.
            if (days <= (long) daysInYear) {
                this.month = 0;
                if (days <= 31L) {
                    break;
                }

                days -= 31L;
                this.month = 1;
                // February's length uses the same every-fourth-year rule as the year length.
                daysInYear = 28 + (this.year % 4 == 0 ? 1 : 0);
                if (days <= (long) daysInYear) {
                    break;
                }

                days -= (long) daysInYear;
                this.month = 2;
                if (days <= 31L) {
                    break;
                }

                days -= 31L;
                this.month = 3;
                if (days <= 30L) {
                    break;
                }

                days -= 30L;
                this.month = 4;
                if (days <= 31L) {
                    break;
                }

                days -= 31L;
                this.month = 5;
                if (days <= 30L) {
                    break;
                }

                days -= 30L;
                this.month = 6;
                if (days <= 31L) {
                    break;
                }

                days -= 31L;
                this.month = 7;
                if (days <= 31L) {
                    break;
                }

                days -= 31L;
                this.month = 8;
                if (days <= 30L) {
                    break;
                }

                days -= 30L;
                this.month = 9;
                if (days <= 31L) {
                    break;
                }

                days -= 31L;
                this.month = 10;
                if (days <= 30L) {
                    break;
                }

                days -= 30L;
                this.month = 11;
                // December needs no check, because whatever remains after November must fit in it.
                break;
            }

            ++this.year;
            days -= (long) daysInYear;
        }

        this.day = (int) days;
    }

    // Packs a two-digit decimal value as a BCD byte; -1 when out of range
    public final byte toBcd(int val) {
        // Example: 59 gives 5 * 16 + 9 = 0x59, and 7 gives 0x07.
        if (0 <= val && 255 >= val) {
            byte digits = (byte) (val / 10);
            byte ones = (byte) (val % 10);
            return (byte) ((byte) (digits * 16) + ones);
        } else {
            return -1;
        }
    }

    public int getEpochSeconds() {
        return (int) (this.timeMillis / 1000L);
    }

    @Override
    public CalendarClock clone() {
        CalendarClock newClock = new CalendarClock();
        newClock.timeMillis = this.timeMillis;
        newClock.year = this.year;
        newClock.month = this.month;
        newClock.day = this.day;
        newClock.hour = this.hour;
        newClock.minute = this.minute;
        newClock.second = this.second;
        newClock.millisecond = this.millisecond;
        return newClock;
    }

    public void alignToInterval(int iInterval) {
        long epochSeconds = (long) this.getEpochSeconds();
        // Rounds down to a multiple of the interval in seconds. With interval 60, epoch second 125
        // becomes 120, and the fields are then recomputed.
        epochSeconds = epochSeconds / (long) iInterval * (long) iInterval;
        this.timeMillis = epochSeconds * 1000L;
        this.computeFields();
        this.computeFields();
    }

    /**
     * Fills bytes in this order: century, year within the century, month, day, hour, minute,
     * second, hundredths. It stops after iDigits bytes, and beyond 8 the extra bytes stay 0. A
     * year of 1987 gives 0x19 then 0x87.
     */
    public byte[] formatDigits(int iDigits) {
        if (iDigits <= 1) {
            throw new IllegalArgumentException("must request at least 1 digits");
        } else {
            byte[] buffer = new byte[iDigits];
            int index = 0;
            buffer[index++] = this.toBcd(this.getField(1) / 100);
            buffer[index++] = this.toBcd(this.getField(1) % 100);
            if (iDigits >= 3) {
                // Month is held zero-based, so 1 is added before packing.
                buffer[index++] = this.toBcd(this.getField(2) + 1);
                if (iDigits >= 4) {
                    buffer[index++] = this.toBcd(this.getField(5));
                    if (iDigits >= 5) {
                        buffer[index++] = this.toBcd(this.getField(11));
                        if (iDigits >= 6) {
                            buffer[index++] = this.toBcd(this.getField(12));
                            if (iDigits >= 7) {
                                buffer[index++] = this.toBcd(this.getField(13));
                                if (iDigits >= 8) {
                                    // Milliseconds divided by 10 give hundredths from 0 to 99,
                                    // which fit in one BCD byte.
                                    buffer[index++] = this.toBcd(this.getField(14) / 10);
                                }
                            }
                        }
                    }
                }
            }

            return buffer;
        }
    }
}
