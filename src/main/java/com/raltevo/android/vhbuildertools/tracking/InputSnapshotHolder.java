package com.raltevo.android.vhbuildertools.tracking;

/** Called at each screen start: the orientation is checked again there (ActivityTracker). */
public final class InputSnapshotHolder {
    private InputSnapshotHolder() {}

    public static void touch() {
        ActivityTracker.update();
    }
}
