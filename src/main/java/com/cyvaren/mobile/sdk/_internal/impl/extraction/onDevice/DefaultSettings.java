package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

/** The extraction defaults: nothing is set on them. */
public class DefaultSettings {
}
