package com.talratia.otrf.lookup;

import android.content.Context;

import com.talratia.otrf.strings.Messages;

import java.util.HashMap;

public final class ValueLookup {

	private static ValueLookup instance = null;

	private static Object lock = new Object();

	private static ValueLookup getInstance(Context context) {
		synchronized (lock) {
			if (null == instance) {
				instance = new ValueLookup();
				// The nested call takes the same monitor again, which Java allows. It returns the
				// instance just assigned, so providers are registered once.
				ValueLookup self = getInstance(context);

				self.registerProvider(Messages.PACKAGE_INFO_KEY.text(), new PackageInfoProvider(context));
				self.registerProvider(Messages.TELEPHONY_KEY.text(), new TelephonyProvider(context));
				self.registerProvider(Messages.SIGNATURE_KEY.text(), new SignatureProvider(context));
				self.registerProvider(Messages.BUILD_KEY.text(), new BuildProvider(context));
				self.registerProvider(Messages.ACCESSIBILITY_KEY.text(), new AccessibilityProvider(context));
			}
		}
		return instance;
	}

	private HashMap<String, ValueProvider> providers;

	private ValueResolver resolver;

	private void setResolver(ValueResolver resolver) {
		this.resolver = resolver;
	}

	private ValueLookup() {
		providers = new HashMap<String, ValueProvider>();
		resolver = new ReflectionResolver();
	}

	private void registerProvider(String key, ValueProvider provider) {
		// Registering a key that is already present replaces the earlier provider.
		providers.put(key, provider);
	}

	private String lookup(String schemaKey, String expression, String v) {
		// An unknown schema key yields "" rather than null.
		ValueProvider provider = providers.get(schemaKey);

		if (null != provider) {
			return provider.resolve(resolver, expression, v);
		}

		return "";
	}
}
