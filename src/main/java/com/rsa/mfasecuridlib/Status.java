/*
 * Defines the library's outcome codes as public static final int constants and nothing else: the
 * class declares no methods, holds no instance state and offers no lookup from a value back to its
 * name. Values are banded by their leading digits. 0 and 1 are success. 100 to 141 cover provider,
 * key store and key derivation failures, and 1000 to 1605 authenticator and authentication-method
 * operations. 2002 to 2434 cover token import, generation and protection, 3000 and 3001 the crypto
 * provider, and 4001 to 4605 network, command and extension failures, with 9999 as a catch-all.
 * Each constant is initialised with a literal, so javac copies the value into every class that
 * reads it, and a changed number only reaches callers once they are recompiled.
 */
package com.rsa.mfasecuridlib;

/**
 * The WeakerAccess suppression silences the IDE inspection that flags public members which could
 * have narrower access; the constants stay public so code in other packages can compare status
 * values with them.
 */
@SuppressWarnings({"WeakerAccess"})
public class Status {

    // 0 and 1 are the only values whose names mark success, and every other constant is 100 or
    // more, so a test such as status == SUCCESS rejects the replaced-authenticator outcome while
    // status < 100 accepts both.
    public static final int SUCCESS = 0;
    public static final int AUTHENTICATOR_REPLACED_SUCCESS = 1;

    // 9999 is the largest value in the class and lies outside every band, so it can't be confused
    // with the group-level catch-alls such as TOKEN_CRYPTO_GENERIC_FAILURE (2024),
    // COMMAND_SERVER_UNDEFINED_ERROR_FAILURE (4299) or CAS_COMMAND_GENERIC_FAILURE (4599).
    public static final int GENERIC_FAILURE = 9999;

    // Network error codes
    public static final int NETWORK_UNTRUSTED_CONNECTION_FAILURE = 4001;
    // Time-outs have two codes, 4003 for the connection and 4005 for the request, so a caller that
    // reacts to any time-out has to test both values.
    public static final int NETWORK_REQUEST_FAILED_NO_NETWORK_FAILURE = 4002;
    public static final int NETWORK_REQUEST_FAILED_CONNECTION_TIMED_OUT_FAILURE = 4003;
    public static final int NETWORK_UNKNOWN_ERROR_FAILURE = 4004;
    public static final int NETWORK_REQUEST_TIMED_OUT_FAILURE = 4005;
    public static final int NETWORK_EMPTY_RESPONSE_FAILURE = 4006;
    public static final int NETWORK_SERVER_PUBLIC_KEY_FAILURE = 4007;
    // The TLS configuration codes start at 4010, and no constant in this class uses 4008 or 4009;
    // the unknown-host code 4013 follows the TLS run rather than joining the request failures at
    // 4002 to 4007.
    public static final int NETWORK_TLS_CONFIG_INIT_SSL_FACTORY_FAILURE = 4010;
    public static final int NETWORK_TLS_CONFIG_GET_TRUST_MANAGER_FAILURE = 4011;
    public static final int NETWORK_TLS_CONFIG_SOCKET_FACTORY_FAILURE = 4012;
    public static final int NETWORK_UNKNOWN_HOST_FAILURE = 4013;

    // JWT Command error codes
    public static final int COMMAND_JWT_PUBLIC_KEY_FAILURE = 4100;
    // JWT command codes 4100 to 4103 form their own band between the network codes in the 40xx
    // range and the command-server codes in the 42xx range.
    public static final int COMMAND_JWT_ENCRYPTION_FAILURE = 4101;
    public static final int COMMAND_JWT_DECRYPTION_FAILURE = 4102;
    public static final int COMMAND_JWT_INVALID_PARAMETER_FAILURE = 4103;

    // Command Server error codes
    public static final int COMMAND_SERVER_SYSTEM_ERROR_FAILURE = 4220;
    // Command-server codes come in two runs, 4220 to 4229 and 4240 onward, and no constant in this
    // class uses 4230 to 4239.
    public static final int COMMAND_SERVER_INVALID_ENVELOPE_FAILURE = 4221;
    public static final int COMMAND_SERVER_ERROR_DECRYPTING_EVNVELOPER_FAILURE = 4222;
    public static final int COMMAND_SERVER_ERROR_VERIFYING_ENVELOPE_FAILURE = 4223;
    public static final int COMMAND_SERVER_JSON_ERROR_FAILURE = 4224;
    public static final int COMMAND_SERVER_COMMAND_NOT_PERMITTED_FAILURE = 4225;
    public static final int COMMAND_SERVER_INVALID_SIGNING_TIME_FAILURE = 4226;
    public static final int COMMAND_SERVER_NO_CLIENT_KEY_ENCLOSED_FAILURE = 4227;
    public static final int COMMAND_SERVER_INVALID_CLIENT_KEY_FAILURE = 4228;
    public static final int COMMAND_SERVER_UNKNOWN_RECIPIENT_FAILURE = 4229;
    public static final int COMMAND_SERVER_UNKNOWN_CLIENT_FAILURE = 4220;

    // Every value from 4240 to 4271 is taken exactly once, but declaration order doesn't follow
    // the numbers: 4254 is declared before 4253, 4252 and 4251, and 4265 sits between 4248 and
    // 4250. Picking a value for a new code therefore means checking the whole run rather than its
    // last entry.
    public static final int COMMAND_SERVER_UNKNOWN_ERROR_FAILURE = 4240;
    public static final int COMMAND_SERVER_INVALID_PARAMETER_FAILURE = 4241;
    public static final int COMMAND_SERVER_FACTOR_NOT_ENROLLED_FAILURE = 4242;
    public static final int COMMAND_SERVER_BACKEND_ERROR_FAILURE = 4243;
    public static final int COMMAND_SERVER_OPERATION_FAILED_FAILURE = 4244;
    public static final int COMMAND_SERVER_VERIFICATION_PROVIDER_FAILURE = 4245;
    public static final int COMMAND_SERVER_FACTOR_VERIFICATION_FAILED = 4246;
    public static final int COMMAND_SERVER_USER_NOT_ACTIVE_FAILURE = 4247;
    public static final int COMMAND_SERVER_DEVICE_IS_NOT_ENROLLED_FAILURE = 4254;
    public static final int COMMAND_SERVER_SEND_NOTIFICATION_FAILURE = 4253;
    public static final int COMMAND_SERVER_FACTOR_VERIFICATION_CANCELLED_FAILURE = 4252;
    public static final int COMMAND_SERVER_FACTOR_VERIFICATION_TIMEOUT_FAILURE = 4251;
    public static final int COMMAND_SERVER_FACTOR_LOCKED_FAILURE = 4249;
    public static final int COMMAND_SERVER_AMBIGIOUS_DEVICE_FAILURE = 4248;
    public static final int COMMAND_SERVER_AMBIGIOUS_USER_FAILURE = 4265;
    public static final int COMMAND_SERVER_MISSING_PARAMETER_FAILURE = 4250;
    public static final int COMMAND_SERVER_INVALID_USER_FAILURE = 4255;
    public static final int COMMAND_SERVER_MAXIMUM_DEVICE_LIMIT_REACHED_FAILURE = 4256;
    public static final int COMMAND_SERVER_ENROLLMENT_BLOCKED_BY_POLICY_FAILURE = 4258;
    public static final int COMMAND_SERVER_TENANT_REMOVED_FAILURE = 4257;
    public static final int COMMAND_SERVER_SDK_INVALID_EMAIL_ID_FAILURE = 4259;
    public static final int COMMAND_SERVER_DEVICE_ALREADY_REGISTERED_FAILURE = 4260;
    public static final int COMMAND_SERVER_NOT_APPROVED_REQUEST_FAILURE = 4261;
    public static final int COMMAND_SERVER_TPSERVICE_OBJECT_NOT_FOUND_FAILURE = 4262;
    public static final int COMMAND_SERVER_NOT_VERIFIED_REQUEST_FAILURE = 4263;
    public static final int COMMAND_SERVER_USER_NOT_FOUND_FAILURE = 4264;

    public static final int COMMAND_SERVER_MFA_SESSION_NOT_AVAILABLE_FAILURE = 4266;
    public static final int COMMAND_SERVER_DEVICE_UPDATE_FAILURE = 4267;
    public static final int COMMAND_SERVER_MFA_SESSION_EXPIRED_FAILURE = 4268;
    public static final int COMMAND_SERVER_MFA_SYSTEM_ERROR_FAILURE = 4269;
    public static final int COMMAND_SERVER_ILLEGAL_ACCESS_FAILURE = 4270;
    public static final int COMMAND_SERVER_INTERNAL_ERROR_FAILURE = 4271;

    // 4299 tops the 42xx band, and no constant here uses 4272 to 4298, so this undefined-error
    // code stays apart from the contiguous run above it.
    public static final int COMMAND_SERVER_UNDEFINED_ERROR_FAILURE = 4299;



    // CAS command error codes 45NN
    public static final int CAS_COMMAND_USER_AND_TENANT_ALREADY_ENROLLED_FAILURE = 4500;
    // CAS command codes use the 45xx band in tens: 450x for enrollment preconditions, 451x for
    // enrollment responses, 452x for update responses, and 4599 for the general case declared
    // further down.
    public static final int CAS_COMMAND_SERVER_NOT_FOUND_FAILURE = 4501;

    // Each response group opens with a base code ending in 0, so 4510 and 4520 are the broad
    // response codes, while 4511, 4512 and 4521 name the specific invalid-OTP and duplicated-token
    // cases.
    public static final int CAS_COMMAND_ENROLLEMNENT_RESPONSE_FAILURE = 4510;
    public static final int CAS_COMMAND_ENROLLEMNENT_RESPONSE_INVALID_OTP_FAILURE = 4511;
    public static final int CAS_COMMAND_ENROLLEMNENT_DUPLICATED_TOKEN_FAILURE = 4512;

    public static final int CAS_COMMAND_UPDATE_RESPONSE_FAILURE = 4520;
    public static final int CAS_COMMAND_UPDATE_RESPONSE_INVALID_OTP_FAILURE = 4521;

    // general CAS error
    public static final int CAS_COMMAND_GENERIC_FAILURE = 4599;

    // Dynamic extension error codes
    public static final int EXTENSION_CLASS_NOT_FOUND_FAILURE = 4600;
    // Extension codes 4600 to 4605 follow the 4599 CAS code directly; both 4600 and 4605 carry
    // class-not-found names, so code that handles that outcome has to match both values.
    public static final int EXTENSION_METHOD_NOT_FOUND_FAILURE = 4601;
    public static final int EXTENSION_INVOCATION_TARGET_FAILURE = 4602;
    public static final int EXTENSION_ILLEGAL_ACCESS_FAILURE = 4603;
    public static final int EXTENSION_CLASS_CAST_FAILURE = 4604;
    public static final int EXTENSION_CLASS_NOT_FOUND = 4605;

    // Crypto Provider error codes
    public static final int CRYPTO_PROVIDER_ENCRYPT_FAILURE = 3000;
    // 3000 and 3001 are the only constants in the 3000s, so encrypt and decrypt failures from this
    // provider can be told by value from the token, CTKIP, CTF and SDTID crypto codes in the
    // 2000s.
    public static final int CRYPTO_PROVIDER_DECRYPT_FAILURE = 3001;

    // Add authenticator error codes
    public static final int ADD_AUTHENTICATOR_INVALID_PARAMS_FAILURE = 1000;
    // Add-authenticator codes run without gaps from 1000 to 1010. Codes 1002 and 1006 to 1010 each
    // name a different field that exceeded its maximum length, so the value alone tells which
    // input was too long.
    public static final int ADD_AUTHENTICATOR_TYPE_NOT_FOUND_FAILURE = 1001;
    public static final int ADD_AUTHENTICATOR_FRIENDLY_NAME_MAX_LENGTH_FAILURE = 1002;
    public static final int ADD_AUTHENTICATOR_INVALID_AUTHENTICATOR_SPECS_FAILURE = 1003;
    public static final int ADD_AUTHENTICATOR_INVALID_MFA_AUTHENTICATOR_SPECS_FAILURE = 1004;
    public static final int ADD_AUTHENTICATOR_MAX_USERS_LIMIT_FAILURE = 1005;
    public static final int ADD_AUTHENTICATOR_PUSH_TOKEN_MAX_LENGTH_FAILURE = 1006;
    public static final int ADD_AUTHENTICATOR_APPID_MAX_LENGTH_FAILURE = 1007;
    public static final int ADD_AUTHENTICATOR_TENANT_MAX_LENGTH_FAILURE = 1008;
    public static final int ADD_AUTHENTICATOR_EMAIL_MAX_LENGTH_FAILURE = 1009;
    public static final int ADD_AUTHENTICATOR_REGISTRAION_CODE_MAX_LENGTH_FAILURE = 1010;

    // Update authenticator error codes
    public static final int UPDATE_AUTHENTICATOR_INVALID_PARAMS_FAILURE = 1030;
    // Update codes take 1030 to 1037, and no constant in this class uses 1011 to 1029, which
    // leaves that span free after the add group.
    public static final int UPDATE_AUTHENTICATOR_INVALID_REQUEST_FAILURE = 1031;
    public static final int UPDATE_AUTHENTICATOR_ID_NOT_FOUND_FAILURE = 1032;
    public static final int UPDATE_AUTHENTICATOR_INVALID_SPECS_FAILURE = 1033;
    public static final int UPDATE_AUTHENTICATOR_FRIENDLY_NAME_MAX_LENGTH_FAILURE = 1034;
    public static final int UPDATE_AUTHENTICATOR_METHOD_ALREADY_EXISTS_FAILURE = 1035;
    public static final int UPDATE_AUTHENTICATOR_INVALID_AUTH_METHODS_FAILURE = 1036;
    public static final int UPDATE_AUTHENTICATOR_PUSH_TOKEN_MAX_LENGTH_FAILURE = 1037;

    // Init authenticator error codes
    public static final int INIT_AUTHENTICATOR_INVALID_PARAM_FAILURE = 1040;
    // Init codes 1040 to 1043 give the authenticator id, the user and the tenant a not-found code
    // each, so a caller can tell which lookup failed.
    public static final int INIT_AUTHENTICATOR_ID_NOT_FOUND_FAILURE = 1041;
    public static final int INIT_AUTHENTICATOR_USER_NOT_FOUND_FAILURE = 1042;
    public static final int INIT_AUTHENTICATOR_TENANT_NOT_FOUND_FAILURE = 1043;

    // Delete authenticator error codes
    public static final int DELETE_AUTHENTICATOR_INVALID_PARAMS_FAILURE = 1050;
    // Delete codes 1050 and 1051 close the 10xx authenticator band. The per-method bands that
    // follow start at 1201 for OTP, 1300 for challenge, 1400 for QR code, 1500 for FIDO and 1600
    // for status reporting.
    public static final int DELETE_AUTHENTICATOR_NOT_FOUND_FAILURE = 1051;

    // OTP Auth method error codes
    public static final int OTP_AUTH_METHOD_INIT_INVALID_PARAM_FALURE = 1201;
    // OTP codes start at 1201, not 1200, and skip 1211; no constant in this class uses either
    // value.
    public static final int OTP_AUTH_METHOD_TOKEN_EXPIRED_FALURE = 1202;
    public static final int OTP_AUTH_METHOD_INIT_ID_NOT_FOUND_FALURE = 1203;
    public static final int OTP_AUTH_METHOD_INIT_TOKEN_NOT_FOUND_FAILURE = 1204;
    public static final int OTP_AUTH_METHOD_INVALID_OBJECT_FAILURE = 1205;
    public static final int OTP_AUTH_METHOD_DISABLED_TOKEN_FAILURE = 1206;
    public static final int OTP_AUTH_METHOD_INVALID_CONFIGURATION_FAILURE = 1207;
    public static final int OTP_AUTH_METHOD_INVALID_PROTECTION_TOKEN_FAILURE = 1208;
    public static final int OTP_AUTH_METHOD_EXPIRED_PROTECTION_TOKEN_FAILURE = 1209;
    public static final int OTP_AUTH_METHOD_REQUIRED_PROTECTION_TOKEN_FAILURE = 1210;
    public static final int OTP_AUTH_METHOD_PIN_PROTECTION_NOT_SYNCHRONIZED_FAILURE = 1212;
    public static final int OTP_AUTH_METHOD_PIN_PROTECTION_MISSING_FAILURE = 1213;
    public static final int OTP_AUTH_METHOD_OPERATION_NOT_SUPPORTED_FAILURE = 1214;

    // OTP with TSX extension error codes
    public static final int OTP_AUTH_TSX_SIGNATURE_SERIAL_FAILURE = 1220;
    // TSX codes 1220 to 1222 sit inside the OTP hundred; 1222 names a disabled token as 1206 does,
    // so a handler for disabled tokens has to match both.
    public static final int OTP_AUTH_TSX_TDP_INVALID_PARAM_FAILURE = 1221;
    public static final int OTP_AUTH_TSX_METHOD_DISABLED_TOKEN_FAILURE = 1222;

    // QRCode Auth method error codes
    public static final int QRCODE_AUTH_METHOD_INIT_INVALID_PARAM_FALURE = 1400;
    // QR code values follow a fixed layout by offset from 1400: init invalid parameter, init id
    // not found, respond invalid parameter, respond invalid challenge, reference id too long, then
    // 1405 for a user challenge failure.
    public static final int QRCODE_AUTH_METHOD_INIT_ID_NOT_FOUND_FALURE = 1401;
    public static final int QRCODE_AUTH_METHOD_RESPOND_INVALID_PARAM_FALURE = 1402;
    public static final int QRCODE_AUTH_METHOD_RESPOND_INVALID_CHALLENGE_FALURE = 1403;
    public static final int QRCODE_AUTH_METHOD_REFID_MAX_LENGTH_FALURE = 1404;
    public static final int QRCODE_AUTH_METHOD_USER_CHALLENGE_FAILURE = 1405;

    // FIDO Auth method error codes
    public static final int FIDO_AUTH_METHOD_INIT_INVALID_PARAM_FALURE = 1500;
    // FIDO defines only the two init codes, 1500 and 1501, at the same offsets as the first two QR
    // code and challenge codes.
    public static final int FIDO_AUTH_METHOD_INIT_ID_NOT_FOUND_FALURE = 1501;

    // Challenge Auth method error codes
    public static final int CHALLENGE_AUTH_METHOD_INIT_INVALID_PARAM_FALURE = 1300;
    // Challenge codes mirror the QR code layout a hundred lower, so for offsets 0 to 4,
    // subtracting 100 from a QR code value gives the challenge code for the same step; for
    // example, 1403 maps to 1303. No constant here uses 1305, the slot matching 1405.
    public static final int CHALLENGE_AUTH_METHOD_INIT_ID_NOT_FOUND_FALURE = 1301;
    public static final int CHALLENGE_AUTH_METHOD_RESPOND_INVALID_PARAM_FALURE = 1302;
    public static final int CHALLENGE_AUTH_METHOD_RESPOND_INVALID_CHALLENGE_FALURE = 1303;
    public static final int CHALLENGE_AUTH_METHOD_REFID_MAX_LENGTH_FALURE = 1304;


    // Report status error codes
    public static final int REPORT_STATUS_INIT_INVALID_PARAM_FAILURE = 1600;
    // Report-status codes are 1600 and 1602 to 1605. No constant in this class uses 1601, so the
    // invalid-parameter cases are 1600 for init and 1602 for the report itself.
    public static final int REPORT_STATUS_INVALID_PARAM_FAILURE = 1602;
    public static final int REPORT_STATUS_INVALID_STATUS_FAILURE = 1603;
    public static final int REPORT_STATUS_INVALID_LOCKED_STATUS_FAILURE = 1604;
    public static final int REPORT_STATUS_INVALID_DEVICE_ID_FAILURE = 1605;

    // JCEProvider error codes
    public static final int JCE_PROVIDER_FIPS_MODE_RESOURCE_FAILURE = 100;
    // JCE provider codes 100 to 103 are the lowest failure values in the class; 100 to 102 concern
    // FIPS mode and 103 installing the provider.
    public static final int JCE_PROVIDER_FIPS_MODE_SET_FAILURE = 101;
    public static final int JCE_PROVIDER_FIPS_MODE_INVALID_PARAM_FAILURE = 102;
    public static final int JCE_PROVIDER_INSTALL_PROVIDER_FAILURE = 103;

    // MasterKey error codes
    public static final int MASTER_KEY_SAVE_NO_SUCH_PADDING_FAILURE = 110;
    // Master key save codes take 110 to 115 and get codes 116 to 124, named after javax.crypto and
    // java.security exceptions. The same exception lands at different offsets in each half: bad
    // padding is 112 on save and 119 on get, and an invalid key is 114 and 120.
    public static final int MASTER_KEY_SAVE_NO_SUCH_ALGORITHM_FAILURE = 111;
    public static final int MASTER_KEY_SAVE_BAD_PADDING_FAILURE = 112;
    public static final int MASTER_KEY_SAVE_ILLEGAL_BLOCK_SIZE_FAILURE = 113;
    public static final int MASTER_KEY_SAVE_INVALID_KEY_FAILURE = 114;
    public static final int MASTER_KEY_SAVE_PASSWORD_FAILURE = 115;
    public static final int MASTER_KEY_GET_INVALID_PARAM_FAILURE = 116;
    public static final int MASTER_KEY_GET_NO_SUCH_ALGORITHM_FAILURE = 117;
    public static final int MASTER_KEY_GET_NO_SUCH_PADDING_FAILURE = 118;
    public static final int MASTER_KEY_GET_BAD_PADDING_FAILURE = 119;
    public static final int MASTER_KEY_GET_INVALID_KEY_FAILURE = 120;
    public static final int MASTER_KEY_GET_ILLEGAL_BLOCK_SIZE_FAILURE = 121;
    public static final int MASTER_KEY_GET_INVALID_ALGORITHM_FAILURE = 122;
    public static final int MASTER_KEY_GET_ILLEGAL_ARGUMENT_FAILURE = 123;
    public static final int MASTER_KEY_GET_PASSWORD_FAILURE = 124;

    // PasswordManager error codes
    public static final int PASSWORD_MANAGER_INVALID_PASSWORD_FAILURE = 130;

    // MasterKey error codes
    public static final int MASTER_KEY_GET_GENERIC_FAILURE = 129;
    public static final int MASTER_KEY_ANDROID_OS_BELOW_M_FAILURE = 130;

    // SecureKeyStore error codes
    public static final int SECURE_KEYSTORE_IO_FAILURE = 130;
    // Secure key store codes 131 to 136 are named after certificate, algorithm, unrecoverable-key,
    // invalid-algorithm and provider exceptions, with 134 as the group's generic code in the
    // middle of the run rather than at its end.
    public static final int SECURE_KEYSTORE_CERTIFICATE_FAILURE = 131;
    public static final int SECURE_KEYSTORE_NO_SUCH_ALGORITHM_FAILURE = 132;
    public static final int SECURE_KEYSTORE_UNRECOVERABLE_KEY_FAILURE = 133;
    public static final int SECURE_KEYSTORE_GENERIC_FAILURE = 134;
    public static final int SECURE_KEYSTORE_INVALID_ALGORITHM_FAILURE = 135;
    public static final int SECURE_KEYSTORE_NO_SUCH_PROVIDER_FAILURE = 136;

    // Password derivation error codes
    public static final int PBKDF2_NO_SUCH_ALORITHM_FAILURE = 140;
    // PBKDF2 codes 140 and 141 end the three-digit range: apart from 0 and 1, no constant in this
    // class lies between 142 and 999, and the next value used is 1000.
    public static final int PBKDF2_INVALID_KEY_FAILURE = 141;

    // Token Crypto error codes
    public static final int TOKEN_CRYPTO_NO_SUCH_ALGORITHM_FAILURE = 2002;
    // Token crypto codes are 2002 and 2020 to 2028. 2002 sits alone below the rest of the 20xx
    // values, and no constant in this class uses 2022.
    public static final int TOKEN_CRYPTO_INVALID_PARAM_FAILURE = 2020;
    public static final int TOKEN_CRYPTO_NO_SUCH_PADDING_FAILURE = 2021;
    public static final int TOKEN_CRYPTO_NO_SUCH_PROVIDER_FAILURE = 2023;
    public static final int TOKEN_CRYPTO_GENERIC_FAILURE = 2024;
    public static final int TOKEN_CRYPTO_ILLEGAL_STATE_FAILURE = 2025;
    public static final int TOKEN_CRYPTO_SHORT_BUFFER_FAILURE = 2026;
    public static final int TOKEN_CRYPTO_INVALID_KEY_FAILURE = 2027;
    public static final int TOKEN_CRYPTO_ILLEGAL_ARGUMENT_FAILURE = 2028;

    // Token Validator error codes
    public static final int TOKEN_VALIDATOR_INVALID_PARAM_FAILURE = 2030;
    // Validator codes 2030 to 2033 give an unsupported format, an expired token and a failed
    // binding their own values, apart from the plain invalid parameter.
    public static final int TOKEN_VALIDATOR_UNSUPPORTED_FORMAT_FAILURE = 2031;
    public static final int TOKEN_VALIDATOR_EXPIRED_TOKEN_FAILURE = 2032;
    public static final int TOKEN_VALIDATOR_INVALID_BINDING_FAILURE = 2033;

    // TCGenerator error codes
    public static final int TCGEN_INVALID_PARAM_FAILURE = 2060;
    // TCGenerator codes span 2060 to 2080 with gaps: no constant here uses 2069 to 2072, 2077 or
    // 2079, so the values after 2068 don't follow one another.
    public static final int TCGEN_INVALID_PARAM_LENGTH_FAILURE = 2061;
    public static final int TCGEN_NO_CRYPTO_FAILURE = 2062;
    public static final int TCGEN_ILLEGAL_STATE_FAILURE = 2063;
    public static final int TCGEN_ILLEGAL_BLOCK_SIZE_FAILURE = 2064;
    public static final int TCGEN_BAD_PADDING_FAILURE = 2065;
    public static final int TCGEN_NO_SUCH_PADDING_FAILURE = 2066;
    public static final int TCGEN_NO_SUCH_ALGORITHM_FAILURE = 2067;
    public static final int TCGEN_INVALID_KEY_FAILURE = 2068;
    public static final int TCGEN_PARSE_FAILURE = 2073;
    public static final int TCGEN_MAX_SIGNATURE_FAILURE = 2074;
    public static final int TCGEN_MAX_LENGTH_FAILURE = 2075;
    public static final int TCGEN_NOT_VALID_TDP_FAILURE = 2076;
    public static final int TCGEN_SAX_FAILURE = 2078;
    public static final int TCGEN_ITERATION_COUNT_FAILURE = 2080;

    // Token Converter error codes
    public static final int TOKEN_CONVERTER_INVALID_PARAM_FAILURE = 2055;
    // Converter codes 2055 and 2056 are declared after the TCGenerator block but lie below it,
    // between the token record codes 2050 and 2051 and TCGenerator's 2060.
    public static final int TOKEN_CONVERTER_INVALID_HASH_FAILURE = 2056;

    // TokenManager error codes
    public static final int TOKEN_MANAGER_INVALID_PARAM_FAILURE = 2040;
    // TokenManager codes take 2040 to 2049 except 2047, which no constant here uses. 2042 and 2046
    // are both PIN-length codes, the second for the maximum, so a check for any bad PIN length
    // needs both.
    public static final int TOKEN_MANAGER_NOT_FOUND_FAILURE = 2041;
    public static final int TOKEN_MANAGER_INVALID_PIN_LENGTH_FAILURE = 2042;
    public static final int TOKEN_MANAGER_INVALID_PIN_PAD_SIDC_FAILURE = 2043;
    public static final int TOKEN_MANAGER_INVALID_PIN_PAD_TIME_FAILURE = 2044;
    public static final int TOKEN_MANAGER_INVALID_PIN_FOB_FAILURE = 2045;
    public static final int TOKEN_MANAGER_INVALID_PIN_LENGTH_MAX_FAILURE = 2046;
    public static final int TOKEN_MANAGER_INVALID_OPERATION_FAILURE = 2048;
    public static final int TOKEN_MANAGER_INVALID_SEED_LENGTH_FAILURE = 2049;

    // TokenRecord error codes
    public static final int TOKEN_RECORD_INVALID_PARAM_FAILURE = 2050;
    public static final int TOKEN_RECORD_IO_FAILURE = 2051;

    // CTKIP Task and Helper error codes
    public static final int CTKIP_TASK_INVALID_PARAM_FAILURE = 2300;
    // CTKIP codes fill the 23xx band in tens: 230x task, 231x client, 232x key and MAC generation,
    // 233x SOAP client, 234x token building, 235x trust manager and 236x crypto provider. No
    // constant in this class uses 2302.
    public static final int CTKIP_DATABASE_FULL_FAILURE = 2301;
    public static final int CTKIP_TASK_INVALID_URL_LENGTH_FAILURE = 2303;
    public static final int CTKIP_TASK_INVALID_ACTIVATION_CODE_LENGTH_FAILURE = 2304;
    public static final int CTKIP_TASK_INVALID_URL_PARAM_FAILURE = 2305;
    public static final int CTKIP_TASK_TOKEN_PEPLACING_FAILURE = 2306;

    // CTKIP Client error codes
    public static final int CTKIP_CLIENT_STATE_NOT_FINISHED_OK_FAILURE = 2310;
    // Client codes use every value from 2310 to 2319, and 2311 and 2316 are two separate
    // MAC-mismatch codes, the second for the server MAC.
    public static final int CTKIP_CLIENT_MAC_MISMATCH_FAILURE = 2311;
    public static final int CTKIP_CLIENT_STATE_ERROR_FAILURE = 2312;
    public static final int CTKIP_CLIENT_GET_FIELD_FAILURE = 2313;
    public static final int CTKIP_CLIENT_STATUS_CODE_FAILURE = 2314;
    public static final int CTKIP_CLIENT_GET_SERVER_MAC_FAILURE = 2315;
    public static final int CTKIP_CLIENT_SERVER_MAC_MISMATCH_FAILURE = 2316;
    public static final int CTKIP_CLIENT_CRYPTO_INIT_FAILURE = 2317;
    public static final int CTKIP_CLIENT_NO_RESPONSE_TAG_FAILURE = 2318;
    public static final int CTKIP_CLIENT_INVALID_ACTIVATION_CODE_FAILURE = 2319;

    // CTKIP key and MAC generation error codes
    public static final int CTKIP_GENERETAE_TOKEN_KEY_FAILURE = 2321;
    // Key and MAC generation starts at 2321; no constant here uses 2320.
    public static final int CTKIP_GENERETAE_SERVER_HELLO_PDU_MAC_FAILURE = 2322;
    public static final int CTKIP_GENERETAE_SERVER_FINISHED_PDU_MAC_FAILURE = 2323;

    // CTKIP SoapClient error codes
    public static final int CTKIP_SOAP_CLIENT_INVALID_PARAM_FAILURE = 2330;
    public static final int CTKIP_SOAP_CLIENT_RESPONSE_INTERNAL_FAILURE = 2331;
    public static final int CTKIP_SOAP_CLIENT_RESPONSE_NOT_OK_FAILURE = 2332;

    // CTKIP BuildToken error codes
    public static final int CTKIP_BUILD_TOKEN_INVALID_PARAMETER = 2340;
    public static final int CTKIP_BUILD_TOKEN_INVALID_ACTIVATION_LENGTH = 2341;
    public static final int CTKIP_BUILD_TOKEN_INVALID_URL_LENGTH = 2342;
    public static final int CTKIP_BUILD_TOKEN_ENCRYPT_FAILURE = 2343;
    public static final int CTKIP_BUILD_TOKEN_IMPORT_FAILURE = 2344;
    public static final int CTKIP_BUILD_TOKEN_DECRYPT_FAILURE = 2345;

    // Trust Manager error codes
    public static final int CTKIP_TRUST_MANAGER_NO_SUCH_ALGORITM_FAILURE = 2350;
    // The trust manager names follow the checked exceptions of loading a KeyStore and setting up a
    // TrustManagerFactory: NoSuchAlgorithmException, KeyStoreException, CertificateException and
    // IOException at 2350 to 2353, with 2354 for a not-found case.
    public static final int CTKIP_TRUST_MANAGER_KEY_STORE_FAILURE = 2351;
    public static final int CTKIP_TRUST_MANAGER_CERTIFICATE_FAILURE = 2352;
    public static final int CTKIP_TRUST_MANAGER_IO_FAILURE = 2353;
    public static final int CTKIP_TRUST_MANAGER_NOT_FOUND_FAILURE = 2354;

    // CTKIP Crypto Provider error codes
    public static final int CTKIP_CRYPTO_INVALID_PARAMETER_FAILURE = 2360;

    // CTF Task error codes
    public static final int CTF_TASK_INVALID_PARAM_FAILURE = 2100;
    // CTF codes fill the 21xx band in tens: 210x task, 211x CTF2 parser, 212x CTF2 build, 213x
    // CTF3 parser, 214x CTF3 build, 215x factory, 216x helper and 217x crypto provider. No
    // constant here uses 2110, so CTF2 parser codes start at 2111.
    public static final int CTF_DATABASE_FULL_FAILURE = 2101;
    public static final int CTF_TASK_DUPLICATED_TOKEN_FAILURE = 2102;

    // CTF2 Parser error codes
    public static final int CTF2_PARSER_INVALID_PARAM_FAILURE = 2111;
    public static final int CTF2_PARSER_INVALID_DATA_FAILURE = 2112;
    public static final int CTF2_PARSER_INVALID_DATA_LENGTH_FAILURE = 2113;
    public static final int CTF2_PARSER_INVALID_CHECKSUM_FAILURE = 2114;
    public static final int CTF2_PARSER_INVALID_SECRET_CHECKSUM_FAILURE = 2115;

    // CTF2 BuildToken error codes
    public static final int CTF2_BUILD_TOKEN_INVALID_PARAM_FAILURE = 2120;
    public static final int CTF2_BUILD_TOKEN_DEVICE_BINDING_FAILURE = 2121;
    public static final int CTF2_BUILD_TOKEN_UNSUPPORTED_FORMAT_FAILURE = 2122;

    // CTF3 Parser error codes
    public static final int CTF3_PARSER_INVALID_PARAM_FAILURE = 2130;
    // CTF3 parser values are CTF2's plus 18 for the shared cases: data length 2113 becomes 2131,
    // checksum 2114 becomes 2132 and secret checksum 2115 becomes 2133. The invalid-parameter
    // codes differ by 19 (2111 and 2130), so no single offset maps one parser's codes onto the
    // other's.
    public static final int CTF3_PARSER_INVALID_DATA_LENGTH_FAILURE = 2131;
    public static final int CTF3_PARSER_INVALID_CHECKSUM_FAILURE = 2132;
    public static final int CTF3_PARSER_INVALID_SECRET_CHECKSUM_FAILURE = 2133;

    // CTF3 BuildToken error codes
    public static final int CTF3_BUILD_TOKEN_INVALID_PARAM_FAILURE = 2140;
    // CTF3 build codes are 2140 and 2142 to 2144. No constant here uses 2141, so the
    // device-binding code is 2142 against CTF2's 2121.
    public static final int CTF3_BUILD_TOKEN_DEVICE_BINDING_FAILURE = 2142;
    public static final int CTF3_BUILD_TOKEN_PASSWORD_MISSING_FAILURE = 2143;
    public static final int CTF3_BUILD_TOKEN_EXPIRED_TOKEN_FAILURE = 2144;

    // CTF Factory error codes
    public static final int CTF_FACTORY_INVALID_PARAM_FAILURE = 2150;
    public static final int CTF_FACTORY_VERSION_FAILURE = 2151;

    // CTF Helper error codes
    public static final int CTF_HELPER_UNSUPPORTED_ENCODING_FAILURE = 2160;
    public static final int CTF_HELPER_INVALID_PARAM_FAILURE = 2161;

    // CTF Crypto Provider error codes
    public static final int CTF_CRYPTO_INVALID_PARAM_FAILURE = 2170;
    // CTF crypto codes use every value from 2170 to 2178, one per exception name, with 2170 for an
    // invalid parameter.
    public static final int CTF_CRYPTO_NO_SUCH_ALGORITHM_FAILURE = 2171;
    public static final int CTF_CRYPTO_NO_SUCH_PADDING_FAILURE = 2172;
    public static final int CTF_CRYPTO_INVALID_KEY_FAILURE = 2173;
    public static final int CTF_CRYPTO_INVALID_ALGORITHM_FAILURE = 2174;
    public static final int CTF_CRYPTO_BAD_PADDING_FAILURE = 2175;
    public static final int CTF_CRYPTO_ILLEGAL_BLOCK_SIZE_FAILURE = 2176;
    public static final int CTF_CRYPTO_SHORT_BUFFER_FAILURE = 2177;
    public static final int CTF_CRYPTO_NO_SUCH_PROVIDER_FAILURE = 2178;

    // SDTID XML Parser error codes
    public static final int SDTID_XML_PARSER_INVALID_PARAM_FAILURE = 2250;
    // SDTID codes use the 22xx band, with groups declared in descending order: XML parser 225x,
    // token parser 224x, build 223x, crypto 2210 to 2228, and task 220x.
    public static final int SDTID_XML_PARSER_CONFIGURATION_FAILURE = 2251;
    public static final int SDTID_XML_PARSER_IO_FAILURE = 2252;
    public static final int SDTID_XML_PARSER_SAX_FAILURE = 2253;

    // SDTID Token Parser error codes
    public static final int SDTID_TOKEN_PARSER_INVALID_PARAM_FAILURE = 2240;
    public static final int SDTID_TOKEN_PARSER_DEATH_DATE_FAILURE = 2241;
    public static final int SDTID_TOKEN_PARSER_BIRTH_DATE_FAILURE = 2242;

    // SDTID BuildToken error codes
    public static final int SDTID_BUILD_TOKEN_INVALID_PARAM_FAILURE = 2230;
    public static final int SDTID_BUILD_TOKEN_FORM_FACTOR_FAILURE = 2231;
    public static final int SDTID_BUILD_TOKEN_UNSUPPORTED_FORMAT_FAILURE = 2232;
    public static final int SDTID_BUILD_TOKEN_GENERIC_FAILURE = 2233;

    // SDTID Crypto error codes
    public static final int SDTID_CRYPTO_INVALID_PARAM_FAILURE = 2211;
    // 2210 is declared after 2211, and the crypto group uses every value through 2228, running
    // past 2219 into the 222x tens instead of stopping at the end of its first ten.
    public static final int SDTID_CRYPTO_UNSUPPORTED_ENCODING_FAILURE = 2210;
    public static final int SDTID_CRYPTO_INVALID_MAC_TAG_PARAM_FAILURE = 2212;
    public static final int SDTID_CRYPTO_INVALID_MAC_COMPARISON_FAILURE = 2213;
    public static final int SDTID_CRYPTO_SIGNATURE_FAILURE = 2214;
    public static final int SDTID_CRYPTO_SIGNATURE_NOT_FOUND_FAILURE = 2215;
    public static final int SDTID_CRYPTO_SIGNATURE_NO_CERTIFICATE_FOUND_FAILURE = 2216;
    public static final int SDTID_CRYPTO_VALIDATE_SIGNATURE_FAILURE = 2217;
    public static final int SDTID_CRYPTO_CERTIFICATE_FAILURE = 2218;
    public static final int SDTID_CRYPTO_INVALID_KEY_FAILURE = 2219;
    public static final int SDTID_CRYPTO_NO_SUCH_ALGORITHM_FAILURE = 2220;
    public static final int SDTID_CRYPTO_NO_SUCH_PROVIDER_FAILURE = 2221;
    public static final int SDTID_CRYPTO_NO_SUCH_PADDING_FAILURE = 2222;
    public static final int SDTID_CRYPTO_INVALID_KEY_SIZE_FAILURE = 2223;
    public static final int SDTID_CRYPTO_INVALID_KEY_SPEC_FAILURE = 2224;
    public static final int SDTID_CRYPTO_INVALID_ALGORITHM_PARAM_FAILURE = 2225;
    public static final int SDTID_CRYPTO_BAD_PADDING_FAILURE = 2226;
    public static final int SDTID_CRYPTO_ILLEGAL_BLOCK_SIZE_FAILURE = 2227;
    public static final int SDTID_CRYPTO_GENERIC_FAILURE = 2228;

    // SDTID task error codes
    public static final int SDTID_TASK_INVALID_PARAM_FAILURE = 2200;
    // Task groups share their first offsets: invalid parameter at 0 and full database at 1 in CTF
    // (2100, 2101), SDTID (2200, 2201) and CTKIP (2300, 2301). Duplicated token is at 2 in CTF and
    // SDTID (2102, 2202), and SDTID adds file-extension and file-read codes at 2203 and 2204.
    public static final int SDTID_DATABASE_FULL_FAILURE = 2201;
    public static final int SDTID_TASK_DUPLICATED_TOKEN_FAILURE = 2202;
    public static final int SDTID_TASK_INVALID_FILE_EXTENSION_FAILURE = 2203;
    public static final int SDTID_TASK_UNABLE_TO_READ_FILE_FAILURE = 2204;

    // PIN Protection error codes
    public static final int PIN_PROTECTION_CRYPTO_INIT_KEY_FAILURE = 2400;
    // PIN protection codes use every value from 2400 to 2411.
    public static final int PIN_PROTECTION_GET_CRYPTO_OBJECT_FAILURE = 2401;
    public static final int PIN_PROTECTION_CRYPTO_OBJECT_VERIFICATION_FAILURE = 2402;
    public static final int PIN_PROTECTION_GET_KEY_INVALID_PARAM_FAILURE = 2403;
    public static final int PIN_PROTECTION_GET_KEY_FAILURE = 2404;
    public static final int PIN_PROTECTION_INVALID_PARAM_FAILURE = 2405;
    public static final int PIN_PROTECTION_INVALID_PIN_FAILURE = 2406;
    public static final int PIN_PROTECTION_INVALID_PIN_LENGTH_FAILURE = 2407;
    public static final int PIN_PROTECTION_ALREADY_CONFIGURED_FAILURE = 2408;
    public static final int PIN_PROTECTION_NOT_CONFIGURED_FAILURE = 2409;
    public static final int PIN_PROTECTION_DEVICE_IS_NOT_SECURE_FAILURE = 2410;
    public static final int PIN_PROTECTION_DEVICE_SYSTEM_CREDENTIALS_FAILURE = 2411;

    // Bio Protection error codes
    public static final int PIN_PROTECTION_ERROR_HW_UNAVAILABLE_FAILURE = 2421;
    // The biometric group keeps the PIN_PROTECTION_ prefix but starts at 2421, and no constant in
    // this class uses 2420 or 2426.
    public static final int PIN_PROTECTION_ERROR_UNABLE_TO_PROCESS_FAILURE = 2422;
    public static final int PIN_PROTECTION_ERROR_TIMEOUT_FAILURE = 2423;
    public static final int PIN_PROTECTION_ERROR_NO_SPACE_FAILURE = 2424;
    public static final int PIN_PROTECTION_ERROR_CANCELED_FAILURE = 2425;
    // Lockout has two codes, 2427 and the permanent 2429, and cancellation two, 2425 and the
    // user-initiated 2430, so a handler for either case needs both values.
    public static final int PIN_PROTECTION_ERROR_LOCKOUT_FAILURE = 2427;
    public static final int PIN_PROTECTION_ERROR_VENDOR_FAILURE = 2428;
    public static final int PIN_PROTECTION_ERROR_LOCKOUT_PERMANENT_FAILURE = 2429;
    public static final int PIN_PROTECTION_ERROR_USER_CANCELED_FAILURE = 2430;
    public static final int PIN_PROTECTION_ERROR_NO_BIOMETRICS_FAILURE = 2431;
    public static final int PIN_PROTECTION_ERROR_HW_NOT_PRESENT_FAILURE = 2432;
    public static final int PIN_PROTECTION_ERROR_NEGATIVE_BUTTON_FAILURE = 2433;
    public static final int PIN_PROTECTION_ERROR_NO_DEVICE_CREDENTIAL_FAILURE = 2434;

}
