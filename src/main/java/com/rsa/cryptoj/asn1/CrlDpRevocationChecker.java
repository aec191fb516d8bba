/*
 * Checks whether a certificate is revoked by reading its CRL Distribution Points extension and
 * fetching the CRLs named there. validateResponse walks each distribution point and calls
 * checkRevocation, which builds an issuer selector, gathers CRLs through
 * getCrlsFromDistributionPoint and hands them to the inherited checkCrls. CRLs are looked up first
 * in the cache supplied by the CRLDP parameters and downloaded only on a miss. Downloaded CRLs are
 * written back with a lifetime that runs until their nextUpdate. One ReasonMask is passed to every
 * checkRevocation call, and the walk stops as soon as that mask is full.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.provider.CRLDPParameters;
import com.rsa.jsafe.provider.CacheInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * A revocation checker that uses the CRL Distribution Points extension
 * to determine where to obtain CRLs for the given certificate.
 */
public class CrlDpRevocationChecker extends CrlRevocationChecker
{
    /**
     * getCachedCrl and cacheCrl both encode the URI string with this charset, so lookups and
     * stores produce the same key bytes.
     */
    private static final String CACHE_KEY_CHARSET = "ISO-8859-1";

    /**
     * Returns -1 when cRLIssuer yields no directory name; otherwise returns checkCrls' result,
     * which validateResponse reads as -1 for no revocation found and otherwise as an index into
     * ReasonFlags.REASON_NAMES.
     */
    @Override
    int checkRevocation( X509Certificate cert,
                         ReasonMask reasonMask,
                         DerNode crlDp,
                         PublicKey pubKey,
                         TrustAnchor trustedAnchor,
                         Date validity ) throws InvalidAlgorithmParameterException
    {
        boolean indirectCrl = false;
        X500Principal certIssuer = null;
        DerNode issuerName = crlDp.getField("cRLIssuer");
        if (issuerName == null)
        {
            certIssuer = cert.getIssuerX500Principal();
        }
        else
        {
            // A cRLIssuer field marks an indirect CRL, so CRLs are selected by that name rather
            // than by the certificate's own issuer.
            indirectCrl = true;
            certIssuer = CertUtil.getDirectoryName(issuerName);
            if (certIssuer == null)
                return -1; 
        }
        
        // The selector limits accepted CRLs to the chosen issuer; getCrlsFromDistributionPoint
        // applies it to each fetched CRL.
        X509CRLSelector selector = new X509CRLSelector();
        byte[] issuerEncoded;
        try
        {
            issuerEncoded = certIssuer.getEncoded();
            selector.addIssuerName(issuerEncoded);
        }
        catch (IOException e)
        {
            throw new Error();
        }
        
        Set<X509CRL> crls = getCrlsFromDistributionPoint(crlDp, selector, validity);
        
        return checkCrls(cert, reasonMask, crlDp, pubKey,
                         trustedAnchor, indirectCrl, certIssuer,
                         crls, validity);
        
    }
    
    /**
     * Returns the first element of distributionPoint whose context tag number equals the URI
     * GeneralName ordinal, or null when the field is absent or holds no URI, so later URIs are
     * never considered.
     */
    private CharacterStringValue findUriDistributionPoint(DerNode distribution)
    {
        DerNode distributionPointName = distribution.getField("distributionPoint");
        int numPointNames = distributionPointName == null ? 0 : distributionPointName.size();        
        for (int i=0; i< numPointNames; i++)
        {
            DerNode current = distributionPointName.getElement(i);
            int tag = Asn1Codec.tagValue(current.getTag().getValue());
            if (tag == GeneralName.Type.UNIFORM_RESOURCE_ID.ordinal())
            {
                return (CharacterStringValue) current;
            }
        }
        return null;
    }
    
    @Override
    public OcspResult validateResponse(X509Certificate cert, 
                                       TrustAnchorEntry trustedAnchor,
                                       Date validity)
           throws InvalidAlgorithmParameterException
    {
        KnownOids oid = KnownOids.CRL_DISTRIBUTION_POINTS;
        DerNode extension = CertUtil.parseExtension(cert, oid);
        // A missing or empty extension gives status 2 with an "unknown" message and no OID.
        if (extension == null || extension.size() == 0)
        {
            return new OcspResult(2, 
                  "Certificate revocation status unknown: " +
                  "No CRLDistributionPoints defined. " + 
                  describeSubject(cert), null);
        }
        
        // The mask starts empty and is shared across all distribution points, so reasons covered
        // by one point count toward the full-mask test for the rest.
        ReasonMask reasonMask = new ReasonMask(new BitSet());
        for (int i = 0, n = extension.size(); i < n; i++)
        {
            DerNode distribution = extension.getElement(i);
            PublicKey signingKey = trustedAnchor.getPublicKey();
            TrustAnchor trustedAnchorCert = trustedAnchor.getTrustAnchor();

            int result = checkRevocation(cert, reasonMask, distribution, 
                                           signingKey, trustedAnchorCert, validity);
            
            // Any value other than -1 is reported at once as revoked, and the value is used to
            // look up the reason name.
            if (result != -1)
            {
                return new OcspResult(1, 
                           "Certificate has been revoked: " +
                           "reason " + ReasonFlags.REASON_NAMES.get(result) + "." +
                           describeSubject(cert), 
                           oid);
            }
            
            // Status 0 is returned only once the accumulated mask covers every reason; partial
            // coverage moves on to the next point.
            if (reasonMask.isFullMask())
            {
                return new OcspResult(0, null, oid);
            }
        }
        
        // Every point was tried without revocation and without a full mask, so the status stays
        // unknown.
        return new OcspResult(2,
                  "Certificate revocation status unknown: No valid " +
                         "response from defined CRLDPs." + 
                         describeSubject(cert), 
                         oid);
    }
    
    /**
     * Returns null when the download yields no bytes, when parsing throws (the exception is logged
     * and swallowed), or when the CRL's nextUpdate is before validity. The raw bytes are cached
     * before the freshness test.
     */
    private X509CRL downloadCrl(URI uri, CRLDPParameters rp, Date validity) 
    {
        byte[] crlData = CrlDownloader.download(uri, rp.getProxyURI());
        
        X509CRL crl = null;
        try
        {
            if (crlData != null)
            {
                crl = CrlParser.parse(context, certStoreEntries, 
                                             ByteBuffer.wrap(crlData));
                cacheCrl(crl, uri, crlData);
                // For example, nextUpdate on day 1 and validity on day 2 gives null; a CRL without
                // nextUpdate is never treated as stale here.
                if (crl.getNextUpdate() != null && validity.after(crl.getNextUpdate())) 
                {
                    return null;
                }
            }
        }
        catch (CRLException e)
        {
            if (DebugLogger.isEnabled())
                log.debug("Exception when creating CRL: " + e.getMessage() +" - ignored.");
        }
        catch (Asn1Exception e)
        {
            if (DebugLogger.isEnabled())
                log.debug("Exception when creating CRL: " + e.getMessage() +" - ignored.");

        }
        return crl;
    }
    /**
     * Returns null when there is no cache, when no entry exists for the URI, when parsing fails,
     * or when the CRL is stale for validity, so the caller can fall back to downloading.
     */
    private X509CRL getCachedCrl(URI uri, Date validity)
    {
        if(cache == null)
        {
            return null;
        }
        
        byte[] key;
        try
        {
            key = uri.toString().getBytes(CACHE_KEY_CHARSET);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new Error( e );
        }
        byte[] crlData = cache.getItem(key);
        
        X509CRL crl = null;
        if (crlData != null)
        {
            try
            {
                crl = CrlParser.parse(context, certStoreEntries, 
                        ByteBuffer.wrap(crlData));
                if (crl.getNextUpdate() != null && validity.after(crl.getNextUpdate())) 
                {
                    return null;
                }
            }
            catch ( Exception e )
            {
                // Most likely CRL failed parsing, return null
                // as if no CRL was retrieved.
            }
        }
        
        return crl;
    }
    
    private Set<X509CRL> getCrlsFromDistributionPoint(DerNode distPoint,
                                                     X509CRLSelector selector, 
                                                     Date validity)
    {
        // revocationParams is cast to CRLDPParameters, which must supply the alternate point,
        // override flag and proxy.
        CRLDPParameters rp = (CRLDPParameters)revocationParams;
        CharacterStringValue uriDp = findUriDistributionPoint(distPoint);
       
        List<URI> crlUris = new ArrayList<URI>();
        if (uriDp != null)
        {
            try
            {
                URI uri = new URI(uriDp.toString());
                // Only the http scheme, matched case-insensitively, is accepted; any other scheme
                // is logged and dropped.
                if ("HTTP".equalsIgnoreCase(uri.getScheme()))
                {
                    crlUris.add(uri);
                }
                else 
                {
                    if (DebugLogger.isEnabled())
                    {
                        log.debug("URI contains unsupported scheme: " + uri.getScheme() +
                                             " - ignored.");
                    }
                }
            }
            catch (URISyntaxException e)
            {
                if (DebugLogger.isEnabled())
                {
                    log.debug("Exception when creating URI: " + uriDp.toString() + 
                             " - ignored.");
                }
            }
        }
        // With override set, the alternate point replaces the URI from the certificate; otherwise
        // it is appended as a fallback. For example, [a] with alternate b gives [b] with override
        // and [a, b] without.
        if (rp.getAlternateDP() != null)
        {
            if (rp.doOverride() && !crlUris.isEmpty())
            {
                crlUris.remove(0);
            }
            crlUris.add(rp.getAlternateDP());
        }
        Set<X509CRL> foundCrls = new HashSet<X509CRL>();
        // Each URI is tried in order, cache first, and the loop stops at the first CRL that passes
        // the selector. The result therefore holds at most one CRL and is empty when nothing
        // matched.
        for (URI u : crlUris)
        {
            X509CRL crl = getCachedCrl(u,validity);
            
            if (crl != null)
            {
                if (DebugLogger.isEnabled())
                    log.debug("Loading CRL from cache: " + u.toString() );
            } 
            else 
            {
                crl = downloadCrl(u, rp, validity);
            }
            if (crl != null && (selector == null || selector.match(crl)))
            {
                foundCrls.add(crl);
                break;
            }
        }

        return foundCrls;
    }

    /**
     * Does nothing without a cache. The lifetime is nextUpdate minus the current time in
     * milliseconds, so a nextUpdate one hour ahead gives 3,600,000. A missing nextUpdate uses
     * Long.MAX_VALUE minus now.
     */
    private void cacheCrl(X509CRL crl, URI uri, byte[] data)
    {
        if(cache == null)
        {
            return;
        }
        
        if (DebugLogger.isEnabled())
        {
            log.debug("Adding CRL response to cache.");
        }
        Date nextUpdate = crl.getNextUpdate();
        long nextUpdateLong = nextUpdate != null ? nextUpdate.getTime() : Long.MAX_VALUE ;
        long todayMillis = System.currentTimeMillis();
        long dateDiff = nextUpdateLong - todayMillis;
        try
        {
            cache.updateItem(uri.toString().getBytes(CACHE_KEY_CHARSET), data, dateDiff);
        }
        catch ( UnsupportedEncodingException e )
        {
            throw new Error( e );
        }
    }
    
    private static final DebugLogger log = new DebugLogger();

    /**
     * This comes from the CRLDP parameters; when it is null, the cache read and write steps return
     * early and every lookup downloads.
     */
    private final CacheInterface cache;

    
    /**
     * Constructor.
     * @param ctx the provider context
     * @param devices the devices selected for use
     * @param params the PKIX parameters
     * @param rp the CRLDP parameters, also supplying the CRL cache
     * @param cert the certification path being checked
     * @param selector a CRL passed to the base checker
     */
    CrlDpRevocationChecker(ProviderContext ctx,
                               List<DeviceType> devices,
                               PKIXParameters params, 
                               CRLDPParameters rp,
                               CertPath cert,
                               X509CRL selector)
    {
        super( ctx, devices, params, rp, cert, selector );
        // The cache is taken from the same parameters object that the base class receives, so both
        // use one configuration.
        this.cache = rp.getCache();        
    }
}
