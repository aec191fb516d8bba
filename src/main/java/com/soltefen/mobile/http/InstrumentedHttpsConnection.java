/*
 * Wraps an HttpsURLConnection so that each overridden call is forwarded to the delegate while the
 * request is timed and reported to a RequestManager. Response-reading methods stamp the start time
 * on their first use and schedule a single completion task. Later, either the reporter calls
 * reportPendingRequest or a wrapped input or error stream calls reportRequestAt, and an atomic
 * flag lets only the first of these reach reporter.reportRequest. Once getInputStream or
 * getErrorStream has run, reportPendingRequest defers to the stream path. Request headers set
 * through this wrapper are mirrored into a map, and the wrapped output stream is kept as the
 * transaction.
 */
package com.soltefen.mobile.http;

import android.annotation.TargetApi;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.utils.HeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Serves two roles: as the connection handed to application code, and as the ConnectionContext and
 * CompletionListener passed back to the reporter. The state the base class gets from super(url) is
 * not used by the overrides here; they work through the delegate.
 */
public class InstrumentedHttpsConnection extends HttpsURLConnection implements CompletionListener, ConnectionContext {
    public static final Logger log = LogFactory.getLogger(InstrumentedHttpsConnection.class);

    /**
     * Target of the forwarded calls; the constructor rejects null, so it is never null after
     * construction.
     */
    public final HttpsURLConnection delegate;
    /**
     * Supplies response info, stream wrappers and completion scheduling, and receives the final
     * report; the constructor does not check it for null.
     */
    public final RequestManager reporter;
    /**
     * Passed unchanged to wrapOutputStream. Reports instead use 0 (reportRequestAt) or the
     * argument of reportPendingRequest.
     */
    public final int flags;
    /**
     * Holds the Host seeded by the constructor plus headers set through addRequestProperty and
     * setRequestProperty; getRequestHeaders returns this same map, not a copy.
     */
    public final Map<String, List<String>> requestHeaders;

    /**
     * Once set, reportPendingRequest stops reporting. From then on the report is left to whatever path
     * the wrapped stream takes.
     */
    public boolean inputStreamCalled;
    /**
     * Set after the first scheduling and never reset, so each connection schedules at most one
     * completion task.
     */
    public boolean completionScheduled;
    /**
     * Zero means no intercepted call yet; markIntercepted treats zero as its "unset" marker.
     */
    public long requestStartTime;
    /**
     * Written by scheduleCompletion and again by reportRequestAt, so the last of these writes wins
     * as the completion time.
     */
    public long responseTime;
    /**
     * Null until getOutputStream succeeds; each later call replaces it with a new wrapper.
     */
    public Transaction outputWrapper;
    /**
     * Flipped once by report's compareAndSet; the read-only checks elsewhere use it to skip
     * wrapping and scheduling after a report.
     */
    public final AtomicBoolean reported = new AtomicBoolean();

    /**
     * Throws NullPointerException for a null urlConnection before any field is assigned.
     */
    public InstrumentedHttpsConnection(final URL url, final HttpsURLConnection urlConnection, final RequestManager reporter, final int flags) {
        super(url);
        if (urlConnection == null) {
            throw new NullPointerException("Internal url-connection must be provided !");
        }
        delegate = urlConnection;
        this.reporter = reporter;
        this.flags = flags;
        requestHeaders = new HashMap<String, List<String>>();
        // The host comes from the URL given here, not from the delegate, so getRequestHeaders
        // includes Host even if the caller never sets it; it is skipped when getHost returns null.
        String host = url.getHost();
        if (host != null) {
            requestHeaders.put("Host", Collections.singletonList(host));
        }
    }

    /**
     * Stamps the start before the delegate call. An IOException is handed on and rethrown
     * unchanged, so completion is scheduled only when the delegate returns content.
     */
    @Override
    public Object getContent() throws IOException {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        Object content;
        try {
            content = delegate.getContent();
            com.appdynamics.eumagent.runtime.b.A(delegate);
        } catch (IOException e) {
            com.appdynamics.eumagent.runtime.b.e(delegate, e);
            throw e;
        }
        scheduleCompletion();
        return content;
    }

    /**
     * Declares no checked exception, so there is no catch. Calling it repeatedly is harmless
     * because scheduleCompletion acts only once.
     */
    @Override
    public String getHeaderField(int n) {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final String headerField = delegate.getHeaderField(n);
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return headerField;
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final Object content;
        try {
            content = delegate.getContent(classes);
            com.appdynamics.eumagent.runtime.b.A(delegate);
        } catch (IOException e) {
            com.appdynamics.eumagent.runtime.b.e(delegate, e);
            throw e;
        }
        scheduleCompletion();
        return content;
    }

    @Override
    public String getHeaderField(String key) {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final String headerField = delegate.getHeaderField(key);
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return headerField;
    }

    /**
     * Forwarded only; setting the streaming mode touches neither timing nor headers.
     */
    @Override
    @TargetApi(19)
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    /**
     * compareAndSet makes the first caller the only one to reach reporter.reportRequest, even when
     * reportRequestAt and reportPendingRequest are called concurrently; any later call only logs
     * at debug level.
     */
    private void report(byte[] payload, long totalBytes, boolean isPayloadTruncated, int requestFlags) throws IOException {
        if (reported.compareAndSet(false, true)) {
            reporter.reportRequest(this, payload, totalBytes, isPayloadTruncated, requestFlags);
            log.log('i', "Reporting HTTPS request for URL %s", getRequestUrl());
        } else {
            log.log('d', "HTTPS request for URL %s is ignored since it is already reported", getRequestUrl());
        }
    }

    /**
     * The delegate is updated first, so if URLConnection rejects the call (already connected, or a
     * null key), the exception escapes before the mirror map changes.
     */
    @Override
    public void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
        HttpUtils.addHeader(requestHeaders, field, newValue);
    }

    /**
     * Stamps the start but does not schedule completion, because connecting alone reads no
     * response.
     */
    @Override
    public void connect() throws IOException {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        try {
            delegate.connect();
            com.appdynamics.eumagent.runtime.b.B(delegate);
        } catch (IOException e) {
            com.appdynamics.eumagent.runtime.b.e(delegate, e);
            throw e;
        }
    }

    /**
     * Unlike getResponseCode, this neither stamps the start nor schedules completion, so calling
     * it leaves the timing and completion state untouched.
     */
    @Override
    public int getStatusCode() throws IOException {
        com.appdynamics.eumagent.runtime.b.z(delegate);
        try {
            final int responseCode = delegate.getResponseCode();
            com.appdynamics.eumagent.runtime.b.A(delegate);
            return responseCode;
        } catch (IOException e) {
            com.appdynamics.eumagent.runtime.b.e(delegate, e);
            throw e;
        }
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    /**
     * Reads the response's Content-Length as a header string and leaves its conversion, including
     * the absent case, to HeaderParser.parseLong.
     */
    @Override
    public long getHeaderContentLength() {
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final String contentLength = delegate.getHeaderField("Content-Length");
        com.appdynamics.eumagent.runtime.b.A(delegate);
        return HeaderParser.parseLong(contentLength);
    }

    @Override
    public boolean equals(Object o) {
        return delegate.equals(o);
    }

    /**
     * Reads the delegate's request property, not the requestHeaders mirror.
     */
    @Override
    public long getRequestContentLength() {
        return HeaderParser.parseLong(delegate.getRequestProperty("Content-Length"));
    }

    /**
     * Returns a new HashMap, so callers may change the map without affecting the delegate, but the
     * value lists are the same objects.
     */
    @Override
    public Map<String, List<String>> getResponseHeaders() {
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final Map<String, List<String>> headerFields = delegate.getHeaderFields();
        com.appdynamics.eumagent.runtime.b.A(delegate);
        return new HashMap<String, List<String>>(headerFields);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return delegate.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    /**
     * Like the other response getters: stamp the start, read from the delegate, then schedule
     * completion once.
     */
    @Override
    public String getContentEncoding() {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final String encoding = delegate.getContentEncoding();
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return encoding;
    }

    @Override
    public int getContentLength() {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final int contentLength = delegate.getContentLength();
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return contentLength;
    }

    /**
     * Marked for API 24, where the delegate's getContentLengthLong first exists on Android.
     */
    @Override
    @TargetApi(24)
    public long getContentLengthLong() {
        markIntercepted();
        final long contentLength = delegate.getContentLengthLong();
        scheduleCompletion();
        return contentLength;
    }

    @Override
    public String getContentType() {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final String contentType = delegate.getContentType();
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return contentType;
    }

    @Override
    public long getDate() {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final long date = delegate.getDate();
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return date;
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    /**
     * An IOException from getResponseInfo is logged and the unwrapped stream is returned, so the
     * caller still gets the error body.
     */
    @Override
    public InputStream getErrorStream() {
        // Set before anything can fail, so reportPendingRequest defers even when the stream is returned
        // unwrapped.
        inputStreamCalled = true;
        try {
            ResponseInfo info = reporter.getResponseInfo((ConnectionContext) this);
            // Wraps only when the reporter supplied response info and no report has been made yet;
            // in every other case the plain stream is returned.
            if (info != null && !reported.get()) {
                markIntercepted();
                return reporter.wrapInputStream(com.appdynamics.eumagent.runtime.b.b(delegate), this, info.getLogMode());
            }
        } catch (IOException e) {
            log.log('e', "getErrorStream statusCode error: " + e.getMessage(), e, new Object[0]);
        }
        return com.appdynamics.eumagent.runtime.b.b(delegate);
    }

    @Override
    public long getExpiration() {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final long expiration = delegate.getExpiration();
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return expiration;
    }

    @Override
    public long getHeaderFieldDate(String name, long Default) {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final long headerFieldDate = delegate.getHeaderFieldDate(name, Default);
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return headerFieldDate;
    }

    @Override
    public int getHeaderFieldInt(String name, int Default) {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final int headerFieldInt = delegate.getHeaderFieldInt(name, Default);
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return headerFieldInt;
    }

    @Override
    public String getHeaderFieldKey(int n) {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final String headerFieldKey = delegate.getHeaderFieldKey(n);
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return headerFieldKey;
    }

    @Override
    @TargetApi(24)
    public long getHeaderFieldLong(String name, long Default) {
        markIntercepted();
        final long headerFieldLong = delegate.getHeaderFieldLong(name, Default);
        scheduleCompletion();
        return headerFieldLong;
    }

    /**
     * Returns the delegate's map itself, whereas getResponseHeaders returns a copy.
     */
    @Override
    public Map<String, List<String>> getHeaderFields() {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final Map<String, List<String>> headerFields = delegate.getHeaderFields();
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return headerFields;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return delegate.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    /**
     * Unlike getErrorStream, an IOException from getResponseInfo propagates to the caller here.
     * inputStreamCalled is already true at that point, so reportPendingRequest still defers.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        inputStreamCalled = true;
        ResponseInfo info = reporter.getResponseInfo((ConnectionContext) this);
        // The wrapped stream receives this connection and the log mode from the response info.
        if (info != null && !reported.get()) {
            markIntercepted();
            return reporter.wrapInputStream(com.appdynamics.eumagent.runtime.b.c(delegate), this, info.getLogMode());
        }
        return com.appdynamics.eumagent.runtime.b.c(delegate);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final long lastModified = delegate.getLastModified();
        com.appdynamics.eumagent.runtime.b.A(delegate);
        scheduleCompletion();
        return lastModified;
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    @Override
    public Principal getLocalPrincipal() {
        return delegate.getLocalPrincipal();
    }

    /**
     * Stamps the start without scheduling completion, since the response has not been requested
     * yet. The returned wrapper is stored and exposed through getTransaction.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        OutputStream outputStream;
        try {
            outputStream = delegate.getOutputStream();
            com.appdynamics.eumagent.runtime.b.B(delegate);
        } catch (IOException e) {
            com.appdynamics.eumagent.runtime.b.e(delegate, e);
            throw e;
        }
        return outputWrapper = reporter.wrapOutputStream(outputStream, flags);
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return delegate.getPeerPrincipal();
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    /**
     * On IOException the exception is rethrown before scheduleCompletion, so a failed attempt
     * leaves completion unscheduled and a later successful getter can still schedule it.
     */
    @Override
    public int getResponseCode() throws IOException {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final int responseCode;
        try {
            responseCode = delegate.getResponseCode();
            com.appdynamics.eumagent.runtime.b.A(delegate);
        } catch (IOException e) {
            com.appdynamics.eumagent.runtime.b.e(delegate, e);
            throw e;
        }
        scheduleCompletion();
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        markIntercepted();
        com.appdynamics.eumagent.runtime.b.z(delegate);
        final String responseMessage;
        try {
            responseMessage = delegate.getResponseMessage();
            com.appdynamics.eumagent.runtime.b.A(delegate);
        } catch (IOException e) {
            com.appdynamics.eumagent.runtime.b.e(delegate, e);
            throw e;
        }
        scheduleCompletion();
        return responseMessage;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return delegate.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return delegate.getServerCertificates();
    }

    @Override
    public URL getURL() {
        return delegate.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int bufSize) {
        delegate.setChunkedStreamingMode(bufSize);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        delegate.setHostnameVerifier(v);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean onOff) {
        delegate.setInstanceFollowRedirects(onOff);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    /**
     * Replaces any earlier values with one fresh list: after add "Accept: a", add "Accept: b" and
     * then set "Accept: c", the mirror holds just [c], matching URLConnection's set semantics.
     */
    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
        ArrayList<String> values = new ArrayList<String>();
        values.add(newValue);
        requestHeaders.put(field, values);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        delegate.setSSLSocketFactory(sf);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    /**
     * Taken from the delegate rather than from the URL passed to super.
     */
    @Override
    public URL getRequestUrl() {
        return delegate.getURL();
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public long getRequestStartTime() {
        return requestStartTime;
    }

    /**
     * Null if getOutputStream was never called or failed.
     */
    @Override
    public Transaction getTransaction() {
        return outputWrapper;
    }

    @Override
    public long getCompletionTime() {
        return responseTime;
    }

    /**
     * Records the completion time before reporting, so it overrides any time stored by
     * scheduleCompletion; the report carries request flags 0.
     */
    @Override
    public void reportRequestAt(byte[] payload, long totalBytes, boolean isPayloadTruncated) throws IOException {
        responseTime = System.currentTimeMillis();
        report(payload, totalBytes, isPayloadTruncated, 0);
    }

    /**
     * Reports without a payload only if no input or error stream was requested. Example: after
     * getResponseCode and then getInputStream, a scheduled task calling this only logs, leaving
     * the report to the stream path.
     */
    @Override
    public void reportPendingRequest(int requestFlags) throws IOException {
        if (!inputStreamCalled) {
            report(null, 0, false, requestFlags);
        } else {
            log.log('d', "Not reporting request for URL %s since getInputStreamCalled was called and will be reported later", getRequestUrl());
        }
    }

    // private helper methods

    private void scheduleCompletion() {
        // Runs at most once and not after a report. Example: getHeaderField at t=100 schedules and
        // stores responseTime 100; getResponseCode at t=250 finds completionScheduled true and
        // changes nothing.
        if (!completionScheduled && !reported.get()) {
            responseTime = System.currentTimeMillis();
            reporter.scheduleCompletionTask((CompletionListener) this);
            completionScheduled = true;
            log.log('d', "Scheduled HTTPS completion task for URL %s", getRequestUrl());
        }
    }

    /**
     * Records the time of the first intercepted call; because zero is the unset marker, a later
     * call keeps the earlier stamp (first at 100, second at 250: the start stays 100).
     */
    private void markIntercepted() {
        if (requestStartTime == 0) {
            log.log('d', "Intercepted request: %s", getRequestUrl());
            requestStartTime = System.currentTimeMillis();
        }
    }

}
