package com.talratia.otrf.res;

import com.talratia.otrf.errors.ResourceException;
import com.talratia.otrf.value.ResValue;

/** The value of one resource spec in one package configuration. */
public final class ResourceEntry {
	private final ResourceSpec spec;
	private final ResourcePackage resourcePackage;
	private final ResValue value;

	public ResourceEntry(final ResourceSpec spec, final ResourcePackage resourcePackage, final ResValue value) {
		this.spec = spec;
		this.resourcePackage = resourcePackage;
		this.value = value;
	}

	public final ResourceSpec getSpec() {
		return spec;
	}

	public final ResourcePackage getResourcePackage() {
		return resourcePackage;
	}

	public final ResValue getValue() {
		return value;
	}

	/** The value as text, or null when it refers to a resource the table does not hold. */
	public final String getValueText() {
		try {
			return value.toText();
		} catch (ResourceException e) {
			return null;
		}
	}

	@Override
	public final String toString() {
		return spec + " " + resourcePackage;
	}
}
