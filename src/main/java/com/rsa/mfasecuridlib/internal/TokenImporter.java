/*
 * Imports one token. importFromCtf turns a hex seed into bytes, and processImport wraps those
 * bytes with fixed import parameters into an encoded payload string. processCtfRequest builds a
 * token record from that string and writes it unless its serial number is already stored. The
 * inherited keyStore, dataAccess and recordWriter fields supply the crypto, device data and
 * storage used along the way.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DuplicateTokenException;
import com.rsa.mfasecuridlib.exception.MfaException;

import java.util.Calendar;
import java.util.Date;

/**
 * This class imports a single token from its seed or from a CTF string.
 */
public class TokenImporter extends AuthenticatorImporter {
    private static final String LOGTAG = "com.rsa.mfasecuridlib.internal.i5";

    /**
     * Each pair of hex characters becomes one byte, upper digit first; for example, "0a1F" gives
     * {0x0A, 0x1F}. The string must have even length, because an odd last character makes charAt(i
     * + 1) throw StringIndexOutOfBoundsException.
     */
    public int importFromCtf(SeedInfo seedInfo) throws MfaException {
        String hexString = seedInfo.getSeed();
        int outputLength = hexString.length();
        byte[] seed = new byte[outputLength / 2];
        for (int i = 0; i < outputLength; i += 2) {
            seed[i / 2] = ((byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16)));
        }
        return processImport(seed, seedInfo.getSerialNumber(), seedInfo.getLength(), seedInfo.getInterval());
    }

    public final int processCtfRequest(String customProperties, byte[] userBytes) throws MfaException {
        final String methodName = "process";
        LogHelper.logVerbose(LOGTAG, methodName, "start processing ctf request");
        SecretHolder tokenSecret = new SecretHolder(keyStore);
        // userBytes goes to wipeBytes right after setEncryptedSecret, so the caller should treat
        // that array as consumed.
        tokenSecret.setEncryptedSecret(userBytes);
        ((CryptoHelper) keyStore).wipeBytes(userBytes);
        DeviceIdProvider dataManager = new DeviceIdProvider(dataAccess, keyStore);
        CryptoWrapper criptor = new CryptoWrapper(new DeviceIdProvider(dataAccess, keyStore));

        AbstractCtfTokenBuilder builder = CtfTokenBuilderFactory.getCtfTokenBuilder(customProperties, dataManager, keyStore, criptor);

        SecurIdTokenRecord newTokenRecord = builder.build(customProperties, tokenSecret);

        // The duplicate check runs before importToken, so a repeated serial throws
        // DuplicateTokenException with code 4512 and nothing is written.
        if (recordWriter.containsToken(newTokenRecord.tokenRecord.serialNumber)) {
            LogHelper.logWarn(LOGTAG, methodName, "import ctf token processing duplicated token error");
            throw new DuplicateTokenException(String.valueOf(4512),
                    4512, newTokenRecord.tokenRecord.serialNumber);
        } else {
            LogHelper.logVerbose(LOGTAG, methodName, "import ctf token done with next serial number: "
                    + newTokenRecord.tokenRecord.serialNumber);
        }
        int status = recordWriter.importToken(newTokenRecord);

        LogHelper.logVerbose(LOGTAG, methodName, "end processing ctf request");
        return status;
    }

    /**
     * The seed passes to wipeBytes in the finally block after success and failure alike, so
     * callers should not reuse that array.
     */
    public int processImport(byte[] seed, String serialNumber, int length, int interval) throws MfaException {
        final String methodName = "process";
        LogHelper.logVerbose(LOGTAG, methodName, "start process import");
        int status;
        try {
            // The start time is the current moment, and the expiry is a fixed calendar date.
            // Calendar months are zero-based, so 11 is the twelfth month, and set leaves the
            // milliseconds field at its current value.
            long expDateOnMillis = new Date().getTime();

            Calendar cal = Calendar.getInstance();
            cal.set(2114, 11, 31, 0, 0, 0);
            long expiryDateOnMillis = cal.getTimeInMillis();

            byte[] userBytes = "".getBytes();

            int ctfVersion = 1;

            int ctfFlags = 32;
            String dscString = "";

            int tokenPinKeyId = 0;

            MfaPayloadEncoder tokenGenerator = new MfaPayloadEncoder();
            String customProperties = tokenGenerator.encode(seed, serialNumber, expDateOnMillis, expiryDateOnMillis, length, interval, tokenPinKeyId, ctfFlags, dscString, ctfVersion);

            status = processCtfRequest(customProperties, userBytes);
        } finally {
            ((CryptoHelper) keyStore).wipeBytes(seed);
        }
        LogHelper.logVerbose(LOGTAG, methodName, "end process import");
        return status;
    }

    public TokenImporter(MfaCryptoProvider sManager, EncryptedKeyStore eManager, SecurIdCore tManager) {
        super(sManager, eManager, tManager);
    }
}
