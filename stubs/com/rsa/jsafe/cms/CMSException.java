package com.rsa.jsafe.cms;

import java.io.IOException;

/** Stand-in for Crypto-J's CMS exception: a CMS message that cannot be read or written (an IOException, as its streams throw it). */
public class CMSException extends IOException {
    public CMSException() {
    }

    public CMSException(String message) {
        super(message);
    }

    public CMSException(Throwable cause) {
        super(cause);
    }
}
