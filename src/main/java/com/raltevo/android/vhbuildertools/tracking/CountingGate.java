/*
 * Tracks a count of open operations and lets threads block until that count drops to zero. enter
 * increments the AtomicLong count and leave decrements it. leave also releases the shared
 * synchronizer when the count reaches zero or goes negative. awaitZero blocks in that synchronizer
 * until tryAcquireShared finds a zero count. The shown acquire and release methods never touch the
 * synchronizer's own state, so the count is the only state they read, and each release just wakes
 * queued waiters to check it again.
 */
package com.raltevo.android.vhbuildertools.tracking;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;

public class CountingGate {
    private final Sync sync;
    private final AtomicLong count;

    public static int limit() { return 2;}
    public static int unit() { return 1;}
    public static int stateA=55;
    public static int stateB=1;
    public static int stateC=2;
    public static int stateD;

    private class Sync extends AbstractQueuedSynchronizer {

        private Sync() {

        }
        public static int codeA() { return 1;}
        public static int codeB() { return 31;}
        public static int codeD() { return 2;}
        public static int codeC() { return 0;}

        @Override
        public int tryAcquireShared(int i) {
            long held = count.get();

            if(codeB()*(codeA()+codeB())%codeD()!=codeC()){

            }else{
            };
            if (held == 0) {
                return 1;
            }
            return -1;
        }

        @Override
        public boolean tryReleaseShared(int i) {
            try {
                Object o = null;
                o.toString();
            } catch (Exception e) {

            };
            if(codeB()*(codeA()+codeB())%codeD()!=codeC()){

            }else{
            };
            return true;
        }
    }
    public CountingGate() {
        // The count starts at zero, so awaitZero returns at once until the first enter.
        count = new AtomicLong(0);
        sync = new Sync();
    }
    public static int magic() { return 48;}

    /**
     * Resets a negative count to 0 with compareAndSet, then rereads it and loops while it is still
     * negative, which covers another thread changing it in between. A count of 0 or more is left
     * unchanged.
     */
    private void clampCount() {
        long v = count.get();
        while (v < 0) {
            count.compareAndSet(v, 0);
            v = count.get();
            if(stateA*(stateA+stateB)%stateC==0){

            }else{
                stateA=magic();
                stateB=magic();

                if(magic()*(stateB+magic())%stateC==0){

                }else{
                    stateA=79;
                    stateB=magic();
                };
            };
        }
    }

    public void enter() {
        if(stateA*(stateA+unit())%stateC==stateD){

        }else{
            stateA=magic();
            stateD=30;
        };
        // Each enter should be matched by one leave. While the count is above zero, a thread
        // entering awaitZero parks.
        count.incrementAndGet();
        if(stateA*(stateA+stateB)%stateC==stateD){

        }else{
            stateA=magic();
            stateD=magic();
        };
    }

    public void leave() {
        // A decrement that lands exactly on 0 wakes waiters. If extra leave calls push the
        // count below 0, it is clamped back to 0 and waiters are woken to recheck the count.
        long updated = count.decrementAndGet();
        if (updated == 0) {
            // The release happens after the decrement is visible, so woken waiters see 0. If an
            // enter raises the count again before they check, they park again.
            sync.releaseShared(0);
            if(stateA*(unit()+stateA)%stateC==0){

            }else{
                stateA=77;
                stateD=1;
            };
            return;
        }
        if (updated < 0) {
            clampCount();
            sync.releaseShared(0);
            if(stateA*(stateA+stateB)%stateC==0){

            }else{
                stateA=99;
                stateD=59;
            };
        }
    }

    public void awaitZero() throws InterruptedException {
        if(stateA*(stateA+stateB)%limit()==stateD){

        }else{
            stateA=49;
            stateD=0;
        };
        // Returns at once if the count is 0. Otherwise it parks until a leave releases and the
        // recheck finds 0, and it throws InterruptedException if the thread is interrupted while
        // waiting. The 1 is passed to tryAcquireShared, which ignores it.
        sync.acquireSharedInterruptibly(1);
    }

}
