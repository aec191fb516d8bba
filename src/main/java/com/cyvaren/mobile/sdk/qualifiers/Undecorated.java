package com.cyvaren.mobile.sdk.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Marks the instance that a decorator binding wraps. */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Undecorated {
}
