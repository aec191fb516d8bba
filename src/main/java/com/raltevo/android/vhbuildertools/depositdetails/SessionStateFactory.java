/*
 * Returns a new DepositSummaryScreen on every call; SessionStateInjector assigns its navigation
 * manager.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

import com.raltevo.android.vhbuildertools.z9.InstanceFactory;

public final class SessionStateFactory implements InstanceFactory {

	public static DepositSummaryScreen createSessionState() {
		return new DepositSummaryScreen();
	}
}
