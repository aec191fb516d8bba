package com.rsa.cryptoj.asn1;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The names of revocation reasons (RFC 5280 5.3.1 CRLReason, 4.2.1.13 ReasonFlags). */
final class ReasonFlags {

    /** By CRLReason code; 7 is not used. */
    static final List<String> REASON_NAMES = Collections.unmodifiableList(Arrays.asList(
        "unspecified", "keyCompromise", "cACompromise", "affiliationChanged", "superseded",
        "cessationOfOperation", "certificateHold", "unused", "removeFromCRL", "privilegeWithdrawn",
        "aACompromise"));

    /** By bit of the ReasonFlags BIT STRING. */
    static final List<String> names = Collections.unmodifiableList(Arrays.asList(
        "unused", "keyCompromise", "cACompromise", "affiliationChanged", "superseded",
        "cessationOfOperation", "certificateHold", "privilegeWithdrawn", "aACompromise"));

    private ReasonFlags() {
    }
}
