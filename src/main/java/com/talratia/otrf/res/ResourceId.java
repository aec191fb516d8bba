package com.talratia.otrf.res;

/**
 * Integer values designated as resource identifiers.
 * 
 * <p>
 * The top byte of the id holds the package id.
 */
public final class ResourceId {
	/**
	 * Package id (top byte of the id, 0x02 when that byte is zero).
	 */
	public final int packageId;

	/**
	 * Integer value of this resource id.
	 */
	private int value;

	/**
	 * Create new resource id.
	 * 
	 * @param id Integer resource id.
	 */
	public ResourceId(final int id) {
		// Arithmetic shift: 0x7f010002 gives package 0x7f, but an id with the top bit set, such as
		// 0x80000000, gives -128.
		this(id >> 24, id);
	}

	/**
	 * Create new resource id.
	 * 
	 * @param pkgId Package id
	 * @param id Integer resource id
	 */
	private ResourceId(final int pkgId, final int id) {
		// a zero package id defaults to 0x02
		packageId = (0 == pkgId) ? 0x02 : pkgId;
		value = id;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}

		final Class<? extends Object> objCls = obj.getClass();
		final Class<ResourceId> cls = ResourceId.class;

		if (!(cls.equals(objCls))) {
			return false;
		}

		final ResourceId id = (ResourceId) obj;
		// Only the full value is compared. packageId comes from the same value and takes no part.
		return value == id.value;
	}

	@Override
	public final int hashCode() {
		// Hash is 527 + value, with int overflow wrapping. Equal values give equal hashes,
		// matching equals.
		final int a = 17 + 510;
		final int b = a + value;
		return b;
	}

	@Override
	public final String toString() {
		return String.format("0x%08x", value);
	}
}
