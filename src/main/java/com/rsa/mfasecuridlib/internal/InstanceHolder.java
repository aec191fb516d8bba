package com.rsa.mfasecuridlib.internal;

/** The process-wide shared instance that SharedInstances hands out. */
public class InstanceHolder {
    public static InstanceHolder instance;
}
