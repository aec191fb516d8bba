/*
 * Member injector for DepositDetailsScreen; its single static method stores the given
 * NavigationManager into the screen's field without any checks.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

import com.raltevo.android.vhbuildertools.k8.NavigationManager;
import com.raltevo.android.vhbuildertools.o9.MemberInjector;

public final class LimitStateInjector implements MemberInjector<DepositDetailsScreen> {
	public static void injectLimitFlow(DepositDetailsScreen instance, NavigationManager navigationManager) {
		instance.navigationManager = navigationManager;
	}
}
