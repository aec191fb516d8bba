package com.cyvaren.mobile.sdk._internal.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Marks the binding whose instance is kept and handed out again. */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Cached {
}
