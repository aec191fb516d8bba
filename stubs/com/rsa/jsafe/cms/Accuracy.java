package com.rsa.jsafe.cms;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): the accuracy of a time-stamp (RFC 3161), each part from 0. */
public final class Accuracy {
    private final long seconds;
    private final int millis;
    private final int micros;

    /** millis and micros lie between 0 and 999. */
    public Accuracy(long seconds, int millis, int micros) {
        if (seconds < 0 || millis < 0 || millis > 999 || micros < 0 || micros > 999) {
            throw new IllegalArgumentException("Invalid accuracy: seconds >= 0, millis and micros 0 to 999.");
        }
        this.seconds = seconds;
        this.millis = millis;
        this.micros = micros;
    }

    public long getSeconds() {
        return seconds;
    }

    public int getMillis() {
        return millis;
    }

    public int getMicros() {
        return micros;
    }
}
