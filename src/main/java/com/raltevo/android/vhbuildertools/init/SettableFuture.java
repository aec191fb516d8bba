/*
 * A future that is completed by hand: set() stores a result and setException() stores a failure,
 * and both wake threads blocked in get() and run the registered callbacks. State changes happen
 * under the object's monitor, while callbacks run outside it on a cloned list. addListener called
 * after completion notifies the new callback at once. Once the future is cancelled, get() throws
 * InterruptedException and later set or setException calls throw.
 */
package com.raltevo.android.vhbuildertools.init;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SettableFuture<V> implements ListenableFuture<V> {
    private LinkedList<FutureCallback<V>> callbacks;
    private boolean cancelled, done;
    private Throwable failure;
    private V result;

    @Override
    public V get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            // Loops to guard against spurious wakeups and exits only on a result, a failure or
            // cancellation.
            while (!isDone() && failure == null && !cancelled) {
                wait();
            }
            if (cancelled) {
                throw new InterruptedException();
            } else if (this.failure != null) {
                throw new ExecutionException(failure);
            } else {
                return result;
            }
        }
    }

    @Override
    public V get(long l, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        synchronized (this) {
            // The deadline is fixed once, so each wakeup waits only for the remainder; for
            // example, get(100, MILLISECONDS) woken after 40 ms waits about 60 ms more.
            long deadline = System.nanoTime() + timeUnit.toNanos(l);
            while (!isDone() && failure == null && !cancelled) {
                long remaining = deadline - System.nanoTime();
                if (remaining <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, remaining);
            }
            if (cancelled) {
                throw new InterruptedException();
            } else if (this.failure != null) {
                throw new ExecutionException(failure);
            } else {
                return result;
            }
        }
    }

    private void notifyListeners() {
        List<FutureCallback<V>> callbacks ;
        synchronized (this) {
            if (this.callbacks == null) {
                return;
            }
            // Copying under the lock lets the callbacks run without holding the monitor while
            // addListener can still change the original list.
            callbacks = (List<FutureCallback<V>>) this.callbacks.clone();
        }
        for(FutureCallback<V> callback : callbacks) {
            notifyCallback(callback);
        }
    }

    private void notifyCallback(FutureCallback<V> callback) {
        // A failure takes precedence over a result when both are present.
        if (failure != null) {
            callback.onFailure(failure);
        } else if (done) {
            callback.onComplete(result);
        }
    }

    @Override
    public void addListener(FutureCallback<V> callback) {
        boolean notify;
        synchronized (this) {
            if (callbacks == null) {
                callbacks = new LinkedList<>();
            }
            callbacks.add(callback);
            // Decided inside the lock together with the add, so a completion that happens either
            // before or after registration reaches this callback exactly once.
            notify = done || failure != null;
        }
        if (notify) {
            notifyCallback(callback);
        }
    }

    public void set(V result) throws InterruptedException {
        List<FutureCallback<V>> callbacks = null;
        synchronized (this) {
            if (cancelled) {
                throw new InterruptedException();
            }
            this.result = result;
            done = true;
            notifyAll();
            if (this.callbacks != null) {
                callbacks = (List<FutureCallback<V>>) this.callbacks.clone();
            }
        }
        if (callbacks != null) {
            for (FutureCallback<V> callback : callbacks) {
                callback.onComplete(this.result);
            }
        }
    }


    @Override
    public boolean cancel(boolean interruptIfRunning) {
        synchronized (this) {
            // Only done is checked, so a future holding just a failure can still be cancelled.
            if (done) {
                return false;
            } else {
                cancelled = true;
                notifyAll();
                return true;
            }
        }
    }

    public void setException(Throwable failure) {
        synchronized (this) {
            if (cancelled) {
                throw new RuntimeException(new InterruptedException());
            }
            this.failure = failure;
            notifyAll();
        }
        notifyListeners();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
