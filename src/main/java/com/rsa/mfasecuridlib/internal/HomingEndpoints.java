/*
 * Builds homing service URLs by appending the instance id and ".json" to each base endpoint; for
 * example, base "a/" and id "t1" give "a/t1.json". A null list or an empty id yields an empty
 * list.
 */
package com.rsa.mfasecuridlib.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomingEndpoints {

    public static final int NONE = 0;

    public static List<String> buildEndpoints(String instanceId, List<String> homingServiceEndpoints) {
        List<String> urls = new ArrayList<String>();

        if (homingServiceEndpoints != null && !TextUtils.isEmpty(instanceId)) {
            for (String homingServiceEndpoint : homingServiceEndpoints) {
                urls.add(homingServiceEndpoint + instanceId + ".json");
            }
        }

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h4", "getHomingServiceEndpoints", "homing service endpoints: " + urls.toString());
        return urls;
    }
}
