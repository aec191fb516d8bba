package com.raltevo.android.vhbuildertools.async;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Promise of a value type.
 * <p>
 * This implementation allows resolving/rejecting the promise and notifies promise holders via
 * callbacks, that were previously set by addCallback calls.
 * <p>
 * In order to declare promise, that doesn't resolve with any value (just terminates, if withOut
 * a rejection error), use Void type for promised value type.
 *
 * @param <V> promised value type (Use Void type, if the promise does not resolve with any value)
 * @param <E> rejection error type
 */
@SuppressWarnings("WeakerAccess")
public class Promise<V, E> implements Future<V> {

    /**
     * Internal structure to keep the promised result.
     */
    private V value;
    /**
     * A non-null error marks rejection. get() casts it to Throwable, so E must be a Throwable for
     * get() to throw ExecutionException.
     */
    private E error;
    /**
     * Set only by resolve; reject leaves it false, so isDone() stays false after a rejection.
     */
    private boolean done;

    /**
     * Callbacks added by the client.
     */
    private LinkedList<PromiseCallback<V, E>> callbacks;

    @SuppressWarnings("unchecked")
    @Override
    public V get() throws InterruptedException, ExecutionException {

        // synchronize on this
        synchronized (this) {

            // the execution already resolved, or rejected - bypass
            while ((!isDone()) && (this.error == null)) {
                // Woken by the notifyAll in resolve or reject.
                wait();
            }

            // rejected with an error value
            if (this.error != null) {
                throw new ExecutionException((Throwable) this.error);
            }
            // resolved with a value

            return this.value;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {

        // synchronize on this
        synchronized (this) {

            // the execution already resolved, or rejected - bypass
            if ((!isDone()) && (error == null)) {
                // Waits at most the given timeout; resolve or reject wakes it earlier.
                final long deadline = System.nanoTime() + unit.toNanos(timeout);
                long remaining = unit.toNanos(timeout);
                while ((!isDone()) && (error == null) && (remaining > 0)) {
                    TimeUnit.NANOSECONDS.timedWait(this, remaining);
                    remaining = deadline - System.nanoTime();
                }
                if ((!isDone()) && (error == null)) {
                    throw new TimeoutException();
                }
            }

            // rejected with an error value
            if (error != null) {
                throw new ExecutionException((Throwable) error);
            }

            return this.value;
        }
    }

    /**
     * Notify the 'callbacks' chain, if have any
     */
    private void notifyCallbacks() {

        // copy current callbacks list (if have one)
        final List<PromiseCallback<V, E>> currentCallbacks;
        // Takes the snapshot under the lock so callbacks run outside it, and a callback calling
        // addCallback does not change the list being iterated.
        synchronized (this) {

            // without any callbacks
            if (callbacks == null) {
                return;
            }

            // copy current callbacks list
            currentCallbacks = (List) callbacks.clone();
        }

        // dispatch once
        for (PromiseCallback<V, E> cb : currentCallbacks) {
            dispatch(cb);
        }
    }

    /**
     * Dispatch termination/rejection event to the given {@link PromiseCallback} object
     *
     * @param callback to dispatch an event
     */
    private void dispatch(PromiseCallback<V, E> callback) {

        // rejected
        if (error != null) {
            // If an error is set, onReject is called even when a value is also stored.
            callback.onReject(error);
        }

        // terminated
        else if (done) {
            callback.onComplete(value);
        }
    }

    /**
     * Add the given 'PromiseCallback' asynchronous task to the 'PromiseCallback' chain(sequence).
     * <p>
     * If callback was added to an already rejected/terminated promise, event dispatched
     * immediately.
     *
     * @param callback to add to the chain
     */
    @SuppressWarnings("WeakerAccess")
    public void addCallback(PromiseCallback<V, E> callback) {

        // add callback to the chain
        boolean dispatchNow = false;
        synchronized (this) {

            // allocate chain, if not allocated
            if (callbacks == null) {
                // Created lazily; a promise that never gets a callback never allocates the list.
                callbacks = new LinkedList<>();
            }
            // add callback to the chain
            callbacks.add(callback);

            // already terminated, or rejected?
            dispatchNow = (done || (error != null));
        }

        // dispatch event now
        if (dispatchNow) {
            // Dispatched outside the lock. The callback stays in the list, so a later resolve or
            // reject calls it again.
            dispatch(callback);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancellation always throws, so isCancelled() always returns false.
        throw new UnsupportedOperationException("Cancellation is not supported");
    }

    @Override
    public boolean isCancelled() {
        return false; // noop
    }

    @Override
    public boolean isDone() {
        return this.done;
    }

    /**
     * Resolve (terminate) the promise with the given value.
     * <p>
     * Once resolved, this promise will notify all callbacks, previously added by this promise holders
     *
     * @param value resolved value
     */
    public void resolve(V value) {

        final List<PromiseCallback<V, E>> currentCallbacks;
        // synchronize once
        synchronized (this) {

            // store the value and mark as done
            this.value = value;
            this.done = true;

            // wake up threads waiting in get()
            notifyAll();

            // copy the callbacks inside the lock, dispatch after leaving it
            if (callbacks != null) {
                // The copy is made inside the same lock as done = true. A concurrent addCallback
                // is therefore either copied here or sees done and dispatches itself.
                currentCallbacks = (List) callbacks.clone();
            } else {
                currentCallbacks = null;
            }
        }

        if (currentCallbacks != null) {
            // dispatch the terminate (resolve) event
            for (PromiseCallback<V, E> cb : currentCallbacks) {

                // dispatch with the original result value
                cb.onComplete(this.value);
            }
        }
    }

    /**
     * Reject this promise with the given 'error' value.
     * <p>
     * Rejection dispatches 'reject' events to all callbacks in the chain
     *
     * @param error rejection error
     */
    public void reject(E error) {

        // a Void error type is not expected to be rejected
        if (error instanceof Void) {
            // A null error is stored as is, leaving error null, so get() and the callbacks treat
            // the promise as not rejected.
            throw new UnsupportedOperationException("reject is not expected for 'Void' error type");
        }

        // synchronize once
        synchronized (this) {

            // reject promise
            this.error = error;

            // wake up threads waiting in get()
            notifyAll();
        }
        // Called after the lock is released, so callbacks run without holding it.
        notifyCallbacks();
    }
}
