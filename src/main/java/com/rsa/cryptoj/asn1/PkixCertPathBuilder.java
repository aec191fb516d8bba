package com.rsa.cryptoj.asn1;

import com.rsa.jcp.CertPathWithOCSPParameters;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathParameters;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Builds PKIX certification paths.
 */
public class PkixCertPathBuilder extends CertPathBuilderBase
{
    /**
     * Parameters of the current build, stored by engineBuild. They are either
     * PKIXBuilderParameters or CertPathWithOCSPParameters wrapping them. The private getters below
     * read this field, so they only work once engineBuild has set it.
     */
    private CertPathParameters params2;
    /**
     * CRL handed to every validator made by createChecker. It stays null when the public
     * constructor is used.
     */
    X509CRL crl;

    
    /**
     * Constructor.
     * @param theCtx the provider context
     * @param theDevices the devices selected for use
     */
    public PkixCertPathBuilder(ProviderContext theCtx,
                              List<DeviceType> theDevices)
    {
        super(theCtx, theDevices);
    }
    
    /**
     * CertPathChecker factory.
     * @return A new CertPathChecker
     */
    protected BasePathValidator createChecker()
    {
        // engineBuild calls this once per build, so each build gets a new validator carrying the
        // current crl.
        return new PkixCertPathValidator(context, trustSources, crl);
    }
    
    
    PkixCertPathBuilder(ProviderContext context, List<DeviceType> trustSources,
                        X509CRL crl)
    {
        // The base class is set up exactly as through the public constructor before the CRL is
        // stored.
        this(context, trustSources);
        this.crl = crl;
    }
    
    /**
     * Attempt to build a validated path out of the given list of
     * certificates and the given set of trust anchors.
     * @param certs list of certificate to consider (in arbitrary order)
     * @param anchorSet set of trust anchors
     * @return a non-null result if a path could be constructed,
     *         or null if no such path was found
     */
    @Override
    protected CertPathBuilderResult tryBuild(List<X509Certificate> certs,
                                             Set<TrustAnchor> anchorSet)
    {
        // Any GeneralSecurityException means this candidate list does not form a valid path. Null
        // is returned so the caller can try other candidates.
        try
        {
            // check the chain with the CertPathChecker
            CertPathParameters params = withTrustAnchors(params2, anchorSet);
            CertPath path = policyChecker.engineGenerateCertPath(certs);
            // returns normally if the path is valid
            PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult)
                            validator.validate(path, params);

            // validation successful - return a result
            return new PKIXCertPathBuilderResult(path, 
                                                 result.getTrustAnchor(), 
                                                 result.getPolicyTree(),
                                                 result.getPublicKey());
        }
        catch (GeneralSecurityException e)
        {
            // This overwrites any earlier message, so engineBuild reports the last failure seen.
            failureReason = e.getMessage();
            return null;
        }
    }
    
    /**
     * Create a copy of the given parameters with a different trust anchor set.
     * @param params the parameters to copy
     * @param trustAnchors the trust anchors to set on the copy
     * @return the copied parameters
     */
    CertPathParameters withTrustAnchors(CertPathParameters params,
                                        Set<TrustAnchor> trustAnchors)
        throws InvalidAlgorithmParameterException
    {
        // The anchors are changed on a clone. For PKIXBuilderParameters input, the parameters
        // passed in keep their own anchor set.
        CertPathParameters p = (CertPathParameters) params.clone();
        PKIXBuilderParameters pkixParams;
        if (p instanceof PKIXBuilderParameters)
        {
            pkixParams = (PKIXBuilderParameters) p;
        }
        else
        {
            // Any other type must be CertPathWithOCSPParameters wrapping PKIXBuilderParameters,
            // which engineBuild checks. Anything else fails this cast.
            pkixParams = (PKIXBuilderParameters) ((CertPathWithOCSPParameters)p).getCertPathParameters();           
        }
        pkixParams.setTrustAnchors(trustAnchors);
        // The clone is returned as a whole, wrapper included, not the inner PKIXBuilderParameters.
        return p;
    }

    /**
     * Find candidate issuer certificates for the given certificate.
     * @param cert the certificate whose issuer is looked for
     * @return the candidate certificates from the cert stores
     */
    @Override
    protected List<X509Certificate> findIssuerCandidates(X509Certificate cert)
        throws InvalidAlgorithmParameterException
    {
        // find any AuthorityKeyIdentifier
        X509CertSelector selector = new X509CertSelector();
        try
        {
            // A candidate must always have a subject equal to this certificate's issuer. Authority
            // key identifier fields, when present, narrow the match further.
            selector.setSubject(cert.getIssuerX500Principal().getEncoded());
        }
        catch (IOException e)
        {
            throw new Error();
        }
        
        KnownOids oid = KnownOids.AUTHORITY_KEY_IDENTIFIER;
        // Without the extension, candidates are matched on the issuer name alone.
        if (CertUtil.getExtensionOctets(cert, oid) != null)
        {
            DerNode extension = CertUtil.parseExtension(cert, oid);
            if (extension != null)
            {
                if (extension.getField("keyIdentifier") != null)
                {
                    byte[] keyId = CertUtil.getSubjectKeyIdentifier((X509Extension) cert);
                    selector.setSubjectKeyIdentifier(keyId);
                }
                else
                {
                    // With no keyIdentifier, the issuer's serial number and issuer name are
                    // applied, each only if present. Either one may be absent.
                    IntegerValue serialNo =
                        (IntegerValue) extension.getField("authorityCertSerialNumber");
                    if (serialNo != null)
                        selector.setSerialNumber(serialNo.toBigInteger());
                    DerNode directoryName = extension.getField("authorityCertIssuer");
                    if (directoryName != null)
                    {
                        X500Principal name = CertUtil.getDirectoryName(directoryName);
                        selector.setIssuer(name);
                    }
                }
            }
        }
    
        // retrieve the candidates from the CertStores
        List<X509Certificate> candidates = new ArrayList<X509Certificate>();
        // Results from all stores are merged, and duplicates found in several stores are kept. A
        // CertStoreException from any one store ends the whole search.
        for (CertStore certStore : getCertStores2())
        {
            try
            {
                Collection<? extends Certificate> current =
                                        certStore.getCertificates(selector);
                // X509CertSelector only matches X509Certificate instances, so this unchecked cast
                // holds.
                candidates.addAll((Collection<? extends X509Certificate>)current);
            }
            catch (CertStoreException e)
            {
                throw new InvalidAlgorithmParameterException(e.getMessage());
            }
        }
        // strip the given cert from the list, if necessary
        while (candidates.contains(cert))
        {
            // remove drops one occurrence per call. The loop clears every copy, for example a
            // self-issued certificate found in two stores, so a certificate is never offered as
            // its own issuer.
            candidates.remove(cert);
        }
        return candidates;
    }
    
    /**
     * This unwraps params2 the same way withTrustAnchors does. It may return null when no target
     * constraints were set.
     */
    private CertSelector getTargetConstraints()
    {
        CertPathParameters p = params2;
        PKIXBuilderParameters pkixParams;
        if (p instanceof PKIXBuilderParameters)
        {
            pkixParams = (PKIXBuilderParameters) p;
        }
        else
        {
            pkixParams = (PKIXBuilderParameters) ((CertPathWithOCSPParameters)p).getCertPathParameters();           
        }
        return pkixParams.getTargetCertConstraints();
    }
    
    private List<CertStore> getCertStores2()
    {
        CertPathParameters p = params2;
        PKIXBuilderParameters pkixParams;
        if (p instanceof PKIXBuilderParameters)
        {
            pkixParams = (PKIXBuilderParameters) p;
        }
        else
        {
            pkixParams = (PKIXBuilderParameters) ((CertPathWithOCSPParameters)p).getCertPathParameters();           
        }
        return pkixParams.getCertStores();
    }
    
    private Set<TrustAnchor> getTrustAnchors2()
    {
        CertPathParameters p = params2;
        PKIXBuilderParameters pkixParams;
        if (p instanceof PKIXBuilderParameters)
        {
            pkixParams = (PKIXBuilderParameters) p;
        }
        else
        {
            pkixParams = (PKIXBuilderParameters) ((CertPathWithOCSPParameters)p).getCertPathParameters();           
        }
        return pkixParams.getTrustAnchors();
    }
    
    /**
     * Implementation of the "basic strategy" that first attempts to find
     * the target certificate in the list of trust anchors.
     */
    @Override
    protected CertPathBuilderResult buildFromTrustAnchor()
    {
        // The target constraints must be an X509CertSelector or null for this cast to pass.
        X509CertSelector selector = (X509CertSelector) getTargetConstraints();
        if (selector == null)
            return null;
        PkiPathCertPath certPath;
        try
        {
            // The path is empty because the target is the trust anchor itself, so no certificate
            // lies between them.
            certPath = new PkiPathCertPath(new ArrayList<X509Certificate>());
        }
        catch (CertificateException e)
        {
            // Null here only makes engineBuild fall back to searching the cert stores.
            return null;
        }
        
        for (TrustAnchor anchor : getTrustAnchors2())
        {
            // An anchor given as a certificate is tested against the full selector.
            X509Certificate anchorCert = anchor.getTrustedCert();
            if (anchorCert != null)
            {
                if (selector.match(anchorCert))
                    return new PKIXCertPathBuilderResult(certPath, anchor, null,
                                                         anchorCert.getPublicKey());
            }
            else
            {
                // An anchor given only as a name and key matches only if the selector sets a
                // subject equal to the CA name. The selector's other constraints are not applied
                // here.
                if (selector.getSubject() != null &&
                    selector.getSubject().equals(anchor.getCA()))
                {
                    return new PKIXCertPathBuilderResult(certPath, anchor, null,
                                                         anchor.getCAPublicKey());
                }
            }
        }
        
        // Null means no trust anchor is the target.
        return null;
    }

    /**
     * Build and validate a CertPath using the specified parameters.
     * @param params PKIXBuilderParameters, or CertPathWithOCSPParameters
     *               wrapping PKIXBuilderParameters
     * @return a CertPathBuilderResult
     */
    @Override
    public CertPathBuilderResult engineBuild(CertPathParameters params)
        throws CertPathBuilderException, InvalidAlgorithmParameterException
    {
        // Only PKIXBuilderParameters, or CertPathWithOCSPParameters wrapping them, get past this
        // check. The casts in the getters rely on it.
        if (!(params instanceof PKIXBuilderParameters ))
        {
            if (!(params instanceof CertPathWithOCSPParameters))
                throw new InvalidAlgorithmParameterException( PARAMETER_ERROR_MESSAGE);            
             
            CertPathWithOCSPParameters tmp = (CertPathWithOCSPParameters)params;
            if (!(tmp.getCertPathParameters()
                        instanceof PKIXBuilderParameters))
                throw new InvalidAlgorithmParameterException( PARAMETER_ERROR_MESSAGE);
        }
        // This must be stored before createChecker and the getters run, since they all read
        // params2. Because it is instance state, one builder instance handles one build at a time.
        this.params2 = params;
        
        validator = createChecker();
        
        // check for a one-item chain
        // (in which the trust anchor is the target)
        PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult)
                                                    buildFromTrustAnchor();
        if (result != null)
            return result;
        
        CertSelector selector = getTargetConstraints();
        List<CertStore> certStores = getCertStores2();
        List<X509Certificate> targets = findTargetCertificates(selector,
                                                               certStores);
        // Having no target is reported as InvalidAlgorithmParameterException, not
        // CertPathBuilderException.
        if (targets.isEmpty())
        {
            throw new InvalidAlgorithmParameterException(
                "Could not find a target certificate.");
        }

        // Targets are tried in the order found, and the first validated path wins.
        for (X509Certificate target : targets)
        {
            result = (PKIXCertPathBuilderResult)
                            buildPath(target,getTrustAnchors2());

            if (result != null)
                return result;
        }
        // The generic message is used only when no attempt recorded a reason.
        if (failureReason == null)
            failureReason = "Could not build a validated path.";
        throw new CertPathBuilderException(failureReason);
    }

    private static final String PARAMETER_ERROR_MESSAGE =
        "Parameters must be PKIXBuilderParameters "
            + "or be CertPathWithOCSPParameters containing PKIXParameters";
}
