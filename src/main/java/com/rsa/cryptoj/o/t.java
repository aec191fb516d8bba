package com.rsa.cryptoj.o;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * Utility to handle an ASN1 GeneralizedTime.
 */
public final class t extends aq {

    /**
     * The digits before the fraction are 14 characters long. The fraction ".SSS" adds 4, so m is
     * 18 and n (14) is the index of the decimal point.
     */
    private static final String c = "yyyyMMddHHmmss";
    private static final String e = ".SSS";
    private static final String f = "'Z'";
    private static final String g = "Z";
    private static final String h = c + e;
    private static final String i = c + e + f;
    private static final String j = c + e + "Z";
    private static final int k = 14;
    private static final int l = 4;
    private static final int m = k + l;
    private static final int n = k;
    /**
     * Length of a trailing offset such as +hhmm.
     */
    private static final int o = 5;
    private static final String p = "Invalid GeneralizedTime string: ";

    /**
     * Create a GeneralizedTime from the provided string.
     * 
     * @param newType a non-<code>null</code> type.
     * @param content a non-<code>null</code> String.
     */
    public t(s newType, String content) {
        super(newType, content);
    }

    @Override
    d a(c newType) {
        return new t((s) newType, d);
    }

    /**
     * Create a GeneralizedTime from the provided Date.
     * 
     * @param newType a non-<code>null</code> type.
     */
    public t(s newType, Date date) {
        super(newType, a(date));
    }

    /**
     * Formats in UTC with milliseconds, then drops trailing fraction zeros and a bare decimal
     * point. For example, yyyyMMddHHmmss.500Z becomes yyyyMMddHHmmss.5Z, and .000Z becomes
     * yyyyMMddHHmmssZ.
     */
    static String a(Date date) {
        DateFormat format = new SimpleDateFormat(i);
        SimpleTimeZone utcTimeZone = new SimpleTimeZone(0, "UTC");
        format.setTimeZone(utcTimeZone);
        StringBuffer dateString = new StringBuffer(format.format(date));
        // Starts at index 17, the last fraction digit before 'Z'. The loop stops at the decimal
        // point.
        int index = m - 1;
        while (index > n && dateString.charAt(index) == '0') {
            dateString.deleteCharAt(index);
            index--;
        }
        if (index == n) {
            // This is the decimal point.
            dateString.deleteCharAt(index);
        }
        return dateString.toString();
    }

    public t(s newType, byte[] newContent) {
        super(newType, newContent);
    }
    /**
     * Create a GeneralizedTime form the provided string.
     * 
     * @param content a non-<code>null</code> String.
     */
    public t(String content) {
        super(s.a, content);
    }

    /**
     * Create a GeneralizedTime from the provided Date.
     * 
     * @param date a non-<code>null</code> Date.
     */
    public t(Date date) {
        super(s.a, a(date));
    }

    public t(byte[] newContent) {
        super(s.a, newContent);
    }

    /**
     * Accepts three forms: a trailing Z (UTC), a trailing +hhmm or -hhmm offset, or neither
     * (default time zone). The fraction is then forced to exactly three digits before parsing.
     */
    static Date b(String source) {
        DateFormat format = null;
        StringBuffer cleanString = new StringBuffer(source);
        int sourceLength = cleanString.length();
        char lastChar = cleanString.charAt(sourceLength - 1);
        if (lastChar == 'Z') {
            format = new SimpleDateFormat(i);
            SimpleTimeZone utcTimeZone = new SimpleTimeZone(0, "UTC");
            format.setTimeZone(utcTimeZone);
            // 'Z' is left out of sourceLength so the fraction logic ends before it. The pattern
            // matches it as a literal.
            sourceLength--;
        } else {
            int offsetIndex = sourceLength - o;
            char offsetChar = cleanString.charAt(offsetIndex);
            if (offsetChar == '+' || offsetChar == '-') {
                format = new SimpleDateFormat(j);
                // The offset is excluded from the fraction logic. The "Z" pattern letter then
                // parses it as a +hhmm or -hhmm offset.
                sourceLength = offsetIndex;
            } else {
                // Presumably local time zone.
                format = new SimpleDateFormat(h);
            }
        }
        if (sourceLength == n) { // no fraction of second
            cleanString.insert(sourceLength, ".000");
        } else {
            int fractionEndIndex = n + l;
            // Extra digits are cut, not rounded: .1239 becomes .123.
            if (sourceLength > fractionEndIndex) { // flush too precise information
                cleanString.delete(fractionEndIndex, sourceLength);
            } else if (sourceLength < fractionEndIndex) {
                // Pad the fraction with zeroes, eg. .1 to .100
                while (true) {
                    int oldSourceLength = sourceLength;
                    sourceLength++;
                    cleanString.insert(oldSourceLength, '0');
                    if (sourceLength >= (n + l)) {
                        break;
                    }
                }
            } // else things work out as expected
        }
        try {
            return format.parse(cleanString.toString());
        } catch (ParseException e) {
            throw new b(p + source, e);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        boolean matches = true;
        if (other == null || other.getClass() != t.class) {
            matches = false;
        } else {
            // Content that differs in text but names the same instant is still equal. For example,
            // ...05Z and ...05.000Z are equal.
            if (super.equals(other)) {
                matches = true;
            } else {
                t otherValue = (t) other;
                Date otherDate = otherValue.g();
                Date date = g();
                matches = date.equals(otherDate);
            }
        }
        return matches;
    }

    /**
     * Gets a Date representation of this instance.
     * 
     * @return a non-<code>null</code> Date.
     */
    @Override
    public Date g() {
        return b(toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Based on the Date, to stay consistent with equals comparing instants.
        return g().hashCode();
    }
}
