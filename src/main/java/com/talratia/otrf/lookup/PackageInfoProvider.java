package com.talratia.otrf.lookup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talratia.otrf.device.Logger;
import com.talratia.otrf.strings.Messages;

final class PackageInfoProvider extends ValueProvider {
	/**
	 * Per-thread, single-slot cache of the last fetched package. The synchronized fetch does not
	 * share it across threads.
	 */
	private static ThreadLocal<String> cachedKey = new ThreadLocal<String>();

	private static ThreadLocal<Object> cachedValue = new ThreadLocal<Object>();

	public PackageInfoProvider(final Context context) {
		super(context);
	}

	@Override
	public final synchronized Object fetch(final String key) {
		if (key.equals(cachedKey.get())) {
			return cachedValue.get();
		}

		final PackageManager pm = context.getPackageManager();
		try {
			// Flag value used as is. If this query fails with anything other than name-not-found,
			// the fallback splits the flags over two queries.
			final PackageInfo pi = pm.getPackageInfo(key, 20831);

			cachedKey.set(key);
			cachedValue.set(pi);
			return pi;
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.log(String.format(Messages.PACKAGE_INFO_FAILED.text(), key, e.getMessage()));
			// Resetting the key forces the next call for this package to query again.
			cachedKey.set("");
			return null;
		} catch (final Exception e) {
			// retry with the flags split over two queries
			Logger.log(String.format(Messages.PACKAGE_INFO_FAILED.text(), key, e.getMessage()));
			Logger.log(Messages.PACKAGE_INFO_RETRY.text());
			return fetchPackageInfo(key); // returns null on error
		}
	}

	private Object fetchPackageInfo(final String key) {
		try {
			PackageManager pm = context.getPackageManager();
			// The main info comes from the first query. Component and signature arrays are copied
			// from the second query, and any of them may be null.
			PackageInfo pi = pm.getPackageInfo(key, 20737);

			PackageInfo spi = pm.getPackageInfo(key, 94);

			pi.providers = spi.providers; // optional, may be null
			pi.receivers = spi.receivers; // optional, may be null
			pi.services = spi.services; // optional, may be null
			pi.instrumentation = spi.instrumentation; // optional, may be null
			pi.signatures = spi.signatures; // optional, may be null

			cachedKey.set(key);
			cachedValue.set(pi);
			return pi;
		} catch (Exception e) {
			Logger.log(String.format(Messages.PACKAGE_INFO_FAILED.text(), key, e.getMessage()));
			cachedKey.set("");
			return null;
		}
	}
}
