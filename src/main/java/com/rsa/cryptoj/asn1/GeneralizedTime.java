package com.rsa.cryptoj.asn1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/** A GeneralizedTime value: yyyyMMddHHmmss[.fff](Z|+hhmm|-hhmm|local time). */
public final class GeneralizedTime extends TimeValue
{
    private static final String SECONDS_PATTERN = "yyyyMMddHHmmss";
    private static final int FRACTION_START = SECONDS_PATTERN.length();
    private static final int FRACTION_END = FRACTION_START + 4;
    private static final int OFFSET_LENGTH = 5;

    public GeneralizedTime(GeneralizedTimeType type, String content)
    {
        super(type, content);
    }

    public GeneralizedTime(GeneralizedTimeType type, Date date)
    {
        super(type, format(date));
    }

    GeneralizedTime(GeneralizedTimeType type, byte[] content)
    {
        super(type, content);
    }

    public GeneralizedTime(String content)
    {
        this(GeneralizedTimeType.INSTANCE, content);
    }

    public GeneralizedTime(Date date)
    {
        this(GeneralizedTimeType.INSTANCE, date);
    }

    @Override
    DerNode withType(Asn1Type newType)
    {
        return new GeneralizedTime((GeneralizedTimeType) newType, content);
    }

    /** UTC, with the fraction of a second only where it is not zero, trailing zeros dropped. */
    static String format(Date date)
    {
        SimpleDateFormat format = new SimpleDateFormat(SECONDS_PATTERN + ".SSS'Z'");
        format.setTimeZone(new SimpleTimeZone(0, "UTC"));
        StringBuilder s = new StringBuilder(format.format(date));
        int i = FRACTION_END - 1;
        while (i > FRACTION_START && s.charAt(i) == '0')
            s.deleteCharAt(i--);
        if (i == FRACTION_START)
            s.deleteCharAt(i);
        return s.toString();
    }

    static Date parse(String source)
    {
        StringBuilder s = new StringBuilder(source);
        int end = s.length();
        SimpleDateFormat format;
        if (end > 0 && s.charAt(end - 1) == 'Z')
        {
            format = new SimpleDateFormat(SECONDS_PATTERN + ".SSS'Z'");
            format.setTimeZone(new SimpleTimeZone(0, "UTC"));
            end--;
        }
        else if (end > OFFSET_LENGTH && (s.charAt(end - OFFSET_LENGTH) == '+' || s.charAt(end - OFFSET_LENGTH) == '-'))
        {
            format = new SimpleDateFormat(SECONDS_PATTERN + ".SSSZ");
            end -= OFFSET_LENGTH;
        }
        else
            format = new SimpleDateFormat(SECONDS_PATTERN + ".SSS");
        if (end < FRACTION_START)
            throw new Asn1Exception("Invalid GeneralizedTime string: " + source);
        if (end == FRACTION_START)
            s.insert(end, ".000");
        else if (end > FRACTION_END)
            s.delete(FRACTION_END, end);
        else
            for (; end < FRACTION_END; end++)
                s.insert(end, '0');
        try
        {
            return format.parse(s.toString());
        }
        catch (ParseException e)
        {
            throw new Asn1Exception("Invalid GeneralizedTime string: " + source, e);
        }
    }

    @Override
    public Date getDate()
    {
        return parse(toString());
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null || other.getClass() != GeneralizedTime.class)
            return false;
        return super.equals(other) || getDate().equals(((GeneralizedTime) other).getDate());
    }

    @Override
    public int hashCode()
    {
        return getDate().hashCode();
    }
}
