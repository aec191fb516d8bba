package com.raltevo.android.vhbuildertools.network;

/** The networks the carrier-authentication flow asks the device about. */
public enum NetworkType {
    CELLULAR,
    WIFI
}
