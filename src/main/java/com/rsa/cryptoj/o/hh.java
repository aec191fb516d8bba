package com.rsa.cryptoj.o;

import com.rsa.jsafe.cert.cmp.CMPMessage;
import com.rsa.jsafe.cert.cmp.ConfirmationMessage;

/**
 * Confirmation message. Nothing is read from the body in this class.
 */
public class hh extends gy implements ConfirmationMessage {
  public hh(ch context, d body, byte[] bodyBytes) {
    super(context, body, bodyBytes);
    // Umm... nothing else to do.
  }

  @Override
  public CMPMessage.Type getMessageType() {
    return CMPMessage.Type.CONFIRMATION;
  }
}
