/*
 * Wraps a JSON description of an exception and reads its message, type, exception message, stack
 * trace and inner exception by fixed keys. The raw text is the serialized state; it is parsed
 * lazily into a cached JSONObject, and every accessor goes through ensureParsed before reading.
 * fromException writes the same key layout from a live exception.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.extraction.ExtractionResult;
import com.cyvaren.mobile.sdk.capture.extraction.ExceptionResponse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonExceptionResponse implements ExceptionResponse, Serializable {
  public static final String STACK_TRACE_KEY = "stackTrace";
  public static final String EXCEPTION_TYPE_KEY = "exceptionType";
  public static final String EXCEPTION_MESSAGE_KEY = "exceptionMessage";
  public static final String MESSAGE_KEY = "message";
  public static final String INNER_EXCEPTION_KEY = "innerException";

  /**
   * Transient, so it is null after deserialization, and ensureParsed rebuilds it from jsonText on
   * the next read.
   */
  private transient JSONObject cachedJson;
  private String jsonText;

  public JsonExceptionResponse(String t_json) {
    if (t_json == null) {
      throw new IllegalArgumentException("json cannot be null");
    }
    jsonText = t_json;
    // Parsing here makes malformed text fail at construction with KmcRuntimeException instead of
    // at the first read.
    ensureParsed();
  }

  /**
   * Used only by innerException, which fills both fields itself and so skips parsing.
   */
  private JsonExceptionResponse() {
  }

  private JSONObject getJsonObject(String t_key) {
    ensureParsed();
    return cachedJson.optJSONObject(t_key);
  }

  public static ExtractionResult fromException(Exception t_exception) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put(MESSAGE_KEY, t_exception.toString());
      jsonObject.put(EXCEPTION_TYPE_KEY, t_exception.getClass().getName());
      // getMessage may return null, and org.json drops a key put with a null value, so
      // exceptionMessage later returns an empty string.
      jsonObject.put(EXCEPTION_MESSAGE_KEY, t_exception.getMessage());
    } catch (JSONException e) {
      // JSONExceptions should never happen
      e.printStackTrace();
    }
    return new ExtractionResult(0, jsonObject.toString());
  }

  private String getString(String t_key) {
    ensureParsed();
    // optString returns an empty string, not null, when the key is missing.
    return cachedJson.optString(t_key);
  }

  private void ensureParsed() {
    if (cachedJson == null) {
      try {
        cachedJson = new JSONObject(jsonText);
      } catch (JSONException e) {
        throw new KmcRuntimeException(ErrorInfo.KMC_GN_DESERIALIZE_OBJECT_ERROR, e);
      }
    }
  }

  @Override
  public String exceptionMessage() {
    return getString(EXCEPTION_MESSAGE_KEY);
  }

  @Override
  public String exceptionType() {
    return getString(EXCEPTION_TYPE_KEY);
  }

  @Override
  public ExceptionResponse innerException() {
    JSONObject jsonObject = getJsonObject(INNER_EXCEPTION_KEY);
    if (jsonObject != null) {
      JsonExceptionResponse jsonExceptionResponse = new JsonExceptionResponse();
      jsonExceptionResponse.cachedJson = jsonObject;
      // Keeps the text in step with the cached object so that an inner response can be reparsed
      // after serialization.
      jsonExceptionResponse.jsonText = jsonObject.toString();
      return jsonExceptionResponse;
    } else {
      return null;
    }
  }

  @Override
  public String message() {
    return getString(MESSAGE_KEY);
  }

  @Override
  public String stackTrace() {
    return getString(STACK_TRACE_KEY);
  }
}
