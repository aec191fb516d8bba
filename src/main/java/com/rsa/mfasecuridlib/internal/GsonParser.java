/*
 * Deserializes a JSON string into the given class using a fresh Gson built on each call with HTML
 * escaping off; malformed JSON is logged and returns null instead of throwing.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class GsonParser {

    public static <T> T fromJson(String jsonString, Class<T> clazz) {

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        try {
            return gson.fromJson(jsonString, clazz);
        } catch (JsonSyntaxException exception) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.p5", "can't convert into json", exception);
        }
        return null;

    }


}
