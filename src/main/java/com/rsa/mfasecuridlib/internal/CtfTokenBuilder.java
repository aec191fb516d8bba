/*
 * Validation runs in a fixed order. Two header flags in the raw bytes select the device-binding
 * and password checks, then the typo check and decryption all use the same 16-byte digest, and key
 * material is wiped whether or not these steps pass. Fixed-offset fields are then read from the
 * decrypted payload, with out-of-range values replaced by defaults. An expired token is rejected,
 * and the 16-byte seed moves into a SecretHolder before the record is registered.
 */
package com.rsa.mfasecuridlib.internal;

import android.text.TextUtils;

import com.rsa.mfasecuridlib.exception.CtfExpiredDeathDateException;
import com.rsa.mfasecuridlib.exception.CtfPasswordIncorrectException;
import com.rsa.mfasecuridlib.exception.CtfTypoChecksumException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Imports a CTF token: parses and validates it, decrypts its payload, reads fixed segments into a
 * SecurIdTokenRecord and adds that record to keyStore.
 */
public class CtfTokenBuilder extends AbstractCtfTokenBuilder {

    public CtfTokenBuilder(String alias, TokenStoreListener cipherEngine, MfaCryptoProvider securityConfig, CtfMarker dataSealer) throws InvalidParameterException{
        super(cipherEngine, securityConfig, dataSealer);
    }

    @Override
    public SecurIdTokenRecord build(String ctfAlias, SecretHolder keyHolder)
            throws InvalidParameterException, InvalidCtfFormatException, CtfTypoChecksumException, InvalidDeviceBindingException,
            CtfPasswordIncorrectException, UnsupportedTokenFormatException, TokenImportFailureException, ExpiredTokenException, DecryptFailException, CtfExpiredDeathDateException {

        // A null alias fails with 2140 before any parsing.
        if(ctfAlias==null){
            throw new InvalidParameterException(2140);
        }


        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p1", "buildToken", "start");

        CtfV3Parser ctfParser = new CtfV3Parser(cipherParams, ctfAlias, keyHolder, ctfData);
        // Header bytes 1 and 2 are flags: only the text value 1 turns on password use or device
        // binding, any other number turns it off, and non-numeric text throws
        // NumberFormatException.
        boolean isPasswordBased = (1 == Integer.valueOf(SegmentLengths.formatBytes(ctfParser.ctfBytes, 1, 1).toString())) ? true : false;
        String stringCheckSum = SegmentLengths.formatBytes(ctfParser.ctfBytes, 2, 1).toString();
        boolean isDeviceBound = (1 == Integer.valueOf(stringCheckSum)) ? true : false;

        String tempDeviceId = "";
        byte[] deviceId = null;
        byte[] autnKey = null;
        byte[] expectedAuthDigest = new byte[16];

        try{

            // The 16 bytes at segment 5 are the expected digest, passed to every check and to the
            // decryption below.
            System.arraycopy(ctfParser.ctfBytes, SegmentLengths.offsetOf(5), expectedAuthDigest, 0, 16);

            if(isDeviceBound){

                if(!ctfParser.validateDeviceBinding(isDeviceBound, expectedAuthDigest)){
                    throw new InvalidDeviceBindingException(2142);
                }

                // Only a bound token takes its device id from the parser; otherwise the empty
                // string is converted and passed on.
                tempDeviceId = ctfParser.boundDeviceId;

                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p1", "buildToken", "got deviceId", "deviceId = " + tempDeviceId);
            }

            deviceId = CryptoHelper3.toSerialBytes(tempDeviceId);

            if(isPasswordBased){
                // A null or empty secret from keyHolder fails with 2143; when the token is not
                // password based, autnKey stays null and null is passed to the typo check and
                // decryption.
                autnKey = keyHolder.decrypt();
                if(autnKey== null || autnKey.length == 0) {

                    throw new CtfPasswordIncorrectException(2143);
                }
                ctfParser.validatePasswordChecksum(expectedAuthDigest, autnKey, deviceId);
            }

            // The typo checksum runs for every token, after the optional binding and password
            // checks.
            ctfParser.validateTypoChecksum(expectedAuthDigest, autnKey, deviceId);

            ctfParser.decodedPayload = ctfParser.decryptCtfBytes(expectedAuthDigest, autnKey, deviceId);
        }finally {
            ((CryptoHelper) cipherParams).wipeBytes(autnKey);
            ((CryptoHelper) cipherParams).wipeBytes(expectedAuthDigest);
            ((CryptoHelper) cipherParams).wipeBytes(deviceId);
        }

        int startSerialNumberOffset = SegmentLengths.lengthAfterHeader(6);
        String serialNumber = "";

        // The serial is at most 16 bytes, ending early at the first zero byte, with each byte
        // taken as one character.
        for (int index = 0; index < 16; index++) {
            if (ctfParser.decodedPayload[startSerialNumberOffset + index] == 0) {
                break;
            }
            serialNumber = StringBuilderFactory.newStringBuilder(serialNumber).append((char) (ctfParser.decodedPayload[startSerialNumberOffset + index])).toString();
        }

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.m1", "getSerialNumber", "serialNumber = " + serialNumber);

        int offset = SegmentLengths.lengthAfterHeader(8);

        byte tokenType = ctfParser.decodedPayload[offset];
        // Any token type other than 1 is stored as 0.
        if (1 != tokenType) {
            tokenType = 0;
        }

        offset = SegmentLengths.lengthAfterHeader(9);

        byte authenIndicator = ctfParser.decodedPayload[offset];

        offset = SegmentLengths.lengthAfterHeader(10);

        int pinRequired = 0;
        // Any nonzero byte means a PIN is required and is stored as 9, not as its raw value.
        if(ctfParser.decodedPayload[offset] == 0)
            pinRequired = 0;
        else
            pinRequired = 9;

        offset = SegmentLengths.lengthAfterHeader(11);

        byte digit = ctfParser.decodedPayload[offset];
        // Only 6 or 8 digits are kept; anything else, such as 7, is stored as 0.
        if(digit != 6 && digit!=8){
            digit = 0;

        }

        offset = SegmentLengths.lengthAfterHeader(12);
        byte ksInterval = ctfParser.decodedPayload[offset];
        // Intervals 31, 32 and 33 are kept; any other value, such as 60, falls back to 30.
        if(!(ksInterval == 32 || ksInterval == 31 || ksInterval == 33)) {
            ksInterval = 30;
        }

        offset = SegmentLengths.lengthAfterHeader(13);
        byte timeDrift = ctfParser.decodedPayload[offset];
        // A drift of 30, 60 or 90 is kept; any other value becomes 0.
        if(!(timeDrift == 30 || timeDrift == 60 || timeDrift == 90)) {
            timeDrift = 0;
        }

        offset = SegmentLengths.lengthAfterHeader(14);

        byte[] buffer = new byte[8];
        System.arraycopy(ctfParser.decodedPayload, offset, buffer, 0, 8);
        // Eight bytes form a big-endian long, each masked with 0xff so that a byte such as 0x80
        // adds 128 instead of sign-extending; bytes 00 00 00 00 00 00 01 00 give 256.
        long crMasterReference= (long) (buffer[0] & 0xff) << 56| (long)(buffer[1] & 0xff) << 48| (long)(buffer[2] & 0xff) << 40| (long)(buffer[3] & 0xff) << 32| (long)(buffer[4] & 0xff) << 24|(long) (buffer[5] & 0xff) << 16|(long)( buffer[6] & 0xff) << 8| (long)(buffer[7] & 0xff);

        offset = SegmentLengths.lengthAfterHeader(15);
        buffer = new byte[8];
        System.arraycopy(ctfParser.decodedPayload, offset, buffer, 0, 8);
        long svMasterReference= (long) (buffer[0] & 0xff) << 56| (long)(buffer[1] & 0xff) << 48| (long)(buffer[2] & 0xff) << 40| (long)(buffer[3] & 0xff) << 32| (long)(buffer[4] & 0xff) << 24|(long) (buffer[5] & 0xff) << 16|(long)( buffer[6] & 0xff) << 8| (long)(buffer[7] & 0xff);

        offset = SegmentLengths.lengthAfterHeader(16);
        buffer = new byte[8];
        System.arraycopy(ctfParser.decodedPayload, offset, buffer, 0, 8);
        long expirationDate= (long) (buffer[0] & 0xff) << 56| (long)(buffer[1] & 0xff) << 48| (long)(buffer[2] & 0xff) << 40| (long)(buffer[3] & 0xff) << 32| (long)(buffer[4] & 0xff) << 24|(long) (buffer[5] & 0xff) << 16|(long)( buffer[6] & 0xff) << 8| (long)(buffer[7] & 0xff);

        offset = SegmentLengths.lengthAfterHeader(17);

        // The policy is the second byte of segment 17; its first byte is not read.
        byte epinPolicy = ctfParser.decodedPayload[offset+1];

        offset = SegmentLengths.lengthAfterHeader(18);
        String tokenName = "";

        // The name ends at the first zero byte within 96 bytes and is then cut to 32 characters.
        for(int index=0; index< 96; index++) {

            if(ctfParser.decodedPayload[offset+index] == 0) {
                break;
            }
            tokenName = StringBuilderFactory.newStringBuilder(tokenName).append((char)(ctfParser.decodedPayload[offset+index])).toString();

        }



        if (!TextUtils.isEmpty(tokenName) && tokenName.length() > 32) {
            tokenName = tokenName.substring(0, 32);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTimeZone( TimeZone.getTimeZone("GMT-0"));

        // An expiration of 0 means no expiry; any other value is compared with the current epoch
        // milliseconds, which the GMT setting does not change, and a past value fails with 2144.
        if (expirationDate != 0) {
            if (cal.getTimeInMillis() > expirationDate) {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.p1", "buidltoken", "token is expired");
                throw new CtfExpiredDeathDateException(2144);

            }
        }

        SecretHolder devSecrets = new SecretHolder(cipherParams);

        try {

            offset = SegmentLengths.lengthAfterHeader(7);
            buffer = new byte[16];
            System.arraycopy(ctfParser.decodedPayload, offset, buffer, 0, 16);
            // The 16 seed bytes enter the holder through setEncryptedSecret. Its
            // EncryptFailException becomes TokenImportFailureException with the same status, and
            // the temporary copy is wiped either way.
            devSecrets.setEncryptedSecret(buffer);

        } catch (EncryptFailException exception) {

            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.p1", "getSeedProtectedContainer", "not able to decrypt");
            throw new TokenImportFailureException(exception.getStatus());
        }finally {
            ((CryptoHelper) cipherParams).wipeBytes(buffer);
        }

        // Fields not carried in the file are filled with zeros; registration is the last step, so
        // any failure above leaves nothing registered.
        SecurIdTokenRecord mfaTokenInfo = new SecurIdTokenRecord(devSecrets, tokenName, serialNumber, crMasterReference, svMasterReference, digit, timeDrift, pinRequired, ksInterval, tempDeviceId, tokenType, epinPolicy, 0, 0L, 0, 0);
        ((CryptoWrapper) keyStore).register(mfaTokenInfo);

        return mfaTokenInfo;

    }
}
