package com.rsa.sslj.asn1;

/** What a client offers and checks in its handshakes. */
final class SslProperties {
    private SslProperties() {
    }

    /** Whether the server_name extension is sent for a host name. */
    static boolean isServerNameEnabled() {
        return true;
    }

    /** Whether truncated_hmac is offered. */
    static boolean isExtendedMasterSecretEnabled() {
        return false;
    }

    /** Whether max_fragment_length is offered, and its code (1 to 4: 512 to 4096 bytes). */
    static boolean isEcPointFormatsEnabled() {
        return false;
    }

    static int getEcPointFormats() {
        return 4;
    }

    /** Whether the client's private key is checked before it signs. */
    static boolean isPrivateKeyCheckEnabled() {
        return false;
    }

    /** Whether a server must answer with renegotiation_info (RFC 5746). */
    static boolean isRenegotiationInfoRequired() {
        return false;
    }

    /** The smallest DHE prime accepted, in bits. */
    static int getMinimumDhKeySize() {
        return 1024;
    }
}
