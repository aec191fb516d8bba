/*
 * Contract for any key able to return a DomainParameters object.
 */
package com.raltevo.android.vhbuildertools.N6;

import com.raltevo.android.vhbuildertools.P6.DomainParameters;

public interface KeyWithParameters {

	DomainParameters getParameters();
}
