package com.ts.mobile.sdk;

/**
 * How the SDK protects its messages to the server.
 */
public enum ConnectionCryptoMode {
    None;
}
