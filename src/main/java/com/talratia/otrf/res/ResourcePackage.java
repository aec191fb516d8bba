package com.talratia.otrf.res;

import com.talratia.otrf.errors.ResourceException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A resource package for a specific configuration.
 * 
 * <p>
 * Each resource spec can have multiple entries, one per configuration. Thus, a
 * package represents a set of entries for a particular configuration.
 */
public final class ResourcePackage {
	/**
	 * Associated package config.
	 */
	private final ResourceConfig config;

	/**
	 * Package entries keyed by resource spec.
	 */
	private final Map<ResourceSpec, ResourceEntry> entries = new LinkedHashMap<ResourceSpec, ResourceEntry>();

	/**
	 * Create new resource package associated with the given config.
	 * 
	 * @param config Package config
	 */
	public ResourcePackage(final ResourceConfig config) {
		this.config = config;
	}

	/**
	 * Get the resource package config.
	 * 
	 * @return the config
	 */
	public final ResourceConfig getConfig() {
		return config;
	}

	/**
	 * Add a package resource entry.
	 * 
	 * @param entry Entry to add
	 * @throws ResourceException in case of duplicate entries
	 */
	public final void addEntry(final ResourceEntry entry) throws ResourceException {
		// Entries are keyed by the spec object itself, so two specs count as duplicates only if
		// ResourceSpec's equals says so.
		final ResourceSpec spec = entry.getSpec();

		// put stores the new entry before the duplicate is detected, so after the exception the
		// later entry has replaced the earlier one.
		if (null != entries.put(spec, entry)) {
			throw new ResourceException(String.format("Multiple resources: spec=%s, config=%s", spec, this));
		}
	}

	@Override
	public final String toString() {
		return config.toString();
	}
}
