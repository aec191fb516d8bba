package com.rsa.mfasecuridlib.internal;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UtcClock {
    public static Date utcNow() {
        // current time from a calendar in the UTC time zone
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }
}
