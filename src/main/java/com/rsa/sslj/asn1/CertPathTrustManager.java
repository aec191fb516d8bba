package com.rsa.sslj.asn1;

import com.rsa.jcp.CertPathWithOCSPParameters;
import com.rsa.jcp.X509V1ValidatorParameters;
import com.rsa.jsse.engine.util.Debug;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks server key usage against authType, rejects weak or oversized RSA keys
 * anywhere in the chain, then validates the part of the chain below the first trusted certificate
 * with the validator chosen by validateType.
 */
public class CertPathTrustManager implements X509TrustManager {

    private static final String OCSP_ENABLE_PROPERTY = "ocsp.enable";

    // Minimum RSA modulus length (bits)
    private static final int MIN_RSA_MODULUS_BITS = 384;

    /**
     * Modulus bounds are inclusive: 384 and 16384 bits pass, while 383 or 16385 bits are rejected.
     */
    private static final int MAX_RSA_MODULUS_BITS = 16384;
    /**
     * An exponent with a bitLength above 24 is rejected; 65537 is 17 bits and passes.
     */
    private static final int MAX_RSA_EXPONENT_BITS = 24;

    // Auth types whose end-entity key must allow digital signatures
    private static final Collection SIGNATURE_AUTH_TYPES = Arrays.asList("RSA", "DHE_DSS", "DHE_RSA", "ECDHE_ECDSA", "ECDHE_RSA", "UNKNOWN");
    // Auth types whose end-entity key must allow key encipherment
    private static final Collection ENCIPHERMENT_AUTH_TYPES = Arrays.asList("RSA");
    // Auth types whose end-entity key must allow key agreement
    private static final Collection AGREEMENT_AUTH_TYPES = Arrays.asList("DiffieHellman_DSA", "DiffieHellman_RSA", "ECDH_ECDSA", "ECDH_RSA");

    // Key usage bit positions
    static final int KEY_USAGE_FIRST              = 0;
    /**
     * These are indexes into the boolean[] from X509Certificate.getKeyUsage(), whose order follows
     * the X.509 KeyUsage bit string.
     */
    public static final int KEY_USAGE_DIGITAL_SIGNATURE       = 0;
    public static final int KEY_USAGE_NON_REPUDIATION         = 1;
    public static final int KEY_USAGE_KEY_ENCIPHERMENT        = 2;
    public static final int KEY_USAGE_DATA_ENCIPHERMENT       = 3;
    public static final int KEY_USAGE_KEY_AGREEMENT           = 4;

    private static final int DEFAULT_CHAIN_LIMIT          = 2;

    private CertificateFactory certFactory;
    private CertPathValidator pathValidator;
    private CertPathBuilder pathBuilder;
    private CertPathValidator suiteBValidator;

    private final Provider provider;
    /**
     * 0 is X.509 V1, 1 is PKIX, 2 is PKIX Suite B and 3 is PKIX Suite B TLS; any other value makes
     * initValidators throw.
     */
    private final int validateType;
    private Set trustAnchors;
    private final X509Certificate[] trustedCerts;
    private CertPathParameters pkixParams;

    /**
     * Constructs a trust manager based on the given trust manager parameters.
     * <p>
     * param validateType The type of certificate path validations to be performed.</p>
     *
     * <p>param keyStore The key store containing all of the trusted certificates, or null for the default key store.</p>
     *
     * <p>throws KeyStoreException if the given key store cannot be read.</p>
     */
    protected CertPathTrustManager(int validateType, final KeyStore keyStore, ProviderConfig config) throws KeyStoreException {
        this.provider = config.provider;
        this.validateType = validateType;
        this.initCertFactory();
        // Without a key store the default one is loaded; if that fails for any reason, the anchor
        // set is empty and construction still succeeds.
        if (keyStore == null) {
            try {
                this.trustAnchors = this.loadTrustAnchors(BaseTrustManagerFactory.loadDefaultKeyStore());
            } catch (Exception e) {
                this.trustAnchors = Collections.EMPTY_SET;
            }
        } else {
            this.trustAnchors = this.loadTrustAnchors(keyStore);
        }
        // trustedCerts is a snapshot of the anchor certificates, used by validateChain to spot a
        // chain element that is itself trusted.
        Set<TrustAnchor> anchors = this.trustAnchors;
        TrustAnchor[] trusts = anchors.toArray(new TrustAnchor[0]);
        this.trustedCerts = new X509Certificate[trusts.length];
        for(int i = 0; i < trusts.length; ++i) {
            this.trustedCerts[i] = trusts[i].getTrustedCert();
        }
        // This must run after trustAnchors is set, because default parameters are built from the
        // anchors; with no anchors, pkixParams stays null.
        initValidators();
    }

    /**
     * Constructs a trust manager based on the given trust manager parameters.
     * <p>
     * param validateType The type of certificate path validations to be performed.</p>
     *
     * <p>param params The traditional CertPath algorithm specific parameters.</p>
     */
    protected CertPathTrustManager(int validateType, CertPathParameters params, ProviderConfig config) {
        if (params == null){
            throw new IllegalArgumentException("CertPathParameters must be set");
         }
        
        this.pkixParams = params;
        this.provider = config.provider;
        this.validateType = validateType;
        this.initCertFactory();
        // pkixParams is already non-null here, so initValidators keeps it and only selects the
        // validators.
        this.initValidators();
        Set<TrustAnchor> anchors;

        if (this.pkixParams instanceof PKIXParameters) {
            anchors = ((PKIXParameters) this.pkixParams).getTrustAnchors();
            this.trustAnchors = anchors;
        }
        else if (this.pkixParams instanceof CertPathWithOCSPParameters) {
            CertPathWithOCSPParameters ocspParams = (CertPathWithOCSPParameters) params;
            // check if pkix path parameters specified
            if (ocspParams.getCertPathParameters() instanceof PKIXParameters)
            {
                anchors = ((PKIXParameters) ocspParams.getCertPathParameters()).getTrustAnchors();
                this.trustAnchors = anchors;
            }
            else {
                this.trustAnchors = Collections.EMPTY_SET;
            }
        } else {
            // Any other parameter type is cast to X509V1ValidatorParameters, so an unrelated type
            // throws ClassCastException.
            anchors = ((X509V1ValidatorParameters) this.pkixParams).getTrustAnchors();
            this.trustAnchors = anchors;
        }
        Set<TrustAnchor> anchors3 = this.trustAnchors;
        TrustAnchor[] trusts = anchors3.toArray(new TrustAnchor[0]);
        this.trustedCerts = new X509Certificate[trusts.length];
        
        for(int i = 0; i < trusts.length; ++i) {
            this.trustedCerts[i] = trusts[i].getTrustedCert();
        }
    }

    /**
     * Certificate entries give their certificate and key entries give the first certificate of
     * their chain. Non-X.509 entries, and those the converter maps to null, are skipped.
     */
    private Set loadTrustAnchors(KeyStore keyStore) throws KeyStoreException {
        Set anchors = new HashSet();
        Enumeration ex = keyStore.aliases();

        while(ex.hasMoreElements()) {
            String alias = (String)ex.nextElement();
            Certificate cert;
            if (keyStore.isCertificateEntry(alias)) {
                cert = keyStore.getCertificate(alias);
            } else if (keyStore.isKeyEntry(alias)) {
                Certificate[] chain = keyStore.getCertificateChain(alias);
                cert = chain != null && chain.length > 0 ? chain[0] : null;
            } else {
                cert = null;
            }

            if (cert instanceof X509Certificate) {
                X509Certificate x509Cert = ProviderKeyConverter.convertCertificate((X509Certificate)cert, this.certFactory);
                if (x509Cert != null) {
                    anchors.add(new TrustAnchor(x509Cert, null));
                }
            }
        }

        return anchors;
    }

    /**
     * Only RSA keys are checked, and the check covers every element, including a trusted
     * certificate that appears in the chain.
     */
    private static void checkRsaKeyStrength(X509Certificate[] chain) throws CertificateException {
        // Check RSA key length in chain
        for(int i = 0; i < chain.length; ++i) {
            Key key = chain[i].getPublicKey();
            String alg = key.getAlgorithm();
            if(alg.equals("RSA")) {
                RSAPublicKey rsa = (RSAPublicKey)key;
                BigInteger pub_exp, modulus;
                pub_exp = rsa.getPublicExponent();
                modulus = rsa.getModulus();
                int pub_exp_size = pub_exp.bitLength();
                int modulus_size = modulus.bitLength();

                if(((modulus_size < MIN_RSA_MODULUS_BITS) || (modulus_size > MAX_RSA_MODULUS_BITS)))
                    throw new CertificateException("Invalid RSA modulus length: " + modulus_size + " bits");

                // An exponent of 1 is 1 bit long, so the length check below would accept it
                // without this test.
                if(BigInteger.ONE.compareTo(pub_exp) == 0)
                    throw new CertificateException("Invalid RSA exponent value: 1");

                if(pub_exp_size > MAX_RSA_EXPONENT_BITS)
                    throw new CertificateException("Invalid RSA exponent length: " + pub_exp_size + " bits");
            }
        }
    }

    // Perform key strength checks and validate the chain
    private void validateChain(X509Certificate[] chain, String authType) throws CertificateException {
        // Convert to internal X.509 classes
        X509Certificate[] x509Chain = ProviderKeyConverter.convertCertificates(chain, this.certFactory);

        // Perform RSA strength checking
        checkRsaKeyStrength(x509Chain);

        // Look for the first certificate in the chain that is itself trusted;
        // the path to validate ends just before it.
        int tip = 0;

        // trusted is the index of the first chain element equal to a trusted certificate. It is
        // only meaningful when isTrusted is true.
        int trusted = 0;
        boolean isTrusted = false;
        while(tip < x509Chain.length && !isTrusted) {
            for(int i = 0; i < trustedCerts.length; ++i)
                if(x509Chain[tip].equals(trustedCerts[i])) {
                    trusted = tip;
                    isTrusted = true;
                    break;
                }
            ++tip;
        }

        if(isTrusted) {
            // A trusted end-entity certificate is accepted without path validation; only the RSA
            // check has run.
            if(trusted == 0)
                return;
            // The path is elements 0 to trusted-1, leaving out the trusted certificate as the
            // anchor. For example, trusted = 2 gives a two-element path.
            List <X509Certificate> newChain = new ArrayList<X509Certificate>();
            for(int i = 0; i < trusted; i++) newChain.add(x509Chain[i]);

            CertPath path = this.certFactory.generateCertPath(newChain);
            try {
                // For types 0 and 1, suiteBValidator and pathValidator are the same object, so
                // this branch only changes behaviour for Suite B.
                if (authType.equals("ECDHE_ECDSA"))
                    suiteBValidator.validate(path, pkixParams);
                else
                    pathValidator.validate(path, pkixParams);
            }
            catch (Exception e) {
                if(Debug.trustManager)
                    CertPathTrustManager.logPathError(path, e);
                // Any failure is rethrown as CertificateException, the only checked type the
                // X509TrustManager methods declare.
                throw new CertificateException("the certificate chain is not trusted, " + e.getMessage());
            }
        }
        else {
            // Validation with check on trust anchors
            CertPath certPath = null;

            // PKIX validation type
            if (validateType == 1) {
                // Only type 1 creates a builder. It builds from pkixParams alone, not from the
                // received chain.
                try {
                    PKIXCertPathBuilderResult builderResult = (PKIXCertPathBuilderResult) this.pathBuilder.build(this.pkixParams);
                    certPath = builderResult.getCertPath();
                    List<? extends Certificate> built = certPath.getCertificates();
                    if (built.isEmpty() || !built.get(0).equals(x509Chain[0]))
                        certPath = null;
                }
                catch (Exception e) {
                    // Ignore the builder failure and fall back to the chain as given.
                }
            }

            // This uses the chain exactly as received when there is no builder, the build
            // failed, or the built path does not start with the received end-entity certificate.
            if (certPath == null) {
                certPath = this.certFactory.generateCertPath(Arrays.asList(x509Chain));
            }

            try {
                if (authType.equals("ECDHE_ECDSA"))
                    suiteBValidator.validate(certPath, pkixParams);
                else
                    pathValidator.validate(certPath, pkixParams);
            }
            catch (Exception e) {
                if ( Debug.trustManager )
                    CertPathTrustManager.logPathError(certPath, e);
                throw new CertificateException("the certificate chain is not trusted, " + e.getMessage());
            }
        }
    }

    public boolean isSuiteBTLS() {
        return (this.validateType == 3);
    }

    /**
     * A null array means the certificate has no KeyUsage extension, which is treated as allowing
     * every use. An array too short for the bit counts as not set; for example, length 3 with bit
     * 4 gives false.
     */
    public static boolean isKeyUsageSet(boolean[] keyUsage, int bit) {
        return (keyUsage == null) || ((keyUsage.length > bit) && keyUsage[bit]);
    }

    /**
     * Failure here is fatal because chain conversion and path generation both need the factory.
     */
    private void initCertFactory() {
        try {
            this.certFactory = CertificateFactory.getInstance("X.509", this.provider);
        }
        catch(Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Picks validators by validateType. Default parameters are built only when none were supplied
     * and anchors exist. Revocation is off unless the ocsp.enable security property parses as
     * true; an unset property counts as false.
     */
    private void initValidators()
    {
        try {
            PKIXParameters pkixParameters;
            CertPathParameters pathParams = this.pkixParams;

            switch(validateType) {
                // PKIX Suite B TLS
                case 3:
                    {
                        suiteBValidator = CertPathValidator.getInstance("PKIX-SuiteBTLS", this.provider);
                        pathValidator = CertPathValidator.getInstance("PKIX", this.provider);
                        if ((pathParams == null) && ((this.trustAnchors != null) && !this.trustAnchors.isEmpty()))
                        {
                            pathParams = pkixParameters = new PKIXParameters(this.trustAnchors);
                            // disable revocation checking in case ocsp is not enabled
                            if ( !Boolean.parseBoolean(Security.getProperty(OCSP_ENABLE_PROPERTY)))
                            {
                                pkixParameters.setRevocationEnabled(false);
                            }
                        }
                        break;
                    }

                // PKIX Suite B
                case 2:
                    {
                        suiteBValidator = CertPathValidator.getInstance("PKIX-SuiteB", this.provider);
                        pathValidator = CertPathValidator.getInstance("PKIX", this.provider);
                        if ((pathParams == null) && ((this.trustAnchors != null) && !this.trustAnchors.isEmpty()))
                        {
                            pathParams = pkixParameters = new PKIXParameters(this.trustAnchors);
                            // disable revocation checking in case ocsp is not enabled
                            if ( !Boolean.parseBoolean(Security.getProperty(OCSP_ENABLE_PROPERTY)))
                            {
                                pkixParameters.setRevocationEnabled(false);
                            }
                        }
                        break;
                    }

                // PKIX
                case 1:
                    {
                        // PKIX and X.509 V1 use one validator object for both fields.
                        pathValidator = suiteBValidator = CertPathValidator.getInstance("PKIX", this.provider);
                        this.pathBuilder = CertPathBuilder.getInstance("PKIX", this.provider);
                        if ((pathParams == null) && ((this.trustAnchors != null) && !this.trustAnchors.isEmpty()))
                        {
                            pathParams = pkixParameters = new PKIXParameters(this.trustAnchors);
                            // disable revocation checking in case ocsp is not enabled
                            if ( !Boolean.parseBoolean(Security.getProperty(OCSP_ENABLE_PROPERTY)))
                            {
                                pkixParameters.setRevocationEnabled(false);
                            }
                        }

                        break;
                    }

                // X.509 V1
                case 0:
                    {
                        pathValidator = suiteBValidator = CertPathValidator.getInstance("X.509V1", this.provider);
                        if ((pathParams == null) && ((this.trustAnchors != null) && !this.trustAnchors.isEmpty()))
                        {
                            pathParams = new X509V1ValidatorParameters(this.trustAnchors);
                            // disable revocation checking in case ocsp is not enabled
                            if ( !Boolean.parseBoolean(Security.getProperty(OCSP_ENABLE_PROPERTY)))
                            {
                                ((X509V1ValidatorParameters)pathParams).setRevocationEnabled(false);
                            }
                        }
                        break;
                    }

                default:
                    // This is thrown inside the try block, so callers receive it wrapped in
                    // another RuntimeException at the catch below.
                    throw new RuntimeException("validateType provided has unknown values");
            }

            // This stays null when no parameters were given and no anchors were loaded.
            this.pkixParams = pathParams;

            // Print trusted certificates if debugging is enabled
            logTrustAnchors();
        }
        catch( Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void logTrustAnchors()
    {
        if ( Debug.isTrustManager() )
        {
            if ( this.pkixParams != null )
            {
                Set<TrustAnchor> anchors = null;
                if ( this.pkixParams instanceof PKIXParameters )
                {
                    anchors = ((PKIXParameters) this.pkixParams).getTrustAnchors();
                }
                else if ( this.pkixParams instanceof CertPathWithOCSPParameters )
                {
                    // The wrapped parameters are assumed to be PKIXParameters here.
                    anchors = ((PKIXParameters) ((CertPathWithOCSPParameters) this.pkixParams).getCertPathParameters()).getTrustAnchors();
                }
                else
                {
                    anchors = ((X509V1ValidatorParameters) this.pkixParams).getTrustAnchors();
                }
                if ( anchors != null )
                {
                    for(TrustAnchor anchor : anchors)
                    {
                        X509Certificate mostTrusted = anchor.getTrustedCert();
                        if(mostTrusted != null) {
                            Debug.println("Adding trusted certificate:");
                            Debug.println(" Subject: " + mostTrusted.getSubjectX500Principal().getName());
                            Debug.println(" Issuer: " + mostTrusted.getIssuerX500Principal().getName());
                            Debug.println(" Algorithm: " + mostTrusted.getPublicKey().getAlgorithm());
                            Debug.println(" Serial Number: " + mostTrusted.getSerialNumber().toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Each certificate is cast to X509Certificate, which holds for paths generated by the X.509
     * factory.
     */
    private static void logPathError(CertPath certPath, Exception e) {
        List<? extends Certificate> certificates = certPath.getCertificates();
        Debug.println("Certificate validation failed with message: " + e.getMessage());
        Debug.println("Cert chain (length " + certificates.size() + ") subjects:");
        for (Certificate cert: certificates)
        {
            Debug.println(((X509Certificate)cert).getSubjectX500Principal().toString());
        }
    }

    public boolean isSuiteB() {
        return (this.validateType == 2);
    }

    /**
     * checkClientTrusted() instructs this trust manager to check
     * a certificate chain as trusted for a client.
     *
     * <p>param chain the certificate chain to be checked</p>
     * <p>param authType the type of key exchange used by the certificate chain</p>
     *
     * <p>throws IllegalArgumentException if certificate chain is invalid or null
     * <p>throws CertificateException if any problem is encountered</p>
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if(chain != null && chain.length != 0) {
            if(authType != null && authType.length() != 0) {
                // client public key algorithm must contain authType:
                if ( chain[0].getPublicKey().getAlgorithm().indexOf(authType) < 0 )
                {
                    throw new IllegalArgumentException("Invalid authentication type: " + authType);
                }

                validateChain(chain, authType);

                if ( Debug.isTrustManager() )
                    Debug.println("Found trusted certificate: " + chain[chain.length - 1]);
                return;
            } else {
                throw new IllegalArgumentException("null or zero-length authentication type");
            }
        } else {
            throw new IllegalArgumentException("null or zero-length certificate chain");
        }
    }

    /**
     * checkServerTrusted() instructs this trust manager to check
     * a certificate chain as trusted for a server.
     *
     * <p>param chain the certificate chain to be checked</p>
     * <p>param authType the type of key exchange used by the certificate chain</p>
     *
     * <p>throws IllegalArgumentException if certificate chain is invalid or null
     * <p>throws CertificateException if any problem is encountered</p>
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if(chain != null && chain.length != 0) {
            if(authType != null && authType.length() != 0) {
                // Key usage of the end-entity certificate
                boolean[] ku = chain[0].getKeyUsage();

                // Check KU for TLS cipher suite key exchange requirement
                if (ENCIPHERMENT_AUTH_TYPES.contains(authType)) {
                    if (!CertPathTrustManager.isKeyUsageSet(ku, KEY_USAGE_KEY_ENCIPHERMENT)) {
                        throw new CertificateException("KeyUsage does not allow key encipherment");
                    }
                }
                else if (SIGNATURE_AUTH_TYPES.contains(authType)) {
                    if (!CertPathTrustManager.isKeyUsageSet(ku, KEY_USAGE_DIGITAL_SIGNATURE)) {
                        throw new CertificateException("KeyUsage does not allow digital signatures");
                    }
                }
                else if (AGREEMENT_AUTH_TYPES.contains(authType)) {
                    if (!CertPathTrustManager.isKeyUsageSet(ku, KEY_USAGE_KEY_AGREEMENT))
                        throw new CertificateException("KeyUsage does not allow key agreement");
                }
                else {
                    // An authType outside all three lists is rejected before any path validation.
                    throw new CertificateException("Unknown authType: " + authType);
                }

                // OK to continue if key usages is passed...
                validateChain(chain, authType);
                if(Debug.isTrustManager())
                    Debug.println("Found trusted certificate: " + chain[chain.length - 1]);
            } else {
                throw new IllegalArgumentException("null or zero-length authentication type");
            }
        } else {
            throw new IllegalArgumentException("null or zero-length certificate chain");
        }
    }

    /**
     * getAcceptedIssuers() returns the list of trusted Certificate Authority (CA) certificates.
     *
     * <p>return the list of trusted CA certificates.
     */
    public X509Certificate[] getAcceptedIssuers() {
        // A fresh array is built on each call, and an empty anchor set gives a zero-length array.
        Set anchors = this.trustAnchors;
        TrustAnchor[] trusts = (TrustAnchor[]) anchors.toArray(new TrustAnchor[0]);
        X509Certificate[] ret = new X509Certificate[0];
        if(trusts != null && trusts.length > 0) {
            ret = new X509Certificate[trusts.length];;
            for(int i = 0; i < trusts.length; ++i)
                ret[i] = trusts[i].getTrustedCert();
        }
        return ret;
    }
}
