package com.rsa.jsafe.cert.cmp;

import java.util.List;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): an error message from the CA. */
public interface ErrorMessage extends CMPResponseMessage {
    StatusInfo getStatusInfo();

    /** The error code, or -1 when absent. */
    int getErrorCode();

    List<String> getErrorDetails();
}
