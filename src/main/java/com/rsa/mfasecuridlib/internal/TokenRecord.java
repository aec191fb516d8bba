/*
 * Holds one token's metadata, exposes it through two metadata interfaces, and serializes it to
 * bytes. Several getters are aliases that return the same field under another name. serialize
 * writes a fixed version string, then every field in a fixed order, so any reader must follow the
 * same order and types. The time checks compare a caller-supplied time against the birth and
 * expiration dates.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.SerializationException;
import com.rsa.mfasecuridlib.model.token.TokenMetadata;
import com.rsa.securidlib.models.ITokenMetadata;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TokenRecord
    implements TokenMetadata, ITokenMetadata {
    public int algorithm;
    public String deviceBindingData;
    public long birthDate;
    public long expirationDate;
    public String serialNumber;
    public int signatureCount;
    public long lastTxTime;
    public int interval;
    public String nickname;
    public int maxTxCount;
    public int mode;
    public int length;
    public int type;
    public int complianceFlag;
    public int disabled;

    public TokenRecord(String nickname, String serialNumber, long birthDate, long expirationDate, int length,
                       int interval, int mode, int type, String deviceBindingData,
                       int algorithm, int maxTxCount, int signatureCount, long lastTxTime, int complianceFlag,
                       int disabled) {
        this.nickname = nickname;
        this.serialNumber = serialNumber;
        this.length = length;
        this.interval = interval;
        this.mode = mode;
        this.expirationDate = expirationDate;
        this.type = type;
        this.deviceBindingData = deviceBindingData;
        this.birthDate = birthDate;
        this.algorithm = algorithm;
        this.signatureCount = signatureCount;
        this.maxTxCount = maxTxCount;
        this.lastTxTime = lastTxTime;
        this.complianceFlag = complianceFlag;
        this.disabled = disabled;
    }

    /**
     * The write order is: version tag, nickname, serial number, length, interval, mode, type,
     * expirationDate, deviceBindingData, birthDate, algorithm, maxTxCount, signatureCount,
     * lastTxTime, complianceFlag, disabled. Strings use writeUTF, which adds a two-byte length
     * prefix, while ints take four bytes and longs eight. A null string is written as "", so it
     * reads back as empty. An IOException, including a string too long for writeUTF, is logged and
     * becomes SerializationException 2051.
     */
    public byte[] serialize()
        throws SerializationException {

        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            dataoutputstream.writeUTF("__3.00_201302__");
            dataoutputstream.writeUTF(nickname == null ? "" : nickname);
            dataoutputstream.writeUTF(serialNumber == null ? "" : serialNumber);
            dataoutputstream.writeInt(length);
            dataoutputstream.writeInt(interval);
            dataoutputstream.writeInt(mode);
            dataoutputstream.writeInt(type);
            dataoutputstream.writeLong(expirationDate);
            dataoutputstream.writeUTF(deviceBindingData == null ? "" : deviceBindingData);
            dataoutputstream.writeLong(birthDate);
            dataoutputstream.writeInt(algorithm);
            dataoutputstream.writeInt(maxTxCount);
            dataoutputstream.writeInt(signatureCount);
            dataoutputstream.writeLong(lastTxTime);
            dataoutputstream.writeInt(complianceFlag);
            dataoutputstream.writeInt(disabled);
            dataoutputstream.flush();
            return bytearrayoutputstream.toByteArray();
        }
        catch (IOException e) {

            LogHelper.logError("com.rsa.mfasecuridlib.internal.h0", "IOException", e);
            throw new SerializationException(2051);
        }
    }

    @Override
    public int geTokentPinType() {

        return type;
    }

    @Override
    public int getAlgorithm() {

        return algorithm;
    }

    @Override
    public long getBirthDate() {

        return birthDate;
    }

    @Override
    public String getDeviceBindingData() {

        return deviceBindingData;
    }

    @Override
    public long getExpirationDate() {

        return expirationDate;
    }

    @Override
    public int getInterval() {

        return interval;
    }

    @Override
    public long getLastTxTime() {

        return lastTxTime;
    }

    @Override
    public int getLength() {

        return length;
    }

    @Override
    public int getMaxTxCount() {

        return maxTxCount;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public String getNickname() {

        return nickname;
    }

    /**
     * Alias of getLength; both return length.
     */
    @Override
    public int getOtpDigits() {

        return length;
    }

    /**
     * Alias of getInterval.
     */
    @Override
    public int getOtpInterval() {

        return interval;
    }

    @Override
    public String getSerialNumber() {

        return serialNumber;
    }

    /**
     * signatureCount is also returned by getTxCount, maxTxCount by getSignatureCounterLimit, and
     * lastTxTime by getSignatureDate.
     */
    @Override
    public int getSignatureCount() {

        return signatureCount;
    }

    @Override
    public int getSignatureCounterLimit() {

        return maxTxCount;
    }

    @Override
    public long getSignatureDate() {

        return lastTxTime;
    }

    @Override
    public long getTokenBirthDate() {

        return birthDate;
    }

    @Override
    public long getTokenExpirationDate() {

        return expirationDate;
    }

    @Override
    public String getTokenSerialNumber() {

        return serialNumber;
    }

    @Override
    public int getTxCount() {

        return signatureCount;
    }

    @Override
    public int getType() {

        return type;
    }

    /**
     * True for any positive complianceFlag; zero or a negative value means not required.
     */
    @Override
    public boolean isDeviceComplianceRequired() {
        return complianceFlag > 0;
    }

    /**
     * Only 0 in disabled means enabled; any other value, such as 1 or -1, reads as disabled.
     */
    @Override
    public boolean isEnabled() {

        return disabled == 0;
    }

    /**
     * Both ends are inclusive. With birth 100 and expiration 200, times 100 and 200 count as alive
     * and 201 does not.
     */
    @Override
    public boolean isTokenAlive(long time) {

        return time <= expirationDate && time >= birthDate;
    }

    /**
     * True only strictly after expiration, so a time equal to expirationDate is not expired. A
     * time before birthDate is neither alive nor expired.
     */
    @Override
    public boolean isTokenExpired(long time) {

        return time > expirationDate;
    }

    /**
     * Only algorithm value 4 reports transaction signing support.
     */
    @Override
    public boolean supportsTransactionSigning() {

        return algorithm == 4;
    }
}
