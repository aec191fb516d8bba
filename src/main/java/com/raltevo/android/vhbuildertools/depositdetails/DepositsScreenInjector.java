/*
 * Member injector for CheckDetailsScreen whose one static method stores the given
 * NavigationManager into the screen's field without checks, so the screen must already exist, for
 * example from DepositsScreenFactory.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

import com.raltevo.android.vhbuildertools.k8.NavigationManager;
import com.raltevo.android.vhbuildertools.o9.MemberInjector;
import com.gallazo.vanmo.deposits.screens.CheckDetailsScreen;

public final class DepositsScreenInjector implements MemberInjector<CheckDetailsScreen> {
	public static void injectDepositsFlow(CheckDetailsScreen instance, NavigationManager navigationManager) {
		instance.navigationManager = navigationManager;
	}
}
