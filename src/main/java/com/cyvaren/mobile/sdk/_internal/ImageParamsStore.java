package com.cyvaren.mobile.sdk._internal;

import com.cyvaren.mobile.sdk.capture.parameter.IParameters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The parameters each stored image was captured with, by image id. */
public class ImageParamsStore {
    private final Map<String, IParameters> params = new ConcurrentHashMap<>();

    public void put(String imageId, IParameters parameters) {
        if (parameters != null) {
            params.put(imageId, parameters);
        }
    }

    public IParameters get(String imageId) {
        return params.get(imageId);
    }
}
