package com.raltevo.android.vhbuildertools.k5;

import com.raltevo.android.vhbuildertools.core.StepResult;

/** The carrier-authentication flow's step result under the short names the app's carrier check calls: c = success, d = failure. */
public final class a<T> extends StepResult<T> {
    private a(T value, Exception failure) {
        super(value, failure);
    }

    public static <T> a<T> c(T value) {
        return new a<>(value, null);
    }

    public static <T> a<T> d(Exception failure) {
        return new a<>(null, failure);
    }
}
