/*
 * Builds and parses CRMF certificate request messages (CertReqMsg) and checks their proof of
 * possession. One constructor decodes DER bytes. It keeps the full encoding and the content bytes
 * inside the outer tag, then reads the request id, template, controls, proof of possession and
 * registration info. The other constructor takes a CRMFParameterSpec and proof-generation
 * parameters. It builds the CertRequest node first, then the proof of possession, which may sign
 * or MAC data with the caller's keys. Both paths store a ValidationStrategy in the validator
 * field, chosen by the kind of proof, and the validateRequest overloads hand off to it. Equality
 * and hashing use the stored encoding.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertRequest;
import com.rsa.jsafe.cert.CertRequestException;
import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.InsufficientValidationInfoException;
import com.rsa.jsafe.cert.ValidateParameters;
import com.rsa.jsafe.cert.ValidationFailedException;
import com.rsa.jsafe.cert.crmf.CRMFParameterSpec;
import com.rsa.jsafe.cert.crmf.CRMFProofGenerationParams;
import com.rsa.jsafe.cert.crmf.CertTemplateSpec;
import com.rsa.jsafe.cert.crmf.ControlsSpec;
import com.rsa.jsafe.cert.crmf.POPEncryptedKey;
import com.rsa.jsafe.cert.crmf.POPEncryptedKeyLegacy;
import com.rsa.jsafe.cert.crmf.POPPrivateKeySpec;
import com.rsa.jsafe.cert.crmf.POPRAVerifiedSpec;
import com.rsa.jsafe.cert.crmf.POPSigningKeySpec;
import com.rsa.jsafe.cert.crmf.POPSubsequentMessage;
import com.rsa.jsafe.cert.crmf.ProofOfPossessionSpec;
import com.rsa.jsafe.cert.crmf.RegInfoSpec;
import com.rsa.jsafe.cert.crmf.ValidateEncryptedKeyParams;
import com.rsa.jsafe.cert.crmf.ValidateSignKeyParams;
import com.rsa.jsafe.provider.SensitiveData;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class CrmfCertRequest implements CertRequest {

    /**
     * Byte length of the salt that generateSalt creates when a signing-key spec asks for a MAC but
     * supplies no salt of its own.
     */
    private static final int SALT_LENGTH = 20;
    private static final String SIGN_ERROR_MESSAGE = "Error signing request.";

    /**
     * Encoded context tag [3] of the keyAgreement choice of ProofOfPossession. buildPop passes it
     * to the private-key builders, which wrap their POPOPrivKey under it.
     */
    private static final int KEY_AGREEMENT_TYPE_ID = Asn1Codec.contextTag(3);

    /**
     * Encoded context tag [2] of the keyEncipherment choice. buildPop selects it when the
     * POPPrivateKeySpec key type is ENCIPHERMENT.
     */
    private static final int ENCIPHERMENT_TYPE_ID = Asn1Codec.contextTag(2);

    /**
     * Random source for signing, salt generation and the key checks. It is set only from
     * CRMFProofGenerationParams in the building constructor, so a parsed request leaves it null,
     * and generateSalt then asks RandomFactory for one.
     */
    private SecureRandom random;
    /**
     * Raw bytes of child 6 of a parsed CertTemplate, set only when parsing. SigningKeyValidator
     * compares them with the MAC input, ignoring the first byte of each.
     */
    private byte[] popKeyInfo;
    private final ProviderContext provider;
    /**
     * Strategy picked by whichever build or read step handles the proof of possession. Both
     * validateRequest overloads call it directly.
     */
    private ValidationStrategy validator;

    private BigInteger requestId;

    private CertTemplateSpec certTemplate;

    private RegInfoSpec regInfo;

    private ControlsSpec controls;

    private ProofOfPossessionSpec pop;

    /**
     * Full DER of the CertReqMsg. Parsing copies the buffer's remaining bytes into it, and
     * encodeRequest sets it when building. getEncoded, equals and hashCode all read it.
     */
    private byte[] encodedRequest;
    /**
     * Content bytes following the outer CertReqMsg tag and length, filled only by the parsing
     * constructor. readSigningPop uses them as the signed data when a signature proof carries no
     * POPOSigningKeyInput.
     */
    private byte[] certReqBytes;

    /**
     * When params is null, random is left untouched, so a request built without proof-generation
     * parameters keeps a null random.
     */
    private void setRandom(CRMFProofGenerationParams params) {

        if (params != null) {
            random = params.getRandom();
        }
    }

    /**
     * Looks up the named signature algorithm through CryptoFactory, using this request's provider
     * context and the default provider list. It signs data with signKey and the stored random.
     * Lookup, key and signing failures all become a CertRequestException carrying
     * SIGN_ERROR_MESSAGE.
     */
    private byte[] signData(
            String signAlg,
            PrivateKey signKey,
            byte[] data) throws CertRequestException {

        Signature signature;

        try {

            signature = CryptoFactory.signature(
                    signAlg,
                    provider,
                    ProviderList.DEFAULT_PROVIDERS);

            signature.initSign(signKey, random);

            signature.update(data);

            return signature.sign();

        } catch (NoSuchAlgorithmException  |
                 SignatureException        |
                 InvalidKeyException ex) {

            throw new CertRequestException(SIGN_ERROR_MESSAGE, ex);
        }
    }

    /**
     * Derives a password-based key from password through a secret-key factory for macAlg. It then
     * runs the MAC over data with salt and iterationCount as PBE parameters and returns the tag.
     * buildSigningPop calls it over the encoded template public key.
     */
    private byte[] computeMac(
            String macAlg,
            char[] password,
            byte[] data,
            byte[] salt,
            int iterationCount) throws CertRequestException {

        // Both are declared outside the try so the finally block can clear the derived key and
        // release the engine even when key derivation or the MAC fails part way.
        SecretKey mackey = null;
        MacEngine mac = null;

        try {

            // Salt and iteration count travel as PBE parameters to engineInit, not in the key
            // spec, which holds only the password.
            PBEParameterSpec parameterSpec =
                    new PBEParameterSpec(salt, iterationCount);

            mac = (MacEngine) CryptoFactory.mac(macAlg,
                                          provider,
                                          ProviderList.DEFAULT_PROVIDERS);

            PBEKeySpec keySpec = new PBEKeySpec(password);

            // Create key
            mackey = CryptoFactory.secretKeyFactory(
                    macAlg,
                    provider,
                    ProviderList.DEFAULT_PROVIDERS,
                    null).engineGenerateSecret(keySpec);

            // Compute MAC
            mac.engineInit(mackey, parameterSpec);
            mac.engineUpdate(data, 0, data.length);

            return mac.engineDoFinal();


        } catch (NoSuchAlgorithmException ex) {

            // An unknown algorithm is reported apart from every other failure, which the broader
            // catch below wraps with a generic message.
            throw new CertRequestException("Invalid Mac Algorithm", ex);

        } catch (Exception e) {

            throw new CertRequestException("Error performing Mac: ", e);

        } finally {

            // The key is cleared on every exit, successful or not. The engine is released only if
            // the lookup got far enough to create it.
            SensitiveData.clear(mackey);

            if (mac != null) {

                mac.release();
            }
        }
    }

    /**
     * Strategy for proofs that carry EnvelopedData. Both methods throw
     * UnsupportedOperationException, which is unchecked and so escapes outside the exceptions
     * declared by validateRequest.
     */
    static class EnvelopedDataValidator implements ValidationStrategy {

        @Override
        public void validateWithoutParams() {

            throw new UnsupportedOperationException(
                    "Validation of keys contained in EnvelopedData" +
                            " is not currently supported.");
        }

        @Override
        public void validateWith(ValidateParameters params) {
            throw new UnsupportedOperationException(
                    "Validation of keys contained in EnvelopedData" +
                            " is not currently supported.");
        }
    }

    /**
     * Strategy for subsequentMessage proofs, where possession is shown in a later exchange rather
     * than in this message. Both methods report the validity as unknown through
     * InsufficientValidationInfoException.
     */
    static class SubsequentMessageValidator
            implements ValidationStrategy {

        @Override
        public void validateWithoutParams()
                throws InsufficientValidationInfoException {
            throw new InsufficientValidationInfoException(
                    "Validity Unknown: unable to validate request with " +
                    "POPOPrivKey using" +
                    "the subsequentMessage indicator.");
        }

        @Override
        public void validateWith(ValidateParameters params)
                throws InsufficientValidationInfoException {
            throw new InsufficientValidationInfoException(
                    "Validity Unknown: unable to validate request with " +
                    "POPOPrivKey using" +
                    "the subsequentMessage indicator.");
        }
    }

    /**
     * Encodes the subsequentMessage choice of POPOPrivKey as a [1]-tagged INTEGER. ENCRYPTED_CERT
     * becomes 0 and any other message type becomes 1. The value is wrapped under popTypeId and
     * SubsequentMessageValidator is installed. readPopType maps 0 and 1 back the same way, so
     * CHALLENGE_RESPONSE survives a round trip as 1.
     */
    private DerNode buildSubsequentPop(int popTypeId) {

        POPSubsequentMessage.MessageType messageType
                = ((POPSubsequentMessage)pop).getMessageType();

        int messageTypeValue =
                messageType == POPSubsequentMessage.MessageType.ENCRYPTED_CERT
                        ? 0
                        : 1;

        validator = new SubsequentMessageValidator();

        return Asn1Codec.fromNamedObject(
                "ProofOfPossession",
                Asn1Codec.fromNamedObject(
                        "POPOPrivKey",
                        new IntegerValue(
                                IntegerType.INSTANCE,
                                messageTypeValue)
                                .withTag(Asn1Codec.contextTag(1)))
                        .wrapTagged(popTypeId));
    }

    /**
     * Decodes encodedRequest as a CertReqMsg. Child 0 is the CertRequest, whose own children are
     * the request id, template and controls. Child 1 is the proof of possession and child 2 the
     * registration info. Absent optional parts arrive as null children, which readControls,
     * readPop and readRegInfo each treat as "not present".
     */
    private void parseCertReqMsg() throws CertRequestException {

        DerNode certReqMsg =
                Asn1Codec.decodeNamedBytesAt(
                        "CertReqMsg",
                        encodedRequest,
                        0);

        DerNode certReq = certReqMsg.getChild(0);
        DerNode certTemplate = certReq.getChild(1);
        DerNode controls = certReq.getChild(2);


        // The id is cast straight to IntegerValue, so a request whose first field decodes as some
        // other node type fails here with a ClassCastException, not a CertRequestException.
        requestId = ((IntegerValue)certReq.getChild(0)).toBigInteger();

        readCertTemplate(certTemplate);

        readControls(controls);

        readPop(certReqMsg.getChild(1));

        readRegInfo(certReqMsg.getChild(2));
    }

    /**
     * Re-decodes the caller's encoded EnvelopedData and tags it [4] as the POPOPrivKey choice,
     * then wraps it under popTypeId. Because EnvelopedDataValidator is installed, validating a
     * request built this way fails as unsupported.
     */
    private DerNode buildEnvelopedPop(int popTypeId) {

        validator = new EnvelopedDataValidator();

        return Asn1Codec.fromNamedObject(
                "ProofOfPossession",
            Asn1Codec.fromNamedObject(
                        "POPOPrivKey",
                        Asn1Codec.decodeNamedBytesAt(
                                "EnvelopedData",
                                ((POPEncryptedKey)pop).getEncodedEnvelopedKey(),
                                0)
                            .withTag(Asn1Codec.contextTag(4)))
                .wrapTagged(popTypeId));
    }

    /**
     * Holds what a signature proof needs for checking: the signed bytes, the signature and its
     * algorithm name. When the signature covers a POPOSigningKeyInput with a PKMACValue, it also
     * holds the MAC input, value, salt and iterations. buildSigningPop or readSigningPop fills the
     * fields after construction. A null algorithm name is reported as NoSuchAlgorithmException at
     * validation time.
     */
    static class SigningKeyValidator implements ValidationStrategy {

        /**
         * Gives access to the subject public key, the provider context and popKeyInfo of the
         * request being checked.
         */
        final CrmfCertRequest owner;

        byte[] signedData;
        byte[] signature;
        String signatureAlgorithm;
        String macAlgorithm;
        /**
         * True only when the proof includes a PKMACValue. It decides which validateRequest
         * overload this strategy accepts.
         */
        boolean macPresent;
        byte[] macData;
        byte[] macValue;
        int macIterations;
        byte[] macSalt;

        /**
         * Checking a MAC needs the shared secret, which only ValidateSignKeyParams supplies. A
         * proof carrying a MAC is therefore refused here, and otherwise only the signature is
         * verified.
         */
        @Override
        public void validateWithoutParams()
                throws NoSuchAlgorithmException,
                ValidationFailedException,
                InsufficientValidationInfoException,
                InvalidAlgorithmParameterException {

            if (macPresent) {

                throw new InvalidAlgorithmParameterException(
                        "Expected ValidateSignKeyParams to perform MAC. Use"
                                + " alternate validate method.");
            }

            verifySignature();
        }

        /**
         * Verifies the signature first, then requires a MAC. A proof without one is rejected here
         * even after its signature verified, and the message points callers to the other overload.
         * It then compares the MAC input with the template public key, recomputes the
         * password-based MAC from the caller's shared secret and compares the tags.
         */
        @Override
        public void validateWith(ValidateParameters params)
                throws NoSuchAlgorithmException,
                ValidationFailedException,
                InsufficientValidationInfoException,
                InvalidAlgorithmParameterException {

            // The type check runs before any cryptographic work, so wrong parameter types fail
            // fast without touching the signature.
            if (!(params instanceof ValidateSignKeyParams)) {

                throw new InvalidAlgorithmParameterException(
                        "Expected com.rsa.jsafe.cert.crmf"
                                + ".CRMFValidatePOPSignKeyParams.");
            }

            verifySignature();

            ValidateSignKeyParams popParams =
                    ((ValidateSignKeyParams)params);

            if (!macPresent) {

                throw new InvalidAlgorithmParameterException(
                        "Request does not contain MAC for validation:" +
                        " validate parameters were not required. Use" +
                        " alternate method.");
            }

            if (macAlgorithm == null) {

                throw new NoSuchAlgorithmException(
                        "Mac algorithm not supported.");
            }


            // popKeyInfo is set only by parsing, so a built request skips this check. Bytes are
            // compared from index 1 to the end of each array, so the leading DER tag byte may
            // differ. A [6]-tagged template field and a universal SEQUENCE in the MAC input can
            // still match: a 300-byte value compares 299 bytes from index 1.
            if (owner.popKeyInfo != null) {

                if (!ByteUtil.regionEquals(
                            owner.popKeyInfo,
                            1,
                            owner.popKeyInfo.length - 1,
                            macData,
                            1,
                            macData.length - 1)) {

                    throw new ValidationFailedException("SubjectPublicKeyIn" +
                            "fo in POPOSigningKeyInput did not match Subject" +
                            "PublicKeyInfo in the CertTemplate.");
                }
            }

            // Declared before the try so the finally block can clear the key and release the
            // engine on every path.
            SecretKey mackey = null;
            MacEngine mac = null;

            try {

                // Salt and iteration count come from the request itself; only the shared secret
                // comes from the caller.
                PBEParameterSpec parameterSpec =
                        new PBEParameterSpec(macSalt, macIterations);

                PBEKeySpec keySpec =
                        new PBEKeySpec(popParams.getSharedSecret());

                // Create key
                mackey = CryptoFactory.secretKeyFactory(
                        macAlgorithm,
                        owner.provider,
                        ProviderList.DEFAULT_PROVIDERS,
                        null).engineGenerateSecret(keySpec);

                // Verify MAC
                mac = (MacEngine) CryptoFactory.mac(
                        macAlgorithm,
                        owner.provider,
                        ProviderList.DEFAULT_PROVIDERS);

                mac.engineInit(mackey, parameterSpec);
                mac.engineUpdate(macData, 0, macData.length);

                byte[] calculatedMacValue = mac.engineDoFinal();

                // Arrays.equals compares whole arrays, so a tag of a different length fails just
                // as a differing byte does.
                if (!Arrays.equals(macValue, calculatedMacValue)) {

                    throw new ValidationFailedException(
                            "MAC verify failed.");
                }

            } catch (NoSuchAlgorithmException ex) {

                // An unknown algorithm is rethrown unchanged so callers can tell "unsupported"
                // from "checked and failed". Other security errors become
                // ValidationFailedException.
                throw ex;

            } catch (GeneralSecurityException ex) {

                throw new ValidationFailedException(
                        "Error while computing MAC", ex);

            } finally {

                SensitiveData.clear(mackey);

                if (mac != null) {

                    mac.release();
                }
            }
        }

        SigningKeyValidator(CrmfCertRequest owner) {

            this.owner = owner;
        }

        /**
         * Verifies signature over signedData with the template public key, looked up through the
         * provider context. A false result is turned into SignatureException inside the try. That
         * way it passes through the same ValidationFailedException wrapping as key and engine
         * errors.
         */
        private void verifySignature()
                throws NoSuchAlgorithmException,
                ValidationFailedException,
                InsufficientValidationInfoException {

            if (signatureAlgorithm == null) {

                throw new NoSuchAlgorithmException(
                        "Signature algorithm not supported.");
            }

            // The public key is read from the template at validation time, so for a parsed request
            // it is whatever key the template decoded to.
            PublicKey subjectPublicKey = owner.getSubjectPublicKey();

            if (subjectPublicKey == null) {

                throw new InsufficientValidationInfoException(
                        "Proof-of-possession could not be validated:" +
                                " request did not " +
                                "contain a public key");
            }

            try {

                BaseSignature signature =
                        CryptoFactory.signature(
                                signatureAlgorithm,
                                owner.provider,
                                ProviderList.DEFAULT_PROVIDERS);

                signature.engineInitVerify(subjectPublicKey);
                signature.engineUpdate(signedData, 0, signedData.length);

                if (!signature.engineVerify(this.signature)) {

                    throw new SignatureException(
                            "Signature verification failed.");
                }

            } catch (NoSuchAlgorithmException ex) {

                throw ex;

            } catch (GeneralSecurityException ex) {

                throw new ValidationFailedException(
                        "Proof-of-possession could not be validated.",
                        ex);
            }
        }
    }

    /**
     * Strategy for raVerified proofs, where a registration authority vouched for possession.
     * Nothing here can check that, so both methods report the validity as unknown.
     */
    static class RaVerifiedValidator implements ValidationStrategy {

        @Override
        public void validateWithoutParams()
                throws InsufficientValidationInfoException {
            throw new InsufficientValidationInfoException(
                    "Validity Unknown: request contains RA-Verified " +
                            "Proof-Of-Possession.");
        }

        @Override
        public void validateWith(ValidateParameters params)
                throws InsufficientValidationInfoException {
            throw new InsufficientValidationInfoException(
                    "Validity Unknown: request contains RA-Verified " +
                            "Proof-Of-Possession.");
        }
    }

    /**
     * Strategy for encryptedKey proofs that carry an EncryptedValue. It unwraps the symmetric key
     * with the caller's private key and decrypts the private key with it. It then parses the
     * result as PKCS#8 and checks that it pairs with the subject public key. readLegacyPop sets
     * the fields, and a null asymAlg or symAlgs means the algorithm was not recognised.
     */
    static class EncryptedKeyValidator implements ValidationStrategy {

        final CrmfCertRequest owner;
        /**
         * Selects the pairing check in checkDecryptedKey: ENCIPHERMENT or KEY_AGREEMENT.
         */
        final POPPrivateKeySpec.KeyType keyType;

        byte[] wrappedKey;
        byte[] encryptedValue;
        String asymAlg;
        AlgorithmParameterSpec algParams;
        /**
         * Names from CipherTransforms. Element 0 is the cipher algorithm. When more than one name
         * is present, elements 1 and 2 serve as mode and padding.
         */
        String[] symAlgs;

        /**
         * Decryption needs the caller's private key, which only the parameterised overload
         * supplies, so this overload always refuses.
         */
        @Override
        public void validateWithoutParams()
                throws InvalidAlgorithmParameterException {

            throw new InvalidAlgorithmParameterException(
                "Validation parameters were expected" +
                " (com.rsa.jsafe.cert.crmf.ValidateEncryptedKeyParams)");
        }

        @Override
        public void validateWith(ValidateParameters params)
                throws NoSuchAlgorithmException,
                ValidationFailedException,
                InsufficientValidationInfoException,
                InvalidAlgorithmParameterException {

            if (!(params instanceof ValidateEncryptedKeyParams)) {

                throw new InvalidAlgorithmParameterException(
                        "Expected com.rsa.jsafe.cert.crmf"
                                + ".ValidateEncryptedKeyParams");
            }

            // The public key is checked before the algorithms, so a request without a key is
            // reported as lacking information even if its algorithms are also unsupported.
            PublicKey publicKey = owner.getSubjectPublicKey();

            if (publicKey == null) {

                throw new InsufficientValidationInfoException(
                        "Proof-of-possession could not be" +
                                " validated: request " +
                                "did not contain a public key");
            }

            if (asymAlg == null) {
                throw new NoSuchAlgorithmException(
                        "Asymmetric algorithm specified in request POP not " +
                                "supported for CRMF.");
            }

            if (symAlgs == null) {
                throw new NoSuchAlgorithmException(
                        "Symmetric algorithm specified in request POP not " +
                                "supported for CRMF.");
            }

            ValidateEncryptedKeyParams encParams =
                    (ValidateEncryptedKeyParams)params;

            PrivateKey decryptionKey = encParams.getDecryptKey();

            RsaCipherBase asymmetricCipher;

            try {

                // The unwrap cipher named by asymAlg comes from the factory and is cast to
                // RsaCipherBase so its engine methods can be called directly.
                asymmetricCipher = (RsaCipherBase)CryptoFactory.cipher(
                        asymAlg,
                        owner.provider,
                        ProviderList.DEFAULT_PROVIDERS);

                // mode 2 = decrypt
                asymmetricCipher.engineInit(
                        2,
                        decryptionKey,
                        null);

                // The plaintext of the unwrap is the raw symmetric key, used as-is to build the
                // SecretKeySpec for symAlgs[0].
                byte[] encryptedSymKey =
                        asymmetricCipher.engineDoFinal(
                                wrappedKey,
                                0,
                                wrappedKey.length);

                SecretKeySpec symmetricKey =
                        new SecretKeySpec(encryptedSymKey, symAlgs[0]);

                RsaCipherSpiBase symmetricCipher =
                        (RsaCipherSpiBase)CryptoFactory.cipher(
                        symAlgs[0],
                        owner.provider,
                        ProviderList.DEFAULT_PROVIDERS);

                // Extra names from CipherTransforms set mode and padding. With a single name, the
                // engine is used as the factory created it.
                if (symAlgs.length > 1) {

                    symmetricCipher.engineSetMode(symAlgs[1]);
                    symmetricCipher.engineSetPadding(symAlgs[2]);
                }

                // algParams was decoded from the parameters of the EncryptedValue's symmetric
                // algorithm. It is passed only when decoding produced a value.
                if (algParams != null) {

                    symmetricCipher.engineInit(
                            2,
                            symmetricKey,
                            algParams,
                            null);

                } else {

                    symmetricCipher.engineInit(
                            2,
                            symmetricKey,
                            null);
                }

                byte[] decryptedPrivateKey =
                        symmetricCipher.engineDoFinal(
                                encryptedValue,
                                0,
                                encryptedValue.length);

                // The key factory is chosen by the subject public key's algorithm. With an RSA
                // subject key, for example, the decrypted bytes must parse as an RSA PKCS#8 key.
                PrivateKey privateKey = CryptoFactory.keyFactory(
                        owner.getSubjectPublicKey().getAlgorithm(),
                        owner.provider,
                        ProviderList.DEFAULT_PROVIDERS,
                        null).engineGeneratePrivate(
                        new PKCS8EncodedKeySpec(decryptedPrivateKey));

                checkDecryptedKey(owner.getSubjectPublicKey(), privateKey);

            } catch (NoSuchAlgorithmException e) {
                // NoSuchAlgorithmException and ValidationFailedException propagate unchanged.
                // Bytes that do not parse as PKCS#8 get their own message, and every other
                // failure, including InvalidKeyException from the pairing check, is wrapped.
                throw e;
            } catch (ValidationFailedException v) {
                throw v;
            } catch (InvalidKeySpecException i) {
                throw new ValidationFailedException(
                        "Decrypted value was not a valid private key", i);
            } catch (GeneralSecurityException ex) {
                throw new ValidationFailedException(
                        "Encrypted key could not be validated.", ex);
            }
        }

        /**
         * Proves the decrypted private key belongs to publicKey with a round trip suited to the
         * key. RSA keys encrypt and decrypt 20 zero bytes. EC keys sign and verify. DH keys
         * recompute the public value. A key kind not handled for the given type throws
         * InvalidKeyException.
         */
        private void checkDecryptedKey(
                PublicKey publicKey,
                PrivateKey privateKey)
                throws NoSuchAlgorithmException,
                InvalidKeyException,
                IllegalBlockSizeException,
                BadPaddingException,
                SignatureException,
                ValidationFailedException {

            if (keyType == POPPrivateKeySpec.KeyType.ENCIPHERMENT) {

                if (publicKey instanceof RSAPublicKey) {

                    // The content is irrelevant; only that decrypting the ciphertext returns the
                    // same 20 bytes matters.
                    byte[] data = new byte[20];

                    RsaCipherBase cipher =
                            (RsaCipherBase)CryptoFactory.cipher(
                                    "RSA",
                                    owner.provider,
                                    ProviderList.DEFAULT_PROVIDERS);

                    // mode 1 = encrypt
                    cipher.engineInit(
                            1,
                            publicKey,
                            owner.random);

                    byte[] encrypted = cipher.engineDoFinal(data, 0, 20);

                    // mode 2 = decrypt
                    cipher.engineInit(
                            2,
                            privateKey,
                            owner.random);

                    byte[] decrypted =
                            cipher.engineDoFinal(
                                    encrypted,
                                    0,
                                    encrypted.length);

                    // A mismatch raises InvalidKeyException, which validateWith wraps as
                    // ValidationFailedException.
                    if (!Arrays.equals(data, decrypted)) {

                        throw new InvalidKeyException("Decrypted key was not " +
                                "a valid private key for the subject public " +
                                "key.");
                    }

                } else if (publicKey instanceof ECPublicKey) {

                    // An EC key under encipherment cannot be tested by encryption here, so a
                    // signature round trip is used instead.
                    verifyWithSignature(publicKey, privateKey, "SHA1WithECDSA");

                } else {

                    throw new InvalidKeyException("Unsupported encipherment " +
                                                  "key.");
                }


            } else if (keyType == POPPrivateKeySpec.KeyType.KEY_AGREEMENT) {

                if (publicKey instanceof DHPublicKey) {

                    /*
                     * Y = g^x mod p
                     *
                     * Y = public value; g = DH g, p = DH p
                     * x = private value
                     */
                    DHPublicKey pub = (DHPublicKey)publicKey;

                    // Worked example: g=2, p=23 and x=6 give 2^6 = 64, and 64 mod 23 = 18, so the
                    // public Y must equal 18 for the pair to match.
                    BigInteger g = pub.getParams().getG();
                    BigInteger p = pub.getParams().getP();
                    // The cast assumes the decoded private key is a DH key whenever the public key
                    // is; the key factory was chosen from the public key's algorithm.
                    BigInteger x = ((DHPrivateKey)privateKey).getX();

                    BigInteger expectedY = g.modPow(x, p);

                    if (!expectedY.equals(pub.getY())) {

                        throw new ValidationFailedException(
                                "Decrypted key was not a valid private key " +
                                        "for the subject public key.");
                    }

                } else if (publicKey instanceof ECPublicKey) {

                    verifyWithSignature(
                            publicKey,
                            privateKey,
                            "SHA1WithECDSA");

                } else {

                    throw new InvalidKeyException(
                            "Unsupported key agreement key.");
                }

            }
        }

        /**
         * Signs 20 zero bytes with privateKey, then re-initialises the same Signature object to
         * verify with publicKey. A failed verification throws ValidationFailedException.
         */
        private void verifyWithSignature(
                PublicKey publicKey,
                PrivateKey privateKey,
                String algorithm)
                throws NoSuchAlgorithmException,
                SignatureException,
                InvalidKeyException,
                ValidationFailedException {

            byte[] data = new byte[20];

            BaseSignature signature =
                    CryptoFactory.signature(
                            algorithm,
                            owner.provider,
                            ProviderList.DEFAULT_PROVIDERS);

            signature.engineInitSign(privateKey, owner.random);
            signature.engineUpdate(data,0, data.length);
            byte[] signBytes = signature.engineSign();

            signature.engineInitVerify(publicKey);
            signature.engineUpdate(data, 0, data.length);

            if (!signature.engineVerify(signBytes)) {

                throw new ValidationFailedException(
                        "Decrypted key was not a valid private key for " +
                                "the subject public key.");
            }
        }

        /**
         * keyType is fixed at construction and decides which pairing check runs.
         */
        EncryptedKeyValidator(
                CrmfCertRequest owner,
                POPPrivateKeySpec.KeyType keyType) {

            this.owner = owner;
            this.keyType = keyType;
        }
    }

    /**
     * Chooses what the signature covers. With a template subject, it covers the DER of the
     * CertRequest node and no POPOSigningKeyInput is sent. With a sender in the spec, it covers a
     * [0]-tagged input naming the sender and the template public key. Otherwise it covers an input
     * carrying a PKMACValue over that key. The method then signs with the params private key,
     * fills a SigningKeyValidator and returns a [1]-tagged POPOSigningKey.
     */
    private DerNode buildSigningPop(
            DerNode certReq,
            CRMFProofGenerationParams params)
            throws CertRequestException {

        // params is required on every branch, since the private key used for signing comes from
        // it.
        if (params == null) {
            throw new CertRequestException(
                    "The corresponding PrivateKey for the requested key is " +
                            "required to create the Proof of Possession.");
        }

        SigningKeyValidator signingKeyValidator = new SigningKeyValidator(this);

        POPSigningKeySpec pop = (POPSigningKeySpec)this.pop;

        byte[] signed;
        DerNode input;
        if (certTemplate.getSubject() != null) {

            // POP will carry Subject name in CertTemplate
            input = null;
            // certReq is the node encodeRequest built, so the signature covers exactly the encoded
            // request id, template and controls.
            signed = Asn1Codec.encodeDer(certReq);

        } else if (pop.getSender() != null) {

            input = Asn1Codec.fromNamedObject(
                    "POPOSigningKeyInput",
                    Asn1Codec.fromNamedObject(
                            "RequestorName",
                            Asn1Codec.decodeNamedBytesAt(
                                    "GeneralName",
                                    pop.getSender().getEncoded(),
                                    0))
                        .withTag(Asn1Codec.contextTag(0)),
                    Asn1Codec.decodeNamedBytesAt(
                            "SubjectPublicKeyInfo",
                            certTemplate.getPublicKey().getEncoded(),
                            0));

            // The tagged form is both signed and embedded in the message, so readSigningPop can
            // take the embedded bytes directly as the signed data.
            input = input.withTag(Asn1Codec.contextTag(0));
            signed = Asn1Codec.encodeDer(input);

        } else {

            // The MAC branch requires a shared secret and supports only PBMHmacSHA1, compared
            // ignoring case.
            char[] sharedSecret = params.getSharedSecret();

            if (sharedSecret == null) {

                throw new CertRequestException(
                "Requests with unspecified Subject require shared secret " +
                "for Proof of Possession");

            } else if (!pop.getMacAlg().equalsIgnoreCase("PBMHmacSHA1")){
                throw new CertRequestException("Unsupported MAC algorithm " +
                                                "selected in CRMFPopSigningKeySpec");
            }

            // Without a salt, a 20-byte one is generated and this.pop is replaced by a copy
            // carrying it, so getParameters reports the salt actually used. The local pop still
            // refers to the caller's spec, whose algorithm names and iteration count the copy
            // shares.
            byte[] salt = pop.getMacSalt();

            if (salt == null) {
                salt = generateSalt();

                // update the pop with the new salt
                this.pop = new POPSigningKeySpec(
                        pop.getSigningAlgorithm(),
                        "PBMHmacSHA1",
                        salt,
                        pop.getMacIterationCount());
            }

            // The MAC input is the encoded template public key, the same bytes later stored as
            // macData, so validateWith recomputes over identical input.
            byte[] macValue = computeMac(
                pop.getMacAlg(),
                sharedSecret,
                certTemplate.getPublicKey().getEncoded(),
                salt,
                pop.getMacIterationCount());

            signingKeyValidator.macPresent = true;
            signingKeyValidator.macAlgorithm = pop.getMacAlg();
            signingKeyValidator.macValue = macValue;
            signingKeyValidator.macSalt = salt;
            signingKeyValidator.macIterations = pop.getMacIterationCount();

            DerNode spki = Asn1Codec.decodeNamedBytesAt(
                    "SubjectPublicKeyInfo",
                    certTemplate.getPublicKey().getEncoded(),
                    0);

            // The PBMParameter holds, in order, the salt, an HMAC-SHA1 identifier, the iteration
            // count and a SHA-1 identifier, each identifier with NULL parameters. readSigningPop
            // takes the salt from child 0 and the count from child 2.
            input = Asn1Codec.fromNamedObject(
                    "POPOSigningKeyInput",
                    Asn1Codec.fromNamedObject(
                            "PKMACValue",
                            new Object[] {
                                    KnownOids.PASSWORD_BASED_MAC
                                        .getObjectIdentifier(),
                                    Asn1Codec.fromNamedObject(
                                            "PBMParameter",
                                            salt,
                                            new Object[] {
                                                    KnownOids.HMAC_SHA1
                                                        .getObjectIdentifier(),
                                                    new NullValue()},
                                            pop.getMacIterationCount(),
                                            new Object[] {
                                                    KnownOids.SHA1
                                                        .getObjectIdentifier(),
                                                    new NullValue()})},
                            macValue),
                    spki);

            input = input.withTag(Asn1Codec.contextTag(0));

            signed = Asn1Codec.encodeDer(input);

            // For a built request popKeyInfo is null, so validateWith skips its key comparison and
            // checks only the MAC over these bytes.
            signingKeyValidator.macData =
                    certTemplate.getPublicKey().getEncoded();
        }

        byte[] signature = signData(
                pop.getSigningAlgorithm(),
                params.getPrivateKey(),
                signed);

        // The validator receives the exact bytes signed and the signature produced, so validating
        // a freshly built request checks the same data.
        signingKeyValidator.signatureAlgorithm = pop.getSigningAlgorithm();
        signingKeyValidator.signedData = signed;
        signingKeyValidator.signature = signature;

        validator = signingKeyValidator;

        return buildSigningKeyNode(
                input,
                pop.getSigningAlgorithm(),
                signature);
    }

    /**
     * Fills SALT_LENGTH bytes from the stored random, or from a provider random when none was
     * given.
     */
    private byte[] generateSalt() {

        byte[] salt = new byte[SALT_LENGTH];

        if (random == null) {

            RandomFactory.createRandom(provider).nextBytes(salt);

        } else {

            random.nextBytes(salt);
        }

        return salt;
    }



    /**
     * Decides the proof of possession in order. An absent POP gives no POP field and a
     * NoPopValidator. RA-verified gives a [0] NULL. Every other kind needs a template public key,
     * then dispatches to signing or, for private-key specs, by concrete class under tag [2] or
     * [3]. Anything else, including an unrecognised POPPrivateKeySpec subclass, throws.
     */
    private DerNode buildPop(
            DerNode certReq,
            CRMFProofGenerationParams params) throws CertRequestException {


        if (pop == null) {

            validator = new NoPopValidator();

            return null;

        } else if (pop instanceof POPRAVerifiedSpec) {

            validator = new RaVerifiedValidator();

            return new NullValue().withTag(Asn1Codec.contextTag(0));
        }

        // Checked after the RA-verified case because that proof names no key, while signing, MAC
        // and encrypted-key proofs all depend on one.
        if (certTemplate.getPublicKey() == null) {

            throw new CertRequestException(
                    "Cannot create a Proof of Possession for an " +
                            "unspecified public key.");
        }

        if (pop instanceof POPSigningKeySpec) {

            return buildSigningPop(certReq, params);
        }

        if (pop instanceof POPPrivateKeySpec) {

            // Any key type other than ENCIPHERMENT maps to the key-agreement tag [3].
            int popTypeId = ((POPPrivateKeySpec)pop).getKeyType()
                                    == POPPrivateKeySpec.KeyType.ENCIPHERMENT
                    ? ENCIPHERMENT_TYPE_ID
                    : KEY_AGREEMENT_TYPE_ID;

            if (pop instanceof POPEncryptedKey) {

                return buildEnvelopedPop(popTypeId);

            } else if (pop instanceof POPEncryptedKeyLegacy) {

                return buildLegacyPop(popTypeId);

            } else if (pop instanceof POPSubsequentMessage) {

               return buildSubsequentPop(popTypeId);
            }
        }

        throw new CertRequestException("Invalid Proof of Possession Spec.");
    }

    /**
     * Builds a POPOSigningKey from the optional input, an algorithm identifier from the registry
     * with NULL parameters, and the signature, tagged [1]. When input is null, the optional field
     * is left out, matching the subject-present case.
     */
    private DerNode buildSigningKeyNode(
            DerNode input,
            String signingAlgorithm,
            byte[] signature) {

        return Asn1Codec.fromNamedObject(
                "POPOSigningKey",
                input,
                new Object[] {
                        AlgorithmRegistry
                            .signatureFromName(signingAlgorithm)
                            .getObjectIdentifier(),
                        new NullValue()},
                signature).
                withTag(Asn1Codec.contextTag(1));
    }

    /**
     * Encodes the caller's encrypted key as an EncryptedValue, then reads that node back through
     * readLegacyPop so the validator gets the same fields a parsed request would. readLegacyPop
     * replaces both validator and pop, so the validator created first is overwritten.
     */
    private DerNode buildLegacyPop(int popTypeId) {

        validator = new EncryptedKeyValidator(
                this,
                ((POPPrivateKeySpec)pop).getKeyType());

        DerNode encryptedValue =
                CrmfTranslator.encodeEncryptedValue(
                        ((POPEncryptedKeyLegacy)pop).getEncryptedKey());

        readLegacyPop(
                encryptedValue,
                ((POPEncryptedKeyLegacy)pop).getKeyType());

        // The EncryptedValue DER goes into a BIT STRING with no unused bits, tagged [0] as the
        // encryptedKey choice. readPopType reverses this for tag 0 by decoding the bit-string
        // bytes as an EncryptedValue.
        return Asn1Codec.fromNamedObject(
                "ProofOfPossession",
                Asn1Codec.fromNamedObject(
                        "POPOPrivKey",
                        new AsnBitString(
                                BitStringValue.FALSE_VALUE,
                                0,
                                Asn1Codec.encodeDer(encryptedValue))
                                .withTag(Asn1Codec.contextTag(0)))
                        .wrapTagged(popTypeId));
    }

    /**
     * Absent registration info leaves the field null, which encodeRequest and toString treat as
     * "not present".
     */
    private void readRegInfo(DerNode regInfo) throws CertRequestException {

        if (regInfo == null) {
            return;
        }

        this.regInfo = CrmfTranslator.decodeRegInfo(regInfo, provider);
    }

    /**
     * The raw bytes of child 6 are kept before translation so signature-proof validation can
     * compare them with the MAC input byte for byte.
     */
    private void readCertTemplate(DerNode certTemplate)
            throws CertRequestException {

        if (certTemplate.getChild(6) != null) {
            popKeyInfo = ((AnyValue)certTemplate.getChild(6)).toByteArray();
        }

        this.certTemplate =
                CrmfTranslator.decodeCertTemplate(certTemplate, provider);
    }

    /**
     * Dispatches on the context tag number of the ProofOfPossession choice: 0 raVerified, 1
     * signature, 2 keyEncipherment, 3 keyAgreement. Any other number throws. A missing POP
     * installs NoPopValidator and leaves pop null.
     */
    private void readPop(DerNode proofOfPossession)
            throws CertRequestException {

        if (proofOfPossession == null) {

            validator = new NoPopValidator();

            return;
        }

        int popTypeId =
                Asn1Codec.tagValue(
                        proofOfPossession
                                .getTag()
                                .getEncodedTag());

        switch (popTypeId) {
            case 0:

                validator = new RaVerifiedValidator();

                pop = new POPRAVerifiedSpec();

                return;

            case 1:

                readSigningPop(proofOfPossession);

                return;

            case 2:

                readPopType(
                        proofOfPossession,
                        POPPrivateKeySpec.KeyType.ENCIPHERMENT);

                return;

            case 3:

                readPopType(
                        proofOfPossession,
                        POPPrivateKeySpec.KeyType.KEY_AGREEMENT);

                return;

            default:

                throw new CertRequestException("Invalid POP.");
        }
    }

    /**
     * Reads child 1 as the algorithm, child 2 as the signature bits and optional child 0 as the
     * POPOSigningKeyInput. Without an input, the signature covers certReqBytes. With one, the
     * input's own bytes are the signed data, and its inner choice tagged [0] names a sender while
     * any other tag carries a PKMACValue.
     */
    private void readSigningPop(DerNode sigPop) {

        SigningKeyValidator signingKeyValidator =
                new SigningKeyValidator(this);

        DerNode algId = sigPop.getChild(1);
        AlgorithmId alg = new AlgorithmId(algId);
        // An algorithm without a registered name falls back to its dotted OID string, which
        // verifySignature then passes to the signature factory.
        String alias = alg.getName() == null
                ? alg.getOid().toString()
                : alg.getName();

        signingKeyValidator.signatureAlgorithm = alias;

        signingKeyValidator.signature =
                ((AsnBitString)sigPop.getChild(2)).getBytes();

        AnyValue taggedObject = (AnyValue)sigPop.getChild(0);

        if (taggedObject == null) {

            signingKeyValidator.signedData = certReqBytes;

            pop = new POPSigningKeySpec(alias);

        } else {

            byte[] taggedOctetString = taggedObject.toByteArray();
            signingKeyValidator.signedData = taggedOctetString;

            DerNode tag = Asn1Codec.decodeNamedBytesAt(
                    "POPOSigningKeyInputTagged",
                    taggedOctetString,
                    0);

            DerNode keyInput = tag.getChild(0);

            if (Asn1Codec.tagValue(keyInput.getTag().getEncodedTag()) == 0) {

                // The sender choice is re-encoded, and the bytes left after Asn1Codec.skipTag
                // removes its outer tag are handed to GeneralName.
                ByteBuffer namebuffer =
                        ByteBuffer.wrap(Asn1Codec.encodeDer(keyInput));

                Asn1Codec.skipTag(namebuffer);

                byte[] encodedName =
                        new byte[namebuffer.remaining()];

                namebuffer.get(encodedName);

                GeneralName generalName = new GeneralName(encodedName);

                pop = new POPSigningKeySpec(alias, generalName);

            } else {

                signingKeyValidator.macPresent = true;

                // Child 1 of the input is kept raw as macData, to be compared with popKeyInfo
                // ignoring the leading tag byte.
                signingKeyValidator.macData =
                        ((AnyValue)tag.getChild(1)).toByteArray();

                AlgorithmId rawAlg = new AlgorithmId(keyInput.getChild(0));

                // A MAC algorithm without a registered name leaves this null, which validateWith
                // reports as NoSuchAlgorithmException.
                signingKeyValidator.macAlgorithm = rawAlg.getName();

                // Only password-based MAC parameters are decoded. Any other MAC gets an empty salt
                // and keeps the default iteration count of 0.
                if (rawAlg.getOid().equals(KnownOids.PASSWORD_BASED_MAC)) {

                    byte[] encValue = rawAlg.getEncodedParameters();

                    DerNode params = Asn1Codec.decodeNamedBytesAt(
                            "PBMParameter",
                            encValue,
                            0);

                    signingKeyValidator.macSalt =
                            ((OctetStringValue)params.getChild(0)).getValue();

                    signingKeyValidator.macIterations =
                            ((IntegerValue)params.getChild(2)).toInt();

                } else {

                    signingKeyValidator.macSalt = new byte[0];
                }

                signingKeyValidator.macValue =
                        ((AsnBitString)(keyInput.getChild(1))).getBytes();

                // The spec is rebuilt from the parsed values so getParameters reflects what the
                // message carried.
                pop = new POPSigningKeySpec(
                        alias,
                        signingKeyValidator.macAlgorithm,
                        signingKeyValidator.macSalt,
                        signingKeyValidator.macIterations);
            }
        }

        validator = signingKeyValidator;
    }

    /**
     * Reads EncryptedValue children by position: 1 the symmetric algorithm, 2 the encrypted
     * symmetric key, 3 the key algorithm and 5 the encrypted value. The first three are optional.
     * Unrecognised algorithms leave symAlgs or asymAlg null, and validation later reports them as
     * NoSuchAlgorithmException.
     */
    private void readLegacyPop(
            DerNode encryptedValue,
            POPPrivateKeySpec.KeyType keyType) {

        EncryptedKeyValidator validator =
                new EncryptedKeyValidator(this, keyType);

        DerNode encAlg = encryptedValue.getChild(1);

        if (encAlg != null) {

            AlgorithmId alg =
                    new AlgorithmId(encAlg);

            KnownOids oid = alg.getOid();

            byte[] encodedParams = alg.getEncodedParameters();

            CipherTransforms.CipherSpec cipherSpec =
                    CipherTransforms.getCipherSpec(oid, encodedParams);

            // A null cipher spec leaves symAlgs null rather than failing the parse.
            if (cipherSpec != null) {

                validator.symAlgs = cipherSpec.getNames();
            }

            // Set whenever the algorithm is present, even when CipherTransforms returns null for
            // its parameters.
            validator.algParams =
                    CipherTransforms.getAlgorithmParameterSpec(
                            oid, encodedParams);
        }

        AsnBitString wrappedKey =
                (AsnBitString)encryptedValue.getChild(2);

        if (wrappedKey != null) {

            validator.wrappedKey = wrappedKey.getBytes();
        }

        DerNode encSymAlg =
                encryptedValue.getChild(3);

        if (encSymAlg != null) {

            AlgorithmId alg =
                    new AlgorithmId(encSymAlg);

            // Maps the key algorithm to an RSA transformation name; null when it has no mapping.
            validator.asymAlg =
                    CipherTransforms
                            .getRsaTransformation(
                                    alg.getOid(),
                                    alg.getEncodedParameters());
        }

        // The encrypted value is read without a null check, as the mandatory last field.
        validator.encryptedValue =
                ((AsnBitString)encryptedValue.getChild(5)).getBytes();

        // The local variable shadows the field, so the field is assigned through this explicitly.
        this.validator = validator;

        pop = new POPEncryptedKeyLegacy(
                keyType,
                CrmfTranslator.decodeEncryptedValue(encryptedValue));
    }

    private void readControls(DerNode controls)
            throws CertRequestException {

        if (controls == null) {
            return;
        }

        this.controls = CrmfTranslator.decodeControls(controls, provider);
    }

    /**
     * Reads the tag number of the inner POPOPrivKey choice. 0 is encryptedKey, a bit string
     * holding an EncryptedValue. 1 is subsequentMessage, an INTEGER. 4 is EnvelopedData, stored
     * re-encoded. 2 and 3 are refused.
     */
    private void readPopType(
            DerNode proofOfPossession,
            POPPrivateKeySpec.KeyType keyType)
            throws CertRequestException {

        int type =
                Asn1Codec.tagValue(proofOfPossession.getTag().getRawTag());

        if (type == 2 || type == 3) {

            throw new CertRequestException(
                    "Unsupported Pop type for key agreement keys.");

        } else if (type == 4) {
            // envelopedData, re-tagged as a universal SEQUENCE (16)

            DerNode envelopedData =
                    proofOfPossession.wrapTagged(-1)
                            .withTag(16);

            // Validation of an EnvelopedData proof always throws as unsupported, so only the
            // encoded bytes are kept.
            validator = new EnvelopedDataValidator();

            pop = new POPEncryptedKey(
                    keyType,
                    Asn1Codec.encodeDer(envelopedData));


        } else if (type == 1) {

            // The inverse of buildSubsequentPop: 0 is ENCRYPTED_CERT, 1 is CHALLENGE_RESPONSE, and
            // any other value rejects the request.
            int subsequentType =
                    ((IntegerValue)(proofOfPossession)).toInt();

            POPSubsequentMessage.MessageType messageType;

            if (subsequentType == 0) {

                messageType = POPSubsequentMessage.MessageType.ENCRYPTED_CERT;

            } else if (subsequentType == 1) {

                messageType = POPSubsequentMessage
                        .MessageType
                        .CHALLENGE_RESPONSE;

            } else {
                throw new CertRequestException("Invalid POPOPrivKey " +
                        "SubsequentMessage identifier.");
            }

            validator = new SubsequentMessageValidator();

            pop = new POPSubsequentMessage(keyType, messageType);


        } else if (type == 0) {

            // encryptedKey
            DerNode encryptedValueNode =
                    Asn1Codec.decodeNamedBytesAt(
                            "EncryptedValue",
                            ((AsnBitString)proofOfPossession).getBytes(),
                            0);

            readLegacyPop(encryptedValueNode, keyType);
        }
    }

    /**
     * One implementation exists per kind of proof. Its two methods back the two validateRequest
     * overloads, and each decides for itself whether parameters are required, allowed or refused.
     */
    interface ValidationStrategy {
        void validateWithoutParams() throws
                NoSuchAlgorithmException,
                ValidationFailedException,
                InsufficientValidationInfoException,
                InvalidAlgorithmParameterException;
        void validateWith(ValidateParameters params) throws
                NoSuchAlgorithmException,
                ValidationFailedException,
                InsufficientValidationInfoException,
                InvalidAlgorithmParameterException;
    }

    /**
     * Installed when a request has no proof of possession. Both methods report the validity as
     * unknown.
     */
    static class NoPopValidator implements ValidationStrategy {

        @Override
        public void validateWithoutParams()
                throws InsufficientValidationInfoException {
            throw new InsufficientValidationInfoException("Validity Unknown: " +
                    "request does not contain a Proof-Of-Possession.");
        }

        @Override
        public void validateWith(ValidateParameters params)
                throws InsufficientValidationInfoException {
            throw new InsufficientValidationInfoException("Validity Unknown: " +
                    "request does not contain a Proof-Of-Possession.");
        }
    }

    /**
     * Parses a CertReqMsg from the buffer's current position. The remaining bytes become
     * encodedRequest, and the content after the outer tag becomes certReqBytes. parseCertReqMsg
     * then reads the fields. Decoding errors from Asn1Codec become CertRequestException.
     */
    public CrmfCertRequest(
            ProviderContext provCtx,
            ByteBuffer buffer)
            throws CertRequestException {

        provider = provCtx;

        // The whole remaining buffer is kept as the encoding, and the buffer is set back to where
        // the request starts, so encodedRequest and the parsed bytes agree. The cast to Buffer keeps
        // the call bound to Buffer.position(int), so the class also runs on Java 8 when built on a
        // newer JDK.
        encodedRequest = new byte[buffer.remaining()];
        buffer.get(encodedRequest);
        ((Buffer)buffer).position(((Buffer)buffer).position() - encodedRequest.length);

        try {

            // The outer tag is skipped and its content read again from the rewound buffer, so
            // certReqBytes is cut from the same bytes that encodedRequest holds.
            Asn1Codec.skipTag(buffer);

            ByteBuffer content = Asn1Codec.readContentBuffer(buffer);

            certReqBytes = new byte[content.remaining()];
            content.get(certReqBytes);

            parseCertReqMsg();

        } catch (Asn1Exception e) {

            throw new CertRequestException(
                    "Could not decode request.",
                    e);
        }
    }

    /**
     * Builds a request from a spec. normalizeSubject runs before encoding so the encoded and
     * signed template carries the final subject. setRandom runs before encodeRequest so salt
     * generation and signing use the caller's random.
     */
    public CrmfCertRequest(
            ProviderContext providerContext,
            CRMFParameterSpec requestSpec,
            CRMFProofGenerationParams params)
            throws CertRequestException {

        provider = providerContext;

        this.requestId = requestSpec.getCertReqId();

        this.certTemplate = requestSpec.getCertTemplate();

        this.regInfo = requestSpec.getRegInfo();

        this.controls = requestSpec.getControls();

        this.pop = requestSpec.getPOP();

        normalizeSubject();

        setRandom(params);

        encodeRequest(params);
    }

    /**
     * Acts only when the template enables automatic subject serial numbers and has a subject. A
     * subject without a serial-number attribute is replaced by CertUtil.withRandomCommonName's
     * result, and the subject is then written back to the template.
     */
    private void normalizeSubject() {

        if (!certTemplate.isSubjectSerialNumAutoGenEnabled()) {
            return;
        }

        X500Principal subject = certTemplate.getSubject();

        if (subject == null) {
            return;
        }

        if (!CertUtil.hasAttribute(subject, KnownOids.SERIAL_NUMBER)) {

            subject = CertUtil.withRandomCommonName(certTemplate.getSubject());
        }

        certTemplate.setSubject(subject);
    }


    /**
     * Builds the CertRequest node first and passes it to buildPop, because a signature proof may
     * sign its DER. buildPop runs while the CertReqMsg arguments are evaluated, so it installs the
     * validator and may replace this.pop before the message is encoded.
     */
    private void encodeRequest(CRMFProofGenerationParams params) throws CertRequestException {

        DerNode certRequest = Asn1Codec.fromNamedObject(
                "CertRequest",
                this.requestId,
                CrmfTranslator.encodeCertTemplate(this.certTemplate),
                this.controls == null
                        ? null
                        : CrmfTranslator.encodeControls(controls));

        encodedRequest = Asn1Codec.encode(
                Asn1Codec.fromNamedObject(
                        "CertReqMsg",
                        certRequest,
                        buildPop(certRequest, params),
                        this.regInfo != null
                                ? CrmfTranslator.encodeRegInfo(this.regInfo)
                                : null));
    }

    public BigInteger getRequestId() {
        return requestId;
    }

    /**
     * True only for a subsequentMessage proof whose message type is ENCRYPTED_CERT.
     */
    public boolean isSubsequentEncryptedCert() {

        return pop instanceof POPSubsequentMessage &&
                ((POPSubsequentMessage)pop).getMessageType()
        == POPSubsequentMessage.MessageType.ENCRYPTED_CERT;
    }

    /**
     * Tests the installed strategy rather than pop, so it holds for both built and parsed
     * signature proofs.
     */
    public boolean isSigningKeyPop() {

        return validator instanceof  SigningKeyValidator;
    }

    @Override
    public void validateRequest()
            throws NoSuchAlgorithmException,
            ValidationFailedException,
            InsufficientValidationInfoException,
            InvalidAlgorithmParameterException {

        validator.validateWithoutParams();
    }

    @Override
    public void validateRequest(ValidateParameters params)
            throws NoSuchAlgorithmException,
            ValidationFailedException,
            InsufficientValidationInfoException,
            InvalidAlgorithmParameterException {

        // null is refused here, so no strategy ever receives null parameters.
        if (params == null) {

            throw new InvalidAlgorithmParameterException(
                    "Input parameters cannot be null");
        }

        validator.validateWith(params);
    }

    /**
     * Two requests are equal exactly when their stored DER encodings match byte for byte.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof CrmfCertRequest)) return false;

        return Arrays.equals(
                this.encodedRequest, ((CrmfCertRequest)o).getEncoded());
    }

    @Override
    public byte[] getEncoded() {
        return CloneUtil.cloneBytes(encodedRequest);
    }

    /**
     * For a built request whose MAC salt was generated, this reports the updated spec carrying
     * that salt.
     */
    @Override
    public AlgorithmParameterSpec getParameters() {

        return new CRMFParameterSpec(
                requestId,
                certTemplate,
                pop,
                regInfo,
                controls);
    }

    @Override
    public X500Principal getSubject() {

        return certTemplate.getSubject();
    }

    @Override
    public PublicKey getSubjectPublicKey() {

        return certTemplate.getPublicKey();
    }

    @Override
    public String getType() {

        return "CRMF";
    }

    /**
     * Hashes the same encoding that equals compares, so equal requests hash alike.
     */
    @Override
    public int hashCode() {

        return HashUtil.hash(7, encodedRequest);
    }

    /**
     * Optional parts are printed only when present, so a request without controls, a proof or
     * registration info prints just the id and template.
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("CRMFCertRequest:").append(ByteUtil.NEWLINE);
        sb.append("reqId: ").append(requestId).append(ByteUtil.NEWLINE);
        sb.append("certTemplate: ").append(certTemplate)
                .append(ByteUtil.NEWLINE);

        if (controls != null) {

            sb.append("controls: ").append(controls).append(ByteUtil.NEWLINE);
        }

        if (pop != null) {

            sb.append("pop: ").append(pop)
                    .append(ByteUtil.NEWLINE);
        }

        if (regInfo != null) {

            sb.append("regInfo: ").append(regInfo).append(ByteUtil.NEWLINE);
        }

        return sb.toString();
    }
}
