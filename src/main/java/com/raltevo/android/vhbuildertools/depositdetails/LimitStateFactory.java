/*
 * Returns a new DepositDetailsScreen on every call; LimitStateInjector assigns its navigation
 * manager.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

import com.raltevo.android.vhbuildertools.z9.InstanceFactory;

public final class LimitStateFactory implements InstanceFactory {

	public static DepositDetailsScreen createLimitState() {
		return new DepositDetailsScreen();
	}
}
