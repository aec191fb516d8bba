/*
 * Rewrites a two-digit count from 20 to 99 as a count of twelves and a remainder, and returns any
 * other input unchanged.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.fieldprocessing.ValueFormatter;

import java.util.Locale;

import javax.inject.Inject;

public class MonthYearFormatter implements ValueFormatter {
    @Inject
    MonthYearFormatter() {
    }

    @Override
    public String format(String str) {
        if (str.matches("^[2-9][0-9]$")) {
            int parseInt = Integer.parseInt(str);
            // Example: "29" gives 29 / 12 = 2 and 29 % 12 = 5, so "2-05". Locale.US keeps the
            // digits ASCII.
            return String.format(Locale.US, "%d-%02d", new Object[]{Integer.valueOf(parseInt / 12), Integer.valueOf(parseInt % 12)});
        }
        return str;
    }
}
