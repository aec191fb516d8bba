/*
 * Holds one recipient's encrypted key with the certificate identifiers that pick out that
 * recipient: issuer with serial number, or a subject key identifier. Both decrypting methods pass
 * the stored bytes to the owning KeyAgreeRecipient, which does the work.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

public class RecipientEncryptedKey
{
  private final X500Principal issuer;
  private final BigInteger serialNumber;
  private KeyAgreeRecipient recipient;
  private final byte[] encryptedKey;
  private final byte[] subjectKeyId;

  public X500Principal getIssuer()
  {
    return this.issuer;
  }

  public byte[] decryptKey(PrivateKey privateKey) throws CMSException
  {
    return this.recipient.decryptPairwiseKey(privateKey, this.encryptedKey);
  }

  public byte[] recoverKey(PublicKey publicKey, PrivateKey privateKey) throws CMSException
  {
    return this.recipient.unwrapKeyAgreement(publicKey, privateKey, this.encryptedKey);
  }

  /**
   * The arrays are stored as given without copying, and getSubjectKeyId returns that same array.
   */
  protected RecipientEncryptedKey(KeyAgreeRecipient recipient, byte[] encryptedKey, X500Principal issuer, BigInteger serialNumber, byte[] subjectKeyId)
  {
    this.recipient = recipient;
    this.encryptedKey = encryptedKey;
    this.subjectKeyId = subjectKeyId;

    this.issuer = issuer;
    this.serialNumber = serialNumber;
  }

  public BigInteger getSerialNumber()
  {
    return this.serialNumber;
  }

  public byte[] getSubjectKeyId()
  {
    return this.subjectKeyId;
  }
}
