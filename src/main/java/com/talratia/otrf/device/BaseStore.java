package com.talratia.otrf.device;

/** Base of the static helper classes that the TAS core reads device data through. */
public abstract class BaseStore {
}
