/*
 * Reads CTKIP and CTF parameters out of a query-style string by attaching it to a fixed URI and
 * asking Android's Uri for named query parameters. Missing parameters and parse failures both come
 * back as empty strings, never null, so callers can test length instead. normalizeUrl builds on
 * getUrlComponent and parses the input once per component it needs.
 */
package com.rsa.mfasecuridlib.internal;

import android.net.Uri;

public class CtkipUrlParser {
    public static String normalizeUrl(String uriString) {
        String url = getUrlComponent(uriString, URL_INDEX);
        String scheme = getUrlComponent(uriString, SCHEME_INDEX);

        if ((!url.toLowerCase().startsWith("http:") &&
             !url.toLowerCase().startsWith("https:")) &&
             (scheme.toLowerCase().equals("http") ||
              scheme.toLowerCase().equals("https"))){
            url = scheme + "://" + url;
        }

        return url;
    }

    public static String getUrlComponent(String uriString, int index) {
        String url = "";
        String scheme = "";
        String activationCode = "";

        try {
            // Spaces are percent-encoded first and decoded back by getQueryParameter; the fixed
            // prefix only gives Uri a scheme and host to attach the query to.
            Uri ctkipUri = Uri.parse("com.rsa.securid://ctkip?" + uriString.replace(" ", "%20"));
            url = ctkipUri.getQueryParameter("url");
            scheme = ctkipUri.getQueryParameter("scheme");
            activationCode = ctkipUri.getQueryParameter("activationCode");

            url = url != null? url:"";
            scheme = scheme != null? scheme:"";
            activationCode = activationCode != null? activationCode:"";

            activationCode = activationCode.trim();
        } catch (Exception ignored) {
            url = "";
            scheme = "";
        }

        String result;

        // Index 0 selects the scheme, 1 the url and 2 the trimmed activation code; any other index
        // gives an empty string.
        switch(index){
            case URL_INDEX:
                result = url;
                break;
            case SCHEME_INDEX:
                result = scheme;
                break;
            case ACTIVATION_CODE_INDEX:
                result = activationCode;
                break;
            default:
                result = "";
        }

        return result;
    }

    /**
     * Extract Ctf Data.
     * @param uriString an uri string containing ctf data
     * @return ctfData string
     */
    public static String extractCtfData(String uriString) {
        String ctfData = "";

        try {
            Uri ctfUri = Uri.parse("com.rsa.securid://ctf?" + uriString);
            ctfData = ctfUri.getQueryParameter("ctfData");
            ctfData = ctfData != null? ctfData: "";
        } catch (Exception ignored) {
            // ignored
        }

        return ctfData;
    }

    private static final int URL_INDEX = 1;
    private static final int SCHEME_INDEX = 0;
    private static final int ACTIVATION_CODE_INDEX = 2;
}
