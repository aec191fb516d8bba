package com.talratia.monitor;

/** Base of the static helper classes that the TAS core collects monitor data through. */
public abstract class Collector {
}
