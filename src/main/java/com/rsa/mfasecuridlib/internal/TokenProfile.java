package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.XmlParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * An SDTID token file (XML): the header TKNHeader (the batch's Name, Origin, Dest, Secret,
 * HeaderMAC and the token defaults Def*), the token TKN (SN, Seed, Nickname, TokenMAC and any
 * value that overrides a default) and TKNTrailer (BatchCertificate, BatchSignature). Dates are
 * yyyy/MM/dd (UTC).
 */
public class TokenProfile {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.w8";
    public final ConfigReader config;
    public final String encoding;

    public TokenProfile(byte[] data, ConfigReader config) throws InvalidParameterException, XmlParseException {
        if (config == null) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "constructor", "data is null", 2240);
        }
        config.load(data);
        this.config = config;
        this.encoding = ((XmlDocumentParser) config).encoding;
    }

    public String getSerialNumber() {
        return config.getValue("SN");
    }

    public String getBatchSignature() {
        return config.getValue("BatchSignature");
    }

    public long getBirthDate() throws InvalidParameterException {
        return getDate("Birth", 2242);
    }

    public long getDeathDate() throws InvalidParameterException {
        return getDate("Death", 2241);
    }

    public int getPrnLength() throws InvalidParameterException {
        return getInt("Digits");
    }

    public int getInterval() throws InvalidParameterException {
        return getInt("Interval");
    }

    public int getPrnMode() throws InvalidParameterException {
        return getInt("Mode");
    }

    public int getPinMode() throws InvalidParameterException {
        return getInt("PinType");
    }

    public int getTokenFormat() throws InvalidParameterException {
        return getInt("Alg");
    }

    public int getFormFactor() throws InvalidParameterException {
        return getInt("FormFactor");
    }

    public int getMaxTxCounter() throws InvalidParameterException {
        return getInt("MaxTxCount");
    }

    public int getDeviceCompliance() throws InvalidParameterException {
        return getInt("DeviceCompliance");
    }

    /** The token's own value, else the header's default (Def + name). */
    private String getValue(String name) {
        String value = config.getValue(name);
        return value != null ? value : config.getValue("Def" + name);
    }

    private int getInt(String name) throws InvalidParameterException {
        try {
            return Integer.parseInt(getValue(name));
        } catch (NumberFormatException e) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "getValue", name + " is invalid", 2240);
        }
    }

    private long getDate(String name, int status) throws InvalidParameterException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        format.setTimeZone(CalendarClock.UTC);
        try {
            return format.parse(getValue(name)).getTime();
        } catch (ParseException | NullPointerException e) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "getDate", name + " is invalid", status);
        }
    }
}
