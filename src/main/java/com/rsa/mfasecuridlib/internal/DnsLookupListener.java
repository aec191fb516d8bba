package com.rsa.mfasecuridlib.internal;

import java.util.ArrayList;

/** The outcome of a DNS TXT lookup (DnsTxtResolver): the homing service URLs found, or none. */
public interface DnsLookupListener {
    void onLookupSucceeded(ArrayList<String> txtRecords);

    void onLookupFailed();
}
