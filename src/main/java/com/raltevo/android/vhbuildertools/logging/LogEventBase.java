/*
 * Empty interface that LogEvent implements; it declares no methods.
 */
package com.raltevo.android.vhbuildertools.logging;

public interface LogEventBase {
}
