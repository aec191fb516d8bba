package com.rsa.cryptoj.asn1;

/** Which provider of a context a lookup asks for. */
public enum ProviderType {
    /** The provider with the context's default devices. */
    DEFAULT
}
