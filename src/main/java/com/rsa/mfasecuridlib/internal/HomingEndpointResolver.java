/*
 * Finds homing service URLs for a user and tries them one after another. The constructor creates
 * one DNS TXT lookup per lookup host, keeps an iterator over them and picks the first. A failed
 * lookup moves to the next one, and once none are left a fixed URL list is used instead. Whichever
 * list is used becomes endpointHosts, which linkLookups turns into a chain of URL fetchers that
 * each fall back to the next, starting the chain head with reset(). The lookup callbacks read
 * lookupIterator, which the constructor assigns before taking the first lookup.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HomingEndpointResolver implements Resettable {

    /**
     * Position of the fetcher that linkLookups makes the chain head.
     */
    public static final int FIRST_INDEX = 0;

    public final HttpRequestQueue resolverConfig;

    public final Iterator<DnsTxtResolver> lookupIterator;

    /**
     * The lookup that reset() delegates to; each failure replaces it with the next lookup from the
     * iterator.
     */
    public DnsTxtResolver currentLookup;

    /**
     * Hosts built from the TXT records or from the fallback list; linkLookups makes one fetcher
     * per entry.
     */
    public List<String> endpointHosts;

    public Resettable currentChain;

    @Override
    public void reset() {
        currentLookup.reset();
    }

    public final Iterator createDnsLookups(Context context, String userId, ResultCallback<CompanyDetails> resultListener) {
        ArrayList<DnsTxtResolver> lookups = new ArrayList<>();
        // Splits into three hosts, and the lookups are tried in this order.
        String lookupString = "lookup-one.example;lookup-two.example;lookup-three.example";
        String[] endpoints = lookupString.split(";");
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h4", "getDnsEndpoints",StringBuilderFactory.newStringBuilder("endpoints: ").append(Arrays.toString(endpoints)).toString());
        for (String endpoint : endpoints) {
            lookups.add(new DnsTxtResolver(context, endpoint, resolverConfig, new DnsLookupListener() {
                @Override
                public void onLookupSucceeded(ArrayList<String> txtRecords) {
                    endpointHosts = HomingEndpoints.buildEndpoints(userId, txtRecords);
                    HomingEndpointResolver.linkLookups(HomingEndpointResolver.this, userId, resultListener);
                }

                @Override
                public void onLookupFailed() {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u0","get dns txt record - error");
                    if (lookupIterator.hasNext()) {
                        currentLookup = lookupIterator.next();
                        currentLookup.reset();
                    } else {
                        LogHelper.logWarn("com.rsa.mfasecuridlib.internal.u0","falling back to hard-coded homing service URLs");
                        // Eight fallback URLs, reached only after every DNS lookup has reported
                        // failure.
                        endpointHosts = HomingEndpoints.buildEndpoints(userId, Arrays.asList("https://mapstore-1.example/map/;https://mapstore-2.example/map/;https://mapstore-3.example/map/;https://mapstore-4.example/map/;https://mapstore-5.example/map/;https://mapstore-6.example/map/;https://mapstore-7.example/map/;https://mapstore-8.example/map/"
                                .split(";")));
                        HomingEndpointResolver.linkLookups(HomingEndpointResolver.this, userId, resultListener);
                    }
                }
            }));
        }
        return lookups.iterator();
    }

    public static void linkLookups(HomingEndpointResolver resolver, String userId, ResultCallback<CompanyDetails> resultListener) {
        ArrayList<ServerUrlFetcher> urlFetchers = new ArrayList<>();

        // Every fetcher shares the same resultListener through its own FailoverCallback.
        for (String endpointHost : resolver.endpointHosts) {
            ServerUrlFetcher fetcher = new ServerUrlFetcher(endpointHost, resolver.resolverConfig, new FailoverCallback(resolver, resultListener));
            urlFetchers.add(fetcher);
        }
        // Each fetcher falls back to the next one in the list
        for (int i = 0; i <= urlFetchers.size(); i++) {
            if (i == FIRST_INDEX) {
                resolver.currentChain = urlFetchers.get(i);
            }
            // For example, hosts A, B and C give A.fallback = B and B.fallback = C, C gets no
            // fallback, and currentChain is A.
            if (i < urlFetchers.size() - 1) {
                ServerUrlFetcher currentUrlFetcher = urlFetchers.get(i);
                currentUrlFetcher.fallback = urlFetchers.get(i+1);
            }
        }
        // Only the head is reset here; the later fetchers are reached through the fallback links.
        resolver.currentChain.reset();
    }

    public HomingEndpointResolver(Context context, HttpRequestQueue resolverConfig, String userId, ResultCallback<CompanyDetails> resultListener) {
        this.resolverConfig = resolverConfig;
        this.lookupIterator = createDnsLookups(context, userId, resultListener);
        this.currentLookup = lookupIterator.next();
    }
}
