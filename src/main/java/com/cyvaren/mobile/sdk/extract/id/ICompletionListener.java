package com.cyvaren.mobile.sdk.extract.id;

/** Told when an asynchronous call ends: its result, or the error. */
public interface ICompletionListener<T> {
    void onComplete(T result, Exception error);
}
