/*
 * Exposes static checks on token import URIs and query strings, each returning the boolean of the
 * matching TokenUriValidator call unchanged, alongside public constants that name the schemes,
 * authorities, paths and single-slash URL prefixes of the import forms. No state is kept, so the
 * checks can be called in any order and from any thread.
 */
package com.rsa.securidlib.android;

import com.rsa.mfasecuridlib.internal.TokenUriValidator;

import java.net.URI;

public class TokenImportDataValidator
{
    public static final String SCHEME_SECURID = "com.rsa.securid";

    public static final String SCHEME_SECURID_CTKIP_AUTHORITY = "ctkip";

    public static final String SCHEME_SECURID_CTF_AUTHORITY = "ctf";

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_HTTP_CTKIP_PATH = "/android/token/ctkip";

    public static final String SCHEME_HTTP_CTF_PATH = "/android/token/ctf";

    public static final String SCHEME_HTTP_AUTHORITY = "vendor.example";

    public static final String VERIFIABLE_DOMAIN = "authenticator.vendor.example";

    public static final String LOCALHOST_AUTHORITY = "127.0.0.1";

    public static final String LOCALHOST_CTF_PATH = "/securid/ctf";

    public static final String LOCALHOST_CTKIP_PATH = "/securid/ctkip";

    public static final String HTTP_PREFIX_SINGLESLASH = "http:/";
    public static final String HTTPS_PREFIX_SINGLESLASH = "https:/";

    public static boolean isValidCtkipUrl(URI ctfUri)
    {
        return TokenUriValidator.isValidCtkipUri(ctfUri);
    }

    /**
     * Returns true exactly when TokenUriValidator.isRsaTokenUri accepts the URI; no further test
     * is added here.
     */
    public static boolean isUnsupportedLegacyUrl(URI ctfUri)
    {
        return TokenUriValidator.isRsaTokenUri(ctfUri);
    }

    public static boolean isValidCtfUrl(URI ctfUri)
    {
        return TokenUriValidator.isValidCtfUri(ctfUri);
    }

    /**
     * Query checks take the raw query string rather than a URI, so callers extract it first.
     */
    public static boolean isValidCtkipQuery(String query)
    {
        return TokenUriValidator.isValidCtkipQuery(query);
    }

    public static boolean isValidCtfQuery(String query)
    {
        return TokenUriValidator.isValidCtfQuery(query);
    }
}
