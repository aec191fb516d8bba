/*
 * Parses a certificate response body (initialization, certification or key update) into optional
 * CA certificates and one or two certificate responses. The constructor maps the numeric message
 * type, then takes the body's second component as the content. The content's first element is the
 * CA certificate list and its second is the response sequence, each entry decoded by
 * CertResponseEntry. Both lists are unmodifiable once built.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPInvalidResponseException;
import com.rsa.jsafe.cert.cmp.CMPMessage;
import com.rsa.jsafe.cert.cmp.CertResponse;
import com.rsa.jsafe.cert.cmp.CertResponseMessage;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CertResponseBundle extends CmpResponse implements CertResponseMessage {
  private List<X509Certificate> f;
  private List<CertResponse> e;
  private CMPMessage.Type d;

  /**
   * Body types 1, 3 and 8 map to their response types; any other value leaves d null, and
   * getMessageType then returns null.
   */
  private void a(int msgType) {
    switch (msgType) {
      case 1:
        d = CMPMessage.Type.INITIALIZATION_RESPONSE;
        break;
      case 3:
        d = CMPMessage.Type.CERTIFICATION_RESPONSE;
        break;
      case 8:
        d = CMPMessage.Type.KEY_UPDATE_RESPONSE;
        break;
    }
  }

  private void a(DerNode certs) {
    int len;
    List<CertResponse> tmpResponses;

    len = certs.size();

    // Only one or two responses are accepted; an empty sequence or three responses raise
    // CMPInvalidResponseException.
    if (len != 1 && len != 2) {
      throw new CMPInvalidResponseException("Response contained invalid number of CertResponses.");
    }

    tmpResponses = new ArrayList<CertResponse>();

    tmpResponses.add(new CertResponseEntry(context, certs.getComponentAt(0)));

    if (len == 2) {
      tmpResponses.add(new CertResponseEntry(context, certs.getComponentAt(1)));
    }

    e = Collections.unmodifiableList(tmpResponses);
  }

  private void b(DerNode header) {
    List<X509Certificate> tmpCA;

    // An absent CA list leaves f null, so getCACertificates returns null rather than an empty
    // list.
    if (header == null) {
      return;
    }

    tmpCA = new ArrayList<X509Certificate>();

    for (int i = 0; i < header.size(); i++) {
      try {
        // Each element is taken as raw bytes and parsed through the certificate cache; the first
        // bad certificate aborts the whole response.
        AnyValue cert = (AnyValue) header.getComponentAt(i);
        tmpCA.add(X509CertificateCache.parseCached(context, ProviderList.DEFAULT,
            cert.asByteBuffer()));
      } catch (CertificateException ex) {
        throw new CMPInvalidResponseException("Invalid certificates encountered.", ex);
      }
    }

    this.f = Collections.unmodifiableList(tmpCA);
  }

  public CertResponseBundle(ProviderContext context, DerNode body, int messageType,
      byte[] bodyBytes) {
    super(context, body, bodyBytes);
    a(messageType);
    // the body holds the CA certificates and the responses
    DerNode content = body.getComponentAt(1);
    b(content.getComponentAt(0));
    a(content.getComponentAt(1));
  }

  @Override
  public List<X509Certificate> getCACertificates() {
    return f;
  }

  @Override
  public CertResponse getCertResponse() {
    // There is always at least one entry, because construction rejects an empty sequence.
    return e.get(0);
  }

  @Override
  public List<CertResponse> getCertResponseList() {
    return e;
  }

  @Override
  public CMPMessage.Type getMessageType() {
    return d;
  }
}
