/*
 * Single-method function whose apply may throw a checked exception of type TException.
 */
package com.raltevo.android.vhbuildertools.functional;

public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
    TResult apply(TInput value) throws TException;
}
