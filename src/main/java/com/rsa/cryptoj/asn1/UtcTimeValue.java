/*
 * Holds a UTCTime value as text and converts between that text and a Date. Dates are always
 * written as yyMMddHHmmss followed by Z in UTC, while parsing accepts four layouts told apart only
 * by length. equals and hashCode compare the parsed instants, so different spellings of the same
 * moment are equal.
 */
package com.rsa.cryptoj.asn1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public final class UtcTimeValue extends TimeValue
{
    private static final String BASE_PATTERN          = "yyMMddHHmm";
    private static final String SECONDS_PATTERN       = "ss";
    private static final String ZULU_LITERAL          = "'Z'";
    private static final String ZONE_PATTERN          = "Z";
    private static final int    ZULU_SUFFIX_LENGTH    = 1;

    private static final int    OFFSET_LENGTH         = 5;                                   // "+HHMM"
    private static final String ZULU_PATTERN = BASE_PATTERN + ZULU_LITERAL;
    private static final String ZULU_SECONDS_PATTERN = BASE_PATTERN
                                                             + SECONDS_PATTERN + ZULU_LITERAL;
    private static final String OFFSET_PATTERN = BASE_PATTERN + ZONE_PATTERN;
    private static final String OFFSET_SECONDS_PATTERN = BASE_PATTERN
                                                             + SECONDS_PATTERN + ZONE_PATTERN;
    private static final String INVALID_PREFIX = "Invalid UTCTime string: ";

    /**
     * Two-digit years are read into the hundred-year window that starts at this instant, through
     * set2DigitYearStart.
     */
    private static final Date TWO_DIGIT_YEAR_START = new Date(-631152000000L);

    private static final int   BASE_LENGTH         = BASE_PATTERN.length();
    private static final int   TWO_DIGIT_LENGTH    = SECONDS_PATTERN.length();
    /**
     * These lengths select the parse pattern: 10 base digits plus Z is 11, with seconds 13; 10
     * digits plus a +HHMM offset is 15, with seconds 17.
     */
    private static final int   ZULU_LENGTH         = BASE_LENGTH + ZULU_SUFFIX_LENGTH;
    private static final int   ZULU_SECONDS_LENGTH = BASE_LENGTH + TWO_DIGIT_LENGTH
                                                             + ZULU_SUFFIX_LENGTH;
    private static final int   ZONE_LENGTH         = BASE_LENGTH + OFFSET_LENGTH;
    private static final int   ZONE_SECONDS_LENGTH = BASE_LENGTH + TWO_DIGIT_LENGTH
                                                             + OFFSET_LENGTH;

    private static final SimpleTimeZone UTC_ZONE   = new SimpleTimeZone(0, "UTC");

    @Override
    DerNode withType(Asn1Type type) {
        return new UtcTimeValue((UtcTimeType) type, content);
    }

    public UtcTimeValue(UtcTimeType type, String string) {
        super(type, string);
    }

    public UtcTimeValue(UtcTimeType type, Date date)
    {
        super(type, formatDate(date));
    }

    static String formatDate(Date date) {
        // A new formatter per call means no SimpleDateFormat instance is shared; the output is
        // always the 13-character Zulu form with seconds.
        SimpleDateFormat formatter = new SimpleDateFormat(ZULU_SECONDS_PATTERN);
        formatter.setTimeZone(UTC_ZONE);
        return formatter.format(date);
    }

    UtcTimeValue(UtcTimeType type, byte[] string) {
        super(type, string);
    }

    public UtcTimeValue(String string) {
        this(UtcTimeType.instance, string);
    }

    public UtcTimeValue(Date date) {
        this(UtcTimeType.instance, formatDate(date));
    }

    public UtcTimeValue(byte[] string) {
        this(UtcTimeType.instance, string);
    }

    static Date parseDate(String string)
    {
        int length = string.length();
        SimpleDateFormat formatter;

        if (length == ZULU_LENGTH)
        {
            formatter = new SimpleDateFormat(ZULU_PATTERN);
            formatter.setTimeZone(UTC_ZONE);
        }
        else if (length == ZULU_SECONDS_LENGTH)
        {
            formatter = new SimpleDateFormat(ZULU_SECONDS_PATTERN);
            formatter.setTimeZone(UTC_ZONE);
        }
        else if (length == ZONE_LENGTH)
        {
            // No zone is set here: the offset parsed from the string fixes the instant.
            formatter = new SimpleDateFormat(OFFSET_PATTERN);
        }
        else if (length == ZONE_SECONDS_LENGTH)
        {
            formatter = new SimpleDateFormat(OFFSET_SECONDS_PATTERN);
        }
        else
        {
            // Any other length, e.g. 12 characters, is rejected before parsing.
            throw new Asn1Exception(INVALID_PREFIX + string);
        }

        formatter.set2DigitYearStart(TWO_DIGIT_YEAR_START);
        try
        {
            return formatter.parse(string);
        }
        catch (ParseException e)
        {
            // ParseException is rewrapped so callers see the same Asn1Exception as for a bad
            // length, with the cause kept.
            throw new Asn1Exception(INVALID_PREFIX + string, e);
        }
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null || other.getClass() != UtcTimeValue.class)
            return false;
        // When the inherited equality holds no parsing is needed; otherwise both strings are
        // parsed, so the 11-character form and the 13-character form with seconds 00 for the same
        // minute are equal, and an unparsable string throws Asn1Exception.
        if (super.equals(other))
            return true;
        UtcTimeValue otherValue = (UtcTimeValue) other;
        return this.getDate().equals(otherValue.getDate());
    }

    @Override
    public Date getDate()
    {
        // Parses on every call from the text returned by toString(); nothing is cached.
        return parseDate(toString());
    }

    @Override
    public int hashCode()
    {
        // Hashes the parsed instant so that values equal by date hash alike.
        return getDate().hashCode();
    }
}
