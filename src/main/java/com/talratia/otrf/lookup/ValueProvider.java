package com.talratia.otrf.lookup;

import android.content.Context;

public abstract class ValueProvider {
	protected Context context;

	public ValueProvider(final Context context) {
		this.context = context;
	}

	public final String resolve(final ValueResolver resolver, final String expression, final String key) {
		// A missing resource yields "". A resolver failure can still return null.
		final Object resource = fetch(key);
		if (null != resource) {
			return resolveWith(resolver, resource, expression);
		}
		return "";
	}

	protected String resolveWith(final ValueResolver resolver, final Object resource, final String expression) {
		if (null != resolver) {
			return resolver.resolve(resource, expression);
		}

		return "";
	}

	public abstract Object fetch(String key);
}
