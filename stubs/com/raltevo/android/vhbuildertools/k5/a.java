package com.raltevo.android.vhbuildertools.k5;

/** Stand-in for the carrier-authentication SDK's call result: a value (c) or a failure (d). */
public final class a<T> {
    private final T value;
    private final Exception failure;

    private a(T value, Exception failure) {
        this.value = value;
        this.failure = failure;
    }

    public static <T> a<T> c(T value) {
        return new a<>(value, null);
    }

    public static <T> a<T> d(Exception failure) {
        return new a<>(null, failure);
    }

    /** The value; throws the failure. */
    public T a() throws Exception {
        if (failure != null) throw failure;
        return value;
    }
}
