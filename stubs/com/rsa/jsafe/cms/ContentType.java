package com.rsa.jsafe.cms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Crypto-J's CMS content type (the vendor library can't be had): a content type named
 * by its object identifier. The known types are single instances, which callers compare with ==.
 */
public final class ContentType {
    private static final Map<String, ContentType> KNOWN = new LinkedHashMap<String, ContentType>();

    public static final ContentType DATA = known("1.2.840.113549.1.7.1", "Data");
    public static final ContentType SIGNED_DATA = known("1.2.840.113549.1.7.2", "SignedData");
    public static final ContentType ENVELOPED_DATA = known("1.2.840.113549.1.7.3", "EnvelopedData");
    public static final ContentType DIGESTED_DATA = known("1.2.840.113549.1.7.5", "DigestedData");
    public static final ContentType ENCRYPTED_DATA = known("1.2.840.113549.1.7.6", "EncryptedData");
    public static final ContentType AUTHENTICATED_DATA = known("1.2.840.113549.1.9.16.1.2", "AuthenticatedData");
    public static final ContentType TIMESTAMP_INFO = known("1.2.840.113549.1.9.16.1.4", "TSTInfo");
    public static final ContentType CONTENT_INFO = known("1.2.840.113549.1.9.16.1.6", "ContentInfo");
    public static final ContentType AUTH_ENVELOPED_DATA = known("1.2.840.113549.1.9.16.1.23", "AuthEnvelopedData");

    private final String identifier;
    private final String name;

    private ContentType(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    private static ContentType known(String identifier, String name) {
        ContentType type = new ContentType(identifier, name);
        KNOWN.put(identifier, type);
        return type;
    }

    /** The known type of this identifier, else a new type for it. */
    public static ContentType getContentType(String identifier) {
        ContentType type = KNOWN.get(identifier);
        return type != null ? type : new ContentType(identifier, identifier);
    }

    /** The object identifier in dotted form. */
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContentType && identifier.equals(((ContentType) other).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
