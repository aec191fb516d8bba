/*
 * Turns plain model objects into encrypted storage records and back. Each encode overload
 * serializes its object to JSON with Gson. encryptInto then encrypts the UTF-8 bytes through
 * CryptoHelper with the key loaded at construction, fills a ParsedBlock subtype, and copies one
 * int field of the source into length. decrypt reverses the encryption for any such record. The
 * key is read once in the constructor, so every call on an instance uses the same key bytes.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;

import java.nio.charset.StandardCharsets;

public class EnvelopeCodec {
    public final byte[] key;
    public final CryptoHelper engine;
    public final Gson gson;

    public EnvelopeCodec(Context context) {
        MasterKeyManager keyManager = new MasterKeyManager(context);
        gson = new GsonBuilder()
        .disableHtmlEscaping()
        .create();
        key = keyManager.loadKey();
        engine = new CryptoHelper();
    }

    /**
     * Every overload follows the same three steps: serialize, create the empty record, encrypt
     * into it. Only the record type and the int copied to length differ.
     */
    public DefaultConfig encode(ProvisionResponse data) {
        String json = gson.toJson(data);
        DefaultConfig record = new DefaultConfig();
        encryptInto(data.code, json, record);
        return record;
    }

    public DefaultStore encode(ServerInfo data) {
        String json = gson.toJson(data);
        DefaultStore record = new DefaultStore();
        encryptInto(data.version, json, record);
        return record;
    }

    public LegacyCommand encode(ServerRecord data) {
        String json = gson.toJson(data);
        LegacyCommand record = new LegacyCommand();
        encryptInto(data.orderNumber, json, record);
        return record;
    }

    public SyncTokenRecord encode(PayloadRecord data) {
        String json = gson.toJson(data);
        SyncTokenRecord record = new SyncTokenRecord();
        encryptInto(data.counter, json, record);
        return record;
    }

    public CachedTokenRecord encode(UserEntity data) {
        String json = gson.toJson(data);
        CachedTokenRecord record = new CachedTokenRecord();
        encryptInto(data.id, json, record);
        return record;
    }

    public ServerEntityEncrypted encode(ServerEntity data) {
        String json = gson.toJson(data);
        ServerEntityEncrypted record = new ServerEntityEncrypted();
        encryptInto(data.flagsValue, json, record);
        return record;
    }

    public PlainRecord encode(SerializedPayload data) {
        String json = gson.toJson(data);
        PlainRecord record = new PlainRecord();
        encryptInto(data.protocolVersion, json, record);
        return record;
    }

    public DefaultSession encode(EnrollmentPayload data) {
        String json = gson.toJson(data);
        DefaultSession record = new DefaultSession();
        encryptInto(data.ordinal, json, record);
        return record;
    }

    public TokenDatabase encode(SessionInfo data) {
        String json = gson.toJson(data);
        TokenDatabase record = new TokenDatabase();
        encryptInto(data.ordinal, json, record);
        return record;
    }

    public EmptyTokenRecord encode(ServerConfig data) {
        String json = gson.toJson(data);
        EmptyTokenRecord record = new EmptyTokenRecord();
        encryptInto(data.errorCode, json, record);
        return record;
    }

    public PlaceholderSubclass encode(ServerPayload data) {
        String json = gson.toJson(data);
        PlaceholderSubclass record = new PlaceholderSubclass();
        encryptInto(data.ooValue, json, record);
        return record;
    }

    public DefaultSettings encode(EncryptedEnvelope data) {
        String json = gson.toJson(data);
        DefaultSettings record = new DefaultSettings();
        encryptInto(data.sequenceNumber, json, record);
        return record;
    }

    public DefaultRecord encode(ServerResponseRecord data) {
        String json = gson.toJson(data);
        DefaultRecord record = new DefaultRecord();
        encryptInto(data.code, json, record);
        return record;
    }

    /**
     * length is taken from the caller, not computed from json. On EncryptFailException the error
     * is only logged, data keeps whatever the new record held, and length is still set.
     */
    public final void encryptInto(int length, String json, ParsedBlock target) {
        try {
            target.data = engine.encrypt(
                    json.getBytes(StandardCharsets.UTF_8),
                    key
            );
        } catch (EncryptFailException e) {
            // No exception reaches the caller, so a failed encryption can only be detected by
            // inspecting data.
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d6", "EncryptFailException", e);
        }
        target.length = length;
    }

    /**
     * Returns null when the record holds no data or decryption fails. Otherwise it passes the
     * decrypted bytes to Base64Encoder.encode and returns that string.
     */
    public final String decrypt(ParsedBlock record) {
        try {
            if (record.data != null) {
                return Base64Encoder.encode(engine.decrypt(record.data, key));
            }
        } catch (DecryptFailException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d6", "DecryptFailException", e);
        }
        return null;
    }
}
