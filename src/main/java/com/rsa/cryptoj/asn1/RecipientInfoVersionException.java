package com.rsa.cryptoj.asn1;

/** A RecipientInfo whose version its kind does not allow; parseRecipientInfos moves on to the next recipient. */
public class RecipientInfoVersionException extends CmsDecodeException {
    public RecipientInfoVersionException(String message) {
        super(message);
    }
}
