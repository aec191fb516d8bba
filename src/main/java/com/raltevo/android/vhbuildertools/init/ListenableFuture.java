/*
 * Extends Future with addListener, which registers a FutureCallback that receives either the
 * result or the failure.
 */
package com.raltevo.android.vhbuildertools.init;

import java.util.concurrent.Future;

/**
 * A simple listenable future interface
 */
public interface ListenableFuture<V> extends Future<V> {

    interface FutureCallback<V> {

        void onComplete(V result);
        void onFailure(Throwable error);
    }

    void addListener(FutureCallback<V> callback);
}
