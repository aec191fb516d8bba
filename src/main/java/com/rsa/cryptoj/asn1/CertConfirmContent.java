/*
 * Builds the body of a certificate confirmation request from a CertConfirmationMessage and accepts
 * the confirmation reply. processRequestMessage turns each CertStatus into a CMPCertStatus node
 * and stores the nodes in o. Each node holds a digest of the certificate, the request ID and the
 * encoded status info. buildBody later wraps o, so processRequestMessage must run before
 * buildBody. protectRequest records which response type is being confirmed before handing off to
 * the superclass, and allowsSignature reads that record.
 */
package com.rsa.cryptoj.asn1;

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
 * The certificate confirmation (certConf, body tag 24), answered by pkiConf (19): up to two
 * CertStatus entries. The list o is rebuilt on every call to processRequestMessage.
 */
class CertConfirmContent extends CmpSession {
  /**
   * Encoded CMPCertStatus nodes in the order of the message's statuses; null until
   * processRequestMessage has run.
   */
  private List<DerNode> o;
  /**
   * Response type being confirmed, set by protectRequest; while it is still null, allowsSignature
   * returns true.
   */
  private CMPMessage.Type p;

  /**
   * Encodes one status as a sequence of certificate hash, request ID and encoded status info; a
   * hashing failure becomes CMPException.
   */
  private DerNode a(CertStatus status) {
    Object[] value;

    try {
      value = new Object[] {a(status.getCert()),
          status.getRequestID(), CmpMessageHelper.encodeStatusInfo(status.getStatusInfo())};
    } catch (GeneralSecurityException ex) {
      throw new CMPException("Error creating certificate hash.");
    }

    return Asn1Codec.fromNamedObject("CMPCertStatus", value);
  }

  @Override
  void processRequestMessage(CMPRequestMessage msg) {
    CertConfirmationMessage message = (CertConfirmationMessage) msg;
    int numStatuses;

    // A fresh list on each call, so statuses from an earlier message never carry into this body.
    o = new ArrayList<DerNode>();

    List<CertStatus> statuses = message.getCertStatuses();

    numStatuses = statuses.size();

    // Zero statuses leave o empty, giving an empty content sequence; one or two are encoded in
    // order; three or more are rejected before anything is added.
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
  public void protectRequest(CMPRequestMessage message, MessageProtection protector,
      SecureRandom np) {

    // When no type to confirm is given, a certification response is assumed. Within this class, p
    // is read only by allowsSignature().
    if (message instanceof CertConfirmationMessageImpl) {
      p = ((CertConfirmationMessageImpl) message).getMessageTypeToConfirm();
    } else {
      p = CMPMessage.Type.CERTIFICATION_RESPONSE;
    }

    // p is set before the superclass call so it already holds this message's type for any later
    // allowsSignature check.
    super.protectRequest(message, protector, np);
  }

  @Override
  void processResponseMessage(CMPResponseMessage msg) {
    // Do nothing...
  }

  @Override
  boolean allowsMac() {
    return true;
  }

  @Override
  boolean allowsSignature() {
    // Confirming an initialization response forbids signature protection, leaving MAC only;
    // confirming a certification or key update response allows both.
    return p != CMPMessage.Type.INITIALIZATION_RESPONSE;
  }

  @Override
  int getExpectedType() {
    return 19;
  }

  /**
   * The digest algorithm is picked from the certificate's signature algorithm OID, and the hash
   * covers the certificate's whole encoding.
   */
  private byte[] a(X509Certificate cert) throws GeneralSecurityException {
    X509CertificateImpl impl;
    // Certificates not already of type X509CertificateImpl are re-parsed from their encoding so
    // that impl.getSignatureOid() can choose the digest.
    if (cert instanceof X509CertificateImpl) {
      impl = (X509CertificateImpl) cert;
    } else {
      impl = X509CertificateCache.parseCached(context, ProviderList.DEFAULT, ByteBuffer.wrap(cert
          .getEncoded()));
    }
    DigestEngine digestEngine = CryptoFactory.messageDigest(impl.getSignatureOid(), context,
        ProviderList.DEFAULT);
    byte[] encodedCert = cert.getEncoded();
    digestEngine.engineUpdate(encodedCert, 0, encodedCert.length);
    return digestEngine.engineDigest();
  }

  @Override
  DerNode buildBody() {
    // Encodes whatever o the most recent processRequestMessage call built.
    return Asn1Codec.fromNamedObject("CertConfirmContent", o).withExplicitTag(
        Asn1Codec.contextTag(24));
  }
}
