/*
 * Builds a new CheckDetailsScreen on every call; DepositsScreenInjector then assigns its
 * navigation manager separately.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

import com.raltevo.android.vhbuildertools.z9.InstanceFactory;
import com.gallazo.vanmo.deposits.screens.CheckDetailsScreen;

public final class DepositsScreenFactory implements InstanceFactory {

	public static CheckDetailsScreen createDepositsScreen() {
		return new CheckDetailsScreen();
	}
}
