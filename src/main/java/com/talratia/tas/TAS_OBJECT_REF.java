package com.talratia.tas;

import java.util.concurrent.atomic.AtomicLong;

/** An out-parameter: the TAS core stores an object in it (see TasApiFacade.queryRefValue). */
public class TAS_OBJECT_REF {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong();
    private final long nativeHandle = NEXT_HANDLE.incrementAndGet();

    public long getNativeHandle() {
        return nativeHandle;
    }

    /** The object the core stored, or a zero handle when it stored none. */
    public TAS_OBJECT get_value() {
        return new TAS_OBJECT(TasNativeApi.refValue(nativeHandle));
    }
}
