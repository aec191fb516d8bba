/*
 * Sends HTTP GET and POST requests over HttpURLConnection, carrying a cookie from RequestParams
 * and storing cookies the server sets. Each request method opens a connection through
 * openConnection2, applies the referrer cookie and caller headers, and writes any body with
 * writeString or writeBytes, which also read the status code. It then parses Set-Cookie headers in
 * storeCookies, reads the body within maxPayloadSize in readResponse and, for POSTs, extracts a
 * delimited value into the CookieStore. Connections are closed in finally blocks; certificate
 * failures escape as SslCertificateError, while other I/O errors are logged and show up in the
 * returned status. The challengeKey field is state cached across requests made by one instance.
 */
package com.soltefen.mobile.http2;

import android.util.Pair;

import com.soltefen.mobile.exceptions.SslCertificateError;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.metrics.TimingListener;
import com.soltefen.mobile.service.communication.SSLTrustAdapter;
import com.soltefen.mobile.utils.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public class CookieHttpClient implements HttpService {

    public static final String SET_COOKIE_HEADER = "Set-Cookie";
	public static final String COOKIE_HEADER = "Cookie";
	public static final Logger LOG  = LogFactory.getLogger(CookieHttpClient.class);
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
	/**
	 * 1,048,576; readResponse compares it with the number of characters read, not encoded bytes.
	 */
	public static final int DEFAULT_MAX_PAYLOAD_SIZE = 1024 * 1024;
	public final SSLTrustAdapter trustAdapter;
    public final RequestConfig requestConfig;
    public final UrlFactory urlFactory;
    /**
     * Filled from RequestConfig on the first challenge-bearing request that gets a non-null key,
     * then reused by every later request on this instance.
     */
    public String challengeKey;
	public final CookieStore cookieStore;
	public final int maxPayloadSize;

	public CookieHttpClient(SSLTrustAdapter trustAdapter, RequestConfig requestConfig, CookieStore cookieStore, UrlFactory urlFactory) {
		this(trustAdapter, requestConfig, cookieStore, urlFactory, DEFAULT_MAX_PAYLOAD_SIZE);
	}

    public CookieHttpClient(SSLTrustAdapter trustAdapter, RequestConfig requestConfig, CookieStore cookieStore, UrlFactory urlFactory, int maxPayloadSize) {
        this.trustAdapter = trustAdapter;
        this.requestConfig = requestConfig;
        this.urlFactory = urlFactory;
        this.cookieStore = cookieStore;
        this.maxPayloadSize = maxPayloadSize;
    }

	public final void disconnect(HttpURLConnection conn) {
		if (conn != null) {
			conn.disconnect();
		}
	}

    /**
     * Returns null only when the URL cannot be built or opened; if a later step throws
     * IOException, the partly configured connection is still returned, so callers must null-check
     * it and cannot assume every header was set. Only POST changes the method; any other value
     * keeps HttpURLConnection's default GET.
     */
    public final HttpURLConnection openConnection2(String urlString, String requestMethod, boolean keepAlive, boolean applyChallenge, String cookie) {
        LOG.log('d', "Cookie present %s", cookie != null);
        HttpURLConnection conn = null;
        try {
            URL url = urlFactory.toUrl(urlString);
            conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(requestConfig.getTimeout());
            conn.setReadTimeout(requestConfig.getTimeout());
            conn.setRequestProperty( "User-Agent", requestConfig.getUserAgent());
            if (keepAlive) {
                conn.setRequestProperty("Connection", "Keep-Alive");
            }
            if (applyChallenge) {
                // the challenge key is fetched once and reused for later requests
                if (challengeKey == null) {
                    challengeKey = requestConfig.getChallengeKey();
                }
                // If RequestConfig returned null, the header is left off and the lookup is tried
                // again on the next call.
                if (challengeKey != null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.log('i', "using challenge key");
                    }
                    conn.setRequestProperty("X-Glassbox-Challenge", challengeKey);
                }
            }
            if (METHOD_POST.equals(requestMethod)) {
                conn.setRequestMethod(requestMethod);
                conn.setDoOutput(true);
            }
            if (cookie != null) {
                conn.setRequestProperty(COOKIE_HEADER, cookie);
            }
            // Unlike setRequestProperty, addRequestProperty keeps both values, so the request
            // carries two Cache-Control entries.
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.addRequestProperty("Cache-Control", "max-age=0");
            // Trust handling is applied last, after all headers are set.
            trustAdapter.adapt(conn);
        } catch (IOException e) {
            LOG.log('e', "Exception when trying to obtain URL connection for URL %s", e, urlString);
        }
        return conn;
    }

    /**
     * The header is set only for a non-null, non-empty referrer cookie; null requestParams are
     * tolerated here, unlike in the request methods that call value() on them first.
     */
    public final void applyReferrerCookie(HttpURLConnection connection, RequestParams requestParams) {
        String referrerCookie = requestParams != null ? requestParams.getReferrerCookie() : null;
        if (referrerCookie != null && referrerCookie.length() > 0) {
            connection.setRequestProperty("X-Referrer-Cookie", requestParams.getReferrerCookie());
        }
    }

    /**
     * The status stays -1 if no response arrived, and then the body becomes "Network is
     * unreachable". If the status is known but reading the body throws (HttpURLConnection's
     * getInputStream does so for 4xx and 5xx codes), the body stays null and no cookies are
     * stored.
     */
    @Override
    public HttpResult get(String jsonUrl, RequestParams requestParams, Map<String,String> headers) {
        long startTime;
        long requestDurationMsec = 0;
        String responseBody = null;
        HttpURLConnection connection = null;
        int responseCode = -1;
        try {
            connection = openConnection2(jsonUrl, METHOD_GET, false, false, requestParams.value());
            if (connection == null) {
                throw new IOException("Unable to open URL connection");
            }
            applyRequestHeaders(connection, headers);
            applyReferrerCookie(connection, requestParams);
            startTime = System.currentTimeMillis();
            responseCode = connection.getResponseCode();
            // Measures only the wait for the status code, not reading the body.
            requestDurationMsec = System.currentTimeMillis() - startTime;
            responseBody = readResponse(connection.getInputStream());
            // GET responses always save their cookies as persistent, whatever requestParams say.
            storeCookies(connection, true);
            LOG.log('d', "HTTP response = %d; HTTP message = %s , duartion = %s", responseCode, responseBody, requestDurationMsec);
        } catch (SSLException e) {
            // A certificate failure is rethrown from inside this catch, so the method throws
            // instead of returning; the finally block still disconnects.
            handleSslError(e);
		} catch (IOException e) {
            LOG.log('e', "Exception when trying to GET URL connection for URL %s", e, jsonUrl);
            responseBody = responseCode == -1 ? "Network is unreachable" : responseBody;
        }
        finally {
			disconnect(connection);
		}

        return new DefaultHttpResult(responseCode, responseBody, requestDurationMsec, 0L, null);
    }

    /**
     * Only status 200 counts as reachable; a null connection or any IOException gives false.
     */
    @Override
    public boolean ping(String jsonUrl, RequestParams requestParams) {
        HttpURLConnection connection = null;
        int responseCode = -1;
        try {
            connection = openConnection2(jsonUrl, METHOD_GET, false, false, requestParams.value());
            if (connection == null) {
                return false;
            }
            responseCode = connection.getResponseCode();

        } catch (IOException e) {
            LOG.log('e', "Exception when trying to obtain URL connection for URL %s", e, jsonUrl);
        } finally {
            disconnect(connection);
        }
        return HttpURLConnection.HTTP_OK == responseCode;
    }

    @Override
	public boolean postJson(String jsonUrl, String data, RequestParams requestParams) {
		HttpURLConnection connection = null;
		int responseCode = -1;
		try {
			connection = openConnection2(jsonUrl, METHOD_POST, true, true, requestParams.value());
			applyReferrerCookie(connection, requestParams);
			connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            responseCode = writeString(data, connection);
            // Cookies are stored before the body is read, so they are kept even when reading the
            // body throws for an error status.
            storeCookies(connection, requestParams.isPersistentCookie());
			String bodyResponse = readResponse(connection.getInputStream());
			// The returned value is discarded; the call matters for saving the extracted value to
			// the CookieStore.
			extractPayload(bodyResponse);
			LOG.log('d', "HTTP response = %d", responseCode);
		} catch (SSLException e) {
			handleSslError(e);
		} catch (Exception e) {
			LOG.log('e', "Exception when trying to POST URL connection for url %s", e, jsonUrl);
		} finally {
			disconnect(connection);
		}
		return HttpURLConnection.HTTP_OK == responseCode || responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR;
	}

    @Override
    public HttpResult post(String jsonUrl, Object data, Map<String, String> headers, RequestParams requestParams, TimingListener timing) {
	String payload = null;
	HttpURLConnection connection = null;
	long timeSpent = 0L;
	int writeBytes = -1;
        long requestSize = 0L;
        String responseBody = null;
	try {
		connection = openConnection2(jsonUrl, METHOD_POST, true, true, requestParams.value());
		applyReferrerCookie(connection, requestParams);
            applyRequestHeaders(connection, headers);
            long startTime = System.currentTimeMillis();
            if (data instanceof String) {
			writeBytes = writeString((String) data, connection);
			// For strings this is the character count, which differs from the encoded byte length
			// for non-ASCII text.
			requestSize = ((String) data).length();
		} else {
			writeBytes = writeBytes((byte[]) data, connection);
			requestSize = ((byte[]) data).length;
		}
            // Covers both writing the body and waiting for the status code, because the write
            // helpers call getResponseCode.
            timeSpent = System.currentTimeMillis() - startTime;
            storeCookies(connection, requestParams.isPersistentCookie());
            responseBody = readResponse(connection.getInputStream());
		payload = extractPayload(responseBody);
		LOG.log('d', "HTTP response = %d; package data %s; time %d", writeBytes, data, timeSpent);
	} catch (SSLException e) {
		handleSslError(e);
	} catch (Exception e) {
		LOG.log('e', "Exception when trying to POST data to URL %s", e, jsonUrl);
	} finally {
		disconnect(connection);
	}

        // Timing is recorded even after a failure, with whatever values were reached, for example
        // zero size and zero duration if the write threw.
        if (timing != null) {
            timing.recordDuration(timeSpent);
            timing.recordRequestSize(requestSize);
        }

        return new DefaultHttpResult(writeBytes, responseBody, timeSpent, requestSize, payload);
    }

	/**
	 * Only an SSLException whose direct cause is a CertificateException becomes
	 * SslCertificateError, carrying the cause's message; certificate causes nested deeper and all
	 * other SSL failures are only logged.
	 */
	public final void handleSslError(SSLException e) {
		Throwable inner = e.getCause();
		if (inner instanceof CertificateException) {
			// report to caller
			throw new SslCertificateError(inner.getMessage());
		} else {
			LOG.log('e', "Security exception when trying to open URL connection", e);
		}
	}

	/**
	 * Encodes with the platform default charset, flushes, then calls getResponseCode, which
	 * completes the request; that status is the returned value. A failure while closing the writer
	 * is logged, not thrown.
	 */
	public final int writeString(String data, HttpURLConnection conn) throws IOException {
		int writeBytes = -1;
		OutputStreamWriter osw = null;
		try {
            OutputStream os = conn.getOutputStream();
			osw = new OutputStreamWriter(os);
			osw.write(data);
			osw.flush();
			writeBytes = conn.getResponseCode();
		} finally {
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					LOG.log('d', "Failed closing OutputStreamWriter object", e);
				}
			}
		}
		return writeBytes;
	}

    /**
     * Same contract as writeString for raw bytes; DataOutputStream adds no buffer of its own, so
     * no flush is needed before getResponseCode.
     */
    public final int writeBytes(byte[] data, HttpURLConnection conn) throws IOException {
        int writeBytes = -1;
        DataOutputStream os = null;
        try {
            OutputStream outputStream = conn.getOutputStream();
            os = new DataOutputStream(outputStream);
            os.write(data);
            writeBytes = conn.getResponseCode();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LOG.log('d', "Failed closing DataOutPutStream object", e);
                }
            }
        }

        return writeBytes;
    }

	public final void storeCookies(HttpURLConnection conn, boolean persistant){
        Map<String,List<String>> responseHeaders = conn.getHeaderFields();

        if (responseHeaders == null) {
            LOG.log('d', "Response headers are null, can't process");
            return;
        }

        // Header names are case-insensitive; the map's keys keep the server's spelling.
        List<String> cookies = null;
        // If several keys match with different case, the one iterated last wins and the rest are
        // ignored.
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if (SET_COOKIE_HEADER.equalsIgnoreCase(header.getKey())) cookies = header.getValue();
        }
        if (cookies == null || cookies.isEmpty()) {
            LOG.log('d', "No cookie header set by reporting server");
            return;
        }

        HashMap<String, String> cookiesMap = new HashMap<String, String>();

        for (String cookie : cookies) {
            // Every ';'-separated part is stored, so attributes become entries too: "sid=abc;
            // Path=/; HttpOnly" yields sid=abc, Path=/ and HttpOnly mapped to an empty string. A
            // later cookie overwrites an earlier one of the same name.
            String[] namesAndValues = cookie.split(";");
            for (String nameAndValue : namesAndValues) {
                // The limit of 2 keeps '=' inside values: "tok=a=b" gives name tok and value a=b.
                String[] nameValuePair = nameAndValue.split("=", 2);
                if (nameValuePair.length == 2) {
                    String name = nameValuePair[0].trim();
                    String value = nameValuePair[1].trim();
                    if (!name.isEmpty()) {
                        cookiesMap.put(name, value);
                    }
                } else if (nameValuePair.length == 1) {
                    String name = nameValuePair[0].trim();
                    if (!name.isEmpty()) {
                        cookiesMap.put(name, "");
                    }
                }
            }
        }

		// If every part had an empty name, nothing is saved and the store is left untouched.
		if (!cookiesMap.isEmpty()) {
			cookieStore.saveCookies(cookiesMap, persistant);
		}
	}

	/**
	 * Saves any non-null result of StringUtils.substringBetween with "clse" as both delimiters as
	 * the challenge key; this does not refresh the challengeKey field that openConnection2 uses.
	 */
	public final String extractPayload(String bodyResponse) {
		String payload = null;
		if(bodyResponse != null) {
			boolean containsClse = bodyResponse.contains("clse");
			if (containsClse) {
				payload = StringUtils.substringBetween(bodyResponse, "clse", "clse");
				if (payload != null) {
					cookieStore.saveChallengeKey(payload);
				}
			}
		}
		return payload;
	}

	/**
	 * Counts characters, not bytes, and may read one past the limit. With the default 1,048,576, a
	 * body of exactly 1,048,576 characters returns normally. A body of 1,048,577 characters pushes
	 * the count past the limit, and SecurityException is thrown after the reader is closed.
	 * Decoding uses the platform default charset.
	 */
	public final String readResponse(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        int bytesCounter = 0;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            int read;
            while (bytesCounter <= maxPayloadSize && (read = reader.read()) != -1) {
                bytesCounter++;
                builder.append((char) read);
            }
		} finally {
            if (reader != null) {
                reader.close();
            }
        }

        if (bytesCounter > maxPayloadSize) {
            throw new SecurityException("Response payload exceed sdk thresholds");
        }

        return builder.toString();
	}

    /**
     * Only the exact name "Cookie" is skipped, so the cookie passed to openConnection2 is kept.
     * Because setRequestProperty replaces values, a caller header with the same name as a default
     * set earlier, such as User-Agent, overrides it.
     */
    public final void applyRequestHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String name = header.getKey();
                if (!COOKIE_HEADER.equals(name))
                    connection.setRequestProperty(name, header.getValue());
            }
        }
    }

	/**
	 * True when either result of the pair is non-null and successful; a null pair gives false.
	 */
	public static boolean isAnyValid(Pair<HttpResult, HttpResult> httpResults) {
		return httpResults != null && (isValid(httpResults.first) || isValid(httpResults.second));
	}

	public static boolean isValid(HttpResult httpResult) {
		return httpResult != null && httpResult.isSuccessful();
	}

	public interface UrlFactory {
		URL toUrl(String url) throws MalformedURLException;
	}
}
