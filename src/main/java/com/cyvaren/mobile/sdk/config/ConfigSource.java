package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk.configuration.Config;

/** Where a configuration comes from. */
public interface ConfigSource extends Config {
}
