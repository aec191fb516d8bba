/*
 * Decodes one certificate response: request ID, status, an optional certified key pair and
 * optional response info. It then exposes the certificate, private key and publication details.
 * The constructor decodes the status before the key pair because a(DerNode) checks the status to
 * decide whether key pair data may be present. A certificate is either plain and parsed at once,
 * or encrypted and kept as a node until getCertificate is called with a key. A returned private
 * key likewise stays encrypted until getPrivateKey.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertRequestException;
import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.cmp.CMPInvalidResponseException;
import com.rsa.jsafe.cert.cmp.CertResponse;
import com.rsa.jsafe.cert.cmp.StatusInfo;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CertResponseEntry implements CertResponse {
  private static final int b = 0;
  private static final int a_4 = 1;

  /**
   * Decoded status; must be set before a(DerNode) runs.
   */
  private StatusInfo e;
  private X509Certificate f;

  /**
   * Encrypted private key node, null when none was sent.
   */
  private DerNode g;
  /**
   * Encrypted certificate node, set only when l is true.
   */
  private DerNode h;
  /**
   * Whether publication was requested; false when no publication info is present.
   */
  private boolean i;
  /**
   * Publication locations; null unless publication info lists them.
   */
  private List<GeneralName> j;
  /**
   * Parsed response info pairs; null when absent.
   */
  private Map<String, String> k;
  private final BigInteger d;

  /**
   * True when the certificate arrived encrypted.
   */
  private boolean l;
  /**
   * True when any certified key pair data was present.
   */
  private boolean m;

  private final ProviderContext c;

  /**
   * Response info may be an octet string holding UTF-8 text or another node taken by toString; the
   * text is then parsed into name/value pairs, and any decode or parse error becomes
   * CMPInvalidResponseException.
   */
  private void c(DerNode input) {
    if (input == null) {
      return;
    }

    String data;
    if (input instanceof OctetStringValue) {
      try {
        data = Asn1Codec.decodeBytes(CharacterStringType.utf8String,
            ((OctetStringValue) input).getValue()).toString();
      } catch (Asn1Exception ex) {
        throw new CMPInvalidResponseException("Invalid response info contained in CMP response.");
      }
    } else {
      data = input.toString();
    }
    try {
      this.k = CrmfTranslator.parseUtf8Pairs(data);
    } catch (CertRequestException ex) {
      throw new CMPInvalidResponseException("Invalid response info contained in CMP response.");
    }
  }

  /**
   * Key pair data must be present exactly when the status is accepted or granted with
   * modifications; a rejection carrying a certificate, or an acceptance without one, is refused.
   */
  void a(DerNode input) {
    if (input == null) {
      if (e.getStatus() == StatusInfo.Status.ACCEPTED
          || e.getStatus() == StatusInfo.Status.GRANTED_WITH_MOD) {
        throw new CMPInvalidResponseException(
            "Response contained invalid data: request was accepted but response did not contain " +
                "certificate/key pair data.");
      }
      return;
    } else if (e.getStatus() != StatusInfo.Status.ACCEPTED
             && e.getStatus() != StatusInfo.Status.GRANTED_WITH_MOD) {
      throw new CMPInvalidResponseException(
          "Response contained invalid data: request was rejected but response contained " +
              "certificate/key pair data.");
    }

    m = true;

    DerNode certChoice = input.getComponentAt(0);

    // Choice tag 0 is a plain certificate; any other tag is treated as an encrypted certificate
    // and kept undecoded.
    if (Asn1Codec.tagValue(certChoice.getTag().getValue()) == 0) {
      try {
        f = X509CertificateCache.parseCached(c, ProviderList.DEFAULT,
            ((AnyValue) certChoice).asByteBuffer());
      } catch (CertificateException ex) {
        throw new CMPInvalidResponseException("Response contained invalid certificate.", ex);
      }
    } else {
      l = true;
      h = certChoice;
    }

    DerNode temp = input.getComponentAt(1);

    // A private key is accepted only alongside a plain certificate.
    if (temp != null) {
      g = temp;
      if (l) {
        throw new CMPInvalidResponseException("Unexpected PrivateKey in response.");
      }
    }

    temp = input.getComponentAt(2);

    if (temp != null) {
      int action = ((IntegerValue) temp.getComponentAt(0)).toInt();

      // Action 0 means do not publish and 1 means publish; other values are rejected, and
      // locations listed with action 0 are rejected too.
      if (action == 0) {
        this.i = false;
      } else if (action == 1) {
        this.i = true;
      } else {
        throw new CMPInvalidResponseException(
            "Invalid response data: publication info action invalid.");
      }

      temp = temp.getComponentAt(1);

      if (temp != null) {
        if (action == 0) {
          throw new CMPInvalidResponseException(
              "Invalid CMP response: contained publication info but indicated no publication."
          );
        }

        List<GeneralName> tmpPubLocations = new ArrayList<GeneralName>();

        for (int index = 0; index < temp.size(); index++) {
          // Each location's second component is its name; entries without one are skipped, so the
          // list may end up empty.
          DerNode name = temp.getComponentAt(index).getComponentAt(1);
          if (name != null) {
            tmpPubLocations.add(new GeneralName(Asn1Codec.encodeDer(name)));
          }
        }
        this.j = Collections.unmodifiableList(tmpPubLocations);
      }
    }
  }

  void b(DerNode input) {
    e = CmpMessageHelper.decodeStatusInfo(input);
  }

  @Override
  public X509Certificate getCertificate() {
    return f;
  }

  boolean isKeyEncrypted() {
    return l;
  }

  boolean hasCertificate() {
    return m;
  }

  boolean hasPrivateKey() {
    return (g != null);
  }

  /**
   * Without a key the plain certificate is returned, or IllegalArgumentException is thrown if it
   * came encrypted; with a key the encrypted node h is unwrapped.
   */
  @Override
  public X509Certificate getCertificate(PrivateKey encryptingKey)
      throws GeneralSecurityException {
    if ((encryptingKey == null) && (f == null)) {
      throw new IllegalArgumentException(
          "Certificate was encrypted, a decryption key is required.");
    } else if (encryptingKey == null) {
      return f;
    } else {
      return CertUtil.unwrapCertificate(c, encryptingKey, h);
    }
  }

  CertResponseEntry(ProviderContext context, DerNode node) {
    this.c = context;
    // Component order is request ID, status, key pair, response info; b must run before a.
    d = ((IntegerValue) node.getComponentAt(0)).toBigInteger();
    b(node.getComponentAt(1));
    a(node.getComponentAt(2));
    c(node.getComponentAt(3));
  }

  @Override
  public PrivateKey getPrivateKey(PrivateKey encryptingKey)
      throws GeneralSecurityException {
    PrivateKey ret;

    // Requires both an encrypted key and a decryption key; the key algorithm is read from the
    // plain certificate's public key.
    if (g == null) {
      throw new IllegalArgumentException("private key was not contained in this response.");
    } else if (encryptingKey == null) {
      throw new IllegalArgumentException("key required to decrypt the private key value.");
    } else {
      ret = CertUtil.unwrapPrivateKey(c, encryptingKey, g,
              f.getPublicKey().getAlgorithm());
    }

    return ret;
  }

  @Override
  public List<GeneralName> getPubLocations() {
    return j;
  }

  @Override
  public BigInteger getRequestID() {
    return d;
  }

  @Override
  public Map<String, String> getResponseInfo() {
    return k;
  }

  @Override
  public StatusInfo getStatusInfo() {
    return e;
  }

  @Override
  public boolean isPublished() {
    return i;
  }
}
