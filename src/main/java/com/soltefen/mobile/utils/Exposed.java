package com.soltefen.mobile.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member that is part of the SDK's public surface. */
@Retention(RetentionPolicy.CLASS)
public @interface Exposed {
}
