package com.talratia.otrf.res;

import com.talratia.otrf.errors.ResourceException;
import com.talratia.otrf.notfound.ResourceNotFoundException;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A resource specification.
 * 
 * <p>
 * A resource spec includes a resource id, name, type, owning package and a list
 * of entries that represent configurations that hold resource values.
 * 
 * <p>
 * For the resource id '0x020006ca', the 0x02 represents the package.
 * 
 */
public final class ResourceSpec {
	/**
	 * Resource id of the specification.
	 */
	private final ResourceId id;

	/**
	 * Resource specification name (actual string).
	 */
	private final String name;

	/**
	 * Owning package.
	 */
	private final PackageRef pkg;

	/**
	 * Resource type.
	 */
	private final ResourceType type;

	/**
	 * Resource entries.
	 */
	private final Map<ResourceConfig, ResourceEntry> entries = new LinkedHashMap<ResourceConfig, ResourceEntry>();

	/**
	 * Create new resource specification.
	 * 
	 * @param id Resource id of this spec
	 * @param name Spec name
	 * @param pkg Required for qualified name resolution (package + type)
	 * @param type Required for qualified name resolution (package + type)
	 */
	public ResourceSpec(final ResourceId id, final String name, final PackageRef pkg, final ResourceType type) {
		this.id = id;
		this.name = name;
		this.pkg = pkg;
		this.type = type;
	}

	@Override
	public final String toString() {
		return id.toString() + " " + type.toString() + "/" + name;
	}

	/**
	 * Get the resource spec id.
	 * 
	 * @return the identifier
	 */
	public final ResourceId getId() {
		return id;
	}

	/**
	 * Get the package this resource belongs to.
	 * 
	 * @return package
	 */
	public final PackageRef getPackage() {
		return pkg;
	}

	/**
	 * Return the resource type.
	 * 
	 * @return the type
	 */
	public final ResourceType getType() {
		return type;
	}

	/**
	 * Add a resource entry.
	 * 
	 * @param entry Resource entry
	 * @throws ResourceException in case of duplicate entries
	 */
	public final void addEntry(final ResourceEntry entry) throws ResourceException {
		// Entries are keyed by the config of the entry's own package, which must be set before the
		// entry is added here.
		final ResourceConfig config = entry.getResourcePackage().getConfig();

		// The map already holds the new entry when the exception is thrown, so on a duplicate
		// config the later entry wins.
		if (null != entries.put(config, entry)) {
			throw new ResourceException(String.format("Multiple resources: spec=%s, config=%s", this, config));
		}
	}

	/**
	 * Get a set view of the resource entries.
	 * 
	 * @return All entries
	 */
	public final Set<ResourceEntry> getEntries() {
		// Returns a copy in insertion order, so callers cannot change the spec's entries through
		// it.
		return new LinkedHashSet<ResourceEntry>(entries.values());
	}

	/**
	 * Get resource name with escaping (quotes are replaced by q).
	 * 
	 * @return The escaped name.
	 */
	public final String getEscapedName() {
		// Names that differ only by a quote versus a 'q' share an escaped name, so ResourceType
		// reports them as duplicates.
		return name.replace("\"", "q");
	}

	/**
	 * Return the default resource entry.
	 * 
	 * @return the default entry
	 * @throws ResourceException in case of missing entry
	 */
	public final ResourceEntry getDefaultEntry() throws ResourceException {
		// The default is a freshly built ResourceConfig. It matches a stored key only through
		// ResourceConfig's equals and hashCode.
		final ResourceConfig config = new ResourceConfig();
		final ResourceEntry entry = entries.get(config);

		if (null == entry) {
			throw new ResourceNotFoundException(String.format("resource: spec=%s, config=%s", this, config));
		}

		return entry;
	}

	/**
	 * Is default config entry available? In terms of config, the default is
	 * newly constructed resource config.
	 * 
	 * @see ResourceConfig
	 * @return True if exists
	 */
	public final boolean hasDefaultEntry() {
		return entries.containsKey(new ResourceConfig());
	}

	/**
	 * Get the qualified name of the given resource spec.
	 * 
	 * @param pkg Package to prepend. If package name of the resource spec and
	 *            the given one are equal, the package name is not prepended.
	 * @param sansType True to discard the type from the qualified name.
	 * @return the qualified name
	 */
	public final String qualifiedName(final PackageRef pkg, final boolean sansType) {
		// Example: package "android", type "string", name "ok" gives "android:string/ok". From the
		// same package with sansType it gives "ok".
		final boolean prependPkg = !this.pkg.equals(pkg);

		return (prependPkg ? this.pkg.getName() + ":" : "") + (sansType ? "" : type.getName() + "/") + getEscapedName();
	}
}
