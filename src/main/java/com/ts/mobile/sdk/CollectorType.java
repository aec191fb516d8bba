package com.ts.mobile.sdk;

/**
 * Device data collectors that can be enabled.
 */
public enum CollectorType {
    ;
}
