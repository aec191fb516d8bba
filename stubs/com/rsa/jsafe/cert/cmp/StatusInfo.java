package com.rsa.jsafe.cert.cmp;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Stand-in for Crypto-J's CMP API (the vendor library can't be had): a PKIStatusInfo (RFC 4210):
 * the status, optional free-text reasons and optional failure kinds. The enums keep the RFC's
 * order, which the encoding uses.
 */
public final class StatusInfo {
    public enum Status {
        ACCEPTED,
        GRANTED_WITH_MOD,
        REJECTION,
        WAITING,
        REVOCATION_WARNING,
        REVOCATION_NOTIFICATION,
        KEY_UPDATE_WARNING
    }

    /** PKIFailureInfo's bits, in bit order. */
    public enum FailureInfo {
        BAD_ALG,
        BAD_MESSAGE_CHECK,
        BAD_REQUEST,
        BAD_TIME,
        BAD_CERT_ID,
        BAD_DATA_FORMAT,
        WRONG_AUTHORITY,
        INCORRECT_DATA,
        MISSING_TIME_STAMP,
        BAD_POP,
        CERT_REVOKED,
        CERT_CONFIRMED,
        WRONG_INTEGRITY,
        BAD_RECIPIENT_NONCE,
        TIME_NOT_AVAILABLE,
        UNACCEPTED_POLICY,
        UNACCEPTED_EXTENSION,
        ADD_INFO_NOT_AVAILABLE,
        BAD_SENDER_NONCE,
        BAD_CERT_TEMPLATE,
        SIGNER_NOT_TRUSTED,
        TRANSACTION_ID_IN_USE,
        UNSUPPORTED_VERSION,
        NOT_AUTHORIZED,
        SYSTEM_UNAVAIL,
        SYSTEM_FAILURE,
        DUPLICATE_CERT_REQ
    }

    private final Status status;
    private final List<String> statusString;
    private final EnumSet<FailureInfo> failureInfo;

    public StatusInfo(Status status) {
        this(status, null, null);
    }

    public StatusInfo(Status status, List<String> statusString) {
        this(status, statusString, null);
    }

    public StatusInfo(Status status, EnumSet<FailureInfo> failureInfo) {
        this(status, null, failureInfo);
    }

    public StatusInfo(Status status, List<String> statusString, EnumSet<FailureInfo> failureInfo) {
        this.status = status;
        this.statusString = statusString == null ? null : Collections.unmodifiableList(statusString);
        this.failureInfo = failureInfo == null ? null : EnumSet.copyOf(failureInfo);
    }

    public Status getStatus() {
        return status;
    }

    /** The free-text reasons, or null. */
    public List<String> getStatusString() {
        return statusString;
    }

    /** The failure kinds, or null. */
    public EnumSet<FailureInfo> getFailureInfo() {
        return failureInfo == null ? null : EnumSet.copyOf(failureInfo);
    }

    @Override
    public String toString() {
        return status + (statusString != null ? " " + statusString : "") + (failureInfo != null ? " " + failureInfo : "");
    }
}
