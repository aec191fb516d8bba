/*
 * Wraps one stored authentication method, known by a positive id and a serial number, so that
 * delete() removes its row from the token store's authMethodStore.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;

/**
 * DeleteTokenOperation - to removing token
 */
public class DeleteTokenOperation extends DefaultAuthMethod implements CompletionListener {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.h8";

    public final int methodId;
    public final SecurIdCore tokenStore;
    public final String serialNumber;

    public DeleteTokenOperation(PayloadRecord methodData, SecurIdCore tokenStore, EncryptedKeyStore cryptoKeys) throws InvalidParameterException {
        super();
        if (cryptoKeys == null || tokenStore == null) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "constructor", "data is null", 1500);
        }
        // counter from the method data serves as the row id; zero or a negative value fails with
        // 1501.
        int mid = methodData.counter;
        if (mid <= 0) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "constructor", "method id isn't correct", 1501);
        }
        this.methodId = mid;
        this.tokenStore = tokenStore;
        this.serialNumber = methodData.text;
    }

    @Override
    public void delete() {
        LogHelper.logVerbose(TAG, "delete", "start");
        // Looks the row up by id first, then passes the fetched record to delete().
        tokenStore.authMethodStore.delete(tokenStore.authMethodStore.getById(methodId));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj.getClass() != DeleteTokenOperation.class) {
            return false;
        }
        DeleteTokenOperation r = (DeleteTokenOperation) obj;

        // Equality ignores methodId and letter case of the serial. An instance whose serial is
        // null equals nothing, itself included.
        if (serialNumber != null && r.serialNumber != null) {
            return serialNumber.equalsIgnoreCase(r.serialNumber);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: serial null and methodId 5 give 17 * (17 * 31 + 0) + 5 = 8964.
        int hash = 31;
        hash = 17 * hash + (this.serialNumber != null ? this.serialNumber.hashCode() : 0);
        hash = 17 * hash + this.methodId;
        return hash;
    }
}
