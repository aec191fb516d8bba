package com.rsa.cryptoj.asn1;

import com.rsa.jcp.OCSPResponderConfig;
import com.rsa.jcp.OCSPWithRespondersParameters;
import com.rsa.jsafe.provider.CacheInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateParsingException;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a certificate's revocation status over OCSP (RFC 6960), the twin of the obfuscated copy's
 * checker (o/qn). The responders asked are those the certificate's authority information access
 * names and, as the parameters say, the configured ones instead or after them. A response is
 * believed, and cached, only once its responder, signature, nonce and time window check out. The
 * responder's key is the configured responder certificate's, else the issuer's own, else that of a
 * certificate in the response that the issuer issued for OCSP signing.
 */
class OcspRespondersChecker implements OcspValidator {

    private static final String ID_AD_OCSP = "1.3.6.1.5.5.7.48.1";
    private static final String ID_KP_OCSP_SIGNING = "1.3.6.1.5.5.7.3.9";

    private final ProviderContext context;
    private final List<DeviceType> devices;
    private final List<OCSPResponderConfig> configs;
    private final boolean overrideAia;
    private final boolean supplementAia;
    private final CacheInterface cache;
    private final DebugLogger logger = new DebugLogger();
    /** The reason the last responder failed. */
    private String failure;

    OcspRespondersChecker(ProviderContext context, List<DeviceType> devices, PKIXParameters pkixParameters,
            OCSPWithRespondersParameters parameters) {
        this.context = context;
        this.devices = devices;
        this.configs = parameters.getResponderConfigurations();
        this.overrideAia = parameters.isOverrideAIAEnabled();
        this.supplementAia = parameters.isSupplementAIAEnabled();
        this.cache = parameters.getCache();
    }

    @Override
    public OcspResult validateResponse(X509Certificate cert, TrustAnchorEntry issuer, Date date)
            throws InvalidAlgorithmParameterException {
        Set<String> urls = new LinkedHashSet<String>();
        if (!overrideAia) {
            urls.addAll(accessLocations(cert));
        }
        if (overrideAia || supplementAia) {
            for (OCSPResponderConfig config : configs) {
                if (config.getOCSPResponderURL() != null) {
                    urls.add(config.getOCSPResponderURL());
                }
            }
        }
        if (urls.isEmpty()) {
            return new OcspResult(STATUS_UNKNOWN, "No OCSP responders are configured.", KnownOids.OCSP_REVOCATION);
        }
        List<OCSPResponderConfig> candidates = new ArrayList<OCSPResponderConfig>(configs);
        for (String url : urls) {
            OCSPResponderConfig config = configFor(url, issuer, candidates);
            OcspRequest request = new OcspRequest(context, devices, cert, issuer.getPublicKey(), config);
            byte[] certId = OcspRequestBuilder.computeCertIdHash(context, devices, digestName(config), cert,
                    issuer.getPublicKey());
            OcspResponse.SingleResponse single = null;
            byte[] cached = cache == null ? null : cache.getItem(certId);
            if (cached != null) {
                single = check(new OcspResponse(context, devices, cached), null, cert, config, issuer, date);
                if (single != null && single.getStatus() != STATUS_GOOD && single.getStatus() != STATUS_REVOKED) {
                    single = null;
                }
                if (single != null && DebugLogger.isEnabled()) {
                    logger.log("OCSP response found in OCSP cache.");
                }
            }
            if (single == null) {
                byte[] encoded = post(request, url, config.getOCSPProxy());
                if (encoded == null) {
                    continue;
                }
                single = check(new OcspResponse(context, devices, encoded), request.getNonce(), cert, config, issuer,
                        date);
                if (single != null) {
                    store(certId, encoded, single);
                }
            }
            if (single != null) {
                switch (single.getStatus()) {
                    case STATUS_GOOD:
                        return new OcspResult(STATUS_GOOD, null, KnownOids.OCSP_REVOCATION);
                    case STATUS_REVOKED:
                        return new OcspResult(STATUS_REVOKED, "Certificate revoked on " + single.getRevocationTime()
                                + " for reason: " + ReasonFlags.REASON_NAMES.get(single.getRevocationReason()),
                                KnownOids.OCSP_REVOCATION);
                    default:
                        failure = MSG_UNKNOWN_CERT_STATUS;
                        return new OcspResult(STATUS_UNKNOWN, MSG_UNKNOWN_CERT_STATUS, KnownOids.OCSP_REVOCATION);
                }
            }
        }
        if (failure == null) {
            failure = "No valid OCSP Responder URLs specified.";
        }
        return new OcspResult(STATUS_UNKNOWN, "Could not determine revocation status: " + failure,
                KnownOids.OCSP_REVOCATION);
    }

    private static String digestName(OCSPResponderConfig config) {
        return config.getDigestAlgorithm();
    }

    /** The OCSP responder URIs of the certificate's authority information access. */
    private static List<String> accessLocations(X509Certificate cert) {
        List<String> urls = new ArrayList<String>();
        DerNode access = CertUtil.parseExtension(cert, KnownOids.AUTHORITY_INFO_ACCESS);
        for (int i = 0; access != null && i < access.size(); i++) {
            DerNode description = access.getChild(i);
            DerNode location = description.getChild(1);
            if (description.getChild(0).toString().equals(ID_AD_OCSP)
                    && Asn1Codec.tagValue(location.getTag().getValue()) == GeneralName2.URI_NAME) {
                urls.add(location.toString());
            }
        }
        return urls;
    }

    /**
     * The configuration for one URL: the one that names it (used once), else a copy of a template
     * (no URL) whose responder certificate is closest to the issuer, else a default.
     */
    private static OCSPResponderConfig configFor(String url, TrustAnchorEntry issuer,
            List<OCSPResponderConfig> candidates) {
        OCSPResponderConfig[] ranked = new OCSPResponderConfig[4];
        for (OCSPResponderConfig config : candidates) {
            if (url.equals(config.getOCSPResponderURL())) {
                candidates.remove(config);
                return config;
            }
            if (config.getOCSPResponderURL() != null) {
                continue;
            }
            X509Certificate trusted = config.getTrustedResponderCert();
            int rank = trusted == null ? 3
                    : issuer.matchesCertificate(trusted) ? 0
                    : trusted.getIssuerX500Principal().equals(issuer.getSubjectPrincipal()) ? 1 : 2;
            if (ranked[rank] == null) {
                ranked[rank] = config;
            }
        }
        for (OCSPResponderConfig config : ranked) {
            if (config != null) {
                OCSPResponderConfig copy = (OCSPResponderConfig) config.clone();
                copy.setResponderURL(url);
                return copy;
            }
        }
        return new OCSPResponderConfig(url);
    }

    /** The certificate's status in a response that passes every check, or null with the reason kept. */
    private OcspResponse.SingleResponse check(OcspResponse response, byte[] nonce, X509Certificate cert,
            OCSPResponderConfig config, TrustAnchorEntry issuer, Date date) throws InvalidAlgorithmParameterException {
        if (!response.isSuccessful()) {
            failure = response.getError();
            return null;
        }
        PublicKey key = responderKey(response, config, issuer);
        if (key == null) {
            return null;
        }
        if (!response.verifySignature(key)) {
            failure = MSG_VERIFY_FAILED;
            return null;
        }
        if (nonce != null && !response.checkNonce(nonce)) {
            failure = MSG_INCORRECT_NONCE;
            return null;
        }
        OcspResponse.SingleResponse single = response.findResponse(cert, issuer.getPublicKey());
        if (single == null) {
            failure = MSG_MISSING_CERT_STATUS;
            return null;
        }
        long tolerance = config.getTimeTolerance() * 1000L;
        if (new Date(single.getThisUpdate().getTime() - tolerance).after(date)) {
            failure = MSG_UNRELIABLE_THIS_UPDATE;
            return null;
        }
        if (single.getNextUpdate() != null && new Date(single.getNextUpdate().getTime() + tolerance).before(date)) {
            failure = MSG_UNRELIABLE_NEXT_UPDATE;
            return null;
        }
        return single;
    }

    private PublicKey responderKey(OcspResponse response, OCSPResponderConfig config, TrustAnchorEntry issuer) {
        X509Certificate trusted = config.getTrustedResponderCert();
        if (trusted != null) {
            if (!response.matchesCertificate(trusted)) {
                failure = MSG_RESPONDER_ID_MISMATCH;
                return null;
            }
            return trusted.getPublicKey();
        }
        if (response.matchesResponder(issuer)) {
            return issuer.getPublicKey();
        }
        for (X509Certificate responder : response.getCertificates()) {
            if (!response.matchesCertificate(responder)) {
                continue;
            }
            try {
                List<String> usages = responder.getExtendedKeyUsage();
                if (!responder.getIssuerX500Principal().equals(issuer.getSubjectPrincipal()) || usages == null
                        || !usages.contains(ID_KP_OCSP_SIGNING)) {
                    failure = MSG_RESPONDER_NOT_AUTHORIZED;
                    return null;
                }
                responder.verify(issuer.getPublicKey());
                return responder.getPublicKey();
            } catch (CertificateParsingException e) {
                failure = "Certificate contained invalid extension: " + e.getMessage();
                return null;
            } catch (GeneralSecurityException e) {
                failure = MSG_RESPONDER_NOT_AUTHORIZED;
                return null;
            }
        }
        failure = MSG_NO_RESPONDER_CERT;
        return null;
    }

    /** Good and revoked answers are kept until their nextUpdate. */
    private void store(byte[] certId, byte[] encoded, OcspResponse.SingleResponse single) {
        int status = single.getStatus();
        if (cache == null || (status != STATUS_GOOD && status != STATUS_REVOKED) || single.getNextUpdate() == null) {
            return;
        }
        if (DebugLogger.isEnabled()) {
            logger.log("Adding OCSP response to OCSP Cache.");
        }
        cache.updateItem(certId, encoded, single.getNextUpdate().getTime() - System.currentTimeMillis());
    }

    /** POSTs the request; the body of a 200 answer, or null with the reason kept. */
    private byte[] post(OcspRequest request, String url, String proxy) {
        try {
            byte[] body = request.encodeRequest();
            URL target;
            if (proxy != null) {
                URL proxyUrl = new URL(proxy);
                target = new URL(proxyUrl.getProtocol(), proxyUrl.getHost(), proxyUrl.getPort(), url);
            } else {
                target = new URL(url);
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-type", "application/ocsp-request");
            connection.setRequestProperty("Content-length", String.valueOf(body.length));
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() != 200) {
                failure = "HTTP response code was " + connection.getResponseCode();
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream collected = new ByteArrayOutputStream();
                byte[] buffer = new byte[1000];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    collected.write(buffer, 0, read);
                }
                return collected.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            failure = e.getMessage();
        } catch (CertPathValidatorException e) {
            failure = e.getMessage();
        }
        return null;
    }
}
