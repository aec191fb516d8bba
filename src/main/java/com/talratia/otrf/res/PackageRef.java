package com.talratia.otrf.res;

/** A package of a resource table: its id and name. */
public final class PackageRef {
	private final int id;
	private final String name;

	public PackageRef(final int id, final String name) {
		this.id = id;
		this.name = name;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final String toString() {
		return name;
	}
}
