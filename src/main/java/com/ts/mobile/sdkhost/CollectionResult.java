package com.ts.mobile.sdkhost;

import org.json.JSONObject;

/**
 * The device data the host collected for the engine, one object per collector.
 */
public interface CollectionResult {
    JSONObject toJson();
}
