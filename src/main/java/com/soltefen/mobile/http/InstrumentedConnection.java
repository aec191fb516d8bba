/*
 * Wraps a real HttpURLConnection so a RequestManager can time and report each request, forwarding
 * the HttpURLConnection calls it overrides to the wrapped connection. The first connect, response
 * read, output stream request or wrapped input stream request stamps requestStartTime. Reads of
 * response metadata, such as the response code or headers, schedule one completion task with the
 * manager. getInputStream and getErrorStream hand the body stream to the manager for wrapping, so
 * the request can be reported with its body later. Request headers set here are mirrored in
 * requestHeaders, getOutputStream swaps in a Transaction built by the manager, and the reported
 * flag lets reportRequest reach the manager at most once.
 */
package com.soltefen.mobile.http;

import android.annotation.TargetApi;
import android.os.Build;

import com.appdynamics.eumagent.runtime.b;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.utils.HeaderParser;
import com.soltefen.mobile.utils.Exposed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses HttpURLConnection so it can be handed out wherever one is expected; the overridden
 * calls act on connection, not on the state held by super(url).
 */
public class InstrumentedConnection extends HttpURLConnection implements CompletionListener, ConnectionContext {


    /**
     * The real connection; hashCode and toString also come from it.
     */
    public final HttpURLConnection connection;
    public final RequestManager manager;
    /**
     * Byte cap passed to manager.wrapOutputStream when the request body stream is wrapped.
     */
    public final int sizeLimit;
    /**
     * Record of the request headers set through this wrapper, seeded with Host. addRequestProperty
     * appends and setRequestProperty replaces, just as they do on the wrapped connection's own
     * properties.
     */
    public final Map<String, List<String>> requestHeaders;
    /**
     * Set by getOutputStream or setTransaction and returned by getTransaction.
     */
    public Transaction transaction;

    /**
     * Set once a body or error stream is requested, after which reportPendingRequest leaves
     * reporting to the stream path.
     */
    public boolean inputStreamRequested;

    /**
     * Becomes true on the first reportRequest; scheduleCompletion and the stream getters check it,
     * so nothing is scheduled or wrapped after the report.
     */
    public AtomicBoolean reported = new AtomicBoolean();

    /**
     * Keeps scheduleCompletion from handing this connection to the manager more than once.
     */
    public boolean completionScheduled;
    /**
     * Millisecond timestamp taken when completion is scheduled; reportRequestAt overwrites it.
     */
    public long completionTime;
    /**
     * Zero until markRequestStart stamps the first access; later calls leave it unchanged.
     */
    public long requestStartTime;

    public static final Logger log = LogFactory.getLogger(InstrumentedConnection.class);

    /**
     * Rejects a null connection at once, so every later forward can dereference it. Host is seeded
     * only when url.getHost() is non-null, and it is stored as a fixed-size Arrays.asList list.
     */
    public InstrumentedConnection(URL url, HttpURLConnection connection,
                                  RequestManager manager, int sizeLimit) {
        super(url);
        if (connection == null) {
            throw new NullPointerException("Internal url-connection must be provided!");
        } else {
            this.connection = connection;
        }
        this.manager = manager;
        this.sizeLimit = sizeLimit;
        this.requestHeaders = new HashMap<String, List<String>>();
        final String host = url.getHost();
        if (host != null) {
            requestHeaders.put("Host", Arrays.asList(host));
        }
    }

    /**
     * Lets other code supply the Transaction; a later getOutputStream call replaces it.
     */
    @Exposed
    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void connect() throws IOException {
        // The start is stamped before the wrapped connect, so the measured time includes
        // connection setup; connect itself never schedules completion.
        markRequestStart();
        b.z(connection);
        try {
            connection.connect();
            b.B(connection);
        } catch (IOException e) {
            b.e(connection, e);
            throw e;
        }
    }

    @Override
    public int getStatusCode() throws IOException {
        b.z(connection);
        try {
            int code = connection.getResponseCode();
            b.A(connection);
            return code;
        } catch (IOException e) {
            b.e(connection, e);
            throw e;
        }
    }

    @Override
    public void disconnect() {
        // Only forwards; it neither schedules completion nor reports.
        connection.disconnect();
    }

    @Override
    public String getHeaderField(String key) {
        // Any response header read counts as the response being available: the start is stamped if
        // still unset, and completion is scheduled once the read succeeds.
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            String s = connection.getHeaderField(key);
            b.A(connection);
            // Completion is scheduled only after a successful read; on an IOException nothing is
            // scheduled, and the exception escapes through sneakyThrow even though this method
            // declares none.
            scheduleCompletion();
            return s;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    /**
     * Parses the response Content-Length through HeaderParser; like getStatusCode, it touches
     * neither start nor completion state.
     */
    @Override
    public long getHeaderContentLength() {
        String contentLength;
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            contentLength = connection.getHeaderField("Content-Length");
            b.A(connection);
            return HeaderParser.parseLong(contentLength);

        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        Map<String, List<String>> headerFields;
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            headerFields = connection.getHeaderFields();
            b.A(connection);
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
        // The new HashMap lets callers change the map without affecting the connection's own, but
        // the value lists are the same list objects; this read does no timing either.
        return new HashMap<String, List<String>>(headerFields);
    }

    @Override
    public void setInstanceFollowRedirects(boolean b) {
        connection.setInstanceFollowRedirects(b);
    }

    @Override
    public long getCompletionTime() {
        return completionTime;
    }

    @Override
    public boolean equals(Object o) {
        return connection.equals(o);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public void addRequestProperty(String key, String value) {
        this.connection.addRequestProperty(key, value);
        // The property goes to the real connection first, and the same value is then appended to
        // requestHeaders, keeping the two in step.
        HttpUtils.addHeader(requestHeaders, key, value);
    }

    @Override
    public void setChunkedStreamingMode(int i) {
        connection.setChunkedStreamingMode(i);
    }

    @Override
    public Object getContent() throws IOException {
        // getContent is treated as a response read like the header getters: stamp, forward, then
        // schedule completion after success.
        markRequestStart();
        b.z(connection);
        try {
            Object content = connection.getContent();
            b.A(connection);
            scheduleCompletion();
            return content;
        } catch (IOException e) {
            b.e(connection, e);
            throw e;
        }
    }

    @Override
    public int hashCode() {
        return connection.hashCode();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public void setFixedLengthStreamingMode(int i) {
        connection.setFixedLengthStreamingMode(i);
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setFixedLengthStreamingMode(long l) {
        connection.setFixedLengthStreamingMode(l);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public Object getContent(@SuppressWarnings("rawtypes") Class[] classes) throws IOException {
        markRequestStart();
        b.z(connection);
        try {
            Object content = connection.getContent(classes);
            b.A(connection);
            scheduleCompletion();
            return content;
        } catch (IOException e) {
            b.e(connection, e);
            throw e;
        }

    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public String getContentEncoding() {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            String s = connection.getContentEncoding();
            b.A(connection);
            scheduleCompletion();
            return s;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public void setConnectTimeout(int newValue) {
        connection.setConnectTimeout(newValue);
    }

    @Override
    public int getContentLength() {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            int contentLength = connection.getContentLength();
            b.A(connection);
            scheduleCompletion();
            return contentLength;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public long getContentLengthLong() {
        markRequestStart();
        long l = connection.getContentLengthLong();
        scheduleCompletion();
        return l;
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public String getContentType() {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            String contentType = connection.getContentType();
            b.A(connection);
            scheduleCompletion();
            return contentType;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
        // Same replacement as HttpUtils.setHeader: any values already recorded under field,
        // including the seeded Host, give way to the single new value.
        List<String> valueList = new ArrayList<String>();
        valueList.add(newValue);
        requestHeaders.put(field, valueList);
    }

    @Override
    public long getDate() {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            long date = connection.getDate();
            b.A(connection);
            scheduleCompletion();
            return date;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public InputStream getErrorStream() {
        // Flagged before the manager lookup, so reportPendingRequest no longer reports a body-less
        // request once this has been called.
        inputStreamRequested = true;
        try {
            ResponseInfo rspInf = manager.getResponseInfo(this);
            // Wrapping needs response info from the manager and no earlier report; the stream then
            // goes to the manager along with the info's log mode.
            if (rspInf != null && !reported.get()) {
                markRequestStart();
                return manager.wrapInputStream(b.b(connection), this, rspInf.getLogMode());
            }
        } catch (IOException e) {
            log.log('e', "getErrorStream getStatusCode error: " + e.getMessage(), e);
        }
        // Reached when there is no response info, when the request is already reported, or when
        // the lookup threw; the stream is returned unwrapped.
        return b.b(connection);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public long getExpiration() {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            long expiration = connection.getExpiration();
            b.A(connection);
            scheduleCompletion();
            return expiration;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            long headerFieldDate = connection.getHeaderFieldDate(field, defaultValue);
            b.A(connection);
            scheduleCompletion();
            return headerFieldDate;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            int headerFieldInt = connection.getHeaderFieldInt(field, defaultValue);
            b.A(connection);
            scheduleCompletion();
            return headerFieldInt;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getHeaderFieldKey(int position) {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            String headerFieldKey = connection.getHeaderFieldKey(position);
            b.A(connection);
            scheduleCompletion();
            return headerFieldKey;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public long getHeaderFieldLong(String name, long Default) {
        markRequestStart();
        long headerFieldLong = connection.getHeaderFieldLong(name, Default);
        scheduleCompletion();
        return headerFieldLong;
    }

    @Override
    public String getHeaderField(int position) {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            String headerField = connection.getHeaderField(position);
            b.A(connection);
            scheduleCompletion();
            return headerField;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            // Unlike getResponseHeaders, this returns the connection's own map rather than a copy,
            // and it does stamp and schedule.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            b.A(connection);
            scheduleCompletion();
            return headerFields;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    @Override
    public URL getRequestUrl() {
        // Returns the wrapped connection's URL, which every log message here prints.
        return connection.getURL();
    }

    /**
     * Returns the connection's input stream, wrapped by the {@code RequestManager}
     * while the request is tracked and not yet reported.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // Same flow as getErrorStream, except that an IOException from getResponseInfo reaches the
        // caller instead of being logged.
        inputStreamRequested = true;
        ResponseInfo rspInf = manager.getResponseInfo(this);
        if (rspInf != null && !reported.get()) {
            markRequestStart();
            return manager.wrapInputStream(b.c(connection), this, rspInf.getLogMode());
        } else {
            // Logged when the manager has no response info or the request was already reported.
            log.log('d', "filtering out %s", this.getRequestUrl().toString());
        }
        return b.c(connection);
    }

    @Override
    public long getLastModified() {
        markRequestStart();
        b.z(connection);
        try {
            if (false) {
                // lets the IOException handler below compile
                throw (IOException) null;
            }
            long lastModified = connection.getLastModified();
            b.A(connection);
            scheduleCompletion();
            return lastModified;
        } catch (IOException e) {
            b.e(connection, e);
            throw sneakyThrow(e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        markRequestStart();
        OutputStream orgOutStream;
        b.z(connection);
        try {
            orgOutStream = connection.getOutputStream();
            b.B(connection);
        } catch (IOException e) {
            b.e(connection, e);
            throw e;
        }
        // Each call replaces transaction with a new wrapper around the connection's body stream,
        // capped at sizeLimit; the caller writes to that Transaction, so the request body passes
        // through it.
        this.transaction = manager.wrapOutputStream(orgOutStream, sizeLimit);
        return transaction;
    }

    @Override
    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public void setReadTimeout(int newValue) {
        connection.setReadTimeout(newValue);
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public String getResponseMessage() throws IOException {
        markRequestStart();
        b.z(connection);
        try {
            String responseMessage = connection.getResponseMessage();
            b.A(connection);
            scheduleCompletion();
            return responseMessage;
        } catch (IOException e) {
            b.e(connection, e);
            throw e;
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        markRequestStart();
        b.z(connection);
        try {
            int responseCode = connection.getResponseCode();
            b.A(connection);
            scheduleCompletion();
            return responseCode;
        } catch (IOException e) {
            b.e(connection, e);
            throw e;
        }
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public long getRequestStartTime() {
        return requestStartTime;
    }

    @Override
    public long getRequestContentLength() {
        // Reads the request's own Content-Length property, not the response header parsed by
        // getHeaderContentLength.
        return HeaderParser.parseLong(connection.getRequestProperty("Content-Length"));
    }

    @Override
    public Transaction getTransaction() {
        return transaction;
    }

    public final void markRequestStart() {
        // Only the first call stamps the time: after connect at 1000 ms and getResponseCode at
        // 1200 ms, requestStartTime stays 1000. Zero serves as the not-yet-started marker.
        if (requestStartTime == 0) {
            log.log('d', "Intercepted request: %s", getRequestUrl());
            requestStartTime = System.currentTimeMillis();
        }
    }

    public final void scheduleCompletion() {
        if(completionScheduled || reported.get()) {
            return;
        }
        // completionTime is stamped before the manager receives the connection.
        // completionScheduled is set only after scheduleCompletionTask returns, so if that call
        // throws, a later response read tries again.
        completionTime = System.currentTimeMillis();
        manager.scheduleCompletionTask(this);
        completionScheduled = true;
        log.log('d', "Scheduled HTTP completion task for URL %s", getRequestUrl());
    }

    /**
     * Records the completion time and reports the request with the given body.
     */
    @Override
    public void reportRequestAt(byte[] bytes, long requestTime, boolean truncated) throws IOException {
        // Overwrites any time recorded by scheduleCompletion, and passes 0 as logNslog.
        completionTime = System.currentTimeMillis();
        reportRequest(bytes, requestTime, truncated, 0);
    }

    /**
     * Reports the request to the {@code RequestManager} once; later calls are only logged.
     */
    public final void reportRequest(byte[] body, long responseTime, boolean truncated, int logNslog) throws IOException {
        // compareAndSet lets exactly one caller through even when threads race. The flag is set
        // before the manager call, so if manager.reportRequest throws, the request still counts as
        // reported and is not sent again.
        if (reported.compareAndSet(false, true)) {
            manager.reportRequest(InstrumentedConnection.this, body, responseTime, truncated, logNslog);
            log.log('i', "Reporting HTTP request for URL %s", getRequestUrl());
        } else {
            log.log('d', "HTTP request for URL %s is ignored since it is already reported", getRequestUrl());
        }

    }

    /**
     * Reports the request without a body, unless an input or error stream was requested.
     */
    @Override
    public void reportPendingRequest(int logNslog) throws IOException {
        if (!inputStreamRequested) {
            // Reports with no body, a response time of 0 and no truncation.
            reportRequest(null, 0, false, logNslog);
        } else {
            log.log('d', "Not reporting request for URL %s since getInputStreamCalled was called and will be reported later", getRequestUrl());
        }
    }

    /**
     * Rethrows {@code thrown} unchanged without declaring its checked type, since the
     * wrapped connection may throw IOException from methods that do not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(e), which tells
        // the compiler that branch ends. T is inferred as an unchecked type at each call site, so
        // callers need no throws clause.
        throw (T) thrown;
    }

}
