package com.rsa.securidlib.tokenstorage;

/** Marker of the classes that hold a token's stored metadata fields. */
public interface ITokenMetadataConstants {
}
