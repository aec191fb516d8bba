package com.raltevo.android.vhbuildertools.F5;

import android.content.ContentResolver;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides {@link com.ts.common.internal.core.collection.impl.ContactsCollector} instances built from the injected dependencies.
 */
public final class ContentResolverCollectorFactory implements Factory {

	/**
	 * Read on every get() call, so whether the ContentResolver is shared is up to the provider.
	 */
	private final Provider<ContentResolver> contentResolverProvider;

	public ContentResolverCollectorFactory(Provider<ContentResolver> contentResolverProvider) {
		this.contentResolverProvider = contentResolverProvider;
	}

	/**
	 * Static twin of the constructor, for callers that prefer a factory method.
	 */
	public static ContentResolverCollectorFactory create(Provider<ContentResolver> contentResolverProvider) {
		return new ContentResolverCollectorFactory(contentResolverProvider);
	}

	@Override
    public com.ts.common.internal.core.collection.impl.ContactsCollector get() {
		// Builds a new instance on every call.
		return new com.ts.common.internal.core.collection.impl.ContactsCollector(contentResolverProvider.get());
	}
}
