package com.ts.mobile.sdk;

/**
 * How the SDK recovers a user record it can no longer read.
 */
public enum InvalidUserRecordRecoveryMode {
    ;
}
