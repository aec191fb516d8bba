package com.talratia.otrf.value;

import com.talratia.otrf.errors.ResourceException;

/** A resource value. */
public abstract class ResValue {
    /** The value as it is written in a values XML file. */
    public abstract String toText() throws ResourceException;
}
