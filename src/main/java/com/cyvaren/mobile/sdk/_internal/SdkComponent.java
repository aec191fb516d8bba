package com.cyvaren.mobile.sdk._internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a type the SDK's injector hands out. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface SdkComponent {
}
