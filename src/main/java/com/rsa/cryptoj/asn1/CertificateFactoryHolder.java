/*
 * Implements the certificate factory service provider for X.509 certificates, CRLs and certificate
 * paths. Any input stream without mark support is wrapped in a BufferedInputStream, so the code
 * can peek at the first tag byte and rewind to a mark. The single-item methods decode a leading
 * SEQUENCE as one ANY value, or else fall back to DerStreamReader. The plural methods call the
 * single-item ones until the stream reports no available bytes. If their first item fails, they
 * rewind and read the input as PKCS#7 signed data, using the ASN.1 type registered in the static
 * block.
 */
package com.rsa.cryptoj.asn1;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Supports construction of X.509 Certificate, Certificate Chains and 
 * X.509 CRLs.
 */
public class CertificateFactoryHolder extends CertificateFactorySpi {
  
  /**
   * Prefix for the certificate and CRL failure messages; the cert path methods report
   * MSG_DECODE_PATH_FAILED instead.
   */
  private static final String MSG_GENERATE_FAILED =
    "Could not generate certificate: ";

  private static final String MSG_DECODE_PATH_FAILED =
    "Could not decode certificate path.";

  /**
   * Encoding names are matched with equals, so they are case-sensitive: "pkcs7" or "pkipath" ends
   * in the unsupported-encoding exception.
   */
  private static final String PKCS7_ENCODING = "PKCS7";
  private static final String PKI_PATH_ENCODING = "PkiPath";
  private static final String PEM_ENCODING = "PEM";

  /**
   * Used both as the BufferedInputStream size and as the mark read limit, so a reset after reading
   * more than this many bytes past a mark may throw IOException.
   */
  private static final int BUFFER_SIZE = 8192;

  /**
   * The list order is the order engineGetCertPathEncodings reports. PkiPath comes first, matching
   * the default used by the one-argument engineGenerateCertPath.
   */
  private static final Collection<String> SUPPORTED_ENCODINGS;
  static {
    List<String> list = new ArrayList<String>(3);
    list.add(PKI_PATH_ENCODING);
    list.add(PKCS7_ENCODING);
    list.add(PEM_ENCODING);
    SUPPORTED_ENCODINGS = Collections.unmodifiableCollection(list);
  }
  
  /**
   * Passed to every X509CertificateCache and X509CrlCache lookup and to PkiPathCertPath when it
   * decodes a stream.
   */
  private final ProviderContext providerContext;
  private final List<DeviceType> deviceTypes;

  public CertificateFactoryHolder(ProviderContext providerContext,
                                  List<DeviceType> deviceTypes) {
    this.providerContext = providerContext;
    this.deviceTypes = deviceTypes;
  }
  
  static {
    // Registers the Pkcs7CertsCRLs type with the builtin registry so Asn1Codec.decodeNamedStream
    // can find it by that name. certificates and crls are declared SET OF ANY so each element
    // keeps its complete encoding, which is passed on to the caches.
    StringBuffer sb = new StringBuffer();
    sb.append("Pkcs7CertsCRLs ::= SEQUENCE {")
      .append("contentType OBJECT IDENTIFIER, ")
      .append("content [0] EXPLICIT SEQUENCE {")
      .append("version Version, ")
      .append("digestAlgorithms  SET OF AlgorithmIdentifier,")
      .append("contentInfo       SEQUENCE { ")
      .append("type OBJECT IDENTIFIER, ")
      .append("content [0] ANY OPTIONAL},")
      .append("certificates      [0] IMPLICIT SET OF ANY OPTIONAL,")
      .append("crls              [1] IMPLICIT SET OF ANY OPTIONAL,")
      .append("signerInfos       SET OF ANY }")
      .append(" }");
    DefinitionParser.parse(TypeRegistry.builtin, sb);
  }

  /**
   * Rewinds the stream to the caller's mark, reads one DER element and parses it through the
   * certificate cache, so the caller must have marked the stream first. A DerStreamException
   * reports the caller's errorMessage, while Asn1Exception and IOException report their own
   * message; all three surface as CertificateParsingException.
   */
  private X509CertificateImpl parseCertificate(InputStream stream,
                                               String errorMessage)
      throws CertificateException, CertificateParsingException {
    X509CertificateImpl cert;
    try {
      stream.reset();
      byte[] bytes = DerStreamReader.readDerBytes(stream);
      cert = X509CertificateCache
          .parseCached(providerContext, deviceTypes, ByteBuffer.wrap(bytes));
    } catch (DerStreamReader.DerStreamException e) {
      throw new CertificateParsingException(
          MSG_GENERATE_FAILED + errorMessage);
    } catch (Asn1Exception e) {
      throw new CertificateParsingException(
          MSG_GENERATE_FAILED + e.getMessage());
    } catch (IOException e) {
      throw new CertificateParsingException(
          MSG_GENERATE_FAILED + e.getMessage());
    }
    return cert;
  }

  /**
   * Same flow as parseCertificate, but goes through the CRL cache and wraps every failure as
   * CRLException.
   */
  private X509CRLImpl parseCrl(InputStream stream, String errorDescription)
      throws CRLException {
    X509CRLImpl crl;
    try {
      stream.reset();
      byte[] bytes = DerStreamReader.readDerBytes(stream);
      crl = X509CrlCache
          .parseCached(providerContext, deviceTypes, ByteBuffer.wrap(bytes));
    } catch (DerStreamReader.DerStreamException e) {
      throw new CRLException(
          MSG_GENERATE_FAILED + errorDescription);
    } catch (Asn1Exception e) {
      throw new CRLException(
          MSG_GENERATE_FAILED + e.getMessage());
    } catch (IOException e) {
      throw new CRLException(
          MSG_GENERATE_FAILED + e.getMessage());
    }
    return crl;
  }
  
  @Override
  public CertPath engineGenerateCertPath(InputStream inputStream) 
      throws CertificateException {
    return engineGenerateCertPath(inputStream, PKI_PATH_ENCODING);
  }

  /**
   * Decodes the whole stream as Pkcs7CertsCRLs and returns the SignedData certificates in encoded
   * order. If the content type is not signed data, or the content or certificates field is absent,
   * it returns an empty list rather than null.
   */
  private List<Certificate> parsePkcs7Certificates(InputStream inputStream)
      throws CertificateException, IOException {
    DerNode pkcs7Node = Asn1Codec.decodeNamedStream(
        "Pkcs7CertsCRLs", inputStream);
    
    // Check the content type before looking for certificates
    DerNode contentType = pkcs7Node.getChild("contentType");
    // Any content type other than PKCS7_SIGNED_DATA produces no certificates.
    if (!contentType.equals(KnownOids.PKCS7_SIGNED_DATA.getOid()))
      return new ArrayList<Certificate>();
    
    DerNode content = pkcs7Node.getChild("content");
    if (content == null)
      return new ArrayList<Certificate>();

    DerNode nodes = content.getChild("certificates");
    if (nodes == null) 
      return new ArrayList<Certificate>();
    
    List<Certificate> result = new ArrayList<Certificate>();
    for (int i = 0; i < nodes.size(); i++) {
      // Each SET element is an ANY, and its complete encoding is parsed as a certificate.
      AnyValue anyNode = (AnyValue) nodes.getChild(i);
      byte[] bytes = anyNode.toByteArray();
      Certificate cert = X509CertificateCache.parseCached(
          providerContext, deviceTypes, ByteBuffer.wrap(bytes));
      result.add(cert);
    }
    return result;
  }

  /**
   * Mirror of parsePkcs7Certificates for the crls field, with the same empty-list cases.
   */
  private List<CRL> parsePkcs7Crls(InputStream inputStream)
      throws CRLException, IOException {
    DerNode pkcs7Node = Asn1Codec.decodeNamedStream(
        "Pkcs7CertsCRLs", inputStream);

    // Check the content type before looking for CRLs
    DerNode contentType = pkcs7Node.getChild("contentType");
    if (!contentType.equals(KnownOids.PKCS7_SIGNED_DATA.getOid()))
      return new ArrayList<CRL>();

    DerNode content = pkcs7Node.getChild("content");
    if (content == null)
      return new ArrayList<CRL>();

    DerNode crlsNodes = content.getChild("crls");
    if (crlsNodes == null)
      return new ArrayList<CRL>();

    List<CRL> result = new ArrayList<CRL>();
    for (int i = 0; i < crlsNodes.size(); i++) {
      AnyValue anyNode = (AnyValue) crlsNodes.getChild(i);
      CRL crl = X509CrlCache.parseCached(providerContext, deviceTypes,
                                         ByteBuffer.wrap(anyNode.toByteArray()));
      result.add(crl);
    }
    return result;
  }

  @Override
  public CertPath engineGenerateCertPath(InputStream inputStream,
                                         String encoding) throws CertificateException {
    
    // Wrapping guarantees mark and reset for the PkiPath and PEM decoders.
    InputStream inputStr;
    if (!inputStream.markSupported()) 
      inputStr = new BufferedInputStream(inputStream, BUFFER_SIZE);
    else
      inputStr = inputStream;

    if (encoding.equals(PKI_PATH_ENCODING)) {
      try {
        // PkiPathCertPath reads the stream itself. IOException and Asn1Exception both collapse
        // into the same generic message, so the cause text is not reported.
        return new PkiPathCertPath(
            providerContext, deviceTypes, inputStr);
      } catch (IOException e) {
        throw new CertificateException(
            MSG_DECODE_PATH_FAILED);
      } catch (Asn1Exception e) {
        throw new CertificateException(
            MSG_DECODE_PATH_FAILED);
      }
    }
    else if (encoding.equals(PKCS7_ENCODING)) {
      try {
        List<Certificate> certificates = parsePkcs7Certificates(inputStream);
        return new PkiPathCertPath(certificates);
      } catch (IOException e) {
        throw new CertificateException(
            MSG_DECODE_PATH_FAILED);
      } catch (Asn1Exception e) {
        throw new CertificateException(
            MSG_DECODE_PATH_FAILED);
      }
    }
    else if (encoding.equals(PEM_ENCODING)) {
      try {
        List<Certificate> certificates = new ArrayList<Certificate>();
        // Reads consecutive DER elements until available() returns 0, so the number of
        // certificates collected depends on what the stream reports as available.
        while (inputStr.available() > 0) {
          byte[] bytes = DerStreamReader.readDerBytes(inputStr);
          DerStreamReader.skipDerElement(inputStr);
          Certificate cert = X509CertificateCache.parseCached(
              providerContext, deviceTypes, ByteBuffer.wrap(bytes));
          certificates.add(cert);
        }
        return new PkiPathCertPath(certificates);
      } catch (IOException e) {
        throw new CertificateException(
            MSG_DECODE_PATH_FAILED);
      } catch (DerStreamReader.DerStreamException e) {
        throw new CertificateException(
            MSG_DECODE_PATH_FAILED);
      }
    }
    else
      throw new CertificateException(
          "Unsupported encoding: " + encoding);
  }

  /**
   * Wraps an already built certificate list; nothing is parsed.
   */
  @Override
  public CertPath engineGenerateCertPath(List<? extends Certificate> certificates)
      throws CertificateException {
    return new PkiPathCertPath(certificates);
  }

  /**
   * Tells us whether the bytes in the given input stream
   * have a DER sequence tag.
   */
  private boolean isDerSequence(InputStream inputStream)
      throws IOException {
    // Mark, read one byte and reset leave the position unchanged. The stream must support mark,
    // which every caller arranges by wrapping.
    inputStream.mark(BUFFER_SIZE);
    int tag = inputStream.read();
    inputStream.reset();
    // 48 is 0x30, the DER tag of a constructed universal SEQUENCE. An empty stream reads -1 and
    // yields false.
    return tag == 48;
  }

  @Override
  public CRL engineGenerateCRL(InputStream inputStream)
      throws CRLException {
    InputStream inputStr;
    if (!inputStream.markSupported())
      inputStr = new BufferedInputStream(inputStream, BUFFER_SIZE);
    else
      inputStr = inputStream;
    // A leading SEQUENCE is decoded as one ANY value and parsed directly. Other input, or a BER
    // reader that reports no element, goes through parseCrl, and the stream is then advanced with
    // skipDerElement; skip records which path ran.
    try {
      // This is the mark that parseCrl resets to, including in the Asn1Exception fallback below.
      inputStr.mark(BUFFER_SIZE);
      X509CRLImpl crl;
      boolean skip;
      if (isDerSequence(inputStr)) {
        // if SEQUENCE tag byte at start
        BerInputStream berIs = BerInputStream.forStream(inputStr);
        if (berIs.next()) {
          AnyValue any = Asn1Codec.decodeWith(Asn1Universal.ANY, berIs);
          crl = X509CrlCache.parseCached(providerContext, deviceTypes, any.asByteBuffer());
          skip = false;
        } else {
          crl = parseCrl(inputStr, "Invalid CRL encoding.");
          skip = true;
        }
      } else {
        crl = parseCrl(inputStr, "Invalid CRL encoding.");
        skip = true;
      }
      if (skip) {
        DerStreamReader.skipDerElement(inputStr);
      }
      return crl;
    } catch (Asn1Exception e) {
      // An Asn1Exception from the BER decode or the cache is retried through parseCrl from the
      // mark. A failure while skipping afterwards is ignored, so the parsed CRL is still returned.
      X509CRLImpl crl = parseCrl(inputStr, e.getMessage());
      try {
        DerStreamReader.skipDerElement(inputStr);
      } catch (IOException f) {
        // ignored
      }
      return crl;
    } catch (IOException e) {
      throw new CRLException(
          MSG_GENERATE_FAILED + e.getMessage());
    }
  }

  @Override
  public Collection<? extends CRL> engineGenerateCRLs(InputStream inputStream)
      throws CRLException {
    InputStream inputStr = inputStream;
    if (!inputStream.markSupported())
      inputStr = new BufferedInputStream(inputStream, BUFFER_SIZE);
    // Marks the start of input so the PKCS#7 fallback can reread everything.
    inputStr.mark(BUFFER_SIZE);
    boolean parsedSomething = false;
    try {
      List<CRL> result = new ArrayList<CRL>();
      // Each pass reads one CRL through engineGenerateCRL on the same stream and stops when
      // available() returns 0. An empty stream gives an empty list.
      while (inputStr.available() > 0) {
        CRL crl = engineGenerateCRL(inputStr);
        result.add(crl);
        parsedSomething = true;
      }
      return result;
    } catch (CRLException ex) {
      // Only a failure on the first item triggers the PKCS#7 fallback. For example, a valid CRL
      // followed by bytes that cannot be parsed rethrows the second error and returns nothing.
      if (parsedSomething)
        throw ex;
      try {
        // The failure came on the first item, so the mark set by engineGenerateCRL is still the
        // start of input, and reset rewinds there.
        inputStr.reset();
        // With a leading SEQUENCE tag the stream is decoded as PKCS#7 directly. Otherwise
        // DerStreamReader.readDerBytes supplies the bytes that are decoded.
        if (isDerSequence(inputStr))
          return parsePkcs7Crls(inputStr);
        byte[] bytes = DerStreamReader.readDerBytes(inputStr);
        return parsePkcs7Crls(new ByteArrayInputStream(bytes));
      } catch (DerStreamReader.DerStreamException e) {
        throw new CRLException(
            MSG_GENERATE_FAILED + e.getMessage());
      } catch (Asn1Exception e) {
        throw new CRLException(
            MSG_GENERATE_FAILED + e.getMessage());
      } catch (IOException e) {
        throw new CRLException(
            MSG_GENERATE_FAILED + e.getMessage());
      }
    } catch (IOException ex) {
      throw new CRLException(
          MSG_GENERATE_FAILED + ex.getMessage());
    }
  }

  /**
   * Certificate counterpart of engineGenerateCRL, with the same SEQUENCE peek, the same
   * parseCertificate fallback from the mark and the same skip handling.
   */
  @Override
  public Certificate engineGenerateCertificate(InputStream inputStream)
      throws CertificateException {
    InputStream inputStr;
    if (!inputStream.markSupported())
      inputStr = new BufferedInputStream(inputStream, BUFFER_SIZE);
    else
      inputStr = inputStream;
    try {
      inputStr.mark(BUFFER_SIZE);
      X509CertificateImpl cert;
      boolean skip;
      if (isDerSequence(inputStr)) {
        // if SEQUENCE tag byte at start
        BerInputStream berIs = BerInputStream.forStream(inputStr);
        if (berIs.next()) {
          AnyValue any = Asn1Codec.decodeWith(Asn1Universal.ANY, berIs);
          cert = X509CertificateCache.parseCached(providerContext, deviceTypes, any.asByteBuffer());
          skip = false;
        } else {
          cert = parseCertificate(inputStr, "Invalid certificate encoding.");
          skip = true;
        }
      } else {
        cert = parseCertificate(inputStr, "Invalid certificate encoding.");
        skip = true;
      }
      if (skip) {
        DerStreamReader.skipDerElement(inputStr);
      }
      return cert;
    } catch (Asn1Exception e) {
      // Retries from the mark through parseCertificate; a failure while skipping afterwards is
      // ignored.
      X509CertificateImpl cert = parseCertificate(inputStr, e.getMessage());
      try {
        DerStreamReader.skipDerElement(inputStr);
      } catch (IOException f) {
        // ignored
      }
      return cert;
    } catch (IOException e) {
      throw new CertificateException(
          MSG_GENERATE_FAILED + e.getMessage());
    }
  }

  @Override
  public Collection<? extends Certificate> engineGenerateCertificates(InputStream inputStream)
      throws CertificateException {
    InputStream inputStr = inputStream;
    if (!inputStream.markSupported())
      inputStr = new BufferedInputStream(inputStream, BUFFER_SIZE);
    // Start-of-input mark for the PKCS#7 fallback, as in engineGenerateCRLs.
    inputStr.mark(BUFFER_SIZE);
    boolean parsedSomething = false;
    try {
      List<Certificate> result = new ArrayList<Certificate>();
      while (inputStr.available() > 0) {
        Certificate cert = engineGenerateCertificate(inputStr);
        result.add(cert);
        parsedSomething = true;
      }
      return result;
    } catch (CertificateException ex) {
      // As with CRLs, once any certificate has been parsed a later error is rethrown rather than
      // retried as PKCS#7.
      if (parsedSomething)
        throw ex;
      try {
        inputStr.reset();
        if (isDerSequence(inputStr))
          return parsePkcs7Certificates(inputStr);
        byte[] bytes = DerStreamReader.readDerBytes(inputStr);
        return parsePkcs7Certificates(new ByteArrayInputStream(bytes));
      } catch (DerStreamReader.DerStreamException e) {
        // Unlike the CRL variant, these fallback failures drop the cause's message.
        throw new CertificateException(
            MSG_GENERATE_FAILED);
      } catch (Asn1Exception e) {
        throw new CertificateException(
            MSG_GENERATE_FAILED);
      } catch (IOException e) {
        throw new CertificateException(
            MSG_GENERATE_FAILED);
      }
    } catch (IOException ex) {
      throw new CertificateException(
          MSG_GENERATE_FAILED);
    }
  }

  @Override
  public Iterator<String> engineGetCertPathEncodings() {
    // The collection is unmodifiable, so remove() on this iterator throws
    // UnsupportedOperationException.
    return SUPPORTED_ENCODINGS.iterator();
  }
}
