/*
 * Single-method callback that delivers either a nullable result or an error.
 */
package com.belnevio

public interface InMobileCallback<T> {
    public fun onComplete(result: T?, error: InMobileException?)
}
