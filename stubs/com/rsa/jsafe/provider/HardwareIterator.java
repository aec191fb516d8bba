package com.rsa.jsafe.provider;

import java.util.Iterator;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): an iteration over a device's objects; the id and label are those of the object last returned. */
public interface HardwareIterator<T> extends Iterator<T> {
    byte[] getId();

    String getLabel();

    /** Skips and deletes the next object from the device. */
    void removeNext();

    /** Ends the iteration and releases the device search. */
    void stop();
}
