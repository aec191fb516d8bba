/*
 * Decodes an error message from the body's second component: a required status, an optional error
 * code and optional free-text details. Absent parts are marked by d = -1 and f = null. toString
 * uses those markers to leave the absent parts out.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPMessage;
import com.rsa.jsafe.cert.cmp.ErrorMessage;
import com.rsa.jsafe.cert.cmp.StatusInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorBody extends CmpResponse implements ErrorMessage {
  /**
   * Error code, or -1 when the body has none.
   */
  private int d;
  private StatusInfo e;
  private List<String> f;

  public ErrorBody(ProviderContext context, DerNode body, byte[] bodyBytes) {
    super(context, body, bodyBytes);
    this.d = -1;

    DerNode errorBody = body.getComponentAt(1);
    this.e = CmpMessageHelper.decodeStatusInfo(errorBody.getComponentAt(0));

    // this is optional, so we need to check for null...
    DerNode temp = errorBody.getComponentAt(1);

    if (temp != null) {
      this.d = ((IntegerValue) temp).toInt();
    }

    // This is optional, so we need to check for null...
    temp = errorBody.getComponentAt(2);

    if (temp != null) {
      List<String> tempDetails = new ArrayList<String>();

      for (int i = 0; i < temp.size(); i++) {
        // Each detail is kept as its string form, in order.
        tempDetails.add(temp.getComponentAt(i).toString());
      }

      f = Collections.unmodifiableList(tempDetails);
    }
  }

  @Override
  public int getErrorCode() {
    return d;
  }

  @Override
  public List<String> getErrorDetails() {
    return f;
  }

  @Override
  public StatusInfo getStatusInfo() {
    return e;
  }

  @Override
  public CMPMessage.Type getMessageType() {
    return CMPMessage.Type.ERROR_MESSAGE;
  }

  @Override
  public String toString() {
    // Output is a status line, an optional errorCode line, then each detail followed by a comma;
    // for example, details "a" and "b" give "a,b,".
    StringBuffer buffer = new StringBuffer();

    buffer.append("ErrorMessage:status ");
    buffer.append(e);
    buffer.append(ByteUtil.NEWLINE);

    if (d != -1) {
      buffer.append("errorCode=");
      buffer.append(d);
      buffer.append(ByteUtil.NEWLINE);
    }

    if (f != null) {
      for (String detail : f) {
        buffer.append(detail);
        buffer.append(",");
      }
    }

    return buffer.toString();
  }
}
