package com.raltevo.android.vhbuildertools.tracking;

import com.belnevio.uba.Payload;

/**
 * Base payload whose subclasses take a timestamp.
 */
public abstract class BasePayload extends Payload {

    /**
     * Declared to return BasePayload so the call can be chained after construction.
     */
    public abstract BasePayload setTimestamp(long ts);
}
