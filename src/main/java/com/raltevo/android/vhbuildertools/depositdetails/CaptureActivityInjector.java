/*
 * Member injector for CaptureActivity whose static methods each assign one dependency straight
 * into a field of the activity, with no null checks. The method names do not follow the fields
 * they set: injectCaptureHandler stores the repository, injectPresenter the log manager and
 * injectRepository the theme manager, so go by the parameter type.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

import com.raltevo.android.vhbuildertools.L9.StateHolder;
import com.raltevo.android.vhbuildertools.deposits.DepositsRepository;
import com.raltevo.android.vhbuildertools.logging2.LogManager;
import com.raltevo.android.vhbuildertools.o9.MemberInjector;
import com.raltevo.android.vhbuildertools.theme.ThemeManager;
import com.gallazo.vanmo.deposits.screens.CaptureActivity;

public final class CaptureActivityInjector implements MemberInjector<CaptureActivity> {
	public static void injectCaptureHandler(CaptureActivity instance, DepositsRepository depositsRepository) {
		instance.depositsRepository = depositsRepository;
	}

	public static void injectEnabledFlag(CaptureActivity instance, StateHolder<Boolean> enabledFlag) {
		instance.enabledFlag = enabledFlag;
	}

	public static void injectPresenter(CaptureActivity instance, LogManager logManager) {
		instance.logManager = logManager;
	}

	public static void injectRepository(CaptureActivity instance, ThemeManager themeManager) {
		instance.themeManager = themeManager;
	}
}
