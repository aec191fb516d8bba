/*
 * Converts between Date and GeneralizedTime text made of 14 digits, an optional fraction and an
 * optional Z or +hhmm/-hhmm zone. The Date constructors go through formatUtc, which writes UTC
 * with a Z and the shortest fraction. getDate goes through encodeUniversalString, which brings the
 * fraction to exactly three digits so that one SimpleDateFormat pattern can parse it. equals and
 * hashCode compare parsed instants, so differently written texts for the same moment are equal.
 */
package com.rsa.sslj.asn1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public final class GeneralizedTime extends AbstractTime {
    private static final String zuluSuffix = "Z";
    private static final String quotedZuluSuffix = "'Z'";
    private static final String basePattern = "yyyyMMddHHmmss";
    private static final String fractionPattern = "yyyyMMddHHmmss.SSS";
    private static final String zuluPattern = "yyyyMMddHHmmss.SSS'Z'";
    private static final String offsetPattern = "yyyyMMddHHmmss.SSSZ";
    private static final int legacyLength = 14;
    private static final int baseLength = "yyyyMMddHHmmss".length();
    private static final String fractionSuffix = ".SSS";
    private static final int fractionSuffixLength;
    private static final int fractionLength;
    private static final int offsetLength = 5;
    private static final String invalidPrefix = "Invalid GeneralizedTime string: ";

    public GeneralizedTime(String param1String) {
        super(GeneralizedTimeType.INSTANCE, param1String);
    }

    public GeneralizedTime(byte[] param1ArrayOfbyte) {
        super(GeneralizedTimeType.INSTANCE, param1ArrayOfbyte);
    }

    public GeneralizedTime(GeneralizedTimeType param1GeneralizedTimeType, byte[] param1ArrayOfbyte) {
        super(param1GeneralizedTimeType, param1ArrayOfbyte);
    }

    static String formatUtc(Date paramDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(zuluPattern);
        simpleDateFormat.setTimeZone(new SimpleTimeZone(0, "UTC"));
        StringBuffer stringBuffer = new StringBuffer(simpleDateFormat.format(paramDate));
        // Drop trailing zeros of the fraction, and the dot too if no digit is left
        int i = fractionLength - 1;
        int j;
        // i starts on the last fraction digit (index 17 of the 19-character text) and j ends at
        // the dot's index 14. A fraction of .500 loses indices 17 and 16, leaving .5Z, while .000
        // loses all three digits and then the dot, leaving 14 digits and Z.
        while ((j = baseLength) < i && stringBuffer.charAt(i) == '0') {
            stringBuffer.deleteCharAt(i);
            i--;
        }
        if (i == j)
            stringBuffer.deleteCharAt(i);
        return stringBuffer.toString();
    }

    @Override
    Value retag(Asn1Type paramAsn1Type) {
        return new GeneralizedTime((GeneralizedTimeType)paramAsn1Type, this.content);
    }

    public GeneralizedTime(GeneralizedTimeType paramGeneralizedTimeType, Date paramDate) {
        super(paramGeneralizedTimeType, formatUtc(paramDate));
    }

    public GeneralizedTime(GeneralizedTimeType paramGeneralizedTimeType, String paramString) {
        super(paramGeneralizedTimeType, paramString);
    }

    public GeneralizedTime(Date paramDate) {
        super(GeneralizedTimeType.INSTANCE, formatUtc(paramDate));
    }

    static Date encodeUniversalString(String paramString) {
        StringBuffer stringBuffer = new StringBuffer(paramString);
        int i = stringBuffer.length();
        SimpleDateFormat simpleDateFormat = null;
        int j = i - 1;
        // A trailing Z selects UTC and ends the time text one character early. A sign five
        // characters from the end selects a +hhmm/-hhmm offset. Otherwise the whole text is time
        // with no zone, read in SimpleDateFormat's default time zone.
        if (stringBuffer.charAt(j) == zuluSuffix.charAt(0)) {
            simpleDateFormat = new SimpleDateFormat(zuluPattern);
            simpleDateFormat.setTimeZone(new SimpleTimeZone(0, "UTC"));
            i = j;
        } else {
            j = i - offsetLength;
            char c = stringBuffer.charAt(j);
            if (c == '+' || c == '-') {
                simpleDateFormat = new SimpleDateFormat(offsetPattern);
                i = j;
            } else {
                simpleDateFormat = new SimpleDateFormat(fractionPattern);
            }
        }
        // Normalize the fraction to exactly three digits before the zone part
        if (i == baseLength) {
            stringBuffer.insert(i, ".000");
        } else if (i > baseLength + fractionSuffixLength) {
            stringBuffer.delete(baseLength + fractionSuffixLength, i);
        } else if (i < baseLength + fractionSuffixLength) {
            int k = fractionSuffixLength;
            while (i < baseLength + k) {
                stringBuffer.insert(i, '0');
                i++;
            }
        }
        try {
            return simpleDateFormat.parse(stringBuffer.toString());
        } catch (ParseException parseException) {
            throw new EngineRuntimeException("Invalid GeneralizedTime string: " + paramString, parseException);
        }
    }

    @Override
    public boolean equals(Object paramObject) {
        // Only the exact class matches. When the inherited comparison fails, both texts are
        // parsed, so a parse error surfaces from equals as EngineRuntimeException.
        if (paramObject == null || paramObject.getClass() != GeneralizedTime.class)
            return false;
        if (super.equals(paramObject))
            return true;
        GeneralizedTime generalizedTime = (GeneralizedTime)paramObject;
        return getDate().equals(generalizedTime.getDate());
    }

    @Override
    public Date getDate() {
        return encodeUniversalString(toString());
    }

    @Override
    public int hashCode() {
        // Hashes the parsed instant, so it agrees with equals.
        return getDate().hashCode();
    }

    static {
        // fractionSuffixLength becomes 4 and fractionLength 18, the length of 14 digits plus a
        // three-digit fraction.
        int i = ".SSS".length();
        fractionSuffixLength = i;
        fractionLength = i + legacyLength;
    }
}
