package com.rsa.mfasecuridlib.internal;

/**
 * Adds nothing to ParsedBlock and exists only as a distinct type.
 */
public class DeviceEntityEncrypted extends ParsedBlock {
}
