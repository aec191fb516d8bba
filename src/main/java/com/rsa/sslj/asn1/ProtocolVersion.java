/*
 * Defines the four supported SSL/TLS versions as singleton objects with their wire codes, and
 * decides which of them may be enabled under FIPS 140 and Suite B settings. Each constant
 * registers itself in a name map and a code map as it is built, so lookups return the same
 * instances. parseEnabled turns an array of names into a filtered list and checks it against the
 * list getAvailableVersions picks for the current modes.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.FIPS140Mode;
import com.rsa.jsse.SuiteBMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProtocolVersion implements Comparable {

	public int getCode() {
		return this.code;
	}

	public static ProtocolVersion fromCode(int code) {
		// Returns null for any code that has no constant.
		return ((ProtocolVersion) BY_CODE.get(new Integer(code)));
	}

	public static ProtocolVersion fromName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Enable protocol cannot be null.");
		}
		return ((ProtocolVersion) BY_NAME.get(name));
	}

	/**
	 * With no constraint, all four versions including SSLv3 are available. FIPS mode or non-strict
	 * Suite B gives TLSv1 to TLSv1.2, and strict Suite B gives only TLSv1.2.
	 */
	public static List getAvailableVersions(FIPS140Mode fips, SuiteBMode suiteB) {
		boolean constrainedByFips = (FIPS140Mode.isFIPSMode(fips));

		boolean constrainedBySuiteB = SuiteBPolicy.isSuiteBEnabled(suiteB);

		if ((constrainedByFips) || (constrainedBySuiteB)) {
			if ((!(constrainedBySuiteB))
					|| (suiteB.getEnforcementLevel() != SuiteBMode.EnforcementLevel.STRICT)) {
				return FIPS_VERSIONS;
			}

			return TLS12_ONLY_VERSIONS;
		}

		return ALL_VERSIONS;
	}

	/**
	 * Same choice as getAvailableVersions, except that the unconstrained case leaves out SSLv3.
	 */
	public static List getAvailableTlsVersions(FIPS140Mode fips,
			SuiteBMode suiteB) {
		boolean constrainedByFips = FIPS140Mode.isFIPSMode(fips);
		boolean constrainedBySuiteB = SuiteBPolicy.isSuiteBEnabled(suiteB);

		if ((constrainedByFips) || (constrainedBySuiteB)) {
			if ((!(constrainedBySuiteB))
					|| (suiteB.getEnforcementLevel() != SuiteBMode.EnforcementLevel.STRICT)) {
				return FIPS_COMPAT_VERSIONS;
			}

			return SUITE_B_STRICT_VERSIONS;
		}

		return NON_SSLV3_VERSIONS;
	}

	public static List parseEnabled(String mayContainNulls[],
			FIPS140Mode fips, SuiteBMode suiteB) {
		if (mayContainNulls == null) {
			throw new IllegalArgumentException("Array of enabled protocols is null.");
		}
		if (mayContainNulls.length == 0) {
			throw new IllegalArgumentException("Array of enabled protocols is empty.");
		}

		ArrayList<Object> versions = new ArrayList<Object>(mayContainNulls.length);
		List<Object> allowedVersions = getAvailableVersions(fips, suiteB);

		for (int i = 0; i < mayContainNulls.length; ++i) {
			// A null entry reaches fromName, which throws IllegalArgumentException.
			ProtocolVersion protocolVersion = fromName(mayContainNulls[i]);

			if (protocolVersion == null) {
				// An unknown name fails, except SSLv2, which is dropped without error when FIPS
				// mode is off.
				if ((mayContainNulls[i].equals("SSLv2"))
						&& (!(FIPS140Mode.isFIPSMode(fips))))
					continue;
				throw new IllegalArgumentException("Unsupported protocol " + mayContainNulls[i]);
			}

			// Duplicates are dropped and first-seen order is kept.
			if (!(versions.contains(protocolVersion)))
				versions.add(protocolVersion);
		}
		// Example with FIPS on: SSLv3, TLSv1.2, TLSv1.2 becomes SSLv3, TLSv1.2 after the loop and
		// only TLSv1.2 after filtering.
		versions.retainAll(allowedVersions);

		if (versions.isEmpty()) {
			throw new IllegalArgumentException("No protocols enabled after filtering based on FIPS 140 and SuiteB mode and removing unsupported protocols");
		}

		// Checked after filtering, so a Suite B list that names only older versions fails here.
		if ((SuiteBPolicy.isSuiteBEnabled(suiteB))
				&& (!(versions.contains(TLS_V1_2)))) {
			throw new IllegalArgumentException("TLSv1.2 has to be enabled for all Suite B modes");
		}

		return versions;
	}

	private static List asUnmodifiableList(ProtocolVersion a[]) {
		return Collections.unmodifiableList(Arrays.asList(a));
	}

	private ProtocolVersion(String name, int code) {
		this.name = name;
		this.code = code;

		BY_CODE.put(new Integer(code), this);
		BY_NAME.put(name, this);
	}

	/**
	 * Codes are small positive ints, so the subtraction cannot overflow; the order runs from SSLv3
	 * (768) up to TLSv1.2 (771).
	 */
	public int compareTo(Object other) {
		return (this.code - ((ProtocolVersion) other).code);
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;

		// An exact class match plus code equality keeps equals consistent with hashCode and
		// compareTo.
		if (ProtocolVersion.class != other.getClass())
			return false;

		return (this.code == ((ProtocolVersion) other).code);
	}

	public int hashCode() {
		return this.code;
	}

	public String toString() {
		return this.name;
	}


	/**
	 * Both maps must be declared above the constants, because static fields initialize in source
	 * order and the constructor writes into them; declared later, they would still be null during
	 * construction.
	 */
	private static final Map BY_CODE = new HashMap();

	private static final Map BY_NAME = new HashMap();

	/**
	 * Each code holds the major and minor version bytes of the TLS wire format; for example, 771
	 * is 0x0303.
	 */
	public static final ProtocolVersion SSL_V3 = new ProtocolVersion("SSLv3",
			768);

	public static final ProtocolVersion TLS_V1 = new ProtocolVersion("TLSv1",
			769);

	public static final ProtocolVersion TLS_V1_1 = new ProtocolVersion(
			"TLSv1.1", 770);

	public static final ProtocolVersion TLS_V1_2 = new ProtocolVersion(
			"TLSv1.2", 771);

	private static final List ALL_VERSIONS = asUnmodifiableList(new ProtocolVersion[] {
			SSL_V3, TLS_V1, TLS_V1_1, TLS_V1_2 });

	private static final List NON_SSLV3_VERSIONS = asUnmodifiableList(new ProtocolVersion[] {
			TLS_V1, TLS_V1_1, TLS_V1_2 });

	private static final List FIPS_VERSIONS = asUnmodifiableList(new ProtocolVersion[] {
			TLS_V1, TLS_V1_1, TLS_V1_2 });

	private static final List FIPS_COMPAT_VERSIONS = FIPS_VERSIONS;

	private static final List TLS12_ONLY_VERSIONS = asUnmodifiableList(new ProtocolVersion[] {
			TLS_V1_2 });

	private static final List SUITE_B_STRICT_VERSIONS = TLS12_ONLY_VERSIONS;

	private final String name;

	public final int code;
}
