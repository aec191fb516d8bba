package com.raltevo.android.vhbuildertools.async;

/**
 * Promised value callback.
 *
 * @param <V> type of promised value
 * @param <E> type of rejection error
 */
@SuppressWarnings("WeakerAccess")
public interface PromiseCallback<V, E> {

    /**
     * Receives the resolved value; onReject receives the rejection error instead.
     */
    void onComplete(V value);

    void onReject(E error);
}
