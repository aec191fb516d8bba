package com.rsa.securidlib.android;

import com.rsa.mfasecuridlib.internal.CtkipUrlParser;

/**
 * <p>
 * Implements parsing of various formats of token import data.
 * </p>
 */
public class TokenImportDataParser
{
    public static final String HTTPS = "https";
    public static final String HTTP = "http";
    public static final String CTF_PARAM_NAME = "ctfData";
    public static final String CTKIP_SCHEME_PARAM_NAME = "scheme";
    public static final String CTKIP_URL_PARAM_NAME = "url";
    public static final String CTKIP_ACTCODE_PARAM_NAME = "activationCode";
    public static final String UTF8 = "UTF-8";
    /**
     * These prefixes include the colon, so "http:" does not match an "https:" URL, because the
     * fifth character differs.
     */
    public static final String HTTP_SCHEME = HTTP + ":";
    public static final String HTTPS_SCHEME = HTTPS + ":";

    /**
     * <p>
     * Retrieves sanitized CTKIP URL from query string
     * </p>
     *
     * @param queryString
     *            the URI query string
     * @return sanitized CTKIP URL
     */
    public static String getCktipUrlFromQuery(String queryString)
    {
        // All parsing is left to CtkipUrlParser, and these methods add no checks of their own.
        return CtkipUrlParser.normalizeUrl(queryString);
    }

    /**
     * <p>
     *     Retrieves CTF data from the query string
     * </p>
     *
     * @param queryString
     *            the URI query string
     * @return CTF data
     */
    public static String getCtfDataFromQuery(String queryString)
    {
        return CtkipUrlParser.extractCtfData(queryString);
    }

    /**
     * <p>
     *     Retrieves CTKIP activation code from query string
     * </p>
     *
     * @param queryString
     *            the URI query string
     * @return CTKIP activation code
     */
    public static String getCtkipActCodeDataFromQuery(String queryString)
    {
        // Index 2 follows the component numbering of CtkipUrlParser.getUrlComponent, and changing
        // it returns a different component.
        return CtkipUrlParser.getUrlComponent(queryString, 2);
    }
}
