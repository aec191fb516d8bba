/*
 * Builds the string FlowRunner passes to finish when the authentication step fails and fallback is
 * enabled. The string is a "client-error:" prefix followed by compact JSON, base64-encoded
 * URL-safe without wrapping. The JSON holds each recorded request's truncated url and status, the
 * truncated client id, the failed step and error codes, an OS marker, a fixed numeric version and
 * the flags from FlowState.
 */
package com.raltevo.android.vhbuildertools.flow;

import android.util.Base64;

import com.raltevo.android.vhbuildertools.api.AuthException;
import com.raltevo.android.vhbuildertools.steps.FlowContext;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReport {
    public static String buildErrorReport(AuthException exception, FlowState state) {
        JSONObject errorObject = new JSONObject();
        try {
            JSONArray requestObjects = new JSONArray();

            // Requests appear in the order FlowState recorded them.
            for (FlowContext.Request r : state.getRequests()) {
                String url = r.getUrl();
                JSONObject requestObject = new JSONObject()
                        .put("u", StringUtil.truncate(url, 32))
                        .put("s", r.getStatus());
                requestObjects.put(requestObject);
            }

            String clientId = state.getClientId();
            if (clientId != null) {
                errorObject.put("cid", StringUtil.truncate(clientId, 32));
            }

            if (exception.getStep() != null) {
                errorObject.put("st", exception.getStep().getCode());
            }

            if (exception.getErrorCode() != null) {
                errorObject.put("er", exception.getErrorCode().getCode());
            }

            // org.json removes a key when put is given null, so fl is absent if no flags were set.
            errorObject.put("os", "and")
                    .put("v", 20900)
                    .put("fl", state.getFlags())
                    .put("rq", requestObjects);
        } catch (JSONException ignored) {
        }

        // Encoding runs even after a JSONException, so the report then holds only the fields added
        // before it. With none added, the payload is the prefix and "{}".
        return Base64.encodeToString(("client-error:" + errorObject).getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
