package com.talratia.otrf.res;

import com.talratia.otrf.errors.ResourceException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A resource type.
 * 
 * <p>
 * Resource types are named by strings, e.g. "string" for the string table.
 * 
 */
public final class ResourceType {
	/**
	 * Resource specs.
	 */
	private final Map<String, ResourceSpec> specs = new LinkedHashMap<String, ResourceSpec>();

	/**
	 * Type name.
	 */
	private final String name;

	/**
	 * Create new resource type.
	 * 
	 * @param name Type name
	 */
	public ResourceType(final String name) {
		this.name = name;
	}

	/**
	 * Get the type name.
	 * 
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Add an entry of this type.
	 * 
	 * @param spec Resource spec to add
	 * @throws ResourceException in case of multiple resources with the same
	 *             specification
	 */
	public final void addSpec(final ResourceSpec spec) throws ResourceException {
		// Keyed by escaped name, so a spec is rejected when another with the same escaped name
		// already exists. The later spec has replaced the earlier one by then.
		if (null != specs.put(spec.getEscapedName(), spec)) {
			throw new ResourceException(String.format("Multiple res specs: %s/%s", name, spec.getEscapedName()));
		}
	}

	/**
	 * Is it the string type?
	 * 
	 * @return True if yes
	 */
	public final boolean isString() {
		// The match ignores case, so "String" also counts.
		return name.equalsIgnoreCase("string");
	}

	@Override
	public final String toString() {
		return name;
	}
}
