/*
 * Stores ASN.1 types by label, filled through register and through SchemaParser when definitions
 * text is parsed. The shared instance is preloaded: its first lookup or registration reads the
 * resource named by setResource, or a default definitions resource when none is set. setResource
 * must therefore run before that first use to take effect. A registry made with the public
 * constructor starts empty and parses nothing by itself.
 */
package com.rsa.sslj.asn1;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class TypeRegistry
{
	public TypeRegistry()
	{
		this(false);
	}
	
	public void register(Asn1Type type)
	{
		ensureInitialized();
		if (type == null) {
			throw new IllegalArgumentException("type parameter is null.");
		}
		if (type.getLabel() == null) {
			throw new EngineRuntimeException("The type parameter is not a referenced type so it cannot be registered.");
		}
		String ref = type.getLabel();
		// Labels are unique; registering one a second time throws rather than replacing the
		// earlier type.
		if (this.types.containsKey(ref)) {
			throw new EngineRuntimeException("The type parameter has a type reference that is already registered: " + ref);
		}
		this.types.put(ref, type);
	}
	
	public static void setResource(String name, Class cls)
	{
		resourceName = name;
		resourceClass = cls;
	}
	
	public void appendTo(StringBuffer buffer)
	{
		ensureInitialized();
		// Because force is true, the given text is always parsed into this registry, even after
		// initialization.
		appendTypes(buffer, true);
	}
	
	private synchronized void appendTypes(StringBuffer buffer, boolean force)
	{
		// A thread that waited on the lock while another thread parsed finds initialized true and
		// skips, so the resource is parsed once.
		if ((!(this.initialized)) || (force))
		{
			this.initialized = true;
			
			SchemaParser.parse(this, buffer);
			this.loaded = true;
		}
	}
	
	public boolean isRegistered(String typeReference)
	{
		ensureInitialized();
		if (typeReference == null) {
			throw new IllegalArgumentException("typeReference parameter is null.");
		}
		return this.types.containsKey(typeReference);
	}
	
	public Asn1Type getType(String typeRef)
	{
		ensureInitialized();
		if (typeRef == null) {
			throw new IllegalArgumentException("typeReference parameter is null.");
		}
		Asn1Type type = (Asn1Type) this.types.get(typeRef);
		if (type == null) {
			throw new EngineRuntimeException("Type not registered: " + typeRef);
		}
		return type;
	}
	
	@Override
	public String toString()
	{
		String typesText = "";
		// Entries appear in HashMap iteration order, not in registration order.
		for (Asn1Type t : (Collection<Asn1Type>) this.types.values()) {
			typesText += t.getLabel() + " ::= " + t.toString() + "\n";
		}
		return typesText;
	}
	
	private TypeRegistry(boolean preloaded)
	{
		this.types = new HashMap();
		this.initialized = false;
		
		this.preloaded = preloaded;
	}
	
	// the shared instance parses its definitions lazily on first use
	private void ensureInitialized()
	{
		// The parse calls back here while appendTypes holds the lock; it must not read the resource again.
		if ((this.preloaded) && (!(this.loaded)) && (!Thread.holdsLock(this))) {
			appendTypes(ByteUtils.readResource(resourceName, resourceClass), false);
		}
	}
	
	private static String resourceName = null;
	private static Class resourceClass = null;
	public static final TypeRegistry instance;
	private final Map types;
	private volatile boolean initialized;
	private volatile boolean loaded;
	private final boolean preloaded;
	
	static
	{
		instance = new TypeRegistry(true);
	}
}
