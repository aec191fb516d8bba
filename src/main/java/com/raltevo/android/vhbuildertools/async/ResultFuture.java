package com.raltevo.android.vhbuildertools.async;

import com.raltevo.android.vhbuildertools.init.SettableFuture;

/**
 * A future the face detection challenge completes with its sample; Loader is the type of the
 * class that loads the detection model the challenge is configured with.
 */
public class ResultFuture<V> extends SettableFuture<V> {
    public interface Loader<T> {
    }
}
