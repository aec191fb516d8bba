package com.rsa.sslj.asn1;

/** What a server accepts and answers in its handshakes. */
final class SecurityProperties {
    private SecurityProperties() {
    }

    /** Whether the client's server_name is read and acknowledged. */
    static boolean isServerNameEnabled() {
        return true;
    }

    /** Whether truncated_hmac is agreed when a client offers it. */
    static boolean isExtendedMasterSecretEnabled() {
        return false;
    }

    /** Whether a renegotiation without renegotiation_info (RFC 5746) is refused. */
    static boolean rejectsLegacyRenegotiation() {
        return true;
    }

    /** Whether the first handshake needs the client's renegotiation_info or its signalling suite. */
    static boolean requiresSecureRenegotiation() {
        return false;
    }

    /** Whether a client certificate may be asked for with no trusted authorities to name. */
    static boolean allowsClientAuthWithoutTrustAnchors() {
        return false;
    }

    /** Whether the server's private key is checked before it signs. */
    static boolean isPrivateKeyCheckEnabled() {
        return false;
    }
}
