package com.rsa.cryptoj.asn1;

/**
 * The object identifiers the library names, and an identifier found in an encoding
 * ({@link #KnownOids(ObjectIdentifier, boolean)}). Two of them are equal when their identifiers are.
 */
public final class KnownOids
{
    /** The vendor's attribute authority extension, copied into renewal templates: its identifier is not public, this one (2.25) is in no certificate. */
    public static final KnownOids AA_EXTENSION = new KnownOids("2.25.7049217390417618623");
    public static final KnownOids AES128_CBC = new KnownOids("2.16.840.1.101.3.4.1.2");
    public static final KnownOids AES128_CCM = new KnownOids("2.16.840.1.101.3.4.1.7");
    public static final KnownOids AES128_GCM = new KnownOids("2.16.840.1.101.3.4.1.6");
    public static final KnownOids AES128_WRAP = new KnownOids("2.16.840.1.101.3.4.1.5");
    public static final KnownOids AES128_WRAP_PAD = new KnownOids("2.16.840.1.101.3.4.1.8");
    public static final KnownOids AES192_CBC = new KnownOids("2.16.840.1.101.3.4.1.22");
    public static final KnownOids AES192_CCM = new KnownOids("2.16.840.1.101.3.4.1.27");
    public static final KnownOids AES192_GCM = new KnownOids("2.16.840.1.101.3.4.1.26");
    public static final KnownOids AES192_WRAP = new KnownOids("2.16.840.1.101.3.4.1.25");
    public static final KnownOids AES192_WRAP_PAD = new KnownOids("2.16.840.1.101.3.4.1.28");
    public static final KnownOids AES256_CBC = new KnownOids("2.16.840.1.101.3.4.1.42");
    public static final KnownOids AES256_CCM = new KnownOids("2.16.840.1.101.3.4.1.47");
    public static final KnownOids AES256_GCM = new KnownOids("2.16.840.1.101.3.4.1.46");
    public static final KnownOids AES256_WRAP = new KnownOids("2.16.840.1.101.3.4.1.45");
    public static final KnownOids AES256_WRAP_PAD = new KnownOids("2.16.840.1.101.3.4.1.48");
    public static final KnownOids AES_128_CBC = new KnownOids("2.16.840.1.101.3.4.1.2");
    public static final KnownOids AES_128_CCM = new KnownOids("2.16.840.1.101.3.4.1.7");
    public static final KnownOids AES_128_CFB = new KnownOids("2.16.840.1.101.3.4.1.4");
    public static final KnownOids AES_128_ECB = new KnownOids("2.16.840.1.101.3.4.1.1");
    public static final KnownOids AES_128_GCM = new KnownOids("2.16.840.1.101.3.4.1.6");
    public static final KnownOids AES_128_OFB = new KnownOids("2.16.840.1.101.3.4.1.3");
    public static final KnownOids AES_192_CBC = new KnownOids("2.16.840.1.101.3.4.1.22");
    public static final KnownOids AES_192_CCM = new KnownOids("2.16.840.1.101.3.4.1.27");
    public static final KnownOids AES_192_CFB = new KnownOids("2.16.840.1.101.3.4.1.24");
    public static final KnownOids AES_192_ECB = new KnownOids("2.16.840.1.101.3.4.1.21");
    public static final KnownOids AES_192_GCM = new KnownOids("2.16.840.1.101.3.4.1.26");
    public static final KnownOids AES_192_OFB = new KnownOids("2.16.840.1.101.3.4.1.23");
    public static final KnownOids AES_256_CBC = new KnownOids("2.16.840.1.101.3.4.1.42");
    public static final KnownOids AES_256_CCM = new KnownOids("2.16.840.1.101.3.4.1.47");
    public static final KnownOids AES_256_CFB = new KnownOids("2.16.840.1.101.3.4.1.44");
    public static final KnownOids AES_256_ECB = new KnownOids("2.16.840.1.101.3.4.1.41");
    public static final KnownOids AES_256_GCM = new KnownOids("2.16.840.1.101.3.4.1.46");
    public static final KnownOids AES_256_OFB = new KnownOids("2.16.840.1.101.3.4.1.43");
    public static final KnownOids AES_KEY_16 = new KnownOids("2.16.840.1.101.3.4.1.5");
    public static final KnownOids AES_KEY_24 = new KnownOids("2.16.840.1.101.3.4.1.25");
    public static final KnownOids AES_KEY_32 = new KnownOids("2.16.840.1.101.3.4.1.45");
    public static final KnownOids AES_KWP_128 = new KnownOids("2.16.840.1.101.3.4.1.8");
    public static final KnownOids AES_KWP_192 = new KnownOids("2.16.840.1.101.3.4.1.28");
    public static final KnownOids AES_KWP_256 = new KnownOids("2.16.840.1.101.3.4.1.48");
    public static final KnownOids AES_KW_128 = new KnownOids("2.16.840.1.101.3.4.1.5");
    public static final KnownOids AES_KW_192 = new KnownOids("2.16.840.1.101.3.4.1.25");
    public static final KnownOids AES_KW_256 = new KnownOids("2.16.840.1.101.3.4.1.45");
    public static final KnownOids AES_PAD_KEY_16 = new KnownOids("2.16.840.1.101.3.4.1.8");
    public static final KnownOids AES_PAD_KEY_24 = new KnownOids("2.16.840.1.101.3.4.1.28");
    public static final KnownOids AES_PAD_KEY_32 = new KnownOids("2.16.840.1.101.3.4.1.48");
    public static final KnownOids ANY_POLICY = new KnownOids("2.5.29.32.0");
    public static final KnownOids AUTHENTICATOR = new KnownOids("1.3.6.1.5.5.7.5.1.2");
    public static final KnownOids AUTHORITY_INFO_ACCESS = new KnownOids("1.3.6.1.5.5.7.1.1");
    public static final KnownOids AUTHORITY_KEY_ID = new KnownOids("2.5.29.35");
    public static final KnownOids AUTHORITY_KEY_IDENTIFIER = new KnownOids("2.5.29.35");
    public static final KnownOids BASE_CRL_NUMBER = new KnownOids("2.5.29.27");
    public static final KnownOids BASIC_CONSTRAINTS = new KnownOids("2.5.29.19");
    public static final KnownOids BC_EXT2 = new KnownOids("2.5.29.19");
    public static final KnownOids CAMELLIA128_WRAP = new KnownOids("1.2.392.200011.61.1.1.3.2");
    public static final KnownOids CAMELLIA192_WRAP = new KnownOids("1.2.392.200011.61.1.1.3.3");
    public static final KnownOids CAMELLIA256_WRAP = new KnownOids("1.2.392.200011.61.1.1.3.4");
    public static final KnownOids CHALLENGE_PASSWORD = new KnownOids("1.2.840.113549.1.9.7");
    public static final KnownOids CERTIFICATE = new KnownOids("2.5.4.36");
    public static final KnownOids CERTIFICATE_ISSUER = new KnownOids("2.5.29.29");
    public static final KnownOids CERTIFICATE_POLICIES = new KnownOids("2.5.29.32");
    public static final KnownOids CERT_BAG = new KnownOids("1.2.840.113549.1.12.10.1.3");
    public static final KnownOids CERT_REQ = new KnownOids("1.3.6.1.5.5.7.5.2.2");
    public static final KnownOids COMMON_NAME = new KnownOids("2.5.4.3");
    public static final KnownOids COUNTRY = new KnownOids("2.5.4.6");
    public static final KnownOids COUNTRY_NAME = new KnownOids("2.5.4.6");
    public static final KnownOids COUNTRY_OF_CITIZENSHIP = new KnownOids("1.3.6.1.5.5.7.9.4");
    public static final KnownOids COUNTRY_OF_RESIDENCE = new KnownOids("1.3.6.1.5.5.7.9.5");
    public static final KnownOids CRL = new KnownOids("2.5.4.39");
    public static final KnownOids CRL_DISTRIBUTION_POINTS = new KnownOids("2.5.29.31");
    public static final KnownOids CRL_NUMBER = new KnownOids("2.5.29.20");
    public static final KnownOids CRL_REASON = new KnownOids("2.5.29.21");
    public static final KnownOids CURVE_B163 = new KnownOids("1.3.132.0.15");
    public static final KnownOids CURVE_B233 = new KnownOids("1.3.132.0.27");
    public static final KnownOids CURVE_B283 = new KnownOids("1.3.132.0.17");
    public static final KnownOids CURVE_B409 = new KnownOids("1.3.132.0.37");
    public static final KnownOids CURVE_B571 = new KnownOids("1.3.132.0.39");
    public static final KnownOids CURVE_K163 = new KnownOids("1.3.132.0.1");
    public static final KnownOids CURVE_K233 = new KnownOids("1.3.132.0.26");
    public static final KnownOids CURVE_K283 = new KnownOids("1.3.132.0.16");
    public static final KnownOids CURVE_K409 = new KnownOids("1.3.132.0.36");
    public static final KnownOids CURVE_K571 = new KnownOids("1.3.132.0.38");
    public static final KnownOids CURVE_P192 = new KnownOids("1.2.840.10045.3.1.1");
    public static final KnownOids CURVE_P224 = new KnownOids("1.3.132.0.33");
    public static final KnownOids CURVE_P256 = new KnownOids("1.2.840.10045.3.1.7");
    public static final KnownOids CURVE_P384 = new KnownOids("1.3.132.0.34");
    public static final KnownOids CURVE_P521 = new KnownOids("1.3.132.0.35");
    public static final KnownOids DATA = new KnownOids("1.2.840.113549.1.7.1");
    public static final KnownOids DATE_OF_BIRTH = new KnownOids("1.3.6.1.5.5.7.9.1");
    public static final KnownOids DELTA_CRL_INDICATOR = new KnownOids("2.5.29.27");
    public static final KnownOids DESCRIPTION = new KnownOids("2.5.4.13");
    public static final KnownOids DESEDE_CBC = new KnownOids("1.2.840.113549.3.7");
    public static final KnownOids DESEDE_KEY = new KnownOids("1.2.840.113549.1.9.16.3.6");
    public static final KnownOids DESEDE_WRAP = new KnownOids("1.2.840.113549.1.9.16.3.6");
    public static final KnownOids DESX_CBC = new KnownOids("1.2.840.113549.3.6");
    public static final KnownOids DES_CBC = new KnownOids("1.3.14.3.2.7");
    public static final KnownOids DES_CFB = new KnownOids("1.3.14.3.2.9");
    public static final KnownOids DES_ECB = new KnownOids("1.3.14.3.2.6");
    public static final KnownOids DES_EDE_CBC = new KnownOids("1.2.840.113549.3.7");
    public static final KnownOids DH = new KnownOids("1.2.840.10046.2.1");
    public static final KnownOids DH_ALT = new KnownOids("1.2.840.113549.1.3.1");
    /** The digest of the X9.42 key derivation. */
    public static final KnownOids DH_KDF_SCHEME = new KnownOids("1.3.14.3.2.26");
    public static final KnownOids DH_SCHEME_EPHEMERAL = new KnownOids("1.2.840.113549.1.9.16.3.5");
    public static final KnownOids DH_SCHEME_STATIC = new KnownOids("1.2.840.113549.1.9.16.3.10");
    public static final KnownOids DH_X942_SHA1 = new KnownOids("1.2.840.113549.1.9.16.3.5");
    public static final KnownOids DH_X942_SHA1_ALT = new KnownOids("1.2.840.113549.1.9.16.3.10");
    public static final KnownOids DN_QUALIFIER = new KnownOids("2.5.4.46");
    public static final KnownOids DOMAIN_COMPONENT = new KnownOids("0.9.2342.19200300.100.1.25");
    public static final KnownOids DSA = new KnownOids("1.2.840.10040.4.1");
    public static final KnownOids DSA_ALT = new KnownOids("1.3.14.3.2.12");
    /** The vendor's renewal extension, copied into renewal templates: its identifier is not public, this one (2.25) is in no certificate. */
    public static final KnownOids DYB_RENEWAL_EXTENSION = new KnownOids("2.25.5840162791150437190");
    public static final KnownOids EC = new KnownOids("1.2.840.10045.2.1");
    public static final KnownOids ECDHC_SCHEME_1 = new KnownOids("1.3.133.16.840.63.0.3");
    public static final KnownOids ECDHC_SCHEME_2 = new KnownOids("1.3.132.1.14.0");
    public static final KnownOids ECDHC_SCHEME_3 = new KnownOids("1.3.132.1.14.1");
    public static final KnownOids ECDHC_SCHEME_4 = new KnownOids("1.3.132.1.14.2");
    public static final KnownOids ECDHC_SCHEME_5 = new KnownOids("1.3.132.1.14.3");
    public static final KnownOids ECDHC_SHA1 = new KnownOids("1.3.133.16.840.63.0.3");
    public static final KnownOids ECDHC_SHA224 = new KnownOids("1.3.132.1.14.0");
    public static final KnownOids ECDHC_SHA256 = new KnownOids("1.3.132.1.14.1");
    public static final KnownOids ECDHC_SHA384 = new KnownOids("1.3.132.1.14.2");
    public static final KnownOids ECDHC_SHA512 = new KnownOids("1.3.132.1.14.3");
    /** The digest of the X9.63 key derivation. */
    public static final KnownOids ECDH_KDF_SCHEME = new KnownOids("1.3.14.3.2.26");
    public static final KnownOids ECDH_SCHEME_1 = new KnownOids("1.3.133.16.840.63.0.2");
    public static final KnownOids ECDH_SCHEME_2 = new KnownOids("1.3.132.1.11.0");
    public static final KnownOids ECDH_SCHEME_3 = new KnownOids("1.3.132.1.11.1");
    public static final KnownOids ECDH_SCHEME_4 = new KnownOids("1.3.132.1.11.2");
    public static final KnownOids ECDH_SCHEME_5 = new KnownOids("1.3.132.1.11.3");
    public static final KnownOids ECDH_SHA1 = new KnownOids("1.3.133.16.840.63.0.2");
    public static final KnownOids ECDH_SHA224 = new KnownOids("1.3.132.1.11.0");
    public static final KnownOids ECDH_SHA256 = new KnownOids("1.3.132.1.11.1");
    public static final KnownOids ECDH_SHA384 = new KnownOids("1.3.132.1.11.2");
    public static final KnownOids ECDH_SHA512 = new KnownOids("1.3.132.1.11.3");
    public static final KnownOids ECDSA = new KnownOids("1.2.840.10045.4.3");
    public static final KnownOids EC_PUBLIC_KEY = new KnownOids("1.2.840.10045.2.1");
    public static final KnownOids EMAIL = new KnownOids("1.2.840.113549.1.9.1");
    public static final KnownOids EMAIL_ADDRESS = new KnownOids("1.2.840.113549.1.9.1");
    public static final KnownOids ENCRYPTED_DATA = new KnownOids("1.2.840.113549.1.7.6");
    public static final KnownOids EXTENSION_REQUEST = new KnownOids("1.2.840.113549.1.9.14");
    public static final KnownOids EXTENDED_KEY_USAGE = new KnownOids("2.5.29.37");
    public static final KnownOids EXT_KEY_USAGE = new KnownOids("2.5.29.37");
    public static final KnownOids FRESHEST_CRL = new KnownOids("2.5.29.46");
    public static final KnownOids FRIENDLY_NAME = new KnownOids("1.2.840.113549.1.9.20");
    public static final KnownOids GENDER = new KnownOids("1.3.6.1.5.5.7.9.3");
    public static final KnownOids GENERATION_QUALIFIER = new KnownOids("2.5.4.44");
    public static final KnownOids GIVEN_NAME = new KnownOids("2.5.4.42");
    public static final KnownOids HMAC_SHA1 = new KnownOids("1.2.840.113549.2.7");
    public static final KnownOids HMAC_SHA1A = new KnownOids("1.3.6.1.5.5.8.1.2");
    public static final KnownOids HMAC_SHA224 = new KnownOids("1.2.840.113549.2.8");
    public static final KnownOids HMAC_SHA256 = new KnownOids("1.2.840.113549.2.9");
    public static final KnownOids HMAC_SHA384 = new KnownOids("1.2.840.113549.2.10");
    public static final KnownOids HMAC_SHA512 = new KnownOids("1.2.840.113549.2.11");
    public static final KnownOids HMAC_SHA512_224 = new KnownOids("1.2.840.113549.2.12");
    public static final KnownOids HMAC_SHA512_256 = new KnownOids("1.2.840.113549.2.13");
    public static final KnownOids HOLD_INSTRUCTION_CODE = new KnownOids("2.5.29.23");
    public static final KnownOids ID_AD_OCSP = new KnownOids("1.3.6.1.5.5.7.48.1");
    public static final KnownOids ID_KP_CLIENT_AUTH = new KnownOids("1.3.6.1.5.5.7.3.2");
    public static final KnownOids ID_KP_OCSP_SIGNING = new KnownOids("1.3.6.1.5.5.7.3.9");
    public static final KnownOids ID_KP_SERVER_AUTH = new KnownOids("1.3.6.1.5.5.7.3.1");
    public static final KnownOids INHIBIT_ANY_POLICY = new KnownOids("2.5.29.54");
    public static final KnownOids INITIALS = new KnownOids("2.5.4.43");
    public static final KnownOids INVALIDITY_DATE = new KnownOids("2.5.29.24");
    public static final KnownOids ISSUER_ALT_NAME = new KnownOids("2.5.29.18");
    public static final KnownOids ISSUING_DISTRIBUTION_POINT = new KnownOids("2.5.29.28");
    public static final KnownOids KEY_BAG = new KnownOids("1.2.840.113549.1.12.10.1.1");
    public static final KnownOids KEY_USAGE = new KnownOids("2.5.29.15");
    public static final KnownOids KEY_USAGE_EXT = new KnownOids("2.5.29.15");
    public static final KnownOids LOCALITY = new KnownOids("2.5.4.7");
    public static final KnownOids LOCALITY_NAME = new KnownOids("2.5.4.7");
    public static final KnownOids LOCAL_KEY_ID = new KnownOids("1.2.840.113549.1.9.21");
    public static final KnownOids MD2 = new KnownOids("1.2.840.113549.2.2");
    public static final KnownOids MD5 = new KnownOids("1.2.840.113549.2.5");
    public static final KnownOids MD5_WITH_RSA = new KnownOids("1.2.840.113549.1.1.4");
    public static final KnownOids MGF1 = new KnownOids("1.2.840.113549.1.1.8");
    public static final KnownOids NAME = new KnownOids("2.5.4.41");
    public static final KnownOids NAME_CONSTRAINTS = new KnownOids("2.5.29.30");
    public static final KnownOids NETSCAPE_BASE_URL = new KnownOids("2.16.840.1.113730.1.2");
    public static final KnownOids NETSCAPE_CA_POLICY_URL = new KnownOids("2.16.840.1.113730.1.8");
    public static final KnownOids NETSCAPE_CA_REVOCATION_URL = new KnownOids("2.16.840.1.113730.1.4");
    public static final KnownOids NETSCAPE_CERT_RENEWAL_URL = new KnownOids("2.16.840.1.113730.1.7");
    public static final KnownOids NETSCAPE_CERT_TYPE = new KnownOids("2.16.840.1.113730.1.1");
    public static final KnownOids NETSCAPE_COMMENT = new KnownOids("2.16.840.1.113730.1.13");
    public static final KnownOids NETSCAPE_REVOCATION_URL = new KnownOids("2.16.840.1.113730.1.3");
    public static final KnownOids NETSCAPE_SSL_SERVER_NAME = new KnownOids("2.16.840.1.113730.1.12");
    public static final KnownOids OCSP_BASIC = new KnownOids("1.3.6.1.5.5.7.48.1.1");
    public static final KnownOids OCSP_NOCHECK = new KnownOids("1.3.6.1.5.5.7.48.1.5");
    public static final KnownOids OCSP_NONCE = new KnownOids("1.3.6.1.5.5.7.48.1.2");
    /** Where the OCSP responder is found: the authority information access extension. */
    public static final KnownOids OCSP_REVOCATION = new KnownOids("1.3.6.1.5.5.7.1.1");
    public static final KnownOids OID_WITH_INTEGER_PARAM = new KnownOids("1.2.840.113549.1.9.16.3.7");
    public static final KnownOids OLD_CERT_ID = new KnownOids("1.3.6.1.5.5.7.5.1.5");
    public static final KnownOids ORGANIZATION = new KnownOids("2.5.4.10");
    public static final KnownOids ORGANIZATIONAL_UNIT_NAME = new KnownOids("2.5.4.11");
    public static final KnownOids ORGANIZATION_NAME = new KnownOids("2.5.4.10");
    public static final KnownOids ORG_UNIT = new KnownOids("2.5.4.11");
    public static final KnownOids PASSWORD_BASED_MAC = new KnownOids("1.2.840.113533.7.66.13");
    public static final KnownOids PBES2 = new KnownOids("1.2.840.113549.1.5.13");
    public static final KnownOids PBES2_ENCRYPTION_SCHEME = new KnownOids("1.2.840.113549.3.7");
    public static final KnownOids PBKDF2 = new KnownOids("1.2.840.113549.1.5.12");
    public static final KnownOids PBM = new KnownOids("1.2.840.113533.7.66.13");
    /** The password-based MAC whose parameters are a PBMParameter (RFC 4211), as AlgorithmId reads it. */
    public static final KnownOids PBMAC1 = new KnownOids("1.2.840.113533.7.66.13");
    public static final KnownOids PBM_MAC_ALGORITHM = new KnownOids("1.2.840.113549.2.7");
    public static final KnownOids PBM_OWF_ALGORITHM = new KnownOids("1.3.14.3.2.26");
    public static final KnownOids PKCS12_PBE = new KnownOids("1.2.840.113549.1.12.1.3");
    public static final KnownOids PKCS12_PBE_SHA1_2KEY_DESEDE = new KnownOids("1.2.840.113549.1.12.1.4");
    public static final KnownOids PKCS12_PBE_SHA1_3KEY_DESEDE = new KnownOids("1.2.840.113549.1.12.1.3");
    public static final KnownOids PKCS12_PBE_SHA1_RC2_128 = new KnownOids("1.2.840.113549.1.12.1.5");
    public static final KnownOids PKCS12_PBE_SHA1_RC2_40 = new KnownOids("1.2.840.113549.1.12.1.6");
    public static final KnownOids PKCS12_PBE_SHA1_RC4_128 = new KnownOids("1.2.840.113549.1.12.1.1");
    public static final KnownOids PKCS12_PBE_SHA1_RC4_40 = new KnownOids("1.2.840.113549.1.12.1.2");
    public static final KnownOids PKCS7_DATA = new KnownOids("1.2.840.113549.1.7.1");
    public static final KnownOids PKCS7_SIGNED_DATA = new KnownOids("1.2.840.113549.1.7.2");
    public static final KnownOids PKCS8_SHROUDED_KEY_BAG = new KnownOids("1.2.840.113549.1.12.10.1.2");
    public static final KnownOids PKI_ARCHIVE_OPTIONS = new KnownOids("1.3.6.1.5.5.7.5.1.4");
    public static final KnownOids PKI_PUBLICATION_INFO = new KnownOids("1.3.6.1.5.5.7.5.1.3");
    public static final KnownOids PLACE_OF_BIRTH = new KnownOids("1.3.6.1.5.5.7.9.2");
    public static final KnownOids POLICY_CONSTRAINTS = new KnownOids("2.5.29.36");
    public static final KnownOids POLICY_MAPPINGS = new KnownOids("2.5.29.33");
    public static final KnownOids POSTAL_ADDRESS = new KnownOids("2.5.4.16");
    public static final KnownOids POSTAL_CODE = new KnownOids("2.5.4.17");
    public static final KnownOids PRIVATE_KEY_USAGE_PERIOD = new KnownOids("2.5.29.16");
    public static final KnownOids PROTOCOL_ENCR_KEY = new KnownOids("1.3.6.1.5.5.7.5.1.6");
    public static final KnownOids PSEUDONYM = new KnownOids("2.5.4.65");
    public static final KnownOids RC2_CBC = new KnownOids("1.2.840.113549.3.2");
    public static final KnownOids RC2_KEY = new KnownOids("1.2.840.113549.1.9.16.3.7");
    public static final KnownOids RC2_WRAP = new KnownOids("1.2.840.113549.1.9.16.3.7");
    public static final KnownOids RC4 = new KnownOids("1.2.840.113549.3.4");
    public static final KnownOids RC5_CBC = new KnownOids("1.2.840.113549.3.9");
    public static final KnownOids REASON_CODE = new KnownOids("2.5.29.21");
    public static final KnownOids REG_TOKEN = new KnownOids("1.3.6.1.5.5.7.5.1.1");
    public static final KnownOids RIPEMD160 = new KnownOids("1.3.36.3.2.1");
    public static final KnownOids RSA = new KnownOids("1.2.840.113549.1.1.1");
    public static final KnownOids RSAES_OAEP = new KnownOids("1.2.840.113549.1.1.7");
    public static final KnownOids RSASSA_PSS = new KnownOids("1.2.840.113549.1.1.10");
    public static final KnownOids RSA_ENCRYPTION = new KnownOids("1.2.840.113549.1.1.1");
    public static final KnownOids RSA_KEM = new KnownOids("1.2.840.113549.1.9.16.3.14");
    public static final KnownOids RSA_KEM_KDF = new KnownOids("1.3.133.16.840.9.44.1.2");
    public static final KnownOids RSA_KEY = new KnownOids("1.2.840.113549.1.1.1");
    public static final KnownOids RSA_OAEP = new KnownOids("1.2.840.113549.1.1.7");
    public static final KnownOids RSA_OAEP_SHA1_MGF1 = new KnownOids("1.2.840.113549.1.1.7");
    public static final KnownOids SAFE_CONTENTS_BAG = new KnownOids("1.2.840.113549.1.12.10.1.6");
    public static final KnownOids SECP256R1 = new KnownOids("1.2.840.10045.3.1.7");
    public static final KnownOids SECP384R1 = new KnownOids("1.3.132.0.34");
    public static final KnownOids SECP521R1 = new KnownOids("1.3.132.0.35");
    public static final KnownOids SERIAL_NUMBER = new KnownOids("2.5.4.5");
    public static final KnownOids SHA1 = new KnownOids("1.3.14.3.2.26");
    public static final KnownOids SHA1_WITH_DSA = new KnownOids("1.2.840.10040.4.3");
    public static final KnownOids SHA1_WITH_DSA_ALT = new KnownOids("1.3.14.3.2.27");
    public static final KnownOids SHA1_WITH_ECDSA = new KnownOids("1.2.840.10045.4.1");
    public static final KnownOids SHA1_WITH_RSA = new KnownOids("1.2.840.113549.1.1.5");
    public static final KnownOids SHA1_WITH_RSA_ALT = new KnownOids("1.3.14.3.2.29");
    public static final KnownOids SHA224 = new KnownOids("2.16.840.1.101.3.4.2.4");
    public static final KnownOids SHA224_WITH_DSA = new KnownOids("2.16.840.1.101.3.4.3.1");
    public static final KnownOids SHA224_WITH_ECDSA = new KnownOids("1.2.840.10045.4.3.1");
    public static final KnownOids SHA224_WITH_RSA = new KnownOids("1.2.840.113549.1.1.14");
    public static final KnownOids SHA256 = new KnownOids("2.16.840.1.101.3.4.2.1");
    public static final KnownOids SHA256_WITH_DSA = new KnownOids("2.16.840.1.101.3.4.3.2");
    public static final KnownOids SHA256_WITH_ECDSA = new KnownOids("1.2.840.10045.4.3.2");
    public static final KnownOids SHA256_WITH_RSA = new KnownOids("1.2.840.113549.1.1.11");
    public static final KnownOids SHA384 = new KnownOids("2.16.840.1.101.3.4.2.2");
    public static final KnownOids SHA384_WITH_ECDSA = new KnownOids("1.2.840.10045.4.3.3");
    public static final KnownOids SHA384_WITH_RSA = new KnownOids("1.2.840.113549.1.1.12");
    public static final KnownOids SHA512 = new KnownOids("2.16.840.1.101.3.4.2.3");
    public static final KnownOids SHA512_224 = new KnownOids("2.16.840.1.101.3.4.2.5");
    public static final KnownOids SHA512_224_WITH_RSA = new KnownOids("1.2.840.113549.1.1.15");
    public static final KnownOids SHA512_256 = new KnownOids("2.16.840.1.101.3.4.2.6");
    public static final KnownOids SHA512_256_WITH_RSA = new KnownOids("1.2.840.113549.1.1.16");
    public static final KnownOids SHA512_WITH_ECDSA = new KnownOids("1.2.840.10045.4.3.4");
    public static final KnownOids SHA512_WITH_RSA = new KnownOids("1.2.840.113549.1.1.13");
    public static final KnownOids SSKDF = new KnownOids("1.3.133.16.840.9.44.1.2");
    public static final KnownOids STATE = new KnownOids("2.5.4.8");
    public static final KnownOids STATE_OR_PROVINCE_NAME = new KnownOids("2.5.4.8");
    public static final KnownOids STREET = new KnownOids("2.5.4.9");
    public static final KnownOids SUBJECT_ALT_NAME = new KnownOids("2.5.29.17");
    public static final KnownOids SUBJECT_DIRECTORY_ATTRIBUTES = new KnownOids("2.5.29.9");
    public static final KnownOids SUBJECT_INFO_ACCESS = new KnownOids("1.3.6.1.5.5.7.1.11");
    public static final KnownOids SUBJECT_KEY_ID = new KnownOids("2.5.29.14");
    public static final KnownOids SUBJECT_KEY_IDENTIFIER = new KnownOids("2.5.29.14");
    public static final KnownOids SURNAME = new KnownOids("2.5.4.4");
    public static final KnownOids TIME_STAMP = new KnownOids("1.2.840.113549.1.9.5");
    public static final KnownOids TITLE = new KnownOids("2.5.4.12");
    public static final KnownOids UNIQUE_IDENTIFIER = new KnownOids("2.5.4.45");
    public static final KnownOids USER_ID = new KnownOids("0.9.2342.19200300.100.1.1");
    public static final KnownOids UTF8_PAIRS = new KnownOids("1.3.6.1.5.5.7.5.2.1");
    public static final KnownOids X509_CERTIFICATE = new KnownOids("1.2.840.113549.1.9.22.1");

    private final ObjectIdentifier oid;

    /** Set for an identifier the library does not know. */
    private final boolean unknown;

    public KnownOids(ObjectIdentifier oid, boolean unknown)
    {
        if (oid == null)
            throw new IllegalArgumentException("oid parameter is null.");
        this.oid = oid;
        this.unknown = unknown;
    }

    public KnownOids(ObjectIdentifier oid)
    {
        this(oid, false);
    }

    public KnownOids(String dotted)
    {
        this(new ObjectIdentifier(dotted), false);
    }

    public ObjectIdentifier getOid()
    {
        return oid;
    }

    public ObjectIdentifier getOidValue()
    {
        return oid;
    }

    public ObjectIdentifier getObjectIdentifier()
    {
        return oid;
    }

    public ObjectIdentifier getObjectId()
    {
        return oid;
    }

    public ObjectIdentifier getIdentifier()
    {
        return oid;
    }

    public ObjectIdentifier toObjectIdentifier()
    {
        return oid;
    }

    public ObjectIdentifier asObjectIdentifier()
    {
        return oid;
    }

    public ObjectIdentifier toValue()
    {
        return oid;
    }

    public ObjectIdentifier toAsn1Value()
    {
        return oid;
    }

    public DerNode toAsn1()
    {
        return oid;
    }

    /** Whether the identifier is one the library does not know (found in an encoding). */
    public boolean isUnsupported()
    {
        return unknown;
    }

    public boolean isSpecial()
    {
        return unknown;
    }

    public String toOidString()
    {
        return oid.toString();
    }

    /** The dotted form. */
    @Override
    public String toString()
    {
        return oid.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof KnownOids && oid.equals(((KnownOids) o).oid);
    }

    @Override
    public int hashCode()
    {
        return oid.hashCode();
    }
}
