/*
 * Builds a certificate view from an already decoded TBSCertificate node. The constructor parses
 * each field into private state, and package-level getters expose that state. The version is kept
 * as the encoded, zero-based number and reported one-based. The unique ID and extension parsers
 * read that version, so parseVersion must run before them. When extensions are present, they also
 * fill the padded key usage array and the path length constraint.
 */
package com.rsa.cryptoj.asn1;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class X509CertImpl {
	
    private static final int MAX_KEY_USAGE_BITS = 9;
    
    private SubjectPublicKey subjectKeyInfo;
    private Date notBefore;
	private Date notAfter;
	private AsnBitString issuerUniqueId;
	private AsnBitString subjectUniqueId;
	private CrlExtensions extensions;
	private javax.security.auth.x500.X500Principal issuer;
	private javax.security.auth.x500.X500Principal subject;
	private boolean[] keyUsage;
	/**
	 * Holds the encoded value, 0 to 2. It stays 0, meaning version 1, when the optional version
	 * field is absent; getVersion and toString add 1.
	 */
	private int version = 0;
	/**
	 * Stays -1 when there are no extensions; otherwise it takes the extensions' path length
	 * constraint.
	 */
	private int basicConstraints = -1;
	
	public CrlExtensions getExtensions() {
		return extensions;
	}

	private final ProviderContext provider;
	private final List<DeviceType> certificateList;
	private final BigInteger serialNumber;
	private final AlgorithmId signatureAlgorithm;
	/**
	 * Set only for RSASSA-PSS signatures; null otherwise.
	 */
	private AlgorithmParameterSpec sigParams;
	
	
	AlgorithmId getSignatureAlgorithm() { return this.signatureAlgorithm; }

	  X500Principal getSubject () { return this.subject; }
	  

	  X500Principal getIssuer () { return this.issuer; }
	  

	  BigInteger getSerialNumber () { return this.serialNumber; }
	  

	  Date getNotBefore () { return (Date)this.notBefore.clone(); }
	  

	  Date getNotAfter () { return (Date)this.notAfter.clone(); }
	  

	  int getVersion () { return this.version + 1; }

	  /**
	   * Only encoded values 0, 1 and 2 are accepted. For example, an encoded 2 makes getVersion
	   * return 3, while an encoded 3 throws.
	   */
	  private void parseVersion (DerNode ver) throws CertificateException
	  {
	    if (ver != null)
	    {
	      this.version = ((IntegerValue)ver).toInt();
	      if ((this.version < 0) || (this.version > 2)) {
	        throw new CertificateException("Invalid X.509 " + "Certificate version.");
	      }
	    }
	  }
	  

	  private void parseIssuer (DerNode issuer)
	    throws CertificateParsingException
	  {
	    try
	    {
	      this.issuer = new X500Principal(Asn1Codec.encodeDer(issuer));
	    } catch (IllegalArgumentException e) {
	      throw new CertificateParsingException("Invalid issuer name.", e.getCause());
	    }
	  }
	  

	  private void parseSubject (DerNode subject)
	    throws CertificateParsingException
	  {
	    try
	    {
	      this.subject = new X500Principal(Asn1Codec.encodeDer(subject));
	    } catch (IllegalArgumentException e) {
	      throw new CertificateParsingException("Invalid subject name.", e.getCause());
	    }
	  }
	  

	  /**
	   * A notBefore equal to notAfter is accepted; only a notBefore strictly after notAfter
	   * throws.
	   */
	  private void parseValidity (DerNode validity)
	    throws CertificateException
	  {
	    TimeValue x = (TimeValue)validity.child("notBefore");
	    TimeValue y = (TimeValue)validity.child("notAfter");
	    this.notBefore = x.getDate();
	    this.notAfter = y.getDate();
	    if (this.notBefore.after(this.notAfter)) {
	      throw new CertificateException("Cannot set the validity with the given dates.");
	    }
	  }
	  

	  /**
	   * An ID is rejected when the encoded version is 0 (v1) and accepted for v2 and v3. An absent
	   * ID is stored as null, which getIssuerUniqueId reports as null.
	   */
	  private void parseIssuerUniqueId (DerNode id)
	    throws CertificateException
	  {
	    if ((id != null) && (this.version < 1)) {
	      throw new CertificateException("Unique Identifiers not permitted for X.509 v1");
	    }
	    this.issuerUniqueId = ((AsnBitString)id);
	  }
	  

	  private void parseSubjectUniqueId (DerNode id)
	    throws CertificateException
	  {
	    if ((id != null) && (this.version < 1)) {
	      throw new CertificateException("Unique Identifiers not permitted for X.509 v1");
	    }
	    this.subjectUniqueId = ((AsnBitString)id);
	  }
	  

	  /**
	   * Any GeneralSecurityException from key decoding becomes a CertificateException that keeps
	   * only the message.
	   */
	  private void parseSubjectPublicKey (DerNode key)
	    throws CertificateException
	  {
		    try {
		        this.subjectKeyInfo = new SubjectPublicKey (key, provider, certificateList);
			  } catch (GeneralSecurityException e) {
		      throw new CertificateException("Certificate contains invalid public key: " + e.getMessage());
		    }
	  }
	  

	  /**
	   * Absent extensions leave extensions and keyUsage null and basicConstraints at -1. Present
	   * extensions need encoded version 2 (v3). initKeyUsage reads this.extensions, so it must
	   * follow that assignment.
	   */
	  private void parseExtensions (DerNode exts)
	    throws CertificateException
	  {
	    if (exts == null) {
	      return;
	    }
	    if (this.version < 2) {
	      throw new CertificateException("Extensions only available in X509 V3");
	    }
	    this.extensions = new CrlExtensions(exts, 0);
	    
	    initKeyUsage();
	    
	    this.basicConstraints = this.extensions.getPathLenConstraint();
	  }
	  

	/**
	 * Both bounds are inclusive: a date equal to notBefore or notAfter passes, because only
	 * strictly before or after throws.
	 */
	void checkValidity(Date date)
	    throws CertificateNotYetValidException, CertificateExpiredException
	  {
	    if (this.notBefore.after(date)) {
	      throw new CertificateNotYetValidException("Checked date: " + date.toString() + " is before Certificate notBefore date: " + this.notBefore.toString());
	    }
	    
	    if (this.notAfter.before(date)) {
	      throw new CertificateExpiredException("Checked date: " + date.toString() + " is after Certificate notAfter date: " + this.notAfter.toString());
	    }
	  }
	

	  /**
	   * Non-DER input is rejected before any field is parsed. parseVersion runs first because
	   * later parsers check this.version. The PSS step runs last because it reads the finished
	   * signatureAlgorithm.
	   */
	  X509CertImpl (ProviderContext provider,  List<DeviceType> certificateList, DerNode tbs)
	    throws CertificateException, Asn1Exception
	  {
	    this.provider = provider;
	    this.certificateList = certificateList;
	    if (!tbs.isDer()) {
	      throw new CertificateException("TBS certificate did not contain DER.");
	    }
	    parseVersion(tbs.child("version"));
	    
	    this.serialNumber = ((IntegerValue)tbs.child("serialNumber")).toBigInteger();
	    this.signatureAlgorithm = new AlgorithmId(tbs.child("signature"));
	    

	    parseIssuer(tbs.child("issuer"));
	    parseValidity(tbs.child("validity"));
	    parseSubject(tbs.child("subject"));
	    parseSubjectPublicKey(tbs.child("subjectPublicKeyInfo"));
	    parseIssuerUniqueId(tbs.child("issuerUniqueID"));
	    parseSubjectUniqueId(tbs.child("subjectUniqueID"));
	    parseExtensions(tbs.child("extensions"));
	    
	    // only this signature algorithm carries parameters that are kept as a spec
	    if (this.signatureAlgorithm.getOid().equals(KnownOids.RSASSA_PSS))
	    {
	      byte[] params = this.signatureAlgorithm.getEncodedParameters();
	      this.sigParams = AlgorithmRegistry.getPssParameterSpec(params);
	    }
	  }
	  

	  /**
	   * For example, a 7-entry array is copied into a new 9-entry array whose entries 7 and 8 are
	   * false, so callers can index up to 8. An array with 9 or more entries is kept as it is, and
	   * null stays null.
	   */
	  private void initKeyUsage()
	  {
	    boolean[] t = this.extensions.getKeyUsage();
	    
	    // shorter key usage arrays are padded to nine bits
	    if ((t != null) && (t.length < 9))
	    {
	      this.keyUsage = new boolean[9];
	      System.arraycopy(t, 0, this.keyUsage, 0, t.length);
	    }
	    else {
	      this.keyUsage = t;
	    }
	  }
	  

	  boolean hasExtensions () { return this.extensions != null; }

	  PublicKey getPublicKey () { return this.subjectKeyInfo.getPublicKey(); }

	  byte[] getPublicKeyEncoded () { return this.subjectKeyInfo.getKeyBytes(); }
	  

	  /**
	   * Returns null when the certificate carries no subject unique ID.
	   */
	  boolean[] getSubjectUniqueId ()
	  {
	    if (this.subjectUniqueId == null) {
	      return null;
	    }
	    return this.subjectUniqueId.toBooleanArray();
	  }
	  

	  boolean[] getIssuerUniqueId ()
	  {
	    if (this.issuerUniqueId == null) {
	      return null;
	    }
	    return this.issuerUniqueId.toBooleanArray();
	  }
	  

	  /**
	   * Returns null when there are no extensions or no OID list; otherwise the list is wrapped so
	   * it cannot be modified.
	   */
	  List getExtendedKeyUsage ()
	    throws CertificateParsingException
	  {
	    if (this.extensions == null) {
	      return null;
	    }
	    List t = this.extensions.getOidStrings();
	    if (t == null) {
	      return null;
	    }
	    return Collections.unmodifiableList(t);
	  }
	  

	  /**
	   * An InvalidNameException from name decoding is rethrown as a CertificateParsingException
	   * carrying its message.
	   */
	  Collection getIssuerAlternativeNames ()
	    throws CertificateParsingException
	  {
	    if (this.extensions == null) {
	      return null;
	    }
	    try
	    {
	      return this.extensions.getIssuerAltNames();
	    } catch (InvalidNameException ex) {
	      throw new CertificateParsingException("Invalid alternative name:" + ex.getMessage());
	    }
	  }
	  

	  Collection getSubjectAlternativeNames ()
	    throws CertificateParsingException
	  {
	    if (this.extensions == null) {
	      return null;
	    }
	    try
	    {
	      return this.extensions.getSubjectAltNames();
	    } catch (InvalidNameException ex) {
	      throw new CertificateParsingException("Invalid alternative name:" + ex.getMessage());
	    }
	  }
	  

	  /**
	   * Returns null when the certificate has no key usage; otherwise returns
	   * CloneUtil.cloneBooleans over the padded array.
	   */
	  boolean[] getKeyUsage ()
	  {
	    if (this.keyUsage == null) {
	      return null;
	    }
	    return CloneUtil.cloneBooleans(this.keyUsage);
	  }
	  

	  /**
	   * Returns -1 when the certificate has no extensions.
	   */
	  int getBasicConstraints () { return this.basicConstraints; }
	  

	  SubjectPublicKey getSubjectKeyInfo () { return this.subjectKeyInfo; }
	  

	  AlgorithmParameterSpec getSigParams () { return this.sigParams; }
	  

	  /**
	   * Writes one field per line and reports the version one-based. Unique IDs and extensions
	   * appear only when present, and the extensions text is followed only by the final newline.
	   */
	  @Override
	  public String toString ()
	  {
	    StringBuffer buf = new StringBuffer();
	    String nl = ByteUtil.NEWLINE;
	    
	    buf.append("  Version: V");
	    buf.append(this.version + 1);
	    buf.append(nl);
	    
	    buf.append("  Serial Number: ");
	    buf.append(this.serialNumber.toString());
	    buf.append(nl);
	    
	    buf.append("  SignatureAlgorithm: ");
	    buf.append(this.signatureAlgorithm.toString());
	    buf.append(nl);
	    
	    buf.append("  Issuer Name: ");
	    buf.append(this.issuer.toString());
	    buf.append(nl);
	    
	    buf.append("  Validity From: ");
	    buf.append(this.notBefore.toString());
	    buf.append(nl);
	    
	    buf.append("           To:   ");
	    buf.append(this.notAfter.toString());
	    buf.append(nl);
	    
	    buf.append("  Subject Name: ");
	    buf.append(this.subject.toString());
	    buf.append(nl);
	    
	    buf.append("  Key: ");
	    buf.append(this.subjectKeyInfo.toString());
	    buf.append(nl);
	    
	    if (this.issuerUniqueId != null)
	    {
	      buf.append("  Issuer Unique ID: ");
	      buf.append(this.issuerUniqueId.toString());
	      buf.append(nl);
	    }
	    
	    if (this.subjectUniqueId != null)
	    {
	      buf.append("  Subject Unique ID: ");
	      buf.append(this.subjectUniqueId.toString());
	      buf.append(nl);
	    }
	    
	    if (hasExtensions())
	    {
	      buf.append("  Extensions: ");
	      buf.append(this.extensions.toString());
	    }
	    
	    buf.append(nl);
	    return buf.toString();
	  }
	}
