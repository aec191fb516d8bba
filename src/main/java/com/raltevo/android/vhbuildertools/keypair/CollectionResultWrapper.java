package com.raltevo.android.vhbuildertools.keypair;

import com.raltevo.android.vhbuildertools.collection.CollectionData;
import com.ts.mobile.sdkhost.CollectionResult;

import org.json.JSONObject;

/** Hands the collection API's data to the engine as the host's collection result. */
class CollectionResultWrapper implements CollectionResult {
    private final CollectionData data;

    CollectionResultWrapper(CollectionData data) {
        this.data = data;
    }

    @Override
    public JSONObject toJson() {
        return data.toJson();
    }
}
