/*
 * Extracts an optional feature map from the auth url, which AuthFlow merges into the flow's remote
 * features.
 */
package com.raltevo.android.vhbuildertools.flow;

import android.util.Base64;

import com.raltevo.android.vhbuildertools.connection.UrlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfig {
    // Reads the base64 JSON feature map carried in the "pfcfg" parameter of the auth url.
    static Map<String, Object> fetchRemoteConfig(String authUrl) {
        // Returns null in each of these cases: a null url, a missing pfcfg parameter, or any
        // failure while decoding or parsing. Otherwise each top-level JSON key maps to the value
        // JSONObject.get returns, with nested objects left as JSONObject.
        if (authUrl != null) {
            Map<?, ?> params = UrlUtils.parseQuery(authUrl);
            String b64Json = (String) params.get("pfcfg");
            if (b64Json != null) {
                Map<String, Object> remoteFeatures = new HashMap<>();
                try {
                    String jsonText = new String(Base64.decode(b64Json, Base64.URL_SAFE));
                    JSONObject json = new JSONObject(jsonText);
                    for (Iterator<String> it = json.keys(); it.hasNext();) {
                        String key = it.next();
                        remoteFeatures.put(key, json.get(key));
                    }
                    return remoteFeatures;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
