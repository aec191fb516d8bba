/*
 * Protects messages for one server with nested JOSE tokens: buildEnvelope signs text with the
 * local RSA key (RS256) and encrypts the signed token to the peer RSA key (RSA-OAEP-256 with
 * A256GCM), and parseEnvelope decrypts with the local key and verifies with the peer key. Both
 * keys come from an EncryptedEnvelope record selected by the server's flagsValue and decrypted in
 * memory by FieldCipher. The constructor leaves both keys null, so instances come from create,
 * which also generates and stores a local key on first use.
 */
package com.rsa.mfasecuridlib.internal;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.crypto.RSAEncrypter;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.KeyType;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.SignedJWT;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

public class EnvelopeCipher {
    public final RsaKeyParser codec;
    public final EncryptedEnvelope envelope;
    /**
     * RSA key pair that signs outgoing and decrypts incoming envelopes; stored as JSON in the
     * record's signature field.
     */
    public JWK localKey;
    /**
     * Peer public key that encrypts outgoing and verifies incoming envelopes; parsed from the
     * record's payload field.
     */
    public JWK peerKey;
    /**
     * Per-server SessionInfo whose expiryTime, when the record exists, shifts the timestamp placed
     * in each envelope header.
     */
    public final SessionInfo timeSettings;
    public final FieldCipher session;
    public final SecurIdCore store;

    /**
     * Loads the transport key record and the SessionInfo by tokenRecord.flagsValue, then decrypts
     * the record's fields in place.
     */
    public EnvelopeCipher(RsaKeyParser rsaKeyParser, ServerEntity tokenRecord, SecurIdCore dualTokenStore, FieldCipher fieldCipher) {
        this.codec = rsaKeyParser;
        this.store = dualTokenStore;
        this.session = fieldCipher;
        DualTokenStore cryptoKeyStore = (DualTokenStore) dualTokenStore.getTransportCryptoKeyStore();
        int i = tokenRecord.flagsValue;
        this.envelope = cryptoKeyStore.getItem(i);
        fieldCipher.decryptChallenge(this.envelope);
        this.timeSettings = ((DualTokenRepository) dualTokenStore.getSyncTimeStore()).getEntityById(i);
    }

    /**
     * Static and synchronized on the class, so concurrent calls run one at a time and only one of
     * them can find the token or key missing and create it.
     */
    public static synchronized EnvelopeCipher create(RsaKeyParser codec, ServerEntity tokenRecord, SecurIdCore dualTokenStore, FieldCipher fieldCipher) throws ParseException, JOSEException {
        EnvelopeCipher envelopeCipher = new EnvelopeCipher(codec, tokenRecord, dualTokenStore, fieldCipher);
        EncryptedEnvelope envelope = envelopeCipher.envelope;
        // A missing token gets a random UUID string, which becomes the key ID of the generated key
        // below.
        if (envelope.token == null) {
            envelope.token = UUID.randomUUID().toString();
            // Fields are encrypted before updateItems persists the record, then decrypted again so
            // the in-memory object keeps readable values for the steps that follow.
            fieldCipher.encryptChallenge(envelopeCipher.envelope);
            dualTokenStore.transportCryptoKeyStore.updateItems(envelopeCipher.envelope);
            fieldCipher.decryptChallenge(envelopeCipher.envelope);
        }
        EncryptedEnvelope storedEnvelope = envelopeCipher.envelope;
        String signature = storedEnvelope.signature;
        if (signature == null) {
            // No local key stored yet: generate one and persist it
            String token = storedEnvelope.token;
            // Built from 2048 and the token; its JSON form goes into signature, which later runs
            // read back through JWK.parse in the else branch.
            JWK generatedKey = envelopeCipher.localKey = new RSAKeyGenerator(2048).keyID(token)
                    .generate();
            envelopeCipher.envelope.signature = generatedKey.toJSONString();
            fieldCipher.encryptChallenge(envelopeCipher.envelope);
            dualTokenStore.transportCryptoKeyStore.updateItems(envelopeCipher.envelope);
            fieldCipher.decryptChallenge(envelopeCipher.envelope);
        } else {
            envelopeCipher.localKey = JWK.parse(signature);
        }
        // payload must hold the peer key in the form JWK.parse reads.
        envelopeCipher.peerKey = JWK.parse(envelopeCipher.envelope.payload);
        return envelopeCipher;
    }

    /**
     * Returns null, not an exception, when data or either key is null or a key is not RSA; only
     * empty data throws, with code 4103.
     */
    public byte[] buildEnvelope(String data) throws InvalidParameterException, JOSEException {
        if (data == null || this.peerKey == null || this.localKey == null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.r5", "build enveloper some data is null");
            return null;
        }
        Date dateNow = UtcClock.utcNow();
        SessionInfo sessionInfo = this.timeSettings;
        if (sessionInfo != null) {
            // expiryTime is added in milliseconds; an expiryTime of 5000 moves ts five seconds
            // later.
            dateNow = new Date(dateNow.getTime() + sessionInfo.expiryTime);
        }
        Date date = dateNow;
        JWK signingKey = this.localKey;
        JWK encryptionKey = this.peerKey;
        if (data.length() == 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.q5", "buildEnvelope", "data is null", 4103);
        }
        KeyType signingKeyType = signingKey.getKeyType();
        KeyType requiredType = KeyType.RSA;
        // Both keys must be of type RSA; the casts to RSAKey below depend on this check.
        if (signingKeyType != requiredType || encryptionKey.getKeyType() != requiredType) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q5", "buildEnvelope", "no crypto key found - return null data");
            return null;
        }
        RSAKey signingRsaKey = (RSAKey) signingKey;
        RSASSASigner signer = new RSASSASigner(signingRsaKey);
        // Whole seconds, truncated: 1,234,567 ms becomes 1234.
        long timestamp = date.getTime() / 1000L;
        // The header embeds the public part of the signing key and its key ID next to ts, so the
        // receiver gets the public key inside the token.
        JWSObject signedObject = new JWSObject(new JWSHeader.Builder(JWSAlgorithm.RS256)
                .jwk(signingRsaKey.toPublicJWK()).keyID(signingRsaKey.getKeyID()).customParam("ts", Long.valueOf(timestamp)).build(), new Payload(data));
        signedObject.sign(signer);
        RSAEncrypter encrypter = new RSAEncrypter((RSAKey) encryptionKey);
        // Content type JWT marks the signed token as the encrypted content, which parseEnvelope
        // reads back with toSignedJWT.
        JWEObject encryptedObject = new JWEObject(new JWEHeader.Builder(JWEAlgorithm.RSA_OAEP_256,
                EncryptionMethod.A256GCM).contentType("JWT").build(), new Payload(signedObject));
        encryptedObject.encrypt(encrypter);
        // Compact serialization is plain ASCII, so converting with the default charset here
        // matches the UTF-8 decoding in parseEnvelope.
        return encryptedObject.serialize().getBytes();
    }

    /**
     * Reverses buildEnvelope and returns the inner payload bytes, or null when input or a key is
     * missing, a key is not RSA, or the signature does not verify; empty input throws with code
     * 4103.
     */
    public byte[] parseEnvelope(byte[] bytes) throws ParseException, InvalidParameterException, JOSEException {
        if (bytes != null && this.peerKey != null && this.localKey != null) {
            String data = new String(bytes, StandardCharsets.UTF_8);
            JWK decryptionKey = this.localKey;
            JWK verificationKey = this.peerKey;
            if (data.length() == 0 || verificationKey == null || decryptionKey == null) {
                throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.q5", "parseEnvelope", "data is null", 4103);
            }
            KeyType verificationKeyType = verificationKey.getKeyType();
            // Both keys must be of type RSA, otherwise null is returned without an exception.
            if (verificationKeyType != KeyType.RSA || decryptionKey.getKeyType() != verificationKeyType) {
                return null;
            }
            RSAKey verificationRsaKey = (RSAKey) verificationKey;
            RSAKey decryptionRsaKey = (RSAKey) decryptionKey;
            JWEObject outerToken = JWEObject.parse(data);
            // Decryption failures surface as JOSEException from decrypt rather than as a null
            // return.
            outerToken.decrypt(new RSADecrypter(decryptionRsaKey));
            SignedJWT innerToken = outerToken.getPayload().toSignedJWT();
            // ts is read only for logging; acceptance below depends on the signature alone.
            if (innerToken.getHeader().getCustomParam("ts") instanceof Long) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q5", "parseEnvelope", "getting ts =" + ((Long) innerToken.getHeader().getCustomParam("ts")).longValue());
            }
            if (innerToken.verify(new RSASSAVerifier(verificationRsaKey))) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q5", "parseEnvelope", "verification succeess");
                return innerToken.getPayload().toBytes();
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q5", "parseEnvelope", "verification failed");
            return null;
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.r5", "parse envelope some data is null");
        return null;
    }
}
