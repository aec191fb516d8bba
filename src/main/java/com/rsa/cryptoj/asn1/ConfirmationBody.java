/*
 * Wraps a confirmation response, which carries no content of its own; the superclass keeps the
 * body and its bytes, and this class adds only the message type.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPMessage;
import com.rsa.jsafe.cert.cmp.ConfirmationMessage;

public class ConfirmationBody extends CmpResponse implements ConfirmationMessage {
  public ConfirmationBody(ProviderContext context, DerNode body, byte[] bodyBytes) {
    super(context, body, bodyBytes);
    // Umm... nothing else to do.
  }

  @Override
  public CMPMessage.Type getMessageType() {
    return CMPMessage.Type.CONFIRMATION;
  }
}
