package com.talratia.otrf.res;

import java.util.Arrays;

/**
 * A resource configuration (locale, density, orientation ...), kept as the raw ResTable_config
 * fields. Zero fields mean "any", so a config with only zeros is the default one.
 */
public final class ResourceConfig {
	private final byte[] fields;

	public ResourceConfig() {
		this(new byte[0]);
	}

	public ResourceConfig(final byte[] raw) {
		int length = raw.length;
		while (length > 0 && raw[length - 1] == 0) {
			length--;
		}
		fields = Arrays.copyOf(raw, length);
	}

	@Override
	public final boolean equals(final Object obj) {
		return obj instanceof ResourceConfig && Arrays.equals(fields, ((ResourceConfig) obj).fields);
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(fields);
	}

	@Override
	public final String toString() {
		if (fields.length == 0) {
			return "default";
		}
		StringBuilder text = new StringBuilder("config-");
		for (byte b : fields) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}
}
