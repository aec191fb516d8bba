package com.rsa.cryptoj.o;

import com.rsa.jsafe.cert.cmp.CMPException;
import com.rsa.jsafe.cert.cmp.CMPInvalidRequestException;
import com.rsa.jsafe.cert.cmp.CMPMessage;
import com.rsa.jsafe.cert.cmp.CMPRequestMessage;
import com.rsa.jsafe.cert.cmp.CMPResponseMessage;
import com.rsa.jsafe.cert.cmp.CertConfirmationMessage;
import com.rsa.jsafe.cert.cmp.CertConfirmationMessageImpl;
import com.rsa.jsafe.cert.cmp.CertStatus;
import com.rsa.jsafe.cert.cmp.MessageProtection;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a certificate confirmation request from up to two CertStatus entries. The list o is
 * rebuilt on every call to a(CMPRequestMessage).
 */
public class hc extends gx {
  private List<d> o;
  private CMPMessage.Type p;

  private d a(CertStatus status) {
    Object[] value;

    try {
      // Field order is the hash of the certificate's encoding, then the request ID, then the
      // status info, matching the CMPCertStatus template.
      value = new Object[] {a(status.getCert()),
          status.getRequestID(), hb.a(status.getStatusInfo())};
    } catch (GeneralSecurityException ex) {
      throw new CMPException("Error creating certificate hash.");
    }

    return a.a("CMPCertStatus", value);
  }

  @Override
  void a(CMPRequestMessage msg) {
    CertConfirmationMessage message = (CertConfirmationMessage) msg;
    int numStatuses;

    o = new ArrayList<d>();

    List<CertStatus> statuses = message.getCertStatuses();

    numStatuses = statuses.size();

    // More than two statuses is rejected. Zero statuses gives an empty confirmation content.
    if (numStatuses > 2) {
      throw new CMPInvalidRequestException(
          "Invalid number of CertStatus objects for CertConfirmation message.");
    } else if (numStatuses == 0) {
      // Do nothing...
    } else {
      o.add(a(statuses.get(0)));
      if (numStatuses == 2) {
        o.add(a(statuses.get(1)));
      }
    }
  }

  @Override
  public void a(CMPRequestMessage message, MessageProtection protector,
      SecureRandom np) {

    // When no type to confirm is given, a certification response is assumed. Within this class, p
    // is read only by e().
    if (message instanceof CertConfirmationMessageImpl) {
      p = ((CertConfirmationMessageImpl) message).getMessageTypeToConfirm();
    } else {
      p = CMPMessage.Type.CERTIFICATION_RESPONSE;
    }

    super.a(message, protector, np);
  }

  @Override
  void a(CMPResponseMessage msg) {
    // Do nothing...
  }

  @Override
  boolean d() {
    return true;
  }

  @Override
  boolean e() {
    // False only when confirming an initialization response.
    return p != CMPMessage.Type.INITIALIZATION_RESPONSE;
  }

  @Override
  int f() {
    return 19;
  }

  private byte[] a(X509Certificate cert) throws GeneralSecurityException {
    qd impl;
    // Certificates not already of type qd are re-parsed from their encoding so that impl.a() can
    // choose the digest.
    if (cert instanceof qd) {
      impl = (qd) cert;
    } else {
      impl = qa.a(m, kf.a, ByteBuffer.wrap(cert
          .getEncoded()));
    }
    mm digestEngine = kj.b(impl.a(), m,
        kf.a);
    byte[] encodedCert = cert.getEncoded();
    digestEngine.engineUpdate(encodedCert, 0, encodedCert.length);
    return digestEngine.engineDigest();
  }

  @Override
  d b() {
    return a.a("CertConfirmContent", o).c(
        a.c(24));
  }
}
