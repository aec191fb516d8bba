package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

/**
 * Thrown for CMS decoding failures. parseRecipientInfos catches it and moves on to the next
 * recipient.
 */
public class CmsDecodeException extends CMSException {

    private static final long serialVersionUID = 3385248641681902536L;

    /**
     * Constructs a default <code>CmsDecodeException</code>.
     */
    public CmsDecodeException() {
        super();
    }

    /**
     * Constructs a <code>CmsDecodeException</code> with the specified message string.
     * @param msg The <code>String</code> message.
     */
    public CmsDecodeException(String msg) {
        super(msg);
    }

    /**
     * Constructs a <code>CmsDecodeException</code> with the message of the specified cause.
     * @param cause The root cause of the <code>CmsDecodeException</code>.
     * 
     */
    
    public CmsDecodeException(Throwable cause) {
        // Only the cause's message is kept; the cause is not chained. A null cause throws
        // NullPointerException.
        super(cause.getMessage());
    }
    
}
