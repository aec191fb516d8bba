package com.raltevo.android.vhbuildertools.tracking;

/**
 * The touch record of a view that is not a button, kept beside its TapTracker. TouchTracker asks
 * it only when the TapTracker did not move beyond the slop, and logs it as a tap (TouchPayload)
 * when it passes.
 */
public class SwipeTracker extends TapTracker {

    /** Whether this touch counts as a tap: it ended within slop of where it went down. */
    @Override
    public boolean exceedsSlop(int slop) {
        return !super.exceedsSlop(slop);
    }

    public void setBaseTimestamp(long timestamp) {
        setTimestamp(timestamp);
    }
}
