package com.talratia.otrf.lookup;

import android.content.Context;
import android.telephony.TelephonyManager;

final class TelephonyProvider extends ValueProvider {
	public TelephonyProvider(final Context context) {
		super(context);
	}

	@Override
	public final synchronized Object fetch(final String key) {
		// The key is ignored. Every call returns the system service, which may be null.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
