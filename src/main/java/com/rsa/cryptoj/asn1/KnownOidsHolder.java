package com.rsa.cryptoj.asn1;

/** Extensions looked up by the dotted form of their identifier. */
public class KnownOidsHolder extends ExtensionContainer
{
    public KnownOidsHolder(DerNode extensions, int contextType)
    {
        super(extensions, contextType);
    }

    /** The extension's value octets, or null when the extensions hold none with this identifier. */
    public byte[] getExtensionValue(String oid)
    {
        return getRawValue(new KnownOids(oid));
    }
}
