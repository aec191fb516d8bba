/*
 * Single-method factory that PreCheckStep calls to create a Connection when none is supplied; it
 * reports failure as a FlowException.
 */
package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.steps.Connection;

public interface PreCheckFactory {
    Connection createStep() throws FlowException;
}
