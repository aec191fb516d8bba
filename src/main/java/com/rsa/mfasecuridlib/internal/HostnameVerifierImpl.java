package com.rsa.mfasecuridlib.internal;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a TLS peer when its host equals a stored server label, a configured trusted hostname or
 * a built-in homing service host, and the peer certificate in the SSL session matches that host.
 */
public class HostnameVerifierImpl implements HostnameVerifier {
    public final HttpRequestQueue config;

    public HostnameVerifierImpl(HttpRequestQueue config) {
        this.config = config;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        final String TAG = "com.rsa.mfasecuridlib.internal.q0";
        boolean verified = false;
        LogHelper.logVerbose(TAG, "verifying hostname: " + hostname);
        if (sslSession != null) {
            LogHelper.logVerbose(TAG, "verifying get protocol cas: " + sslSession.getProtocol());
        }

        // query the token database to look for an entry that matches
        List<ServerEntity> tr3list = SecurIdCore.getInstance(config.context).serverStore.getAll();
        // Every stored server is checked even after a match, and any single match verifies.
        for (ServerEntity tr3 : tr3list) {
            String tr3host = tr3.label;
            if (matchesHost(tr3host, hostname)) verified = true;
        }

        // fall back to the configured list of allowed hostnames
        List<String> allowedHostnames;
        // Configured hostnames are consulted only when no stored server matched.
        if (!verified) {
            allowedHostnames = this.config.trustedHostnames;
            for (String hn : allowedHostnames) {
                LogHelper.logVerbose(TAG, "checking allowed hostname = " + hn);
                if (matchesHost(hn, hostname)) {
                    verified = true;
                    break;
                }
            }
        }

        // finally check the built-in homing service hosts
        if (!verified) {
            // Entries are full URLs, and matchesHost compares just their host part, so scheme and
            // path are ignored.
            List<String> homingSvcHostnames = Arrays.asList((
                    "https://alias-gov-east.example/aliasmap/;" +
                    "https://alias-gov-west.example/aliasmap/;" +
                    "https://alias-prod-east.example/aliasmap/;" +
                    "https://alias-prod-west.example/aliasmap/;" +
                    "https://tenants-prod-east.example/tenantmapping/;" +
                    "https://tenants-prod-west.example/tenantmapping/;" +
                    "https://alias-dev-east.example/aliasmap/;" +
                    "https://alias-dev-west.example/aliasmap/").split(";"));
            if (homingSvcHostnames != null) {
                for (String hn : homingSvcHostnames) {
                    LogHelper.logVerbose(TAG, "checking homingSvcHostname = " + hn);
                    if (matchesHost(hn, hostname)) {
                        verified = true;
                        break;
                    }
                }
            }
        }

        // the peer certificate must also be valid for the requested host
        verified = verified && sslSession != null
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);

        if (!verified) LogHelper.logError(TAG, "hostname failed verification: " + hostname);
        return verified;
    }

    // compares the host part of an entry (plain host name or URL) with the given hostname
    static boolean matchesHost(String entry, String hostname) {
        // Null on either side never matches.
        if ((entry == null) || (hostname == null)) return false;
        String host = entry.trim();
        try {
            String parsed = new URI(host.contains("://") ? host : "https://" + host).getHost();
            if (parsed != null) host = parsed;
        } catch (URISyntaxException e) {
            // compare the entry as it is
        }
        // URI returns IPv6 literals in brackets, such as "[::1]". Both sides are stripped, so
        // "[::1]" and "::1" match.
        if (host.startsWith("[") && host.endsWith("]")) host = host.substring(1, host.length() - 1);
        String target = hostname.trim();
        if (target.startsWith("[") && target.endsWith("]")) target = target.substring(1, target.length() - 1);
        // An empty hostname never matches, even against an empty entry, and case is ignored.
        return !target.isEmpty() && host.equalsIgnoreCase(target);
    }
}
