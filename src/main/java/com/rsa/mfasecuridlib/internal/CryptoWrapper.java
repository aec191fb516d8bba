package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;

/**
 * Checks a token that a builder (CTF, SDTID, CT-KIP) made before it is stored: a known algorithm
 * (0 legacy, 1 AES, 4 SID-C) with digits and an interval, not expired, and bound to this device
 * if it is bound at all (the device's id or the device class id).
 */
public class CryptoWrapper implements CtfMarker {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.x0";
    private static final String DEVICE_CLASS_ID = "a01c4380-fc01-4df0-b113-7fb98ec74694";
    public final TokenStoreListener deviceIdProvider;

    public CryptoWrapper(TokenStoreListener deviceIdProvider) {
        this.deviceIdProvider = deviceIdProvider;
    }

    public void register(SecurIdTokenRecord token) throws InvalidParameterException, UnsupportedTokenFormatException,
            ExpiredTokenException, InvalidDeviceBindingException {
        if (token == null || token.tokenRecord == null) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "validate", "data is null", 2030);
        }
        TokenRecord record = token.tokenRecord;
        if ((record.algorithm != 0 && record.algorithm != 1 && record.algorithm != 4)
                || record.length <= 0 || record.interval <= 0) {
            LogHelper.logWarn(TAG, "validate", "unsupported token format");
            throw new UnsupportedTokenFormatException(2031);
        }
        if (record.expirationDate != 0 && record.isTokenExpired(System.currentTimeMillis())) {
            LogHelper.logWarn(TAG, "validate", "token is expired");
            throw new ExpiredTokenException(2032);
        }
        String binding = record.deviceBindingData;
        if (binding != null && binding.length() > 0 && !DEVICE_CLASS_ID.equalsIgnoreCase(binding)
                && !binding.equalsIgnoreCase(((DeviceIdProvider) deviceIdProvider).getStoredDeviceId())) {
            LogHelper.logWarn(TAG, "validate", "token is bound to another device");
            throw new InvalidDeviceBindingException(2033);
        }
    }
}
