package com.cyvaren.mobile.sdk.configuration;

/** A configuration. */
public interface Config {
}
