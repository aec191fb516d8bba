/*
 * Decides whether an X.509 certificate meets one of three rule sets, which isValidCertificate
 * picks from the certificate's shape. A self-issued CA goes to isValidSelfSigned under profile 0,
 * any other CA goes to isValidCaCertificate under profile 1, and a non-CA goes to
 * isValidPolicyChain under profile 2. Each path is an AND of smaller checks over extensions, key
 * usage bits, subject attributes, validity, signature hash and RSA key size. The profile id
 * selects the hash list and the RSA size rule, and bits of flags relax single checks. The shared
 * state is the static tables, filled once in the static initializer and only read after that.
 */
package com.rsa.cryptoj.asn1;

import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * The {@code ProfileRules} class contains additional validation methods,
 * which are used during X.509 certificate validation.
 */
public class ProfileRules
{
  public static int getVersionCode()
  {
    return 31;
  }

  
  private static final String CLAUSE_5B = "V1.0, Clause 5.(b)";
  
  private static final String CLAUSE_5C = "V1.0, Clause 5.(c)";
  
  private static final String CLAUSE_5D = "V1.0, Clause 5.(d)";
  
  private static final String CLAUSE_5E = "V1.0, Clause 5.(e)";
  static final int NO_FLAGS = 0;
  private static final int LEGACY_RSA_KEY_BITS = 1024;
  private static final int MIN_RSA_KEY_BITS = 2048;
  private static final int FLAG_LEGACY_CHAIN = 1;
  private static final int FLAG_STRICT_CHAIN = 2;
  private static final Date V3_CUTOFF_DATE = new GregorianCalendar(2006, 10, 1).getTime();
  

  private static final Date SUITE_B_DATE = new GregorianCalendar(2011, 0, 1).getTime();
  

  /**
   * Maps signature algorithm OID strings, as returned by getSigAlgOID, to hash names; any OID
   * missing from this map fails hasAllowedSignatureAlgorithm under every profile.
   */
  private static final Map<String, String> OID_TO_HASH = new HashMap();
  
  private static final List<String> STRONG_HASHES = new ArrayList();
  private static final List<String> ALL_HASHES = new ArrayList();
  
  
  static {
    OID_TO_HASH.put(KnownOids.MD5_WITH_RSA.toString(), "MD5");
    OID_TO_HASH.put(KnownOids.SHA1_WITH_RSA.toString(), "SHA1");
    OID_TO_HASH.put(KnownOids.SHA1_WITH_RSA_ALT.toString(), "SHA1");
    OID_TO_HASH.put(KnownOids.SHA256_WITH_RSA.toString(), "SHA256");
    OID_TO_HASH.put(KnownOids.SHA384_WITH_RSA.toString(), "SHA384");
    OID_TO_HASH.put(KnownOids.SHA512_WITH_RSA.toString(), "SHA512");
    
    OID_TO_HASH.put(KnownOids.SHA1_WITH_DSA.toString(), "SHA1");
    OID_TO_HASH.put(KnownOids.SHA1_WITH_DSA_ALT.toString(), "SHA1");
    
    OID_TO_HASH.put(KnownOids.SHA1_WITH_ECDSA.toString(), "SHA1");
    OID_TO_HASH.put(KnownOids.SHA256_WITH_ECDSA.toString(), "SHA256");
    OID_TO_HASH.put(KnownOids.SHA384_WITH_ECDSA.toString(), "SHA384");
    OID_TO_HASH.put(KnownOids.SHA512_WITH_ECDSA.toString(), "SHA512");
    
    STRONG_HASHES.add("SHA1");
    STRONG_HASHES.add("SHA256");
    STRONG_HASHES.add("SHA384");
    STRONG_HASHES.add("SHA512");
    
    ALL_HASHES.add("MD5");
    // This must run after STRONG_HASHES is filled; moved earlier, ALL_HASHES would hold only MD5.
    ALL_HASHES.addAll(STRONG_HASHES);
  }
  
  /**
   * In X.509 key usage order, index 5 is keyCertSign and 6 is cRLSign. The result is true only
   * when exactly those two bits are set, so an absent extension or any extra usage fails. Indexes
   * 0 to 8 are all read, so the array needs at least nine entries.
   */
  static boolean hasCaKeyUsage(X509Certificate cert)
  {
    boolean[] ku = cert.getKeyUsage();
    
    if ((ku == null) || (ku[0]) || (ku[1]) || (ku[2]) || (ku[3]) || (ku[4]) || (!ku[5]) || (!ku[6]) || (ku[7]) || (ku[8]))
    {




      return false;
    }
    return true;
  }
  





  /**
   * True for any certificate that is not version 3 or whose notBefore precedes V3_CUTOFF_DATE. A
   * newer version 3 certificate passes only if it is a CA whose key usage extension is critical.
   */
  static boolean isLegacyPolicyCert(X509Certificate cert)
  {
    if ((cert.getVersion() != 3) || (V3_CUTOFF_DATE.compareTo(cert.getNotBefore()) > 0))
    {
      return true;
    }
    
    if ((CertUtil.isCa(cert)) && (CertUtil.isCriticalExtension(cert, KnownOids.KEY_USAGE)))
    {

      return true;
    }
    
    return false;
  }
  





  /**
   * True only when the server-auth or client-auth OID passes CertUtil.isNonCriticalExtension and
   * neither OID passes CertUtil.isCriticalExtension.
   */
  static boolean isEndEntityAllowed(X509Certificate cert)
  {
    if ((!((CertUtil.isNonCriticalExtension(cert, KnownOids.ID_KP_SERVER_AUTH)) || (CertUtil.isNonCriticalExtension(cert, KnownOids.ID_KP_CLIENT_AUTH)))) || (CertUtil.isCriticalExtension(cert, KnownOids.ID_KP_SERVER_AUTH)) || (CertUtil.isCriticalExtension(cert, KnownOids.ID_KP_CLIENT_AUTH)))
    {




      return false;
    }
    return true;
  }
  





  /**
   * Adds 27 to Calendar field 2, which is MONTH, counting from notBefore. For example, a notBefore
   * in January gives a limit in April two years later. A notAfter equal to the limit still passes,
   * because only after() fails.
   */
  static boolean isValidityWithin27Months(X509Certificate cert)
  {
    Date endValidity = null;
    Calendar calendar = new GregorianCalendar();
    
    calendar.setTime(cert.getNotBefore());
    
    calendar.add(2, 27);
    endValidity = calendar.getTime();
    
    if (cert.getNotAfter().after(endValidity))
    {
      return false;
    }
    
    return true;
  }
  



  /**
   * Old or pre-cutoff certificates pass without a key usage check. Newer ones need bits 5 and 6
   * set, and, unlike hasCaKeyUsage, other set bits are ignored.
   */
  private static boolean hasLegacyKeyUsage(X509Certificate cert)
  {
    if ((cert.getVersion() != 3) || (V3_CUTOFF_DATE.compareTo(cert.getNotBefore()) > 0))
    {
      return true;
    }
    
    boolean[] ku = cert.getKeyUsage();
    
    return (ku != null) && (ku[5]) && (ku[6]);
  }
  


  /**
   * Decodes the signature algorithm parameters as an OID and accepts only SECP256R1, SECP384R1 or
   * SECP521R1. Absent parameters or a decoding failure return false instead of throwing.
   */
  private static boolean isAllowedEcSignatureAlgorithm(X509CertificateImpl cert)
  {
    byte[] bits = X509CertificateImpl.Accessor.getSigAlgParams2(cert);
    
    if (bits != null)
    {

      try
      {
        ObjectIdentifier p256oid = (ObjectIdentifier)Asn1Codec.decodeBytesAt(Asn1Class.OID_TYPE, bits, 0);
        
        ObjectIdentifier p384oid = KnownOids.SECP384R1.toObjectIdentifier();
        ObjectIdentifier p521oid = KnownOids.SECP521R1.toObjectIdentifier();
        

        return (p256oid.equals(KnownOids.SECP256R1.toObjectIdentifier())) || (p256oid.equals(p384oid)) || (p256oid.equals(p521oid));
      } catch (Asn1Exception ex) {
        return false;
      }
    }
    return false;
  }
  







  /**
   * Profile 1 is used for both the hash list and the RSA size rule, so MD5 fails and the RSA
   * minimum depends on notBefore.
   */
  static boolean isValidCaCertificate(X509Certificate cert, int flags)
  {
    if ((isValidChainCertificate(cert, flags)) && (hasAllowedSignatureAlgorithm(cert, 1)) && (hasSufficientKeyStrength(cert, 1, flags)))
    {






      return true;
    }
    
    return false;
  }
  






  static boolean isValidEndEntityCertificate(X509Certificate cert, int flags)
  {
    X500Principal subjDn = cert.getSubjectX500Principal();
    
    if ((CertUtil.hasAttribute(subjDn, KnownOids.COUNTRY_NAME)) && ((CertUtil.hasAttribute(subjDn, KnownOids.ORGANIZATION_NAME)) || (CertUtil.isExtensionPresent(cert, KnownOids.SUBJECT_ALT_NAME))) && (hasValidDirectoryString(subjDn, flags)) && (hasValidSubjectDn(subjDn)) && (CertUtil.hasAttribute(subjDn, KnownOids.EMAIL_ADDRESS)) && (CertUtil.hasAttribute(subjDn, KnownOids.STATE_OR_PROVINCE_NAME)) && (CertUtil.hasAttribute(subjDn, KnownOids.LOCALITY_NAME)) && (CertUtil.hasAttribute(subjDn, KnownOids.ORGANIZATIONAL_UNIT_NAME)) && (isValidityWithin27Months(cert)))
    {







      return true;
    }
    
    return false;
  }
  







  /**
   * Flag bits 0x4 and 0x2 choose how strict the key identifier and key usage rules are.
   */
  static boolean isValidChainCertificate(X509Certificate cert, int flags)
  {
    if ((hasValidPolicyFlag(cert, flags)) && (CertUtil.isNonCriticalExtension(cert, KnownOids.ID_KP_SERVER_AUTH)) && (!CertUtil.isCriticalExtension(cert, KnownOids.ID_KP_CLIENT_AUTH)) && (isLegacyPolicyCert(cert)) && (hasValidKeyIdentifier(cert, flags)) && (hasValidKeyUsage(cert, flags)))
    {






      return true;
    }
    
    return false;
  }
  





  /**
   * Profile 0 uses ALL_HASHES and any other id uses STRONG_HASHES. For example, an MD5-with-RSA
   * OID maps to MD5, which passes under profile 0 and fails under profiles 1 and 2.
   */
  static boolean hasAllowedSignatureAlgorithm(X509Certificate cert, int profileId)
  {
    String hash = OID_TO_HASH.get(cert.getSigAlgOID());
    if (hash != null)
    {
      return (profileId != 0 ? STRONG_HASHES : ALL_HASHES).contains(hash);
    }
    


    return false;
  }
  







  /**
   * Profile 0 accepts MD5, and its RSA minimum is 2048 bits unless flag bit 0x8 lowers it to 1024.
   */
  private static boolean isValidSelfSigned(X509Certificate cert, int flags)
  {
    if ((isValidCertificateV3(cert)) && (hasAllowedSignatureAlgorithm(cert, 0)) && (hasSufficientKeyStrength(cert, 0, flags)))
    {






      return true;
    }
    
    return false;
  }
  




  static boolean isValidCertificateV3(X509Certificate cert)
  {
    if ((isLegacyPolicyCert(cert)) && (hasLegacyKeyUsage(cert)))
    {



      return true;
    }
    return false;
  }
  










  /**
   * The cast requires the public key to be an RSAPublicKey. Profile 1 needs 2048 bits when
   * notBefore is on or after SUITE_B_DATE, and 1024 otherwise. Profile 2 accepts 1024 bits only
   * when the certificate starts before SUITE_B_DATE and its notAfter is not after it. So a
   * 1024-bit key issued before that date but expiring after it passes profile 1 and fails profile
   * 2. Any other profile id returns true.
   */
  private static boolean hasSufficientRsaKey(X509Certificate cert, int profileId, int flags)
  {
    RSAPublicKey rsaKey = (RSAPublicKey)cert.getPublicKey();
    switch (profileId)
    {
    case 0: 
      if ((flags & 0x8) != 0)
      {
        return rsaKey.getModulus().bitLength() >= 1024;
      }
      


      return rsaKey.getModulus().bitLength() >= 2048;
    
    case 1: 
      if (SUITE_B_DATE.compareTo(cert.getNotBefore()) <= 0)
      {
        return rsaKey.getModulus().bitLength() >= 2048;
      }
      
      return rsaKey.getModulus().bitLength() >= 1024;
    
    case 2: 
      if (SUITE_B_DATE.compareTo(cert.getNotBefore()) <= 0)
      {
        return rsaKey.getModulus().bitLength() >= 2048;
      }
      
      if (SUITE_B_DATE.compareTo(cert.getNotAfter()) >= 0)
      {
        return rsaKey.getModulus().bitLength() >= 1024;
      }
      
      return rsaKey.getModulus().bitLength() >= 2048;
    }
    
    
    return true;
  }
  








  /**
   * Unlike isValidCertificate, this needs neither a CA nor hasBothExtensionSets.
   */
  public static boolean isValidSelfIssued(X509Certificate cert, int flags)
  {
    if (!cert.getIssuerX500Principal().equals(cert.getSubjectX500Principal()))
    {
      return false;
    }
    return isValidSelfSigned(cert, flags);
  }
  





  /**
   * Returns true at the first entry whose policyIdentifier string is in policies; an empty list
   * gives false. isValidPolicyCertificate checks that the extension is present before calling
   * this.
   */
  static boolean hasAllowedPolicy(X509Certificate cert, List<String> policies)
  {
    DerNode exts = CertUtil.parseExtension(cert, KnownOids.CERTIFICATE_POLICIES);
    

    for (int i = 0; i < exts.size(); i++)
    {
      DerNode ext = exts.child(i);
      String policyToCheck = ext.child("policyIdentifier").toString();
      
      if (policies.contains(policyToCheck))
      {

        return true;
      }
    }
    return false;
  }
  







  /**
   * The cast requires cert to be an X509CertificateImpl. The EC branch ignores profileId and
   * flags, and any algorithm name other than EC or RSA fails.
   */
  static boolean hasSufficientKeyStrength(X509Certificate cert, int profileId, int flags)
  {
    X509CertificateImpl certImpl = (X509CertificateImpl)cert;
    
    String keyType = X509CertificateImpl.Accessor.getSigAlgName2(certImpl);
    
    if (keyType.equals("EC"))
    {
      return isAllowedEcSignatureAlgorithm(certImpl);
    }
    
    if (keyType.equals("RSA"))
    {
      return hasSufficientRsaKey(cert, profileId, flags);
    }
    

    return false;
  }
  











  static boolean isValidPolicyChain(X509Certificate cert, List<String> policies, int flags)
  {
    if ((isValidEndEntityCertificate(cert, flags)) && (isValidPolicyCertificate(cert, policies)) && (hasAllowedSignatureAlgorithm(cert, 2)) && (hasSufficientKeyStrength(cert, 2, flags)))
    {

















      return true;
    }
    
    return false;
  }
  







  static boolean isValidPolicyCertificate(X509Certificate cert, List<String> policies)
  {
    if ((CertUtil.isExtensionPresent(cert, KnownOids.CERTIFICATE_POLICIES)) && (hasAllowedPolicy(cert, policies)) && (isEndEntityAllowed(cert)))
    {



      return true;
    }
    

    return false;
  }
  









  /**
   * Certificates that fail CertUtil.hasBothExtensionSets are rejected first. The policies list is
   * used only on the non-CA path.
   */
  public static boolean isValidCertificate(X509Certificate cert, List<String> policies, int flags)
  {
    if (!CertUtil.hasBothExtensionSets(cert))
    {
      return false;
    }
    
    boolean selfIssued = cert.getIssuerX500Principal().equals(cert.getSubjectX500Principal());
    

    if ((selfIssued) && (CertUtil.isCa(cert)))
    {
      return isValidSelfSigned(cert, flags);
    }
    if (CertUtil.isCa(cert))
    {
      return isValidCaCertificate(cert, flags);
    }
    
    return isValidPolicyChain(cert, policies, flags);
  }
  




  private static boolean hasValidSubjectDn(X500Principal subjDn)
  {
    if (CertUtil.hasAttribute(subjDn, KnownOids.DN_QUALIFIER))
    {
      return (CertUtil.hasAttribute(subjDn, KnownOids.TITLE)) && (CertUtil.hasAttribute(subjDn, KnownOids.PSEUDONYM));
    }
    
    // the title lookup result is not used here
    CertUtil.hasAttribute(subjDn, KnownOids.TITLE);
    return CertUtil.hasAttribute(subjDn, KnownOids.PSEUDONYM);
  }
  




  /**
   * Decodes the common name as a DirectoryString and accepts only the four strings also held in
   * the CLAUSE constants. With no common name, flag bit 0x1 decides the result.
   */
  private static boolean hasValidDirectoryString(X500Principal subjDn, int flags)
  {
    if (CertUtil.hasAttribute(subjDn, KnownOids.COMMON_NAME))
    {
      String strToCheck = Asn1Codec.decodeNamedBytesAt("DirectoryString", CertUtil.getAttributeValue(subjDn, KnownOids.COMMON_NAME).toByteArray(), 0).toString();
      



      if ((strToCheck.equals("V1.0, Clause 5.(b)")) || (strToCheck.equals("V1.0, Clause 5.(c)")) || (strToCheck.equals("V1.0, Clause 5.(d)")) || (strToCheck.equals("V1.0, Clause 5.(e)")))
      {


















        return true;
      }
      return false;
    }
    
    if ((flags & 0x1) != 0)
    {
      return true;
    }
    
    return false;
  }
  






  /**
   * Flag bit 0x2 replaces the exact CA key usage rule with the looser legacy rule.
   */
  private static boolean hasValidKeyUsage(X509Certificate cert, int flags)
  {
    if ((flags & 0x2) != 0)
    {
      return hasLegacyKeyUsage(cert);
    }
    

    return hasCaKeyUsage(cert);
  }
  




  /**
   * A critical extended key usage extension always passes. A non-critical one passes only with
   * flag bit 0x4, and an absent one fails.
   */
  private static boolean hasValidKeyIdentifier(X509Certificate cert, int flags)
  {
    if ((flags & 0x4) != 0)
    {
      if (CertUtil.isNonCriticalExtension(cert, KnownOids.EXTENDED_KEY_USAGE))
      {
        return true;
      }
    }
    
    if (CertUtil.isCriticalExtension(cert, KnownOids.EXTENDED_KEY_USAGE))
    {
      return true;
    }
    
    return false;
  }
  




  private static boolean hasValidPolicyFlag(X509Certificate cert, int flags)
  {
    // the presence check does not affect the result
    if ((flags & 0x10) != 0)
    {
      CertUtil.isExtensionPresent(cert, KnownOids.CERTIFICATE_POLICIES);
    }
    return true;
  }
}
