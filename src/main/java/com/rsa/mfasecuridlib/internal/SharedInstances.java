/*
 * Lazily creates InstanceHolder.instance on the first call and returns that same static object
 * afterwards.
 */
package com.rsa.mfasecuridlib.internal;

public class SharedInstances {
    public static InstanceHolder getInstance() {
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder();
        }
        return InstanceHolder.instance;
    }
}
