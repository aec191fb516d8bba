package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.X509ExtensionSpec;
import com.rsa.jsafe.cms.Accuracy;
import com.rsa.jsafe.cms.CMSParameters;

import java.math.BigInteger;
import java.util.Date;

/**
 * This class represents the parameters required for the encoding
 * of an ASN.1 TSTInfo data structure.
 */
public final class TimeStampParameters implements CMSParameters {

  /* The TSA's policy under which the TimeStampToken was created */
  private final String policy;
  /* The hash algorithm name */
  private final String digestAlgorithm;
  /* The hash value of the datum for the TSA to timestamp */
  private final byte [] digest;
  /* The serial number */
  private final BigInteger serialNumber;
  /* The time at which the TimeStampToken was created */
  private final Date genTime;
  /* May indicate the time within which the TSA generated the TimeStampToken */
  private final Accuracy accuracy;
  /* May indicate that the order of TimeStampTokens is always discernible */
  private final boolean ordering;
  /* May be used by the client to match a TimeStampToken with the corresponding request */
  private final BigInteger nonce;
  /* Identifies the TSA */
  private final GeneralName tsa;
  /* Defines additional extensions */
  private final X509ExtensionSpec extensions;

  /* Getter for the TSA policy. */
  public String policy() {
    return policy;
  }

  /* Guard that throws if any of the required parameters is null or the digest value is empty. */
  private void validate(
      String policy, String digestAlgorithm, byte [] digest, BigInteger serial, Date genTime)
  {
    // digestAlgorithm is required as well. A zero-length digest is rejected like a null one.
    if (policy == null || digestAlgorithm == null || digest == null || digest.length < 1
        || serial == null || genTime == null) {
      throw new IllegalArgumentException(
          "Policy, digest, digest value, serial number or generation time cannot be null.");
    }
  }

  /* Creates a data object with copies of the given parameters.
   *
   * @param policy The TSA's policy under which the TimeStampToken was created.
   * @param digestAlgorithm The hash algorithm name.
   * @param digest The hash value of the datum for the TSA to timestamp.
   * @param serial The serial number.
   * @param genTime The time at which the TimeStampToken was created.
   * @param accuracy May indicate the time within which the TSA generated the TimeStampToken.
   * @param ordering May indicate that the order of TimeStampTokens is always discernible.
   * @param nonce May be used by the client to match a TimeStampToken with a corresponding request.
   * @param tsa Identifies the TSA.
   * @param extensions Defines additional extensions.
   *
   * @throws IllegalArgumentException if policy, digest, digest value, serial number or
   * generation time are null, or the digest value is empty.
   */
  public TimeStampParameters(
      String policy, String digestAlgorithm, byte [] digest, BigInteger serial, Date genTime,
      Accuracy accuracy, boolean ordering, BigInteger nonce, GeneralName tsa,
      X509ExtensionSpec extensions)
  {
    validate(policy, digestAlgorithm, digest, serial, genTime);
    this.policy = policy;
    this.digestAlgorithm = digestAlgorithm;
    // The digest, genTime and extensions are copied. accuracy and tsa are kept as given, so later
    // changes to those objects show through.
    this.digest = CloneUtil.cloneBytes(digest);
    this.serialNumber = serial;
    this.genTime = new Date(genTime.getTime());
    this.accuracy = accuracy;
    // ordering is a primitive, so there is no absent case; false simply means it is not set.
    this.ordering = ordering;
    this.nonce = nonce;
    this.tsa = tsa;
    this.extensions = (extensions == null) ? null : (X509ExtensionSpec)extensions.clone();
  }

  public String digestAlgorithm() {
    return this.digestAlgorithm;
  }

  public byte [] digest() {
    // Each call returns a fresh copy, so callers cannot change the stored digest.
    return CloneUtil.cloneBytes(this.digest);
  }

  public BigInteger serialNumber() {
    return this.serialNumber;
  }

  /**
   * Returns a copy, because Date is mutable.
   */
  public Date genTime() { return new Date(this.genTime.getTime()); }

  public Accuracy accuracy() {
    return this.accuracy;
  }

  public boolean ordering() {
    return this.ordering;
  }

  public BigInteger nonce() {
    return this.nonce;
  }

  public GeneralName tsa() {
    return this.tsa;
  }

  public X509ExtensionSpec extensions() {
    // Cloned on every call; null stays null.
    return this.extensions == null ? null : (X509ExtensionSpec)this.extensions.clone();
  }
}
