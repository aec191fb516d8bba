/*
 * Implements TokenDao by pairing each EnrollmentPayload row in the plain database with an encoded
 * DefaultSession in the encrypted database, keyed by the payload's ordinal. Reads go only to the
 * plain database; writes touch both, and each returned id or count comes from the plain side. The
 * ordinal that insert and insertAll write back into each payload is what delete later uses to
 * address the encrypted record.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository over the two Room databases.
 *
 * Token records are kept in the plain database ({@link EnrollmentPayload});
 * for each of them the encrypted database holds a {@link DefaultSession}
 * under the same ordinal.
 *
 * Inserts write the plain record first to get the ordinal, then write the
 * encrypted record under that ordinal.
 */
public class TokenRepositoryImpl implements TokenDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec serializer;

    public TokenRepositoryImpl(MfaDatabasePlain plainDatabase, MfaDatabaseEncrypted encryptedDatabase,
                        EnvelopeCodec serializer) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.serializer = serializer;
    }

    @Override
    public EnrollmentPayload getById(int ordinal) {
        return plainDatabase.getEnrolledDeviceDao().getById(ordinal);
    }

    @Override
    public List<EnrollmentPayload> getByGroup(int groupId) {
        return plainDatabase.getEnrolledDeviceDao().getByGroup(groupId);
    }

    @Override
    public List<EnrollmentPayload> getAll() {
        return plainDatabase.getEnrolledDeviceDao().getAll();
    }

    @Override
    public synchronized List<Long> insertAll(EnrollmentPayload... enrollmentPayloads) {
        List<DefaultSession> sessions = new ArrayList<>();
        // Room returns row ids in argument order, so ids.get(i) belongs to payload i; intValue
        // keeps only the low 32 bits, and the ordinal is set before that payload is encoded.
        List<Long> ids = plainDatabase.getEnrolledDeviceDao().insertAll(enrollmentPayloads);
        for (int i = 0; i < enrollmentPayloads.length; i++) {
            enrollmentPayloads[i].ordinal = ids.get(i).intValue();
            sessions.add(serializer.encode(enrollmentPayloads[i]));
        }
        encryptedDatabase.getEnrolledDeviceDao().insertAll(sessions.toArray(new DefaultSession[0]));
        return ids;
    }

    @Override
    public int update(EnrollmentPayload... enrollmentPayloads) {
        // Sessions are encoded before either database changes; only the plain row count is
        // returned and the encrypted update's outcome is not used.
        List<DefaultSession> sessions = new ArrayList<>();
        for (EnrollmentPayload payload : enrollmentPayloads) {
            sessions.add(serializer.encode(payload));
        }
        int count = plainDatabase.getEnrolledDeviceDao().update(enrollmentPayloads);
        encryptedDatabase.getEnrolledDeviceDao().update(sessions.toArray(new DefaultSession[0]));
        return count;
    }

    @Override
    public synchronized void deleteAll() {
        plainDatabase.getEnrolledDeviceDao().deleteAll();
        encryptedDatabase.getEnrolledDeviceDao().deleteAll();
    }

    @Override
    public synchronized long insert(EnrollmentPayload enrollmentPayload) {
        long id = plainDatabase.getEnrolledDeviceDao().insert(enrollmentPayload);
        // The cast keeps only the low 32 bits of the row id, as intValue does in insertAll.
        enrollmentPayload.ordinal = (int) id;
        EnvelopeCodec commandDispatch = serializer;
        // The session is built by hand here: the payload goes to JSON with the codec's Gson, and
        // encryptInto fills a new DefaultSession under the ordinal.
        String json = commandDispatch.gson.toJson(enrollmentPayload);
        DefaultSession envelopeRecord = new DefaultSession();
        commandDispatch.encryptInto(enrollmentPayload.ordinal, json, envelopeRecord);
        encryptedDatabase.getEnrolledDeviceDao().insert(envelopeRecord);
        return id;
    }

    @Override
    public synchronized int delete(EnrollmentPayload... enrollmentPayloads) {
        List<DefaultSession> sessions = new ArrayList<>();
        // rowAffected counts plain rows only; each payload's ordinal must be the one set when it
        // was inserted for the encrypted delete to match.
        int rowAffected = plainDatabase.getEnrolledDeviceDao().delete(enrollmentPayloads);
        for (EnrollmentPayload payload : enrollmentPayloads) {
            // only the ordinal is needed to match the encrypted record
            DefaultSession envelopeRecord = new DefaultSession();
            // The ordinal is carried in the session's length field.
            envelopeRecord.length = payload.ordinal;
            sessions.add(envelopeRecord);
        }
        encryptedDatabase.getEnrolledDeviceDao().delete(sessions.toArray(new DefaultSession[0]));
        return rowAffected;
    }
}
