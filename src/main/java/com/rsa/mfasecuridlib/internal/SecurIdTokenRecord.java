/*
 * Pairs a SecretHolder with a TokenRecord of metadata and exposes both as TokenState.
 * getAuthState() returns the holder and getMetadata() the record. The two setters write the
 * transaction time and signature count into that same record.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.securidlib.models.ITokenMetadata;

/**
 * SecurIdTokenRecord represents a single encrypted token and its data.
 */
public class SecurIdTokenRecord implements TokenState {

    public SecretHolder seedData;

    public TokenRecord tokenRecord;

    @Override
    public KeyProvider getAuthState() {
        return seedData;
    }

    @Override
    public ITokenMetadata getMetadata() {
        return tokenRecord;
    }


    /**
     * Create a new record with the given seed data and metadata
     *
     * @throws InvalidParameterException if the seed data, serial number or binding data is null
     */
    public SecurIdTokenRecord(SecretHolder seedData, String nick, String sn, long bday,
                        long eday, int length, int interval, int algorithm, int type,
                        String ppin, int hash, int maxTxCount, int signatureCount,
                        long lastTxTime, int complianceFlag, int disabled)
            throws InvalidParameterException {
        // Seed holder, serial and ppin must be non-null, else 2050.
        // TokenRecordConverter.entityToRecord passes the stored token text as ppin, so an entity
        // with null token text fails here.
        if (seedData == null || sn == null || ppin == null) {
            throw InvalidParameterFactory.createInvalidParameter
                    ("com.rsa.mfasecuridlib.internal.i0", "constructor",
                            "data is null", 2050);
        }

        this.seedData = seedData;

        this.tokenRecord = new TokenRecord(nick, sn, bday, eday, length, interval,
                algorithm, type, ppin, hash, maxTxCount, signatureCount,
                lastTxTime, complianceFlag, disabled);

    }

    @Override
    public void setTimestamp(long timestamp) {
        // Changes only the in-memory record; storing it is left to the caller, for example through
        // TokenRecordConverter.recordToEntity.
        tokenRecord.lastTxTime = timestamp;
    }

    @Override
    public void setCounter(int counter) {
        tokenRecord.signatureCount = counter;
    }
}
