/*
 * Wraps an IIdExtractor so that only one extraction runs at a time. extractFields sets a busy flag
 * under a lock and throws a busy error if another run is still active. The flag is cleared in
 * onExtractionComplete after the base completion handling runs, even if that handling throws. The
 * flag object is also the monitor, so the check-and-set and the reset cannot interleave.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;

public class BusyGuardedIdExtractor extends BaseIdExtractor {

    private final BusyFlag busyState = new BusyFlag();

    public BusyGuardedIdExtractor(IIdExtractor extractor) {
        super(extractor);
    }

    @Override
    @SuppressWarnings("checkstyle:DesignForExtension")
    protected void onExtractionComplete(IdExtractionParameters parameters, IIdExtractionResult result, AggregateException aggregateException) {
        // The base completion handling runs while the lock is held. The finally block clears the
        // flag even if that handling throws; without it the extractor would reject every later
        // call as busy.
        synchronized (busyState) {
            try {
                super.onExtractionComplete(parameters, result, aggregateException);
            } finally {
                busyState.setBusy(false);
            }
        }
    }

    @Override
    public void extractFields(IdExtractionParameters parameters) {
        // Check and set happen in one synchronized block, so two concurrent callers cannot both
        // pass the check. The lock is released before super.extractFields runs, so
        // onExtractionComplete can acquire it when the run finishes.
        synchronized (busyState) {
            if (busyState.isBusy()) {
                throw new KmcRuntimeException(ErrorInfo.KMC_EV_PROCESS_PAGE_BUSY);
            }
            busyState.setBusy(true);
        }

        super.extractFields(parameters);
    }

    /**
     * A plain boolean with no synchronization of its own; it is read and written only inside
     * blocks synchronized on this object.
     */
    private static class BusyFlag {
        private boolean busy = false;

        private boolean isBusy() {
            return busy;
        }

        private void setBusy(boolean value) {
            this.busy = value;
        }
    }
}
