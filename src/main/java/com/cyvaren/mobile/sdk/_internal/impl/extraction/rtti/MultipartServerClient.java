/*
 * Sends extraction input to a server as one multipart form POST and returns the response text from
 * executeRequest. buildRequest turns the image bytes and string parameters into form parts. It
 * gets an HTTP client for the timeout, URL and certificate listener, then builds a signed request
 * for the parsed URL and runs it. Any failure along the way reaches the caller as an
 * ExtractionServerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import android.webkit.MimeTypeMap;

import com.raltevo.android.vhbuildertools.network.RequestSigner;
import com.cyvaren.mobile.sdk._internal.impl.extraction.NetworkClient;
import com.cyvaren.mobile.sdk._internal.impl.extraction.ImageMimeDetector;
import com.cyvaren.mobile.sdk.extract.server.ExtractionServerException;
import com.cyvaren.mobile.sdk.extract.server.ServerExtractionParameters;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MultipartServerClient extends NetworkClient implements ServerRequestBuilder {

  @Inject
  public MultipartServerClient() {
  }

  @Override
  public String buildRequest(ServerExtractionParameters t_requestParameters) {
    String response = null;

    try {
      RequestBody requestBody =
          buildMultipartBody(t_requestParameters.getImageBytes(), t_requestParameters.getParameters());
      OkHttpClient httpClient =
          createClient(t_requestParameters.getTimeOutParameters().getTimeOut(), t_requestParameters.getTimeOutParameters().getUnit(),
              t_requestParameters.getServerUrl(), t_requestParameters.getCertificateValidationListener());

      Request request = createRequest(parseUrl(t_requestParameters.getServerUrl()), requestBody);
      response = executeRequest(httpClient, request);
    } catch (ExtractionServerException serverException) {
      throw serverException;
    } catch (Exception exception) {
      throw new ExtractionServerException(0, exception.toString());
    }

    return response;
  }

  private RequestBody buildMultipartBody(List<byte[]> t_imageBytes, Map<String, String> t_parameters) {
    MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    int i = 0;
    for (byte[] imageData : t_imageBytes) {
      // The MIME type is picked from the first byte alone, so an empty array throws here and
      // buildRequest wraps the error.
      String mimeType = ImageMimeDetector.getMimeType(imageData[0]);
      String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

      // For the second image, i is 1, which gives part image1 and file name file1 plus the
      // extension mapped from its MIME type.
      String fileName = "file" + i + '.' + extension;
      String partName = "image" + i;
      RequestBody imageBytes = RequestBody.create(MediaType.parse(mimeType), imageData);

      requestBodyBuilder.addFormDataPart(partName, fileName, imageBytes);
      i++;
    }

    // Entries with null values are skipped. With no images and no parameters the builder has no
    // parts, and OkHttp's build throws.
    if (t_parameters != null && t_parameters.size() > 0) {
      Set<Map.Entry<String, String>> parameters = t_parameters.entrySet();
      for (Map.Entry<String, String> parameter : parameters) {
        if (parameter.getValue() != null) {
          requestBodyBuilder.addFormDataPart(parameter.getKey(), new String(parameter.getValue()));
        }
      }
    }

    return requestBodyBuilder.build();
  }

  private Request createRequest(HttpUrl t_url, RequestBody t_requestBody) throws IOException {
    Request.Builder builder = new Request.Builder().url(t_url)
        .addHeader("Connection", "Keep-Alive")
        .addHeader("Content-length", "" + t_requestBody.contentLength())
        .post(t_requestBody);

    // Signing runs on the builder after the URL, headers and body are set and before build.
    RequestSigner.sign(builder);

    return builder.build();
  }
}
