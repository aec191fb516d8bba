/*
 * Sends an encoded CMP message to the configured http or https URL as a POST with content type
 * application/pkixcmp and returns the whole response body as bytes. The constructor rejects a
 * missing URL or any other scheme, so transform can rely on both. Each transform call opens its
 * own connection. Streams are closed and the connection disconnected whatever the outcome, and I/O
 * failures surface as CMPException.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPException;
import com.rsa.jsafe.cert.cmp.HttpCMPServerConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpTransport implements ByteTransform {
  private final HttpCMPServerConfig a;

  public HttpTransport(HttpCMPServerConfig config) {
    this.a = config;

    if (config.getUrl() == null) {
      throw new CMPException("URL cannot be null");
    } else if (!(config.getUrl().getProtocol().equals("http") || config.getUrl().getProtocol()
        .equals("https"))) {
      throw new CMPException("Transport implementation only support http and https protocol");
    }
  }

  @Override
  public byte[] transform(byte[] output) {
    HttpURLConnection connection = null;
    OutputStream rawStream = null;
    BufferedOutputStream outputStream = null;
    InputStream rawInput = null;
    BufferedInputStream inputStream = null;
    ByteArrayOutputStream responseBuffer;

    try {
      connection = (HttpURLConnection) a.getUrl().openConnection();

      // A configured socket factory is applied only for https; otherwise the connection keeps its
      // default.
      if (a.getUrl().getProtocol().equals("https") &&
          a.getSslSocketFactory() != null) {
        ((HttpsURLConnection) connection)
            .setSSLSocketFactory(a.getSslSocketFactory());
      }
      connection.addRequestProperty("Content-Type", "application/pkixcmp");
      // Output must be enabled and POST chosen before the output stream is requested.
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setUseCaches(false);
      // AppDynamics instrumentation hooks around the request
      com.appdynamics.eumagent.runtime.b.z(connection);

      try {
        rawStream = connection.getOutputStream();
        com.appdynamics.eumagent.runtime.b.B(connection);
      } catch (IOException ex) {
        com.appdynamics.eumagent.runtime.b.e(connection, ex);
        throw ex;
      }
      // 8192-byte buffers keep the single-byte reads below from reaching the connection each time.
      outputStream = new BufferedOutputStream(rawStream, 8192);
      outputStream.write(output);
      outputStream.flush();

      rawInput = com.appdynamics.eumagent.runtime.b.c(connection);
      inputStream = new BufferedInputStream(rawInput, 8192);

      responseBuffer = new ByteArrayOutputStream();
      // Reads until end of stream, so the whole response is held in memory.
      while (true) {
        int b;

        b = inputStream.read();
        if (-1 == b) {
          break;
        }
        responseBuffer.write(b);
      }
      return responseBuffer.toByteArray();
    } catch (IOException ex) {
      throw new CMPException(ex);
    } finally {
      // Close errors are ignored so they cannot replace the result or an earlier exception.
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException ex) {
          // Do nothing.
        }
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ex2) {
          // Do nothing.
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
