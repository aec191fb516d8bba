package com.rsa.mfasecuridlib.internal;

import com.raltevo.android.vhbuildertools.Q4.A;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

/**
 * Holds one token's key pair for envelopes. buildEnvelope signs with localKey and encrypts for
 * peerKey; parseEnvelope decrypts with localKey and verifies with peerKey.
 */
public class EnvelopeCipher {
    public final RsaKeyParser codec;
    public final EncryptedEnvelope envelope;
    public com.raltevo.android.vhbuildertools.W4.d localKey;
    public com.raltevo.android.vhbuildertools.W4.d peerKey;
    public final SessionInfo timeSettings;
    public final FieldCipher session;
    public final TokenDatabase store;

    public EnvelopeCipher(RsaKeyParser rsaKeyParser, TokenRecord3 tokenRecord, TokenDatabase dualTokenStore, FieldCipher fieldCipher) {
        this.codec = rsaKeyParser;
        this.store = dualTokenStore;
        this.session = fieldCipher;
        DualTokenStore cryptoKeyStore = (DualTokenStore) dualTokenStore.getTransportCryptoKeyStore();
        int i = tokenRecord.flagsValue;
        // The envelope and timeSettings are both looked up by the record's flagsValue, so they
        // must share that id.
        this.envelope = cryptoKeyStore.getItem(i);
        // Fields are decrypted right after loading; create reads token and signature in this form.
        fieldCipher.decryptChallenge(this.envelope);
        this.timeSettings = ((DualTokenRepository) dualTokenStore.getSyncTimeStore()).getEntityById(i);
    }

    /**
     * Synchronized so that two callers cannot both find an empty token or signature and write
     * different values for the same envelope.
     */
    public static synchronized EnvelopeCipher create(RsaKeyParser codec, TokenRecord3 tokenRecord, TokenDatabase dualTokenStore, FieldCipher fieldCipher) throws ParseException, com.raltevo.android.vhbuildertools.Q4.h {
        EnvelopeCipher envelopeCipher = new EnvelopeCipher(codec, tokenRecord, dualTokenStore, fieldCipher);
        EncryptedEnvelope envelope = envelopeCipher.envelope;
        // The token is generated once and then reused, because the key generated below is built
        // from it.
        if (envelope.token == null) {
            envelope.token = UUID.randomUUID().toString();
            // Encrypt before handing the envelope to the DAO, then decrypt again so the code below
            // reads the same form the constructor left.
            fieldCipher.encryptChallenge(envelopeCipher.envelope);
            dualTokenStore.envelopeDao.deleteItems(envelopeCipher.envelope);
            fieldCipher.decryptChallenge(envelopeCipher.envelope);
        }
        EncryptedEnvelope storedEnvelope = envelopeCipher.envelope;
        String signature = storedEnvelope.signature;
        if (signature == null) {
            // No local key stored yet: generate one and persist it
            String token = storedEnvelope.token;
            // Built from 2048 and the token; its u() form goes into signature, which later runs
            // read back through W4.d.r in the else branch.
            com.raltevo.android.vhbuildertools.W4.d generatedKey = envelopeCipher.localKey = new com.raltevo.android.vhbuildertools.X4.b(2048).b(token)
                    .a();
            envelopeCipher.envelope.signature = generatedKey.u();
            fieldCipher.encryptChallenge(envelopeCipher.envelope);
            dualTokenStore.envelopeDao.deleteItems(envelopeCipher.envelope);
            fieldCipher.decryptChallenge(envelopeCipher.envelope);
        } else {
            envelopeCipher.localKey = com.raltevo.android.vhbuildertools.W4.d.r(signature);
        }
        // payload must hold the peer key in the form W4.d.r reads.
        envelopeCipher.peerKey = com.raltevo.android.vhbuildertools.W4.d.r(envelopeCipher.envelope.payload);
        return envelopeCipher;
    }

    public byte[] buildEnvelope(String data) throws InvalidParameterException, com.raltevo.android.vhbuildertools.Q4.h {
        // Missing data or keys give null rather than an exception; an empty string is rejected
        // further down with 4103.
        if (data == null || this.peerKey == null || this.localKey == null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.r5", "build enveloper some data is null");
            return null;
        }
        Date dateNow = UtcClock.utcNow();
        SessionInfo sessionInfo = this.timeSettings;
        if (sessionInfo != null) {
            // expiryTime shifts the clock, e.g. 1_000_000 ms now plus 30_000 gives 1_030_000 ms.
            dateNow = new Date(dateNow.getTime() + sessionInfo.expiryTime);
        }
        Date date = dateNow;
        com.raltevo.android.vhbuildertools.W4.d signingKey = this.localKey;
        com.raltevo.android.vhbuildertools.W4.d encryptionKey = this.peerKey;
        if (data.length() == 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.q5", "buildEnvelope", "data is null", 4103);
        }
        com.raltevo.android.vhbuildertools.W4.h signingKeyType = signingKey.h();
        com.raltevo.android.vhbuildertools.W4.h requiredType = com.raltevo.android.vhbuildertools.W4.h.K;
        // Both keys must be of type K; the casts to W4.m below depend on this check.
        if (signingKeyType != requiredType || encryptionKey.h() != requiredType) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q5", "buildEnvelope", "no crypto key found - return null data");
            return null;
        }
        com.raltevo.android.vhbuildertools.W4.m signingRsaKey = (com.raltevo.android.vhbuildertools.W4.m) signingKey;
        com.raltevo.android.vhbuildertools.R4.c signer = new com.raltevo.android.vhbuildertools.R4.c(signingRsaKey);
        // ts is whole seconds, truncated: 1_030_999 ms becomes 1030.
        long timestamp = date.getTime() / 1000L;
        com.raltevo.android.vhbuildertools.Q4.t signedObject = new com.raltevo.android.vhbuildertools.Q4.t(new com.raltevo.android.vhbuildertools.Q4.s.a(com.raltevo.android.vhbuildertools.Q4.r.N)
                .f(signingRsaKey).h(signingRsaKey.g()).e("ts", Long.valueOf(timestamp)).b(), new A(data));
        // Signing must finish before the object is nested, so the outer layer carries the
        // completed signature.
        signedObject.C(signer);
        com.raltevo.android.vhbuildertools.R4.b encrypter = new com.raltevo.android.vhbuildertools.R4.b((com.raltevo.android.vhbuildertools.W4.m) encryptionKey);
        // The signed object becomes the payload of an outer object typed "JWT" and encrypted for
        // the peer key.
        com.raltevo.android.vhbuildertools.Q4.p encryptedObject = new com.raltevo.android.vhbuildertools.Q4.p(new com.raltevo.android.vhbuildertools.Q4.o.a(com.raltevo.android.vhbuildertools.Q4.k.M,
                com.raltevo.android.vhbuildertools.Q4.f.S).h("JWT").f(), new A(signedObject));
        encryptedObject.t(encrypter);
        // getBytes() uses the platform default charset, while parseEnvelope decodes its input as
        // UTF-8.
        return encryptedObject.E().getBytes();
    }

    public byte[] parseEnvelope(byte[] bytes) throws ParseException, InvalidParameterException, com.raltevo.android.vhbuildertools.Q4.h {
        if (bytes != null && this.peerKey != null && this.localKey != null) {
            String data = new String(bytes, StandardCharsets.UTF_8);
            com.raltevo.android.vhbuildertools.W4.d decryptionKey = this.localKey;
            com.raltevo.android.vhbuildertools.W4.d verificationKey = this.peerKey;
            if (data.length() == 0 || verificationKey == null || decryptionKey == null) {
                throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.q5", "parseEnvelope", "data is null", 4103);
            }
            com.raltevo.android.vhbuildertools.W4.h verificationKeyType = verificationKey.h();
            // Both keys must be of type K, otherwise null is returned without an exception.
            if (verificationKeyType != com.raltevo.android.vhbuildertools.W4.h.K || decryptionKey.h() != verificationKeyType) {
                return null;
            }
            com.raltevo.android.vhbuildertools.W4.m verificationRsaKey = (com.raltevo.android.vhbuildertools.W4.m) verificationKey;
            com.raltevo.android.vhbuildertools.W4.m decryptionRsaKey = (com.raltevo.android.vhbuildertools.W4.m) decryptionKey;
            com.raltevo.android.vhbuildertools.Q4.p outerToken = com.raltevo.android.vhbuildertools.Q4.p.D(data);
            // The outer layer must be decrypted with the local key before the inner signed object
            // can be read.
            outerToken.s(new com.raltevo.android.vhbuildertools.R4.a(decryptionRsaKey));
            com.raltevo.android.vhbuildertools.i5.a innerToken = outerToken.h().u();
            if (innerToken.w().r("ts") instanceof Long) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q5", "parseEnvelope", "getting ts =" + ((Long) innerToken.w().r("ts")).longValue());
            }
            // The payload is returned only when the signature checks against peerKey; a failed
            // check gives null.
            if (innerToken.D(new com.raltevo.android.vhbuildertools.R4.d(verificationRsaKey))) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q5", "parseEnvelope", "verification succeess");
                return innerToken.h().t();
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q5", "parseEnvelope", "verification failed");
            return null;
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.r5", "parse envelope some data is null");
        return null;
    }
}
