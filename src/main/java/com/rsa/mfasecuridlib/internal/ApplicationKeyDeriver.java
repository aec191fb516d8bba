/*
 * Derives a 16-byte application key from a 16-byte master seed, a serial string and a date. One
 * 16-byte block holds time data or zeros at bytes 0 to 7, serial bytes at 8 to 13, a parameter
 * byte at 14, and at 15 a parameter high nibble with a 4-bit counter low nibble. getApplicationKey
 * turns block and seed into an intermediate key through PinBlockBuilder, then writes packed UTC
 * time into block and runs one or four AesEncryptor rounds, chosen by treeType.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.Vector;

public class ApplicationKeyDeriver {

    public byte[] masterSeed = new byte[16];

    public byte[] block = new byte[16];

    public String serialNumber;

    public Mode treeType;

    public final static byte[] zeroBlock = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0 };

    public ApplicationKeyDeriver(byte[] masterSeed, String serialNumber,
                                 Mode treeType) throws InvalidParameterException {
        // Chaining first zeroes both arrays, then each setter validates and fills its part; a bad
        // seed or a null serial throws 2060 before treeType is set.
        this();

        setMasterSeed(masterSeed);
        setSerialNumber(serialNumber);

        this.treeType = treeType;
    }

    public ApplicationKeyDeriver() {
        System.arraycopy(zeroBlock, 0, this.block, 0, 16);
        System.arraycopy(zeroBlock, 0, this.masterSeed, 0, 16);
    }

    public final void setSerialNumber(String serialNumber)
            throws InvalidParameterException {
        if (serialNumber == null) {

            throw InvalidParameterExceptionFactory.createInvalidParameterException(
                    "com.rsa.mfasecuridlib.internal.p2", "setSerialNumber",
                    "data is null", "Null Serial Number",
                    2060);
        }

        this.serialNumber = serialNumber;

        // Only the first six parsed bytes reach block bytes 8 to 13; the temporary array is zeroed
        // afterwards, while the string is kept for PinBlockBuilder.
        byte[] serBytes = HexCodec.parseHex(serialNumber, 6, 1, 15);
        System.arraycopy(serBytes, 0, this.block, 8, 6);

        Arrays.fill(serBytes, (byte) 0);
    }

    public final void setMasterSeed(byte[] seed) throws InvalidParameterException {
        if (seed == null || seed.length != 16) {

            throw InvalidParameterExceptionFactory.createInvalidParameterException(
                    "com.rsa.mfasecuridlib.internal.p2", "setMasterSeed", "data is null",
                    "Null or invalid length seed",
                    2060);

        }
        System.arraycopy(seed, 0, this.masterSeed, 0, 16);
    }

    public final void setCounter(byte counter) {
        // Only the low nibble counts: setCounter(0x17) with block[15] at 0x3A leaves 0x37, and a
        // counter of 16 wraps to 0.
        byte nibble = (byte) (counter & 0x0F);
        block[15] = (byte) ((block[15] & 0xF0) | nibble);
    }

    public final byte getCounter() {
        return (byte) (block[15] & 0x0F);
    }

    public byte[] getApplicationKey(Date date, CryptoType messageDigest)
            throws InvalidParameterException, CryptoException, InvalidLengthException {
        byte[] applicationKey = null;
        byte[] kdfParams = new ProtocolHeader(messageDigest,
                1, this.treeType).headerBytes;

        // ProtocolHeader must yield exactly two bytes: the first fills block[14], and the high
        // nibble of the second fills block[15] while the counter nibble is kept.
        if (kdfParams == null || kdfParams.length != 2) {

            throw InvalidParameterExceptionFactory.createInvalidParameterException(
                    "com.rsa.mfasecuridlib.internal.p2", "setKdfParams", "parameter is incorrect",
                    "input invalid", 2060);
        }

        this.block[14] = kdfParams[0];
        byte nibble = (byte) (this.block[15] & 0x0F);
        this.block[15] = (byte) (nibble | (kdfParams[1] & 0xf0));

        // Resetting the counter to 1 and zeroing bytes 0 to 7 clears whatever an earlier call left
        // in block, so the intermediate key depends only on seed, serial, parameters and counter
        // 1.
        this.setCounter((byte) 1);
        System.arraycopy(zeroBlock, 0, this.block, 0, 8);

        Vector blocks = new Vector();
        blocks.add(block);

        byte[] sidcBuf = new PinBlockBuilder(this.serialNumber, null).generateSidCResult(blocks,
                this.masterSeed);

        // A null date throws 2060 only after block has been rewritten and the intermediate key
        // computed.
        if (date == null) {

            throw InvalidParameterExceptionFactory.createInvalidParameterException(
                    "com.rsa.mfasecuridlib.internal.p2", "setTime", "data is null", "Null time input",
                    2060);
        }
        // convert the date to yyyyMMddHHmmss form

        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleTimeZone utc = CalendarClock.UTC;
        df.setTimeZone(utc);

        final String timeStr = df.format(date);

        // fails on a time string that is not numeric
        Long.parseLong(timeStr);

        Vector bcdList = new Vector();

        // Initialize the digit lookup table
        if (BcdTable.values.size() == 0) {
            for (int i = 0; i < BcdTable.digits.length; i++) {
                BcdTable.values.put(BcdTable.digits[i], new Byte((byte) i));
            }
        }


        // divide time string to pieces of single character and add to
        // bcdList
        if (timeStr != null && timeStr.length() > 0) {
            int len = timeStr.length();
            String ch;
            for (int i = 0; i < len; i++) {
                ch = (i < len - 1) ? (timeStr.substring(i, i + 1)) : (timeStr
                        .substring(i));
                bcdList.add(BcdTable.values.get(ch));
            }
        }

        int i = bcdList.size();

        if (i % 2 > 0) {
            bcdList.insertElementAt(BcdTable.values.get("0"), 0);
            i = bcdList.size();
        }

        int n = i / 2;

        byte[] buf = new byte[n];
        for (i = 0; i < n; i++) {
            // Each digit pair becomes one packed BCD byte, high digit first: digits 4 and 7 give
            // 4*16+7 = 0x47, so 14 digits fill 7 bytes.
            buf[i] = (byte) (((((Byte) bcdList.elementAt(2 * i)).byteValue()) * 16) + (((Byte) bcdList
                    .elementAt(2 * i + 1)).byteValue()));
        }

        // Only the first five packed bytes, year through hour, go into block; 0xAA fills bytes 5
        // to 7 in place of minutes and seconds.
        System.arraycopy(buf, 0, this.block, 0, 5);
        this.block[5] = (byte) 0xAA;
        this.block[6] = (byte) 0xAA;
        this.block[7] = (byte) 0xAA;

        Arrays.fill(buf, (byte) 0);

        if (this.treeType == Mode.PRIMARY) {
            // The primary tree takes one round with counter 2, over block and the intermediate
            // key.
            this.setCounter((byte) (this.getCounter() + 1));
            applicationKey = AesEncryptor.encrypt(block, sidcBuf);

            return applicationKey;
        } else if (this.treeType == Mode.SECONDARY) {
            this.setCounter((byte) (this.getCounter() + 1));

            // The secondary tree first encrypts with month, day and hour masked by 0xAA and
            // counter 2. It then restores one byte per round with counters 3, 4 and 5, and each
            // round chains on the previous result.
            byte k3[] = { this.block[2], this.block[3], this.block[4] };
            this.block[4] = (byte) 0xAA;
            this.block[3] = (byte) 0xAA;
            this.block[2] = (byte) 0xAA;

            applicationKey = AesEncryptor.encrypt(block, sidcBuf);

            // now do 3 more times
            for (i = 0; i < 3; i++) {
                this.block[i + 2] = k3[i];
                this.setCounter((byte) (this.getCounter() + 1));

                applicationKey = AesEncryptor.encrypt(block, applicationKey);
            }

            return applicationKey;

        } else {
            LogHelper
                    .logWarn("com.rsa.mfasecuridlib.internal.p2", "getApplicationKey",
                            "tree type is not recognized");
            throw new InvalidParameterException(StringBuilderFactory.newStringBuilder("Unrecognized Kdf TreeType: ")
                    .append(this.treeType).toString(), 2060);
        }

    }
}
