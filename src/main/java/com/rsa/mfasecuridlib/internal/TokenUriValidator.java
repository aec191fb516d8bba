/*
 * Checks whether URIs and their query strings have the shape of a CTF or CTKIP token link. The URI
 * checks compare scheme, authority and path case-insensitively against fixed values; the query
 * checks append the query to a dummy URI and read named parameters with Android's Uri.
 * isValidCtfQuery also asks CtfTokenBuilderFactory for the CTF version and enforces a format rule
 * for version 2, while isValidCtkipQuery splits the query with CtkipUrlParser and checks the parts
 * and the rebuilt URL.
 */
package com.rsa.mfasecuridlib.internal;

import android.net.Uri;

import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Used for ctf and ctkip uri validation.
 */
public class TokenUriValidator {

    /**
     * Matches authority ctf with any path, or one of two fixed hosts with path /securid/ctf;
     * getAuthority includes any port or user info, so host:port never matches the fixed hosts.
     */
    public static boolean isCtfHost(URI uri) {

        if (uri != null) {
            String host = uri.getAuthority();
            String path = uri.getPath();

            return host != null &&
                    (host.equalsIgnoreCase("ctf") ||
                            ((path != null) &&
                                    (host.equalsIgnoreCase("127.0.0.1") ||
                                            host.equalsIgnoreCase("auth.example")) &&
                                    path.equalsIgnoreCase("/securid/ctf")));

        } else {
            return false;
        }
    }

    public static boolean isValidCtfUri(URI uri) {
        // Only the presence of a query is checked here; its contents are left to isValidCtfQuery.
        return uri != null && isSecuridScheme(uri) && isCtfHost(uri) && uri.getQuery() != null;
    }

    /**
     * Accepts three schemes case-insensitively: the custom app scheme, http and https.
     */
    public static boolean isSecuridScheme(URI uri) {

        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null && (scheme.equalsIgnoreCase("com.rsa.securid") ||
                    scheme.equalsIgnoreCase("http") ||
                    scheme.equalsIgnoreCase("https"))) {
                return true;
            }
        }

        return false;
    }

    public static boolean isValidCtfQuery(String query) {

        String ctfDataParameterValue = null;
        int ctfVersion;

        // A trailing & is rejected outright, even when ctfData is present.
        if (query == null || query.endsWith("&") || !hasCtfData(query)) {
            return false;
        }
        // Basic URL checks

        ctfDataParameterValue = CtkipUrlParser.extractCtfData(query);

        LogHelper.logVerbose(TAG, "isValidCtfQuery", "ctfDataParameterValue - [redacted]");

        try {
            // An InvalidCtfFormatException means no version could be detected, so the query is
            // rejected rather than the exception thrown.
            ctfVersion = CtfTokenBuilderFactory.detectCtfVersion(ctfDataParameterValue);
        } catch (InvalidCtfFormatException e) {
            return false;
        }
        LogUtil.logWithPrefix("ctfVersion - ", ctfVersion, TAG, "isValidCtfQuery");

        // Only version 2 is checked further: its value must be exactly 81 chars, each a digit;
        // e.g. 80 digits fails, as do 81 chars containing a letter. Any other detected version
        // passes.
        if (ctfVersion == 2) {

            if (ctfDataParameterValue.length() != 81) {
                return false;
            }


            for (int i = 0; i < 81; i++) {
                if (!Character.isDigit(ctfDataParameterValue.charAt(i))) {
                    return false;
                }
            }
        }


        return true;
    }

    public static boolean hasCtfData(String query) {
        try {
            // The query is appended to a dummy URI so Uri can parse it; any parse failure is
            // swallowed and counts as no ctfData.
            Uri uri = Uri.parse("com.rsa.securid://" + "ctf" + "?" + query);
            String ctfData = uri.getQueryParameter("ctfData");
            if (ctfData != null) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    private static final String TAG = "com.rsa.mfasecuridlib.internal.l6";

    /**
     * Only plain http is accepted here, not https, with one fixed authority and one of two fixed
     * paths.
     */
    public static boolean isRsaTokenUri(URI uri) {

        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equalsIgnoreCase("http")) {
                String authority = uri.getAuthority();
                if (authority != null && authority.equalsIgnoreCase("vendor.example")) {
                    String path = uri.getPath();
                    if (path != null && (path.equalsIgnoreCase("/android/token/ctf") || path.equalsIgnoreCase("/android/token/ctkip"))) {
                        return true;
                    }

                }

            }

        }

        return false;
    }

    /**
     * Mirrors isCtfHost, with ctkip and /securid/ctkip in place of ctf and /securid/ctf.
     */
    public static boolean isCtkipHost(URI uri) {

        if (uri != null) {
            String host = uri.getAuthority();
            String path = uri.getPath();

            return host != null &&
                    (host.equalsIgnoreCase("ctkip") ||
                            ((path != null) &&
                                    (host.equalsIgnoreCase("127.0.0.1") ||
                                            host.equalsIgnoreCase("auth.example")) &&
                                    path.equalsIgnoreCase("/securid/ctkip")));

        } else {
            return false;
        }
    }

    public static boolean isValidCtkipUri(URI uri) {
        return uri != null && isSecuridScheme(uri) && isCtkipHost(uri) && uri.getQuery() != null;
    }

    public static boolean isValidCtkipQuery(String query) {

        // A url parameter is required; null, empty and &-terminated queries fail first.
        if (query == null ||
                query.length() == 0 ||
                query.endsWith("&") ||
                !isCtkipQuery(query, false)) {
            return false;
        }

        // Basic URL checks
        String urlScheme = CtkipUrlParser.getUrlComponent(query, 0);
        // Components 0, 1 and 2 come from CtkipUrlParser; the checks below call methods on each,
        // so none may be null.
        String urlPath = CtkipUrlParser.getUrlComponent(query, 1);
        String activationCode = CtkipUrlParser.getUrlComponent(query, 2);
        String urlStr = CtkipUrlParser.normalizeUrl(query);

        // For url scheme is http(s)
        if (isCtkipQuery(query, true)) {
            // These two checks apply only when a scheme parameter is present: component 0 must be
            // http or https, and component 1 must not itself start with http: or https:.
            if (!urlScheme.toLowerCase().equals("http") && !urlScheme.toLowerCase().equals("https")) {
                return false;
            }

            if (urlPath.toLowerCase().startsWith("http:") || urlPath.toLowerCase().startsWith("https:")) {
                return false;
            }
        }

        // Component 1 must be 1 to 1024 chars whether or not a scheme parameter was given.
        if (urlPath.length() <= 0 || urlPath.length() > 1024) {
            return false;
        }

        String processedUrl = urlStr.toLowerCase();
        if (processedUrl.startsWith("http://") || processedUrl.startsWith("https://") || processedUrl.startsWith("https:/") || processedUrl.startsWith("http:/")) {
            if (processedUrl.equals("http://") || processedUrl.equals("https://")) {
                return false;
            }

            if (processedUrl.equals("https:/") || processedUrl.equals("http:/")) {
                return false;
            }

            try {
                // The URL object is not kept; constructing it only tests that the string parses.
                URL url = new URL(urlStr);
            } catch (MalformedURLException e) {
                return false;
            }
        } else {
            return false;
        }

        // Component 2 may be up to 40 chars; 41 fails.
        if (activationCode.length() > 40) {
            return false;
        }

        return true;
    }

    public static boolean isCtkipQuery(String query, boolean extractScheme) {
        boolean urlResult = false;
        boolean schemeResult = false;

        if (query != null) {
            Uri uri;
            try {
                // Spaces become %20 before parsing, and getQueryParameter decodes the returned
                // values again.
                uri = Uri.parse("com.rsa.securid://" + "ctkip" + "?" + query.replace(" ", "%20"));

                String url = uri.getQueryParameter("url");
                String scheme = uri.getQueryParameter("scheme");
                uri.getQueryParameter("activationCode");

                if (url != null) {
                    urlResult = true;
                }

                if (scheme != null) {
                    schemeResult = true;
                }

            } catch (Exception e) {
                schemeResult = false;
                urlResult = false;
            }
        }

        // extractScheme picks the answer: true reports whether a scheme parameter exists, false
        // whether a url parameter exists; a parse failure reports false either way.
        if (extractScheme) {
            return schemeResult;
        }
        return urlResult;
    }
}
