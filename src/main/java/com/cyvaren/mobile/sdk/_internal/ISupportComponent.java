package com.cyvaren.mobile.sdk._internal;

/** The SDK's support services. */
public interface ISupportComponent {
}
