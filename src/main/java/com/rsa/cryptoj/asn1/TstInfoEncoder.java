/*
 * Streams a TSTInfo structure. The content stream returned by a() is a NullOutputStream wired to a
 * local Closer, and closing it runs encodeTstInfo. That method assembles the fields from values
 * copied out of TimeStampParameters at construction, writes the DER form to encodedOut, then
 * closes baseOut. Absent optional fields enter the field list as null entries.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.X509ExtensionSpec;
import com.rsa.jsafe.cms.Accuracy;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.Encoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Definition of the streaming encoder of a TSTInfo ASN.1 structure.
 */
public final class TstInfoEncoder extends Encoder {

  /**
   * TimeStampParameters returns copies of the digest, generation time and extensions, so later
   * changes to the caller's objects do not reach the encoding.
   */
  private final String policy;
  private final String digestAlgorithm;
  private final byte[] digest;
  private final BigInteger serialNumber;
  private final Date genTime;
  private final Accuracy accuracy;
  private final boolean ordering;
  private final BigInteger nonce;
  private final GeneralName tsa;
  private final X509ExtensionSpec extensions;
  private final NullOutputStream output;

  /**
   * A digest name unknown to AlgorithmRegistry yields a null oid and an IllegalArgumentException.
   */
  private DerNode algorithmIdentifier(KnownOids oid, String name) {
    if (oid == null) {
      throw new IllegalArgumentException("Algorithm not supported: " + name);
    }
    return new AlgorithmId(oid).toAsn1();
  }

  @Override
  protected OutputStream a(ObjectIdentifier id) throws IOException {
    return this.output;
  }

  /** Writes the encoded TSTInfo and closes the underlying stream. */
  private void encodeTstInfo() throws IOException {
    try {
      List<DerNode> list = new ArrayList<DerNode>();
      list.add(new IntegerValue(1L));
      list.add(new ObjectIdentifier(this.policy));
      list.add(this.messageImprint());
      list.add(new IntegerValue(this.serialNumber));
      list.add(new GeneralizedTime(this.genTime));
      list.add(this.accuracyValue());
      // The ordering flag is encoded only when true; false is left out.
      if (this.ordering) {
        list.add(new AsnBoolean(this.ordering));
      } else {
        // null marks an absent optional field, keeping one list entry per TSTInfo field, in order.
        list.add(null);
      }
      if (this.nonce != null) {
        list.add(new IntegerValue(this.nonce));
      } else {
        list.add(null);
      }
      if (this.tsa != null) {
        list.add(this.generalNameValue());
      } else {
        list.add(null);
      }
      if (this.extensions != null) {
        DerNode extensions = CertExtensionCodec.encodeExtensions(this.extensions);
        // Extensions go under explicit context tag 1.
        list.add(extensions.tagExplicit(Asn1Codec.contextTag(1)));
      } else {
        list.add(null);
      }

      DerNode tstInfo = Asn1Codec.fromNamedObject("TSTInfo", list);
      tstInfo.writeDer(this.encodedOut);
    } catch (Asn1Exception asn1Exception) {
      throw new CMSException("Could not encode data: " + asn1Exception.getMessage());
    } finally {
      // baseOut is closed whether or not encoding succeeded. A close failure is ignored so it
      // cannot replace an encoding exception.
      try { baseOut.close(); } catch (IOException ignore) { /* Ignoring */ }
    }
  }

  /** The TSTInfo is encoded when the content stream is closed. */
  public TstInfoEncoder(OutputStream out, OutputStream contentOut,
      TimeStampParameters parameters, ProviderContext context)
  {
    super(out, contentOut, context);
    this.policy = parameters.policy();
    this.digestAlgorithm = parameters.digestAlgorithm();
    this.digest = parameters.digest();
    this.serialNumber = parameters.serialNumber();
    this.genTime = parameters.genTime();
    this.accuracy = parameters.accuracy();
    this.ordering = parameters.ordering();
    this.nonce = parameters.nonce();
    this.tsa = parameters.tsa();
    this.extensions = parameters.extensions();

    // Closer turns a close of the content stream into a call to encodeTstInfo on this encoder.
    class Closer implements Closeable, AutoCloseable {
      @Override
      public void close() throws IOException { TstInfoEncoder.this.encodeTstInfo(); }
    }
    Closer closer = new Closer();

    this.output = new NullOutputStream(closer);
  }

  private DerNode messageImprint() {
    List<DerNode> list = new ArrayList<DerNode>();
    // The digest algorithm name is mapped to its oid for the AlgorithmIdentifier, and the digest
    // bytes follow as an OCTET STRING.
    KnownOids digestAlg = AlgorithmRegistry.digestFromName(this.digestAlgorithm);
    list.add(algorithmIdentifier(digestAlg, this.digestAlgorithm));
    list.add(new OctetStringValue(this.digest));

    return Asn1Codec.fromNamedObject("MessageImprint", list);
  }

  private DerNode accuracyValue() {
    if (this.accuracy == null) {
      return null;
    }
    List<DerNode> list = new ArrayList<DerNode>();
    // Only positive components are encoded: seconds 0 and millis 500 give the list [null, 500,
    // null].
    if (this.accuracy.getSeconds() > 0) {
      list.add(new IntegerValue(this.accuracy.getSeconds()));
    } else {
      list.add(null);
    }
    if (this.accuracy.getMillis() > 0) {
      list.add(new IntegerValue(this.accuracy.getMillis()));
    } else {
      list.add(null);
    }
    if (this.accuracy.getMicros() > 0) {
      list.add(new IntegerValue(this.accuracy.getMicros()));
    } else {
      list.add(null);
    }

    return Asn1Codec.fromNamedObject("Accuracy", list);
  }

  private DerNode generalNameValue() {
    List<DerNode> list = new ArrayList<DerNode>();
    // The TSA name's encoded bytes are decoded as a GeneralName, wrapped as CMSGeneralName and
    // tagged explicitly with context tag 0.
    list.add(Asn1Codec.decodeNamedBytes("GeneralName", this.tsa.getEncoded()));

    DerNode tsaName = Asn1Codec.fromNamedObject("CMSGeneralName", list);
    return tsaName.tagExplicit(Asn1Codec.contextTag(0));
  }

  /** {@inheritDoc}. */
  @Override
  public ContentType getType() {
    return ContentType.TIMESTAMP_INFO;
  }
}
