package com.rsa.cryptoj.o;

import com.rsa.jsafe.cert.cmp.CMPInvalidResponseException;
import com.rsa.jsafe.cert.cmp.CMPMessage;
import com.rsa.jsafe.cert.cmp.CertResponse;
import com.rsa.jsafe.cert.cmp.CertResponseMessage;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses a certificate response body: optional CA certificates first, then one or two CertResponse
 * entries.
 */
public class hf extends gy implements CertResponseMessage {
  private List<X509Certificate> f;
  private List<CertResponse> e;
  private CMPMessage.Type d;

  private void a(int msgType) {
    // Only types 1, 3 and 8 are mapped. Any other value leaves d null.
    switch (msgType) {
      case 1:
        d = CMPMessage.Type.INITIALIZATION_RESPONSE;
        break;
      case 3:
        d = CMPMessage.Type.CERTIFICATION_RESPONSE;
        break;
      case 8:
        d = CMPMessage.Type.KEY_UPDATE_REQUEST;
        break;
    }
  }

  private void a(d certs) {
    int len;
    List<CertResponse> tmpResponses;

    len = certs.c();

    // Exactly one or two responses are accepted, so getCertResponse always has an entry to return.
    if (len != 1 && len != 2) {
      throw new CMPInvalidResponseException("Response contained invalid number of CertResponses.");
    }

    tmpResponses = new ArrayList<CertResponse>();

    tmpResponses.add(new hg(c, certs.a(0)));

    if (len == 2) {
      tmpResponses.add(new hg(c, certs.a(1)));
    }

    e = Collections.unmodifiableList(tmpResponses);
  }

  private void b(d header) {
    List<X509Certificate> tmpCA;

    // When no CA certificates are present, f stays null and getCACertificates returns null.
    if (header == null) {
      return;
    }

    tmpCA = new ArrayList<X509Certificate>();

    for (int i = 0; i < header.c(); i++) {
      try {
        // A single certificate that fails to parse rejects the whole response.
        f cert = (f) header.a(i);
        tmpCA.add(qa.a(c, kf.a,
            cert.j()));
      } catch (CertificateException ex) {
        throw new CMPInvalidResponseException("Invalid certificates encountered.", ex);
      }
    }

    this.f = Collections.unmodifiableList(tmpCA);
  }

  public hf(ch context, d body, int messageType,
      byte[] bodyBytes) {
    super(context, body, bodyBytes);
    a(messageType);
    // the body holds the CA certificates and the responses
    d content = body.a(1);
    b(content.a(0));
    a(content.a(1));
  }

  @Override
  public List<X509Certificate> getCACertificates() {
    return f;
  }

  @Override
  public CertResponse getCertResponse() {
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
