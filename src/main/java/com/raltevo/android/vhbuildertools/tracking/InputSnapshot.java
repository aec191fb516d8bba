package com.raltevo.android.vhbuildertools.tracking;

/** The screen orientation at one moment ("portrait" or "landscape"), the output of an ORIENTATION event. */
public class InputSnapshot {
    private final String output;

    public InputSnapshot(String output) {
        this.output = output;
    }

    public String getOutput() {
        return output;
    }
}
