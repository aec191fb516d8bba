package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.text.TextUtils;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.config.AndroidResolverConfigProvider;
import org.xbill.DNS.TXTRecord;

import java.net.URL;
import java.util.ArrayList;

/**
 *  The DnsTxtResolver class looks up the DNS TXT records of an endpoint and collects
 *  the records that are valid URLs.
 */
public class DnsTxtResolver implements Resettable {

    private static final String LOG_TAG = "com.rsa.mfasecuridlib.internal.a4";

    public final ArrayList<String> txtRecords;
    public final String endpoint;
    public final HttpRequestQueue store;
    public Lookup lookup;
    public final DnsLookupListener callback;

    public DnsTxtResolver(final Context c, String endpoint, HttpRequestQueue store, DnsLookupListener callback) {
        this.callback = callback;
        txtRecords = new ArrayList<>();
        this.endpoint = endpoint;
        this.store = store;

        AndroidResolverConfigProvider.setContext(c);
    }

    /**
     * Validates that the URL passed is a valid address
     *
     * @param url
     *            to check
     * @return true if valid, false otherwise
     */
    public final boolean isValidUrl(String url) {
        // A null or empty string is rejected before any parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The lowercased copy is used only for the scheme prefix test; the original string is what
        // gets parsed.
        String protocol = url.toLowerCase();

        if (!(protocol.startsWith("http") || protocol
                .startsWith("https"))) {
            return false;
        }

        try {
            // URL rejects unknown protocols and toURI rejects strings that are not valid URIs; any
            // exception means invalid.
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resolve DNS TXT record for endpoint.
     */
    @Override
    public void reset() {
        // Runs the lookup and then calls the listener, if set, exactly once: onLookupFailed when
        // txtRecords is empty, onLookupSucceeded otherwise. This also holds after an exception.
        // txtRecords is not cleared here, so entries from an earlier call stay in the list.
        LogHelper.logVerbose(LOG_TAG, "looking up DNS record: " + endpoint);

        boolean recordFound = false;

        // breaking out of this block still reports the result to the callback
        resolve:
        try {
            Resolver config = Lookup.getDefaultResolver();
            lookup = new Lookup(endpoint, 16);
            config.setTimeout(java.time.Duration.ofSeconds(5));
            lookup.setResolver(config);

            // Performs DNS Resolution via UDP
            Record[] dnsRecords = lookup.run();
            int status = lookup.getResult();

            // If DNS Resolution failed, retry via TCP
            if (status == 2) {
                LogHelper.logWarn(LOG_TAG, "UDP failed. Trying TCP");
                config.setTCP(true);
                dnsRecords = lookup.run();
                status = lookup.getResult();
            }

            if (status != 0) {
                //logging for DNS resolution failures
                switch (status) {
                    case 3:
                    case 4:
                        LogHelper.logInfo(LOG_TAG, "DNS lookup failed. " +
                                "No TXT records found. Endpoint: " + endpoint +
                                " ;status = " + status);
                        break;
                    case 1:
                    case 2:
                        LogHelper.logInfo(LOG_TAG, "DNS lookup failed. " +
                                "DNS unavailable. Endpoint: " + endpoint +
                                " ;status = " + status);
                        break;
                }
                // Any nonzero status ends the lookup with no records added; statuses other than 1
                // to 4 are not logged separately.
                break resolve;
            }

            LogHelper.logVerbose(LOG_TAG, "DNS record:" + endpoint + ", status = Lookup.SUCCESSFUL");

            // A successful status can still carry no records; the listener then gets
            // onLookupFailed unless earlier entries remain.
            if (dnsRecords == null || dnsRecords.length <= 0) {
                LogHelper.logVerbose(LOG_TAG, "DNS success but no TXT records found " +
                        "for endpoint: " + endpoint + " ;status = " + status);
                break resolve;
            }

            for (int i = 0; i < dnsRecords.length; i++) {
                // If a record is not a TXTRecord, the cast throws and the outer catch ends the loop;
                // records already added are kept.
                TXTRecord dnsRecord = (TXTRecord) dnsRecords[i];

                StringBuffer txtRecord = new StringBuffer();
                // A null record or a null getStrings() leaves an empty string, which isValidUrl rejects.
                if (dnsRecord != null && dnsRecord.getStrings() != null) {
                    for (Object o : dnsRecord.getStrings()) {
                        txtRecord.append(o.toString());
                    }
                }

                LogHelper.logVerbose(LOG_TAG, "Found txt record: " +
                        txtRecord + " for endpoint: " + endpoint);

                // Validates the TXT record is a valid URL
                if (!isValidUrl(txtRecord.toString())) {
                    LogHelper.logInfo(LOG_TAG, "DNS TXT record is invalid.");
                    continue;
                }

                LogHelper.logInfo(LOG_TAG, "DNS TXT record is valid.");
                recordFound |= true;
                String temp = txtRecord.toString();
                // Adds trailing slash
                if ((temp != null) && !temp.endsWith("/")) {
                    temp = temp + "/";
                }
                txtRecords.add(temp);

                store.addTrustedHostname(txtRecord.toString());
            }
        } catch (Exception e) {
            LogHelper.logError(LOG_TAG, "exception performing DNS lookup: "
                    + e.getMessage(), e);
        }

        LogHelper.logInfo(LOG_TAG, recordFound ? "DNS TXT record retrieval success."
                : "DNS TXT record retrieval failed.");
        if(txtRecords.size() == 0) {
            if(callback != null)
                callback.onLookupFailed();
        } else {
            if(callback != null)
                callback.onLookupSucceeded(txtRecords);
        }
    }
}
