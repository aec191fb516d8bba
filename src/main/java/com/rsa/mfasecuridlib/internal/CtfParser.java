package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CtfPasswordIncorrectException;
import com.rsa.mfasecuridlib.exception.CtfTypoChecksumException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.security.GeneralSecurityException;

public class CtfParser implements Constants {

    // Saved from constructor
    public String boundDeviceId;
    public byte[] rawCtf;
    public SecretHolder deviceInfo;
    public TokenStoreListener deviceIdProvider;
    public final MfaCryptoProvider dataStore;

    // Settings from Ctf
    public BitField ctfFlags;

    public CtfParser(MfaCryptoProvider dataStore, String input, SecretHolder deviceInfo,
                     TokenStoreListener deviceIdProvider)
            throws InvalidCtfFormatException, InvalidParameterException, CtfTypoChecksumException {

        if (deviceIdProvider == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.g1", "ctf2parser", "data is null");
            throw new InvalidParameterException(2111);
        }

        int totalLength = input.length();
        int ctf2Length = 81;

        if (totalLength < ctf2Length) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.g1", "ctf2parser", "length is too short");
            throw new InvalidCtfFormatException(2112);
        }

        this.dataStore = dataStore;
        this.deviceInfo = deviceInfo;
        this.deviceIdProvider = deviceIdProvider;
        this.boundDeviceId = "";

        //convert the code in to the bytes
        rawCtf = parseCodeBytes(input);

        //ensure the length is 81

        if (rawCtf.length != ctf2Length) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.g1", "ctf2parser", "length is not correct");
            throw new InvalidCtfFormatException(2113);
        }

        //verify the checksum
        if (!validateChecksum(rawCtf)) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.g1", "ctf2parser", "data is not validated");
            throw new CtfTypoChecksumException(2114);
        }
        ctfFlags = parseFlags(rawCtf);
    }

    public byte[] getSecret() throws CtfPasswordIncorrectException, DecryptFailException {
        // Try the stored device id first, then the default password
        String databaseSDKEntitlement = ((DeviceIdProvider) deviceIdProvider)
                .getStoredDeviceId();

        String backdoorPassword = "DEFAULT_PASSWORD_PLACEHOLDER";

        String[] passwords = new String[]{databaseSDKEntitlement, backdoorPassword};
        for (int i = 0; i < 2; i++) {
            if (passwords[i] == null)
                continue;

            try {
                return decryptWithPassword(passwords[i]);
            } catch (CtfPasswordIncorrectException e) {
                if (i == 1) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.g1", "getDecryptedSecret", "password is incorrect");

                    throw e;
                }
            }
        }

        return null;
    }

    public boolean validateDeviceBinding() {
        if (isDeviceBound()) {
            String databaseSDKEntitlement = ((DeviceIdProvider) deviceIdProvider)
                    .getStoredDeviceId();
            String backdoorPassword = "DEFAULT_PASSWORD_PLACEHOLDER";


            String[] passwords = new String[]{databaseSDKEntitlement, backdoorPassword};

            if (passwords[0] == null && passwords[1] == null && passwords[2] == null)
                return false;

            for (int i = 0; i < passwords.length; i++) {
                if (passwords[i] != null && isValidPassword(passwords[i])) {
                    boundDeviceId = passwords[i];
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Decodes the flag bits from the CTF bytes, leaving out the first 13 and the last 5 bytes.
     *
     * @param ctfBytes the parsed CTF bytes
     * @return the decoded flag bits
     */
    public final BitField parseFlags(byte[] ctfBytes) throws InvalidCtfFormatException {
        byte[] result = new byte[ctfBytes.length - 18];

        System.arraycopy(ctfBytes, 13, result, 0, ctfBytes.length - 18);

        BitField bitField = CtfDecoder.decodeToBits(result);
        return bitField;
    }


    /**
     * create a ctf2 version number byte array from a ctf2 code string
     *
     * @param inputBlob a ctf2 code string contains spaces, dashes and etc.
     * @return a byte array representation of a ctf2 code
     */
    public final byte[] parseCodeBytes(String inputBlob) throws InvalidParameterException {

        String basin = inputBlob.trim().toUpperCase();
        StringBuffer sb = new StringBuffer(basin);
        // remove any non base36 values from the string

        int i = 0;
        while (i < sb.length()) {
            if (Character.isUpperCase(sb.charAt(i)) || Character.isDigit(sb.charAt(i))) {
                i++;
                continue;
            }
            sb.deleteCharAt(i);
        }
        byte[] bytes = new byte[sb.length()];
        for (i = 0; i < sb.length(); i++) {
            bytes[i] = (byte) sb.charAt(i);
        }

        return bytes;
    }

    public final boolean validateChecksum(byte[] cipheredBytes) throws InvalidCtfFormatException {

        /** get the given checksum which is encoded in the last 5 bytes of the entire ctf2 bytes */
        byte[] checksumBytes = new byte[5];
        System.arraycopy(cipheredBytes, cipheredBytes.length - 5, checksumBytes, 0, 5);
        BitField givenChecksum = CtfDecoder.decodeToBits(checksumBytes);

        CmacCalculator cmacCalculator = new CmacCalculator();

        /** calculate a new checksum from the entire block, except the last 5 bytes*/
        byte[] data = new byte[cipheredBytes.length - 5];
        System.arraycopy(cipheredBytes, 0, data, 0, cipheredBytes.length - 5);

        byte[] h = cmacCalculator.computeCmac(data);
        BitField computedChecksum = new BitField(15);

        int byteIndex = 0;
        int bitDivisor = 128;
        int newValue = h[byteIndex];
        if (newValue < 0)
            newValue += 256;

        for (int i = 0; i < 15; i++) {

            if (newValue >= bitDivisor) {
                computedChecksum.bits[i] = true;
                newValue = newValue - bitDivisor;
            }
            bitDivisor = bitDivisor / 2;
            if (bitDivisor == 0) {
                byteIndex++;
                bitDivisor = 128;
                newValue = h[byteIndex];
                if (newValue < 0) {
                    newValue += 256;
                }
            }
        }

        /** the checksum is invalidated if the recomputed and the given checksum doesnt match */
        for (int i = 0; i < 15; i++) {
            if (computedChecksum.bits[i] != givenChecksum.bits[i]) {
                return false;
            }
        }

        return true;

    }

    public final byte[] decryptWithPassword(String password)
            throws CtfPasswordIncorrectException, DecryptFailException {

        byte[] plainInner = new byte[16];
        byte[] deviceId = deviceInfo.decrypt();

        // transform the device identifier in a canonical form
        String currentDeviceId = password;
        currentDeviceId = normalizeCode(currentDeviceId);

        // the constant bytes appended after the key material
        byte[] versionInfo = keyBytes;

        int pwdBytesLength = ctfFlags.bits[130] ? deviceId.length : 0;

        pwdBytesLength = isDeviceBound() ? (pwdBytesLength + currentDeviceId.length()) : pwdBytesLength;

        byte[] pwdBytes = new byte[pwdBytesLength + versionInfo.length];

        int index = 0;
        if (ctfFlags.bits[130]) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.g1", "ctf password protected");
            System.arraycopy(deviceId, 0, pwdBytes, index, deviceId.length);
            index += deviceId.length;
        }

        // clear the decrypted secret from memory
        ((CryptoHelper) dataStore).wipeBytes(deviceId);

        if (isDeviceBound()) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.g1", "ctf device databound");
            System.arraycopy(currentDeviceId.getBytes(), 0, pwdBytes, index, currentDeviceId.length());
            index += currentDeviceId.length();
        }
        System.arraycopy(versionInfo, 0, pwdBytes, index++, 1);
        System.arraycopy(versionInfo, 1, pwdBytes, index++, 1);
        System.arraycopy(versionInfo, 2, pwdBytes, index++, 1);
        System.arraycopy(versionInfo, 3, pwdBytes, index++, 1);
        System.arraycopy(versionInfo, 4, pwdBytes, index++, 1);
        System.arraycopy(versionInfo, 5, pwdBytes, index++, 1);

        // generate a cmac key using cmac Calculator
        CmacCalculator cmacCalculator = new CmacCalculator();
        byte[] cmacKey = cmacCalculator.computeCmac(pwdBytes);

        // construct a cryptoKey from the  cmac key generated above
        // and use it to decrypt the block
        AesEcbCipher aes = new AesEcbCipher();
        aes.initKeys(cmacKey, 0);

        // decrypt the cipher text
        byte[] outerBlockBytes = ctfFlags.packBits(0, 128);

        int finalOutputSize = aes.decryptCipher.getOutputSize(outerBlockBytes.length);
        byte[] tmp = new byte[finalOutputSize];


        int outputLength = 0;
        try {
            outputLength = aes.decryptCipher.update(outerBlockBytes, 0, outerBlockBytes.length, tmp, 0);
            aes.decryptCipher.doFinal(tmp, outputLength);
        } catch (GeneralSecurityException e1) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.oa", "GeneralSecurityException", e1);

        }
        System.arraycopy(tmp, 0, plainInner, 0, Math.min(finalOutputSize, 16));

        if (!CtfDecoder.verifyChecksum(plainInner,
                ctfFlags.packBits(159, 15))) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.g1", "checksum is incorrect");
            throw new CtfPasswordIncorrectException(2115);
        }

        return plainInner;
    }

    /**
     * Converts the string to upper case and keeps only the characters A-Z and 0-9.
     *
     * @param deviceId the string to normalize
     * @return the normalized ascii representation of the String.
     */
    public final String normalizeCode(String deviceId) {
        deviceId = deviceId.toUpperCase();
        String normalizedCode = "";
        for (int i = 0; i < deviceId.length(); i++) {
            char ch = deviceId.charAt(i);
            if ((ch >= 'A' && ch <= 'Z')
                    || (ch >= '0' && ch <= '9')) {
                normalizedCode += ch;
            }
        }
        return normalizedCode;

    }

    public final boolean isValidPassword(String potentialPassword) {

        byte[] fileChecksum = ctfFlags.packBits(174, 15);

        final int passwordLength = 40;

        byte[] sourcePassword = new byte[passwordLength];
        if (potentialPassword != null) {
            String normalizedOrBackdoorPassword = normalizeCode(potentialPassword);

            for (int i = 0; i < passwordLength; i++) {
                sourcePassword[i] = 0;
            }
            for (int i = 0; i < normalizedOrBackdoorPassword.length(); i++) {
                sourcePassword[i] = (byte) normalizedOrBackdoorPassword.charAt(i);
            }

            return CtfDecoder.verifyChecksum(sourcePassword, fileChecksum);
        }

        return false;
    }

    public final boolean isDeviceBound() {
        return ctfFlags.bits[131];
    }
}
