package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

/**
 * A CMSException with an optional message.
 */
public class CmsEncodingException extends CMSException {
  private static final long serialVersionUID = 731457041063205162L;

  /**
   * Construct an Exception.
   */
  public CmsEncodingException(){}

  /**
   * Construct an Exception with the given message.
   * @param message The text message.
   */
  public CmsEncodingException(String message) {
    super(message);
  }

  /**
   * Construct an Exception with the message of the given cause.
   * @param cause The cause whose message is used.
   */
  public CmsEncodingException(Throwable cause){
    // Only the cause's message is kept. The cause is not chained, and a null cause throws
    // NullPointerException.
    super(cause.getMessage());
  }
}
