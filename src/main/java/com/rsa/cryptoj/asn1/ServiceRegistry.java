package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.security.cert.CertStoreParameters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The services of the library's provider: each JCA type and algorithm (with its aliases) and the
 * class of the library that implements it, made for a context, its devices and, where the class
 * takes one, a fixed module.
 */
public final class ServiceRegistry {
    private static final List<ServiceDescriptor> DESCRIPTORS = new ArrayList<>();

    private ServiceRegistry() {
    }

    public static List<ServiceDescriptor> descriptors() {
        return Collections.unmodifiableList(DESCRIPTORS);
    }

    private static void add(String type, String algorithm, String[] aliases, ServiceFactory factory) {
        DESCRIPTORS.add(new ServiceDescriptor(type, algorithm, aliases, factory));
    }

    private static String[] aliases(String... names) {
        return names;
    }

    private static void digest(String algorithm, String engineName, String... aliases) {
        add("MessageDigest", algorithm, aliases, (p, c, d, m) -> new DigestEngine(engineName, c, d, m));
    }

    private static void mac(String algorithm, String engineName, String... aliases) {
        add("Mac", algorithm, aliases, (p, c, d, m) -> new MacEngine(engineName, c, d, m));
    }

    static {
        digest("SHA-1", "SHA1", "SHA1", "SHA", "1.3.14.3.2.26");
        digest("SHA-224", "SHA224", "SHA224", "2.16.840.1.101.3.4.2.4");
        digest("SHA-256", "SHA256", "SHA256", "2.16.840.1.101.3.4.2.1");
        digest("SHA-384", "SHA384", "SHA384", "2.16.840.1.101.3.4.2.2");
        digest("SHA-512", "SHA512", "SHA512", "2.16.840.1.101.3.4.2.3");
        digest("SHA-512/224", "SHA512-224", "SHA512-224");
        digest("SHA-512/256", "SHA512-256", "SHA512-256");
        digest("MD5", "MD5");
        digest("MD2", "MD2");

        mac("HmacSHA1", "HMAC/SHA1", "1.2.840.113549.2.7");
        mac("HmacSHA224", "HMAC/SHA224", "1.2.840.113549.2.8");
        mac("HmacSHA256", "HMAC/SHA256", "1.2.840.113549.2.9");
        mac("HmacSHA384", "HMAC/SHA384", "1.2.840.113549.2.10");
        mac("HmacSHA512", "HMAC/SHA512", "1.2.840.113549.2.11");
        mac("HmacSHA512/224", "HMAC/SHA512-224");
        mac("HmacSHA512/256", "HMAC/SHA512-256");
        mac("HmacMD5", "HMAC/MD5");
        mac("HmacPKCS12PBESHA1", "PBHMAC/SHA1/PKCS12");
        mac("HmacPKCS12PBESHA224", "PBHMAC/SHA224/PKCS12");
        mac("HmacPKCS12PBESHA256", "PBHMAC/SHA256/PKCS12");
        mac("HmacPKCS12PBESHA384", "PBHMAC/SHA384/PKCS12");
        mac("HmacPKCS12PBESHA512", "PBHMAC/SHA512/PKCS12");
        mac("PBMHmacSHA1", "PBM/SHA1", "PBM");
        mac("Poly1305", "Poly1305");
        add("Mac", "CMAC", aliases("AESCMAC"), (p, c, d, m) -> new CmacMac(c, d, m));

        add("SecureRandom", "DefaultRandom", aliases("CTRDRBG", "CTRDRBG128", "CTRDRBG256", "HMACDRBG", "HASHDRBG",
            "FIPS186PRNG"), (p, c, d, m) -> new RandomEngine(RandomSources.toCryptoRandom(null, c)));

        add("Cipher", "AES", aliases("2.16.840.1.101.3.4.1"), (p, c, d, m) -> new BlockCipherBase.AesCipher(c, d, m));
        add("Cipher", "DES", null, (p, c, d, m) -> new BlockCipherBase.DesCipher(c, d));
        add("Cipher", "DESede", aliases("TripleDES", "3DES"), (p, c, d, m) -> new BlockCipherBase.DesEdeCipher(c, d));
        add("Cipher", "DESX", null, (p, c, d, m) -> new BlockCipherBase.DesxCipher(c, d));
        add("Cipher", "RC2", null, (p, c, d, m) -> new RC2Engine(c, d));
        add("Cipher", "RC5", null, (p, c, d, m) -> new RC5Engine(c, d));
        add("Cipher", "RC4", aliases("ARCFOUR", "ARC4"), (p, c, d, m) -> new StreamCipherBase.Rc4Cipher(c, d));
        add("Cipher", "ChaCha20", null, (p, c, d, m) -> new StreamCipherBase.ChaCha20Cipher(c, d));
        add("Cipher", "ChaCha20-Poly1305", null, (p, c, d, m) -> new StreamCipherBase.ChaCha20Poly1305Cipher(c, d));
        add("Cipher", "AESWrap", aliases("AESKeyWrap", "AESKeyWrapRFC3394"),
            (p, c, d, m) -> new AesKeyWrapBase.AesKeyWrapRfc3394(c, d));
        add("Cipher", "AESWrapPad", aliases("AESKeyWrapPad", "AESKeyWrapRFC5649"),
            (p, c, d, m) -> new AesKeyWrapBase.AesKeyWrapRfc5649(c, d));
        add("Cipher", "RSA", null, (p, c, d, m) -> new RsaCipher.ConfigurablePaddingCipher(c, d, m));
        add("Cipher", "RSA/ECB/PKCS1Padding", aliases("RSA/NONE/PKCS1Padding"), (p, c, d, m) -> new RsaCipher.Pkcs1Cipher(c, d, m));
        add("Cipher", "RSA/ECB/NoPadding", aliases("RSA/NONE/NoPadding"), (p, c, d, m) -> new RsaCipher.NoPaddingCipher(c, d, m));
        add("Cipher", "RSA/SSL/PKCS1Padding", null, (p, c, d, m) -> new RsaCipher.Pkcs1SslCipher(c, d));
        add("Cipher", "RSA/ECB/OAEPPadding", null, (p, c, d, m) -> new RsaCipher.OaepCipher(c, d));
        add("Cipher", "RSA/ECB/OAEPWithSHA-1AndMGF1Padding", aliases("RSA/ECB/OAEPWithSHA1AndMGF1Padding"),
            (p, c, d, m) -> new RsaCipher.OaepSha1Cipher(c, d));
        add("Cipher", "RSA/ECB/OAEPWithSHA-224AndMGF1Padding", null, (p, c, d, m) -> new RsaCipher.OaepSha224Cipher(c, d));
        add("Cipher", "RSA/ECB/OAEPWithSHA-256AndMGF1Padding", null, (p, c, d, m) -> new RsaCipher.OaepSha256Cipher(c, d));
        add("Cipher", "RSA/ECB/OAEPWithSHA-384AndMGF1Padding", null, (p, c, d, m) -> new RsaCipher.OaepSha384Cipher(c, d));
        add("Cipher", "RSA/ECB/OAEPWithSHA-512AndMGF1Padding", null, (p, c, d, m) -> new RsaCipher.OaepSha512Cipher(c, d));
        add("Cipher", "RSA/ECB/OAEPWithSHA-512/224AndMGF1Padding", null,
            (p, c, d, m) -> new RsaCipher.OaepSha512_224Cipher(c, d));
        add("Cipher", "RSA/ECB/OAEPWithSHA-512/256AndMGF1Padding", null,
            (p, c, d, m) -> new RsaCipher.OaepSha512_256Cipher(c, d));
        add("Cipher", "ECIES", aliases("ECIESwithAES-128"), (p, c, d, m) -> new EciesCipher.EciesAes128(c, d));
        add("Cipher", "ECIESwithAES-192", null, (p, c, d, m) -> new EciesCipher.EciesAes192(c, d));
        add("Cipher", "ECIESwithAES-256", null, (p, c, d, m) -> new EciesCipher.EciesAes256(c, d));
        add("Cipher", "ECIESwithDESede", null, (p, c, d, m) -> new EciesCipher.EciesDesede(c, d));
        add("Cipher", "ECIESwithXOR", null, (p, c, d, m) -> new EciesCipher.EciesXor(c, d));
        for (String digest : new String[] {"SHA1", "SHA224", "SHA256", "SHA384", "SHA512"}) {
            add("Cipher", "RSA-KEM-KWS/" + digest + "/AESKeyWrap", null,
                (p, c, d, m) -> new KemKwsCipher.KemKwsAesKwCipher(digest, c, d));
            add("Cipher", "RSA-KEM-KWS/" + digest + "/AESKeyWrapPad", null,
                (p, c, d, m) -> new KemKwsCipher.KemKwsAesKwpCipher(digest, c, d));
            add("Cipher", "RSA-KEM-KWS/" + digest + "/AES-CCM", null,
                (p, c, d, m) -> new KemKwsCipher.KemKwsCcmCipher(digest, c, d));
        }
        add("Cipher", "PBEWithHmacSHA1AndAES_128", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes128Sha1(c, d));
        add("Cipher", "PBEWithHmacSHA1AndAES_256", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes256Sha1(c, d));
        add("Cipher", "PBEWithHmacSHA224AndAES_128", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes128Sha224(c, d));
        add("Cipher", "PBEWithHmacSHA224AndAES_256", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes256Sha224(c, d));
        add("Cipher", "PBEWithHmacSHA256AndAES_128", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes128Sha256(c, d));
        add("Cipher", "PBEWithHmacSHA256AndAES_256", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes256Sha256(c, d));
        add("Cipher", "PBEWithHmacSHA384AndAES_128", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes128Sha384(c, d));
        add("Cipher", "PBEWithHmacSHA384AndAES_256", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes256Sha384(c, d));
        add("Cipher", "PBEWithHmacSHA512AndAES_128", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes128Sha512(c, d));
        add("Cipher", "PBEWithHmacSHA512AndAES_256", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2Aes256Sha512(c, d));
        add("Cipher", "PBEWithHmacSHA1AndDESede", null, (p, c, d, m) -> new Pbkdf2Cipher.Pbkdf2DesEde192(c, d));
        add("Cipher", "PBEWithSHA1AndRC4_128", aliases("PBEWithSHAAnd128BitRC4"), (p, c, d, m) -> new Pkcs12Cipher.Pkcs12Rc4_128(c, d));
        add("Cipher", "PBEWithSHA1AndRC4_40", aliases("PBEWithSHAAnd40BitRC4"), (p, c, d, m) -> new Pkcs12Cipher.Pkcs12Rc4_40(c, d));
        add("Cipher", "PBEWithSHA1AndDESede", aliases("1.2.840.113549.1.12.1.3"), (p, c, d, m) -> new PbeCipher("PBE/PKCS12/SHA1/DESede/CBC/192", c, d) {
            @Override protected int defaultBlockSize() { return 8; } });

        add("Signature", "SHA512-256withRSA", null, (p, c, d, m) -> new RsaSignature.Sha512256RsaSignature(c, d, m));
        add("Signature", "SHA512-224withRSA", null, (p, c, d, m) -> new RsaSignature.Sha512224RsaSignature(c, d, m));
        add("Signature", "SHA512withRSA", null, (p, c, d, m) -> new RsaSignature.Sha512RsaSignature(c, d, m));
        add("Signature", "SHA384withRSA", null, (p, c, d, m) -> new RsaSignature.Sha384RsaSignature(c, d, m));
        add("Signature", "SHA256withRSA", null, (p, c, d, m) -> new RsaSignature.Sha256RsaSignature(c, d, m));
        add("Signature", "SHA224withRSA", null, (p, c, d, m) -> new RsaSignature.Sha224RsaSignature(c, d));
        add("Signature", "SHA1withRSA", null, (p, c, d, m) -> new RsaSignature.Sha1RsaSignature(c, d, m));
        add("Signature", "NONEwithX931RSAwithSHA512", null, (p, c, d, m) -> new RsaSignature.NoDigestX931Sha512RsaSignature(c, d));
        add("Signature", "NONEwithX931RSAwithSHA384", null, (p, c, d, m) -> new RsaSignature.NoDigestX931Sha384RsaSignature(c, d));
        add("Signature", "NONEwithX931RSAwithSHA256", null, (p, c, d, m) -> new RsaSignature.NoDigestX931Sha256RsaSignature(c, d));
        add("Signature", "NONEwithX931RSAwithSHA224", null, (p, c, d, m) -> new RsaSignature.NoDigestX931Sha224RsaSignature(c, d));
        add("Signature", "NONEwithX931RSAwithSHA1", null, (p, c, d, m) -> new RsaSignature.NoDigestX931Sha1RsaSignature(c, d));
        add("Signature", "SHA512-256withX931RSA", null, (p, c, d, m) -> new RsaSignature.Sha512256X931RsaSignature(c, d));
        add("Signature", "SHA512-224withX931RSA", null, (p, c, d, m) -> new RsaSignature.Sha512224X931RsaSignature(c, d));
        add("Signature", "SHA512withX931RSA", null, (p, c, d, m) -> new RsaSignature.Sha512X931RsaSignature(c, d));
        add("Signature", "SHA384withX931RSA", null, (p, c, d, m) -> new RsaSignature.Sha384X931RsaSignature(c, d));
        add("Signature", "SHA256withX931RSA", null, (p, c, d, m) -> new RsaSignature.Sha256X931RsaSignature(c, d));
        add("Signature", "SHA224withX931RSA", null, (p, c, d, m) -> new RsaSignature.Sha224X931RsaSignature(c, d));
        add("Signature", "SHA1withX931RSA", null, (p, c, d, m) -> new RsaSignature.Sha1X931RsaSignature(c, d));
        add("Signature", "MD5withRSA", null, (p, c, d, m) -> new RsaSignature.Md5RsaSignature(c, d, m));
        add("Signature", "MD2withRSA", null, (p, c, d, m) -> new RsaSignature.Md2RsaSignature(c, d));
        add("Signature", "NONEwithRSA", null, (p, c, d, m) -> new RsaSignature.NoDigestRsaSignature(c, d, m));
        add("Signature", "NONEwithRSAPSSwithSHA512-256", null, (p, c, d, m) -> new RsaSignature.NoDigestPssSha512256Signature(c, d));
        add("Signature", "NONEwithRSAPSSwithSHA512-224", null, (p, c, d, m) -> new RsaSignature.NoDigestPssSha512224Signature(c, d));
        add("Signature", "NONEwithRSAPSSwithSHA512", null, (p, c, d, m) -> new RsaSignature.NoDigestPssSha512Signature(c, d));
        add("Signature", "NONEwithRSAPSSwithSHA384", null, (p, c, d, m) -> new RsaSignature.NoDigestPssSha384Signature(c, d));
        add("Signature", "NONEwithRSAPSSwithSHA256", null, (p, c, d, m) -> new RsaSignature.NoDigestPssSha256Signature(c, d));
        add("Signature", "NONEwithRSAPSSwithSHA224", null, (p, c, d, m) -> new RsaSignature.NoDigestPssSha224Signature(c, d));
        add("Signature", "NONEwithRSAPSSwithSHA1", null, (p, c, d, m) -> new RsaSignature.NoDigestPssSha1Signature(c, d));
        add("Signature", "SHA512-256withRSAandMGF1", null, (p, c, d, m) -> new RsaSignature.Sha512256PssSignature(c, d));
        add("Signature", "SHA512-224withRSAandMGF1", null, (p, c, d, m) -> new RsaSignature.Sha512224PssSignature(c, d));
        add("Signature", "SHA512withRSAandMGF1", null, (p, c, d, m) -> new RsaSignature.Sha512PssSignature(c, d));
        add("Signature", "SHA384withRSAandMGF1", null, (p, c, d, m) -> new RsaSignature.Sha384PssSignature(c, d));
        add("Signature", "SHA256withRSAandMGF1", null, (p, c, d, m) -> new RsaSignature.Sha256PssSignature(c, d));
        add("Signature", "SHA224withRSAandMGF1", null, (p, c, d, m) -> new RsaSignature.Sha224PssSignature(c, d));
        add("Signature", "SHA1withRSAandMGF1", null, (p, c, d, m) -> new RsaSignature.Sha1PssSignature(c, d));
        add("Signature", "SHA1withRSAandMD5", null, (p, c, d, m) -> new CombinedDigestSignature(c, d));

        add("KeyFactory", "RSA", aliases("1.2.840.113549.1.1.1"), (p, c, d, m) -> new RsaKeyFactory(c, d, m));
        add("KeyFactory", "DH", aliases("DiffieHellman", "1.2.840.113549.1.3.1"), (p, c, d, m) -> new DHKeyFactory(c, d));
        add("KeyFactory", "DSA", aliases("1.2.840.10040.4.1"), (p, c, d, m) -> new DSAKeyFactory(c, d, m));
        add("KeyFactory", "EC", aliases("1.2.840.10045.2.1"), (p, c, d, m) -> new ECKeyFactory(c, d, m));

        add("KeyPairGenerator", "RSA", aliases("1.2.840.113549.1.1.1"), (p, c, d, m) -> new RsaKeyPairGenerator(c, d, m));
        add("KeyPairGenerator", "DSA", null, (p, c, d, m) -> new DsaKeyPairGenerator(c, d, m));
        add("KeyPairGenerator", "EC", null, (p, c, d, m) -> new EcKeyPairGenerator(c, d, m));

        add("KeyAgreement", "DH", aliases("DiffieHellman"), (p, c, d, m) -> new DiffieHellmanKeyAgreement(c, d));
        add("KeyAgreement", "ECDH", null, (p, c, d, m) -> new ECKeyAgreement.ECDHKeyAgreement(c, d));
        add("KeyAgreement", "ECDHC", aliases("ECCDH"), (p, c, d, m) -> new ECKeyAgreement.ECDHCKeyAgreement(c, d));

        add("KeyGenerator", "AES", null, (p, c, d, m) -> new SecretKeyGeneratorBase.AesKeyGenerator(c, d, m));
        add("KeyGenerator", "DES", null, (p, c, d, m) -> new SecretKeyGeneratorBase.DesKeyGenerator(c, d));
        add("KeyGenerator", "DESede", aliases("TripleDES"), (p, c, d, m) -> new SecretKeyGeneratorBase.DesedeKeyGenerator(c, d));
        add("KeyGenerator", "DESX", null, (p, c, d, m) -> new SecretKeyGeneratorBase.DesxKeyGenerator(c, d));
        add("KeyGenerator", "RC2", null, (p, c, d, m) -> new SecretKeyGeneratorBase.Rc2KeyGenerator(c, d));
        add("KeyGenerator", "RC4", aliases("ARCFOUR"), (p, c, d, m) -> new SecretKeyGeneratorBase.Rc4KeyGenerator(c, d));
        add("KeyGenerator", "RC5", null, (p, c, d, m) -> new SecretKeyGeneratorBase.Rc5KeyGenerator(c, d));
        add("KeyGenerator", "ChaCha20", null, (p, c, d, m) -> new SecretKeyGeneratorBase.ChaCha20KeyGenerator(c, d));
        add("KeyGenerator", "Poly1305", null, (p, c, d, m) -> new SecretKeyGeneratorBase.Poly1305KeyGenerator(c, d));
        add("KeyGenerator", "CMAC", null, (p, c, d, m) -> new SecretKeyGeneratorBase.CmacKeyGenerator(c, d));
        add("KeyGenerator", "SSS", null, (p, c, d, m) -> new SecretKeyGeneratorBase.SssKeyGenerator(c, d));
        add("KeyGenerator", "HmacMD5", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacMd5KeyGenerator(c, d, m));
        add("KeyGenerator", "HmacSHA1", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha1KeyGenerator(c, d, m));
        add("KeyGenerator", "HmacSHA224", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha224KeyGenerator(c, d));
        add("KeyGenerator", "HmacSHA256", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha256KeyGenerator(c, d));
        add("KeyGenerator", "HmacSHA384", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha384KeyGenerator(c, d));
        add("KeyGenerator", "HmacSHA512", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha512KeyGenerator(c, d));
        add("KeyGenerator", "1.2.840.113549.2.8", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha224AltKeyGenerator(c, d));
        add("KeyGenerator", "1.2.840.113549.2.9", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha256AltKeyGenerator(c, d));
        add("KeyGenerator", "1.2.840.113549.2.10", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha384AltKeyGenerator(c, d));
        add("KeyGenerator", "1.2.840.113549.2.11", null, (p, c, d, m) -> new SecretKeyGeneratorBase.HmacSha512AltKeyGenerator(c, d));
        add("KeyGenerator", "TlsKeyMaterial", aliases("SunTlsKeyMaterial"), (p, c, d, m) -> new TlsKeyMaterialGenerator(c, d));
        add("KeyGenerator", "TlsMasterSecret", aliases("SunTlsMasterSecret"), (p, c, d, m) -> new TlsMasterSecretKeyGenerator(c, d));
        add("KeyGenerator", "TlsPrf", aliases("SunTlsPrf"), (p, c, d, m) -> new TlsPrfKeyGenerator(c, d));
        add("KeyGenerator", "Tls12Prf", aliases("SunTls12Prf"), (p, c, d, m) -> new TlsPrfKeyGenerator2(c, d));
        add("KeyGenerator", "TlsRsaPremasterSecret", aliases("SunTlsRsaPremasterSecret"),
            (p, c, d, m) -> new TlsRsaPremasterSecretKeyGenerator(c, d));

        add("SecretKeyFactory", "AES", null, (p, c, d, m) -> new AESSecretKeyFactory(c, d, m));
        add("SecretKeyFactory", "RC2", null, (p, c, d, m) -> new RC2SecretKeyFactory(c, d));
        add("SecretKeyFactory", "RC4", aliases("ARCFOUR"), (p, c, d, m) -> new RC4SecretKeyFactory(c, d));
        add("SecretKeyFactory", "RC5", null, (p, c, d, m) -> new RC5SecretKeyFactory(c, d));
        add("SecretKeyFactory", "DES", null, (p, c, d, m) -> new DesKeyFactory(c, d));
        add("SecretKeyFactory", "DESede", aliases("TripleDES"), (p, c, d, m) -> new DesEdeKeyFactory(c, d));
        add("SecretKeyFactory", "DESX", null, (p, c, d, m) -> new DesxKeyFactory(c, d));
        add("SecretKeyFactory", "HMAC", null, (p, c, d, m) -> new HmacKeyFactory(c, d, m));
        add("SecretKeyFactory", "PBKDF2WithHmacSHA1", aliases("PBKDF2WithSHA1", "PBKDF2"),
            (p, c, d, m) -> new Pbkdf2KeyFactory.Pbkdf2Sha1KeyFactory(c, d));
        add("SecretKeyFactory", "PBKDF2WithHmacSHA224", aliases("PBKDF2WithSHA224"),
            (p, c, d, m) -> new Pbkdf2KeyFactory.Pbkdf2Sha224KeyFactory(c, d));
        add("SecretKeyFactory", "PBKDF2WithHmacSHA256", aliases("PBKDF2WithSHA256"),
            (p, c, d, m) -> new Pbkdf2KeyFactory.Pbkdf2Sha256KeyFactory(c, d));
        add("SecretKeyFactory", "PBKDF2WithHmacSHA384", aliases("PBKDF2WithSHA384"),
            (p, c, d, m) -> new Pbkdf2KeyFactory.Pbkdf2Sha384KeyFactory(c, d));
        add("SecretKeyFactory", "PBKDF2WithHmacSHA512", aliases("PBKDF2WithSHA512"),
            (p, c, d, m) -> new Pbkdf2KeyFactory.Pbkdf2Sha512KeyFactory(c, d));
        add("SecretKeyFactory", "PBKDF2WithHmacSHA512/224", aliases("PBKDF2WithSHA512-224"),
            (p, c, d, m) -> new Pbkdf2KeyFactory.Pbkdf2Sha512_224KeyFactory(c, d));
        add("SecretKeyFactory", "PBKDF2WithHmacSHA512/256", aliases("PBKDF2WithSHA512-256"),
            (p, c, d, m) -> new Pbkdf2KeyFactory.Pbkdf2Sha512_256KeyFactory(c, d));
        add("SecretKeyFactory", "HKDFwithHmacSHA1", null, (p, c, d, m) -> new HkdfKeyFactory.HkdfSha1KeyFactory(c, d));
        add("SecretKeyFactory", "HKDFwithHmacSHA224", null, (p, c, d, m) -> new HkdfKeyFactory.HkdfSha224KeyFactory(c, d));
        add("SecretKeyFactory", "HKDFwithHmacSHA256", null, (p, c, d, m) -> new HkdfKeyFactory.HkdfSha256KeyFactory(c, d));
        add("SecretKeyFactory", "HKDFwithHmacSHA384", null, (p, c, d, m) -> new HkdfKeyFactory.HkdfSha384KeyFactory(c, d));
        add("SecretKeyFactory", "HKDFwithHmacSHA512", null, (p, c, d, m) -> new HkdfKeyFactory.HkdfSha512KeyFactory(c, d));
        add("SecretKeyFactory", "HKDFwithHmacSHA512/224", null, (p, c, d, m) -> new HkdfKeyFactory.HkdfSha512_224KeyFactory(c, d));
        add("SecretKeyFactory", "HKDFwithHmacSHA512/256", null, (p, c, d, m) -> new HkdfKeyFactory.HkdfSha512_256KeyFactory(c, d));
        add("SecretKeyFactory", "SSKDFwithSHA224", null,
            (p, c, d, m) -> new SingleStepKdfKeyFactory.SingleStepKdfSha224KeyFactory(c, d));
        add("SecretKeyFactory", "SSKDFwithSHA256", null,
            (p, c, d, m) -> new SingleStepKdfKeyFactory.SingleStepKdfSha256KeyFactory(c, d));
        add("SecretKeyFactory", "SSKDFwithSHA384", null,
            (p, c, d, m) -> new SingleStepKdfKeyFactory.SingleStepKdfSha384KeyFactory(c, d));
        add("SecretKeyFactory", "SSKDFwithSHA512", null,
            (p, c, d, m) -> new SingleStepKdfKeyFactory.SingleStepKdfSha512KeyFactory(c, d));
        add("SecretKeyFactory", "SSKDFwithSHA512/224", null,
            (p, c, d, m) -> new SingleStepKdfKeyFactory.SingleStepKdfSha512_224KeyFactory(c, d));
        add("SecretKeyFactory", "SSKDFwithSHA512/256", null,
            (p, c, d, m) -> new SingleStepKdfKeyFactory.SingleStepKdfSha512_256KeyFactory(c, d));
        add("SecretKeyFactory", "scrypt", null, (p, c, d, m) -> new ScryptKeyFactory(c, d));
        add("SecretKeyFactory", "SSS", null, (p, c, d, m) -> new SssKeyFactory(c, d, m));
        add("SecretKeyFactory", "PBM", aliases("PBMHmacSHA1"), (p, c, d, m) -> new PbeKeyFactory.PbmKeyFactory(c, d));
        add("SecretKeyFactory", "PKCS12PBE", null, (p, c, d, m) -> new PbeKeyFactory.Pkcs12PbeKeyFactory(c, d));
        add("SecretKeyFactory", "PKCS12PBEWithSHA1AndRC2", null, (p, c, d, m) -> new PbeKeyFactory.Pkcs12PbeSha1Rc2KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithSHA1AndRC2", null, (p, c, d, m) -> new PbeKeyFactory.PbeSha1Rc2KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithSHA1AndDES", null, (p, c, d, m) -> new PbeKeyFactory.PbeSha1DesKeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithMD5AndDES", null, (p, c, d, m) -> new PbeKeyFactory.PbeMd5DesKeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA1AndAES_128", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha1Aes128KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA1AndAES_256", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha1Aes256KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA1AndDESede", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha1DesEdeKeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA224AndAES_128", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha224Aes128KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA224AndAES_256", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha224Aes256KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA256AndAES_128", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha256Aes128KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA256AndAES_256", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha256Aes256KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA384AndAES_128", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha384Aes128KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA384AndAES_256", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha384Aes256KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA512AndAES_128", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha512Aes128KeyFactory(c, d));
        add("SecretKeyFactory", "PBEWithHmacSHA512AndAES_256", null, (p, c, d, m) -> new PbeAesKeyFactory.PbeHmacSha512Aes256KeyFactory(c, d));

        add("AlgorithmParameters", "IV", aliases("IVParameters"), (p, c, d, m) -> new IvParameters());
        add("AlgorithmParameters", "AES", null, (p, c, d, m) -> new IvParameters.AesParameters());
        add("AlgorithmParameters", "OAEP", null, (p, c, d, m) -> new OaepParameters());
        add("AlgorithmParameters", "PBE", null, (p, c, d, m) -> new PbeParameters());
        add("AlgorithmParameters", "PSS", aliases("RSASSA-PSS"), (p, c, d, m) -> new PssParameters());
        add("AlgorithmParameters", "RC2", null, (p, c, d, m) -> new Rc2Parameters());
        add("AlgorithmParameters", "RC5", null, (p, c, d, m) -> new Rc5Parameters());
        add("AlgorithmParameterGenerator", "DH", aliases("DiffieHellman"), (p, c, d, m) -> new DhParameterGenerator(c, d));
        add("AlgorithmParameterGenerator", "DSA", null, (p, c, d, m) -> new DsaParamGenerator(c, d));

        add("KeyStore", "PKCS12", null, (p, c, d, m) -> new Pkcs12KeyStoreSpi(c, d));
        add("KeyStore", "PKCS15", null, (p, c, d, m) -> new Pkcs15KeyStore(c, d));
        add("CertificateFactory", "X.509", aliases("X509"), (p, c, d, m) -> new CertificateFactoryHolder(c, d));
        add("CertPathValidator", "PKIX", null, (p, c, d, m) -> new PkixValidatorSpi(c, d));
        add("CertPathValidator", "PKIXPath", null, (p, c, d, m) -> new PkixPathValidatorSpi(c, d));
        add("CertPathValidator", "SuiteB", null, (p, c, d, m) -> new SuiteBValidatorSpi(c, d));
        add("CertPathValidator", "SuiteBTLS", null, (p, c, d, m) -> new SuiteBTlsValidatorSpi(c, d));
        add("CertPathBuilder", "PKIX", null, (p, c, d, m) -> new PkixCertPathBuilder(c, d));
        add("CertPathBuilder", "PKIXPath", null, (p, c, d, m) -> new PkixPathBuilder(c, d));
        add("CertStore", "Collection", null, (p, c, d, m) -> new CollectionCertStore((CertStoreParameters) p, c));
    }
}
