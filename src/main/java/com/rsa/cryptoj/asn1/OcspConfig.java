/*
 * Reads security and system properties to build default revocation settings: CRL distribution
 * point parameters, an OCSP responder configuration and the OCSP next-update interval.
 * resolveOcspParameters prefers parameters from the caller. Only when there are none does it build
 * a single responder configuration from the ocsp.* security properties, looking for the responder
 * certificate first among the trust anchors and then in the cert stores of the validation
 * parameters. Properties are read again on every call, so a changed value affects later calls.
 * Every method is static, and the private constructor prevents instances.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jcp.OCSPParameters;
import com.rsa.jcp.OCSPResponderConfig;
import com.rsa.jcp.OCSPWithRespondersParameters;
import com.rsa.jsafe.provider.CRLDPParameters;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

final class OcspConfig {
    public static final String SUN_CRLDP_PROPERTY = "com.sun.security.enableCRLDP";
    public static final String IBM_CRLDP_PROPERTY = "com.ibm.security.enableCRLDP";
    public static final String OCSP_ENABLE_PROPERTY = "ocsp.enable";
    public static final String OCSP_RESPONDER_URL_PROPERTY = "ocsp.responderURL";
    public static final String OCSP_RESPONDER_SUBJECT_PROPERTY = "ocsp.responderCertSubjectName";
    public static final String OCSP_RESPONDER_ISSUER_PROPERTY = "ocsp.responderCertIssuerName";
    public static final String OCSP_RESPONDER_SERIAL_PROPERTY = "ocsp.responderCertSerialNumber";
    public static final String OCSP_NEXT_UPDATE_PROPERTY = "com.rsa.ocsp.nextUpdateIntervalSeconds";
    /**
     * 900000 ms is 15 minutes; used when the interval property is absent or cannot be parsed.
     */
    private static final long DEFAULT_NEXT_UPDATE_MILLIS = 900000L;
    /**
     * Holds the most recently computed interval and is overwritten on each getNextUpdateInterval
     * call.
     */
    private static long nextUpdateMillis;
    /**
     * Removes colon and space separators from a serial number, so 01:ab cd is parsed as the hex
     * value 01abcd.
     */
    private static final Pattern COLON_OR_SPACE_PATTERN = Pattern.compile("[: ]");

    static long getDefaultNextUpdateInterval() {
        return 900000L;
    }

    /**
     * Converts the property from seconds to milliseconds, so a value of 60 gives 60000; if parsing
     * throws, as it does for non-numeric text, the default is used instead.
     */
    static long getNextUpdateInterval() {
        try {
            nextUpdateMillis = Security.getProperty("com.rsa.ocsp.nextUpdateIntervalSeconds") == null ? 900000L : Long.parseLong(Security.getProperty("com.rsa.ocsp.nextUpdateIntervalSeconds")) * 1000L;
        } catch (Exception e) {
            nextUpdateMillis = 900000L;
        }

        return nextUpdateMillis;
    }

    /**
     * Returns null unless CRLDP is turned on by system property; otherwise the only input taken
     * from here is an optional HTTP proxy, used only when both host and port are set.
     */
    static CRLDPParameters createCrldpParameters() throws InvalidAlgorithmParameterException {
        if (!isCrldpEnabled()) {
            return null;
        } else {
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            URI proxyServer = null;
            if (proxyHost != null && proxyPort != null) {
                try {
                    if (proxyHost.indexOf("//") == -1) {
                        proxyServer = new URI((String)null, (String)null, proxyHost, Integer.parseInt(proxyPort), (String)null, (String)null, (String)null);
                    } else {
                        proxyServer = new URI(proxyHost + ":" + proxyPort);
                    }
                } catch (URISyntaxException e) {
                    // A malformed host or a non-numeric port is reported as an invalid parameter
                    // rather than ignored.
                    throw new InvalidAlgorithmParameterException(e);
                } catch (NumberFormatException e) {
                    throw new InvalidAlgorithmParameterException(e);
                }
            }

            return new CRLDPParameters((String)null, false, proxyServer);
        }
    }

    /**
     * Parameters from the caller are returned unchanged. Otherwise the result is null when OCSP is
     * disabled, or a list with exactly one responder configuration.
     */
    static OCSPParameters resolveOcspParameters(PKIXParameters validationParameters, OCSPParameters requestParameters) throws InvalidAlgorithmParameterException {
        if (requestParameters != null) {
            return requestParameters;
        } else {
            OCSPResponderConfig ocspResponderConfig = buildResponderConfig(validationParameters);
            if (ocspResponderConfig == null) {
                return null;
            } else {
                // The last two constructor flags are always opposites: with a configured responder
                // URL the first is true and the second false, and without a URL the reverse.
                boolean enableAIAForNonce = ocspResponderConfig.getOCSPResponderURL() != null;
                return new OCSPWithRespondersParameters(Arrays.asList(new OCSPResponderConfig[]{ocspResponderConfig}), enableAIAForNonce, !enableAIAForNonce);
            }
        }
    }

    /**
     * A subject name alone is enough to select the responder certificate. Without one, issuer and
     * serial number must be given together, and giving just one of them is an error. With none of
     * the three, no certificate is looked up and the configuration holds only the URL, which may
     * be null.
     */
    private static OCSPResponderConfig buildResponderConfig(PKIXParameters params) throws InvalidAlgorithmParameterException {
        if (!isOcspEnabled()) {
            return null;
        } else {
            X509Certificate cert = null;
            String url = getResponderUrl();
            String subjectName = getResponderSubjectName();
            String issuerName = getResponderIssuerName();

            BigInteger serialNum;
            try {
                serialNum = getResponderSerialNumber();
            } catch (NumberFormatException e) {
                // Raised when the serial number is not valid hexadecimal once its separators are
                // removed.
                throw new InvalidAlgorithmParameterException("Invalid value for security property: " + "ocsp.responderCertSerialNumber");
            }

            X509CertSelector selector;
            try {
                if (subjectName != null) {
                    selector = new X509CertSelector();
                    selector.setSubject(subjectName);
                } else if (issuerName != null && serialNum != null) {
                    selector = new X509CertSelector();
                    selector.setIssuer(issuerName);
                    selector.setSerialNumber(serialNum);
                } else {
                    if (issuerName != null || serialNum != null) {
                        throw new InvalidAlgorithmParameterException("Security properties: " + "ocsp.responderCertIssuerName" + " and " + "ocsp.responderCertSerialNumber" + " should both be set.");
                    }

                    selector = null;
                }
            } catch (IOException e) {
                // setSubject and setIssuer throw IOException for names they cannot parse.
                throw new InvalidAlgorithmParameterException("Invalid name read from OCSP security properties." + e.getMessage());
            }

            if (selector != null) {
                try {
                    cert = findResponderCertificate(params, selector);
                } catch (CertStoreException e) {
                    throw new InvalidAlgorithmParameterException("Error accessing CertStore.");
                }

                // A selector that was configured but matches nothing is an error; the code does
                // not fall back to having no certificate.
                if (cert == null) {
                    throw new InvalidAlgorithmParameterException("Could not find the OCSP responder certificate specified.");
                }
            }

            return new OCSPResponderConfig(url, cert);
        }
    }

    /**
     * Removes one pair of surrounding double quotes, and only when the string has at least two
     * characters and both starts and ends with a quote; a value written as "CN=Resp" with its
     * quotes becomes CN=Resp.
     */
    private static String stripQuotes(String str) {
        return str.length() >= 2 && str.charAt(0) == '"' && str.charAt(str.length() - 1) == '"' ? str.substring(1, str.length() - 1) : str;
    }

    /**
     * Trust anchors are searched before the cert stores, and the first match wins. An anchor that
     * has no certificate ends the search with an exception as soon as the loop reaches it.
     */
    private static X509Certificate findResponderCertificate(PKIXParameters params, X509CertSelector selector) throws CertStoreException, InvalidAlgorithmParameterException {
        Iterator iterator = params.getTrustAnchors().iterator();

        while(iterator.hasNext()) {
            TrustAnchor ta = (TrustAnchor)iterator.next();
            X509Certificate rootCert = ta.getTrustedCert();
            if (rootCert == null) {
                throw new InvalidAlgorithmParameterException("Responder certificate which is also a TrustAnchor must be specified using a certificate.");
            }

            if (selector.match(rootCert)) {
                return rootCert;
            }
        }

        iterator = params.getCertStores().iterator();

        while(iterator.hasNext()) {
            CertStore store = (CertStore)iterator.next();
            // Only the first certificate a store returns is used; a store with no match passes on
            // to the next.
            Iterator certIter = store.getCertificates(selector).iterator();
            if (certIter.hasNext()) {
                return (X509Certificate)certIter.next();
            }
        }

        return null;
    }

    private static boolean isOcspEnabled() {
        // Only the text true, in any letter case, turns OCSP on; an absent property or any other
        // value leaves it off.
        return "true".equalsIgnoreCase(Security.getProperty("ocsp.enable"));
    }

    private static boolean isCrldpEnabled() {
        // The Sun property wins. The IBM one is read only when the Sun one is unset, so a Sun
        // value of false overrides an IBM value of true.
        String propValue = System.getProperty("com.sun.security.enableCRLDP");
        if (propValue == null) {
            propValue = System.getProperty("com.ibm.security.enableCRLDP");
        }

        return "true".equalsIgnoreCase(propValue);
    }

    private static String getResponderUrl() {
        String value = Security.getProperty("ocsp.responderURL");
        // An empty value is handled the same as an absent one.
        return value == null || value.length() == 0 ? null : value;
    }

    private static String getResponderSubjectName() {
        String value = Security.getProperty("ocsp.responderCertSubjectName");
        return value == null || value.length() == 0 ? null : stripQuotes(value);
    }

    private static String getResponderIssuerName() {
        String value = Security.getProperty("ocsp.responderCertIssuerName");
        return value == null || value.length() == 0 ? null : stripQuotes(value);
    }

    /**
     * Parsed as base 16; a NumberFormatException reaches buildResponderConfig, which turns it into
     * a parameter error.
     */
    private static BigInteger getResponderSerialNumber() throws NumberFormatException {
        String value = Security.getProperty("ocsp.responderCertSerialNumber");
        return value == null || value.length() == 0 ? null : new BigInteger(COLON_OR_SPACE_PATTERN.matcher(value).replaceAll(""), 16);
    }

    private OcspConfig() {
    }
}
