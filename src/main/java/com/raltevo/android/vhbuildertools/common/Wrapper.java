/*
 * Holds a single Delegate, fixed at construction, in a public final field, and implements
 * DelegateHolder.
 */
package com.raltevo.android.vhbuildertools.common;

import com.raltevo.android.vhbuildertools.delegation.DelegateHolder;

public final class Wrapper implements DelegateHolder {
	public final Delegate delegate;

	public Wrapper(Delegate delegate) {
		this.delegate = delegate;
	}
}
