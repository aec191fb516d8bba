package com.talratia.otrf.lookup;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.talratia.otrf.device.Logger;
import com.talratia.otrf.strings.Messages;

final class AccessibilityProvider extends ValueProvider {
	private static ThreadLocal<String> cachedKey = new ThreadLocal<String>();

	private static ThreadLocal<Object> cachedValue = new ThreadLocal<Object>();

	public AccessibilityProvider(Context context) {
		super(context);
	}

	@Override
	public final synchronized Object fetch(final String key) {
		if (key.equals(cachedKey.get())) {
			return cachedValue.get();
		}

		// With no manager, null is returned and the cache is not touched.
		AccessibilityManager accMgr = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

		Object accService = null;

		if (null != accMgr) {
			try {
				// The key is parsed as an index into the enabled-services list. An out-of-range
				// index, including any index on an empty list, lands in the catch.
				accService = accMgr.getEnabledAccessibilityServiceList(-1).get(Integer.parseInt(key)); // will
																										// trigger
																										// exception
																										// on
																										// empty
																										// list
				cachedKey.set(key);
				cachedValue.set(accService); // may be null
			} catch (final IndexOutOfBoundsException e) {
				Logger.log(String.format(Messages.ACCESSIBILITY_FAILED.text(), key, e.getMessage()));
				// Clearing the key makes the next call query again instead of returning a stale
				// service.
				cachedKey.set("");
			}
		}
		return accService;
	}
}
