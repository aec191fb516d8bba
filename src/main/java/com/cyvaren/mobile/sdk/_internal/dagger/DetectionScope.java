package com.cyvaren.mobile.sdk._internal.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** One instance for the life of a detection session. */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface DetectionScope {
}
