package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk.capture.model.Field;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an RTTI answer: {"fields":[{"name":..,"text":..}, ...]}. A missing field reads as an
 * empty value.
 */
public class RttiJsonExactionHelper implements IJsonExactionHelper {
    private JSONArray fields;

    @Override
    public void init(String json) {
        try {
            fields = new JSONObject(json).getJSONArray("fields");
        } catch (JSONException e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_DESERIALIZE_OBJECT_ERROR, e);
        }
    }

    @Override
    public Field<String> getString(String name) {
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            if (field != null && name.equals(field.optString("name"))) {
                return new Field<>(name, field.optString("text"), FieldLocation.UNDEFINED);
            }
        }
        return new Field<>(name, "", FieldLocation.UNDEFINED);
    }
}
