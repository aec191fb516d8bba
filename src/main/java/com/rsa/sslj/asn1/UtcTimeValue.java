/*
 * Represents a UTCTime value stored as text and converts between that text and a Date. Dates are
 * always formatted in UTC with seconds and a trailing Z. Parsing accepts four layouts, told apart
 * only by string length. Equality and hashing go through the parsed Date, so two texts naming the
 * same instant compare equal.
 */
package com.rsa.sslj.asn1;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public final class UtcTimeValue
		extends AbstractTime
{
	private static final String PATTERN_NO_SECONDS = "yyMMddHHmm";
	private static final String SECONDS_PATTERN = "ss";
	private static final String ZULU_LITERAL = "'Z'";
	private static final String ZULU_SUFFIX = "Z";
	private static final int ZULU_SUFFIX_LENGTH = 1;
	private static final int OFFSET_SUFFIX_LENGTH = 5;
	private static final String PATTERN_NO_SECONDS_ZULU = "yyMMddHHmm'Z'";
	private static final String PATTERN_SECONDS_ZULU = "yyMMddHHmmss'Z'";
	private static final String PATTERN_NO_SECONDS_OFFSET = "yyMMddHHmmZ";
	private static final String PATTERN_SECONDS_OFFSET = "yyMMddHHmmssZ";
	private static final String ERROR_PREFIX = "Invalid UTCTime string: ";
	/**
	 * Two-digit years are read within the hundred-year window that begins at this fixed instant,
	 * so parsing does not depend on the current date.
	 */
	private static final Date TWO_DIGIT_YEAR_START = new Date(-631152000000L);
	private static final int BASE_LENGTH = "yyMMddHHmm".length();
	private static final int SECONDS_LENGTH = "ss".length();
	/**
	 * These lengths come to 11, 13, 15 and 17 characters. Each is ten date-time digits, optionally
	 * two seconds digits, then either Z or a five-character offset such as +0100.
	 */
	private static final int LENGTH_NO_SECONDS_ZULU = new StringBuilder().append(PATTERN_NO_SECONDS).append(ZULU_SUFFIX).toString().length();
	private static final int LENGTH_SECONDS_ZULU = new StringBuilder().append(PATTERN_NO_SECONDS).append(SECONDS_PATTERN).append(ZULU_SUFFIX).toString().length();
	private static final int LENGTH_NO_SECONDS_OFFSET = new StringBuilder().append(PATTERN_NO_SECONDS).append("ZZZZZ").toString().length();
	private static final int LENGTH_SECONDS_OFFSET = new StringBuilder().append(PATTERN_NO_SECONDS).append(SECONDS_PATTERN).append("ZZZZZ").toString().length();
	private static final SimpleTimeZone UTC_ZONE = new SimpleTimeZone(0, "UTC");
	
	public UtcTimeValue(UtcTimeType type, String dateString)
	{
		super(type, dateString);
	}
	
	@Override
	public Date getDate()
	{
		// Parses the stored text on every call, so an invalid string throws EngineRuntimeException
		// here.
		return encodeUniversalString(toString());
	}
	
	@Override
	Value retag(Asn1Type newType)
	{
		return new UtcTimeValue((UtcTimeType) newType, this.content);
	}
	
	public UtcTimeValue(UtcTimeType type, Date date)
	{
		super(type, formatDate(date));
	}
	
	static String formatDate(Date date)
	{
		// A new formatter is made per call because SimpleDateFormat keeps mutable state. The
		// output is always the 13-character seconds-and-Z form in UTC, which the second parse
		// branch accepts.
		DateFormat formatter = new SimpleDateFormat("yyMMddHHmmss'Z'");
		formatter.setTimeZone(UTC_ZONE);
		
		return formatter.format(date);
	}
	
	UtcTimeValue(UtcTimeType type, byte[] der)
	{
		super(type, der);
	}
	
	public UtcTimeValue(String dateString)
	{
		super(UtcTimeType.INSTANCE, dateString);
	}
	
	public UtcTimeValue(Date date)
	{
		super(UtcTimeType.INSTANCE, formatDate(date));
	}
	
	public UtcTimeValue(byte[] der)
	{
		super(UtcTimeType.INSTANCE, der);
	}
	
	// picks the pattern from the string length: with or without seconds, 'Z' or a +hhmm offset
	static Date encodeUniversalString(String dateString)
	{
		SimpleDateFormat formatter;
		int len = dateString.length();
		if (len == LENGTH_NO_SECONDS_ZULU)
		{
			formatter = new SimpleDateFormat("yyMMddHHmm'Z'");
			formatter.setTimeZone(UTC_ZONE);
		}
		else if (len == LENGTH_SECONDS_ZULU)
		{
			formatter = new SimpleDateFormat("yyMMddHHmmss'Z'");
			formatter.setTimeZone(UTC_ZONE);
		}
		else if (len == LENGTH_NO_SECONDS_OFFSET)
		{
			// No zone is set for the offset forms because the Z pattern letter reads the +hhmm or
			// -hhmm offset from the text itself.
			formatter = new SimpleDateFormat("yyMMddHHmmZ");
		}
		else
		{
			// Any other length, for example 12 characters, is rejected before parsing is
			// attempted.
			if (len != LENGTH_SECONDS_OFFSET) {
				throw new EngineRuntimeException("Invalid UTCTime string: " + dateString);
			}
			formatter = new SimpleDateFormat("yyMMddHHmmssZ");
		}
		formatter.set2DigitYearStart(TWO_DIGIT_YEAR_START);
		try
		{
			return formatter.parse(dateString);
		}
		catch (ParseException e)
		{
			throw new EngineRuntimeException("Invalid UTCTime string: " + dateString, e);
		}
	}
	
	@Override
	public boolean equals(Object other)
	{
		// Only another UtcTimeValue can be equal. When super.equals accepts, the two dates are not
		// parsed; otherwise both texts are parsed, and an invalid one throws.
		if ((other == null) || (other.getClass() != UtcTimeValue.class)) {
			return false;
		}
		if (super.equals(other)) {
			return true;
		}
		UtcTimeValue that = (UtcTimeValue) other;
		return getDate().equals(that.getDate());
	}
	
	@Override
	public int hashCode()
	{
		// Hashes the parsed Date so that values equal by instant but different in text get the
		// same hash.
		return getDate().hashCode();
	}
}
