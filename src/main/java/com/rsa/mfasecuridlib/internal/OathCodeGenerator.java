/*
 * Turns a seed of 8 to 16 bytes and a calendar time into a decimal token code for a chosen number
 * of intervals ahead. setSeed and setTime must both be called before computeCode, which converts
 * the cloned time to epoch milliseconds plus the advance and then branches on the inherited
 * algorithm value. Algorithm 1 encrypts a block of time, serial and counter bytes, optionally
 * under keys derived per time level and cached across calls. Algorithm 0 scrambles a time-based
 * counter against the seed, and any other value gives an empty string.
 */
package com.rsa.mfasecuridlib.internal;

/**
 * Computes time-based token codes from a seed and a time.
 */
public class OathCodeGenerator extends TokenSettings {

    /**
     * computeCode throws IllegalArgumentException until setSeed and setTime have each been called.
     */
    public boolean seedSet;
    public boolean timeSet;
    // keys derived from the seed per year, month, day and hour of the time-derived seeds
    public byte[] baseKey, timeBytes, yearKey, monthKey, dayKey, hourKey = new byte[16];
    /**
     * A value of -1 forces that level to be derived again on the next call.
     */
    public int lastMonth, lastDay, lastHour;

    public OathCodeGenerator() {
        setAlgorithm(0);
        setTimeDerivedSeeds(false);
        setMode(0);
        seedSet = false;
        timeSet = false;
    }

    public void setTime(CalendarClock data) {
        timeSet = true;
        if (data == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.n8", "setTime",
                    "data is null");
            throw new IllegalArgumentException(
                    "a valid ISOTime instance is required");
        }

        // clone to prevent changes in passed-in time from having any effect
        clock = data.clone();
    }

    /**
     * Sets the seed used to generate the password values.
     * Seed bit size (not byte size) must be within the range of 64 to 128 inclusive.
     *
     * @param data seed bytes associated with the token
     * @throws IllegalArgumentException If data is null or not within expected size.
     */
    public void setSeed(byte[] data) {
        seedSet = true;
        if (data == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.n8", "setSeed",
                    "data is null");
            throw new IllegalArgumentException();
        }
        int bits = data.length * 8;
        // Example: a 10-byte seed is 80 bits and is accepted, while 7 or 17 bytes throw.
        if (bits < 64 || 128 < bits)
            throw new IllegalArgumentException();

        seedLength = bits;

        seed = new byte[data.length];
        System.arraycopy(data, 0, seed, 0, data.length);
        // Resetting lastTokenIndex to -1 makes the next time-derived computation rebuild the year
        // key, and with it every lower level, from the new seed.
        lastTokenIndex = -1;
    }

    public String computeCode(int targetAdvance) {
        if (!seedSet) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.a9", "compute",
                    "seed not set");
            throw new IllegalArgumentException();
        }

        if (!timeSet) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.a9", "compute",
                    "time not set");
            throw new IllegalArgumentException();
        }

        CalendarClock t = clock.clone();
        // The advance is the requested number of intervals plus one second; interval 60 and
        // targetAdvance 2 give 121.
        int advanceSeconds = interval * targetAdvance + 1;

        // calculate the time in milliseconds since 1970 from the calendar fields
        int year = t.year;
        int leapYears = (year - 1968) / 4; // leap years since 1968
        // Example: 2024 gives 14 leap years, and leapAdjust removes 2024 itself because its
        // February 29 is added by the month switch, leaving 13 for 1970 to 2023.
        int leapAdjust;
        if (year % 4 == 0) {
            leapAdjust = 1;
        } else {
            leapAdjust = 0;
        }
        year -= 1970;
        // days starts as whole days before January 1 of the year; for 2024 it is 54 * 365 + 13 =
        // 19723.
        long days = t.timeMillis = year * 365 + (leapYears - leapAdjust);
        // add the days of the months before the current one (falls through)
        switch (t.month) {
            // Months are zero-based here: March (2) adds February and January, 28 + leapAdjust +
            // 31, and January (0) falls to default and adds nothing.
            case 11:
                t.timeMillis = days + 30L;
            case 10:
                t.timeMillis += 31L;
            case 9:
                t.timeMillis += 30L;
            case 8:
                t.timeMillis += 31L;
            case 7:
                t.timeMillis += 31L;
            case 6:
                t.timeMillis += 30L;
            case 5:
                t.timeMillis += 31L;
            case 4:
                t.timeMillis += 30L;
            case 3:
                t.timeMillis += 31L;
            case 2:
                t.timeMillis = t.timeMillis + 28L + leapAdjust;
            case 1:
                t.timeMillis += 31L;
                break;
            default:
                break;
        }
        t.timeMillis = ((((t.timeMillis + (t.day - 1)) * 24L + t.hour) * 60L + t.minute) * 60L + t.second) * 1000L
                + t.millisecond + advanceSeconds * 1000;
        t.computeFields();

        int algorithm = this.algorithm;
        // Algorithm 0 skips this block and uses the counter scramble below; values other than 0
        // and 1 return an empty string.
        if (algorithm != 0) {
            if (algorithm != 1) {
                return "";
            }
            CalendarClock start = t.clone();
            // The window spans four intervals; index counts whole intervals from its start and
            // picks a four-byte slice of the encrypted block, so index 2 reads bytes 8 to 11.
            start.alignToInterval(interval * 4);
            int index = (t.getEpochSeconds() - start.getEpochSeconds()) / interval;
            byte[] key = baseKey = seed;
            if (timeDerivedSeeds && this.algorithm != 0) {
                timeBytes = start.formatDigits(8);
                // derive each level of time-based key only when its time field changes
                if (start.getField(1) != lastTokenIndex) {
                    entropy.initKeys(baseKey, 0);
                    yearKey = new byte[16];
                    System.arraycopy(timeBytes, 0, yearKey, 0, 2);
                    HexCodec.fillNibbles(yearKey, 2, 170, 6);
                    System.arraycopy(serialBytes, 0, yearKey, 8, 4);
                    HexCodec.fillNibbles(yearKey, 12, 187, 4);
                    entropy.encryptInto(yearKey, yearKey);
                    lastTokenIndex = start.getField(1);
                    lastMonth = -1;
                }
                if (start.getField(2) + 1 != lastMonth) {
                    entropy.initKeys(yearKey, 0);
                    monthKey = new byte[16];
                    System.arraycopy(timeBytes, 0, monthKey, 0, 3);
                    HexCodec.fillNibbles(monthKey, 3, 170, 5);
                    System.arraycopy(serialBytes, 0, monthKey, 8, 4);
                    HexCodec.fillNibbles(monthKey, 12, 187, 4);
                    entropy.encryptInto(monthKey, monthKey);
                    lastMonth = start.getField(2) + 1;
                    lastDay = -1;
                }
                if (start.getField(5) != lastDay) {
                    entropy.initKeys(monthKey, 0);
                    dayKey = new byte[16];
                    System.arraycopy(timeBytes, 0, dayKey, 0, 4);
                    HexCodec.fillNibbles(dayKey, 4, 170, 4);
                    System.arraycopy(serialBytes, 0, dayKey, 8, 4);
                    HexCodec.fillNibbles(dayKey, 12, 187, 4);
                    entropy.encryptInto(dayKey, dayKey);
                    lastDay = start.getField(5);
                    lastHour = -1;
                }
                if (start.getField(11) != lastHour) {
                    entropy.initKeys(dayKey, 0);
                    hourKey = new byte[16];
                    System.arraycopy(timeBytes, 0, hourKey, 0, 5);
                    HexCodec.fillNibbles(hourKey, 5, 170, 3);
                    System.arraycopy(serialBytes, 0, hourKey, 8, 4);
                    HexCodec.fillNibbles(hourKey, 12, 187, 4);
                    entropy.encryptInto(hourKey, hourKey);
                    lastHour = start.getField(11);
                }
            } else {
                // Without time-derived seeds the first 16 seed bytes key the final block directly.
                System.arraycopy(key, 0, hourKey, 0, 16);
            }
            entropy.initKeys(hourKey, 0);
            byte[] block = new byte[16];
            // Bytes 0 to 6 hold the window start's digits unless counter is 1, when filler
            // replaces them; byte 7 is zero.
            if (counter != 1) {
                System.arraycopy(start.formatDigits(7), 0, block, 0, 7);
            } else {
                HexCodec.fillNibbles(block, 0, 170, 7);
            }
            block[7] = (byte) 0;
            System.arraycopy(serialBytes, 0, block, 8, 4);
            if (counter != 0) {
                // the counter, big-endian
                for (int i = 0; i < 4; i++) {
                    block[12 + i] = (byte) (counter >>> (24 - i * 8));
                }
            } else {
                HexCodec.fillNibbles(block, 12, 187, 4);
            }
            entropy.encryptInto(block, block);
            int offset = index * 4;
            byte[] bcd = new byte[4];
            byte[] decimal = new byte[8];
            long value = 0L;
            // take four bytes of the block as an eight-digit decimal number
            for (int i = 0; i < 4; i++) {
                // Reducing at each step equals taking the whole unsigned 32-bit value modulo
                // 100000000: bytes FF FF FF FF give 4294967295, so value ends as 94967295.
                value = ((value << 8) + (block[i + offset] & 0xffL)) % 100000000L;
            }
            for (int i = 7; i >= 0; i--) {
                decimal[i] = (byte) (int) (value % 10L & 0xfL);
                value /= 10L;
            }
            // pack two digits per byte
            for (int i = 0; i < 4; i++) {
                int pos = i * 2;
                int high = decimal[pos] << 4;
                bcd[i] = (byte) (decimal[pos + 1] | high);
            }
            int length = digits;
            // Each packed byte reads as two decimal digits in hex, and starting at 8 - digits
            // keeps the low-order digits, so 256 with six digits gives 000256.
            return HexCodec.toHexString(bcd, 8 - length, length);
        }

        // value is a 24-bit count of 30-second periods measured from a fixed offset.
        int value = (t.getEpochSeconds() / 30 - 16830720) & 0xffffff;
        int dynOffset = 16 / digits; // number of 30 second periods till time-derived seed is changed
        int period = interval;
        int seedChangeInterval = dynOffset * period / 30; // number of intervals till time-derived seed is changed
        int intervalOffset = value / seedChangeInterval * seedChangeInterval; // time-derived seed offset
        // dif picks which group of digits nibbles is returned: with digits 6, interval 60 and
        // value 1003, seedChangeInterval is 4, intervalOffset 1000 and dif 1, so nibbles 6 to 11
        // are used.
        int dif = (value - intervalOffset) / (period / 30);

        // Initialize seed for hashing
        byte[] tinyArray = new byte[8];
        // The scramble works on a copy so the stored seed stays unchanged; setSeed guarantees at
        // least 8 bytes, which the XOR loop below needs.
        byte[] thisSeed = new byte[seed.length];
        System.arraycopy(seed, 0, thisSeed, 0, seed.length);

        // set up the counter with the time-derived seed offset
        for (int i = 2; i >= 0; i--) {
            // The low three bytes of intervalOffset go big-endian into bytes 0 to 2 and again into
            // 4 to 6, then bytes 3 and 7 repeat 2 and 6, so 1000 gives 00 03 E8 E8 00 03 E8 E8.
            tinyArray[i + 4] = tinyArray[i] = (byte) (intervalOffset & 0xff);
            intervalOffset >>>= 8;
        }
        tinyArray[3] = tinyArray[2];
        tinyArray[7] = tinyArray[6];

        mixSeed(tinyArray, thisSeed);

        for (int round = 1; round <= 4; round++) {
            for (int step = 1; step <= 64; step++) {
                byte seedHead = thisSeed[0];
                byte counterHead = tinyArray[0];
                // When the top bits of the seed head and counter head differ, bytes 0 and 4 trade
                // places, with 100 minus the old head stored at 4.
                if (((seedHead ^ counterHead) & 0x80) != 0) {
                    byte swapped = tinyArray[4];
                    tinyArray[4] = (byte) (100 - (counterHead & 0xff) & 0xff);
                    tinyArray[0] = swapped;
                } else {
                    // rotate right and decrement, twice, then mix with the upper half
                    int rotated = ((counterHead & 0xff) >>> 1 | (counterHead & 1) << 7) - 1;
                    tinyArray[0] = (byte) ((rotated >>> 1 | (rotated & 1) << 7) - 1 ^ tinyArray[4]);
                }

                rotateLeft(tinyArray);
                rotateLeft(thisSeed);
            }

            for (int i = 0; i < 8; i++) {
                thisSeed[i] ^= tinyArray[i];
            }
        }
        mixSeed(tinyArray, thisSeed);

        int check = HexCodec.getNibble(thisSeed, 15) % 5;
        for (int i = 0; i < 16; i++) {
            check = (HexCodec.getNibble(thisSeed, i) + check) % 5;
            int tnum = HexCodec.getNibble(tinyArray, i);
            // check is a running sum of seed nibbles modulo 5, so 2 to 10 is subtracted from a
            // nibble of 10 to 15, which never goes negative; nibble 12 with check 3 becomes 4.
            if (tnum > 9) {
                HexCodec.setNibble(tinyArray, i, (tnum - (check * 2 + 2)) % 10);
            }
        }

        int length = digits;
        return HexCodec.toHexString(tinyArray, dif * length, length);
    }
}
