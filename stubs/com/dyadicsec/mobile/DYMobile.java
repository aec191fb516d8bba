package com.dyadicsec.mobile;

import android.content.Context;

/**
 * Stand-in for the Dyadic mobile SDK (outside code that can't be had). It is never initialized:
 * init() answers "unavailable" with a non-zero status code.
 */
public final class DYMobile {
    private static final DYMobile INSTANCE = new DYMobile();

    private DYMobile() {
    }

    public static DYMobile getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return false;
    }

    public DYStatus init(Context context, Object credentials) {
        return DYStatus.UNAVAILABLE;
    }

    public DYStatus updateServerInfo(org.json.JSONObject serverInfo) {
        return DYStatus.UNAVAILABLE;
    }

    public String getVersion() {
        return "unavailable";
    }
}
