package com.rsa.sslj.asn1;

/** The names of the alert descriptions of RFC 5246, 7.2 (and RFC 6066), for traces and messages. */
final class AlertDescriptions {
    private AlertDescriptions() {
    }

    static String describe(int description) {
        switch (description) {
            case 0: return "close_notify";
            case 10: return "unexpected_message";
            case 20: return "bad_record_mac";
            case 21: return "decryption_failed";
            case 22: return "record_overflow";
            case 30: return "decompression_failure";
            case 40: return "handshake_failure";
            case 41: return "no_certificate";
            case 42: return "bad_certificate";
            case 43: return "unsupported_certificate";
            case 44: return "certificate_revoked";
            case 45: return "certificate_expired";
            case 46: return "certificate_unknown";
            case 47: return "illegal_parameter";
            case 48: return "unknown_ca";
            case 49: return "access_denied";
            case 50: return "decode_error";
            case 51: return "decrypt_error";
            case 60: return "export_restriction";
            case 70: return "protocol_version";
            case 71: return "insufficient_security";
            case 80: return "internal_error";
            case 90: return "user_canceled";
            case 100: return "no_renegotiation";
            case 110: return "unsupported_extension";
            case 112: return "unrecognized_name";
            default: return "unknown alert (" + description + ")";
        }
    }
}
