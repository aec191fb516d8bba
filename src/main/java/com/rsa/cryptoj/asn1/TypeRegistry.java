package com.rsa.cryptoj.asn1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TypeRegistry
{
    /**
     * null makes Bytes.readResourceFrom fall back to its built-in definitions resource.
     */
    static private String definitionsResource = null;

    /**
     * The Class whose getResourceAsStream is used to read the resource
     * specified in definitionsResource.
     */
    static private Class definitionsClass = null;

    /**
     * Only this instance is preloaded. It parses the definitions lazily, on the first register,
     * isRegistered or lookup call.
     */
    public static final TypeRegistry builtin = new TypeRegistry(true);

    private final Map typesByReference = new HashMap();

    /**
     * volatile so the unsynchronized check in ensureLoaded sees the flag set inside writeDump.
     * writeDump checks again under the lock, so the definitions are parsed only once.
     */
    private volatile boolean loaded = false;

    private void ensureLoaded() { 
        // The parse calls back here while writeDump holds the lock, and must not start again.
        if (preloaded && !loaded && !Thread.holdsLock(this)) {
          writeDump(Bytes.readResourceFrom(definitionsResource, definitionsClass), false);
        }
    }

    private final boolean preloaded;    
    
    /**
     * Constructs an empty TypeRegistry.
     */
    public TypeRegistry()
    {
        this(false);
    }

    private TypeRegistry(final boolean preloaded) {
        this.preloaded = preloaded;
    }
    
    /**
     * Registers the specified Type object in the TypeRegistry.
     *
     * @param type The Type to be registered.
     *
     * @throws Asn1Exception The type has no type reference.
     * @throws Asn1Exception The type's reference is already registered.
     * @throws IllegalArgumentException The type is null.
     */
    public void register(Asn1Type type)
    {
        // Loading first means user types are added after the built-in ones, and a reference that
        // is already built in is rejected.
        ensureLoaded();
        if (type == null)
            throw new IllegalArgumentException("type parameter is null.");
        String typeRef = type.typeReference();
        if (typeRef == null)
            throw new Asn1Exception("The type parameter is not a referenced "
                + "type so it cannot be registered.");
        if (typesByReference.containsKey(typeRef))
            throw new Asn1Exception("The type parameter has a type reference "
                + "that is already registered: "+typeRef);
        typesByReference.put(typeRef, type);
    }

    /**
     * Takes effect only if called before the builtin registry first loads. Once loaded is set,
     * later calls are ignored.
     */
    public static void setDefinitionsSource(String definitionsResource, Class c)
    {
        TypeRegistry.definitionsResource = definitionsResource;
        definitionsClass = c;
    }

    public void printTo(StringBuffer sb)
    {
        // forcePrint makes this parse sb into this registry even when it is already loaded.
        ensureLoaded();
        writeDump(sb, true);
    }
    
    private synchronized void writeDump(final StringBuffer sb, final boolean forcePrint) {
        if (!loaded || forcePrint) {
            DefinitionParser.parse(this, sb);
            loaded = true;
        }
    }
    
    /**
     * Returns true if the specified type reference is present in this
     * TypeRegistry. 
     * 
     * @param typeReference The type reference of the desired Type.
     */
    public boolean isRegistered(String typeReference)
    {
        ensureLoaded();
        if (typeReference == null)
            throw new IllegalArgumentException(
                "typeReference parameter is null.");
        return typesByReference.containsKey(typeReference);
    }

    /**
     * Returns the specified Type object from the TypeRegistry.
     *
     * @param typeReference The type reference of the desired Type.
     *
     * @throws Asn1Exception No Type with the specified type reference is 
     *   registered in this TypeRegistry.
     * @throws IllegalArgumentException typeReference is <code>null</code>.
     */
    public Asn1Type lookup(String typeReference)
    {
        ensureLoaded();
        if (typeReference == null)
            throw new IllegalArgumentException(
                "typeReference parameter is null.");
        Asn1Type result = (Asn1Type) typesByReference.get(typeReference);
        if (result == null)
            throw new Asn1Exception("Type not registered: "+typeReference);
        return result;
    }

    /**
     * Returns a multi-line string representation of this registry.
     */
    @Override
    public String toString()
    {
        String s = "";
        // HashMap iteration order is unspecified, so the order of the lines may vary.
        Iterator i = typesByReference.values().iterator();
        while (i.hasNext())
        {
            Asn1Type type = (Asn1Type) i.next();
            s += type.typeReference()+" ::= " + type.toString() +"\n";
        }
        return s;
    }
}
