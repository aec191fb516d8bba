package com.raltevo.android.vhbuildertools.logging;

/** The same static logger under the name part of the SDK glue uses. */
public final class Logger extends Logger2 {
    private Logger() {}
}
