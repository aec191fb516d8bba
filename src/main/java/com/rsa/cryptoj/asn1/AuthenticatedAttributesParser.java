/*
 * Parses the authenticated attributes of an AuthenticatedData structure. parseAuthAttributes
 * computes the MAC over the attributes' encoding with the SET tag, extracts the mandatory
 * contentType and messageDigest values and keeps all other attributes as Attribute objects.
 * AuthenticatedDataReader calls it while reading the trailer and later compares the stored MAC,
 * content type and digest in verify.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cms.CMSException;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representation of the AuthenticatedAttributes, used for parsing an
 * AuthenticatedData structure.
 */
public class AuthenticatedAttributesParser extends EnvelopedDataBase {
    private Attribute[] attributes;
    private byte[] messageDigest;
    private ObjectIdentifier contentType;
    private byte[] encodedAttributes;
    private byte[] attributesMac;

    /**
     * Overwrites the first byte of encodedAttrs in place with 49 (0x31), then computes the MAC
     * before any checks, so it runs even when validation later throws. At least two attributes are
     * required; for example content type, digest and one other attribute leave one entry in
     * attributes. A repeated content type or digest attribute overwrites the earlier value.
     */
    public void parseAuthAttributes(DerNode authAttributes, byte[] encodedAttrs, MacEngine mac) throws CMSException {
        //
        // Replace the implicit context specific top tag with the universal
        // SET tag (0x31) before calculating the MAC value.
        //

        encodedAttributes = encodedAttrs;
        encodedAttributes[0] = 49;
        attributesMac = computeAttributesMac(mac);
        int count = authAttributes.size();

        if (count < 2) {
            throw new CMSException("The authAttributes need to contain minimum of two " +
                    "attributes, content type and message digest of the content info");
        }
        List<Attribute> userAttributes = new ArrayList<Attribute>();

        boolean hasContentType = false;
        boolean hasMessageDigest = false;
        for (int i = 0; i < count; i++) {
            DerNode attr = authAttributes.get(i);
            if (attr.get(0).equals(new ObjectIdentifier("1.2.840.113549.1.9.3"))) {
                parseContentType(attr.get(1));
                hasContentType = true;
            } else if (attr.get(0).equals(new ObjectIdentifier("1.2.840.113549.1.9.4"))) {
                parseMessageDigest(attr.get(1));
                hasMessageDigest = true;
            } else {
                try {
                    DirectoryAttribute attribute = new DirectoryAttribute(attr, false);
                    userAttributes.add(new Attribute(new ObjectID(
                            attribute.getType().getOid().toString()), attribute.getValues()));
                } catch (Asn1Exception e) {
                    throw new CMSException("Invalid attribute value encountered.");
                }
            }
        }
        if (!hasContentType || !hasMessageDigest) {
            throw new CMSException("Mandatory authenticated attributes (contentType and messageDigest were not present.");
        }

        // keeps the attributes other than contentType and messageDigest
        attributes = userAttributes.toArray(new Attribute[0]);
    }

    /**
     * The MacEngine must already be initialized with the key.
     */
    private byte[] computeAttributesMac(MacEngine mac) {
        mac.engineUpdate(encodedAttributes, 0, encodedAttributes.length);
        return mac.engineDoFinal();
    }

    /**
     * Exactly one value is allowed; it is re-decoded from its own encoding as an object
     * identifier.
     */
    private void parseContentType(DerNode contentTypeAttr) throws CMSException {
        if (contentTypeAttr.size() != 1) {
            throw new CMSException("AuthAttributes contains invalid content type attribute, expected a single value.");
        }
        byte[] encodedContentTypeAttr = ((AnyValue) contentTypeAttr.get(0)).getEncoded();
        try {
            contentType = (ObjectIdentifier) Asn1Codec.decodeBytes(Asn1Class.INSTANCE, encodedContentTypeAttr);
        } catch (Asn1Exception e) {
            throw new CMSException("AuthAttributes contains invalid contentType attribute value");
        }
    }

    /**
     * Exactly one value is allowed; it is re-decoded as an OCTET STRING and its bytes kept.
     */
    private void parseMessageDigest(DerNode messageDigestAttr) throws CMSException {
        if (messageDigestAttr.size() != 1) {
            throw new CMSException("AuthAttributes contains invalid message digest attribute, expected a single value.");
        }
        byte[] encodedMessageDigestAttr = ((AnyValue) messageDigestAttr.get(0)).getEncoded();
        try {
            messageDigest = ((OctetStringValue) Asn1Codec.decodeBytes(OctetStringType.INSTANCE, encodedMessageDigestAttr)).getBytes();
        } catch (Asn1Exception e) {
            throw new CMSException("AuthAttributes contains invalid message digest attribute value");
        }
    }

    /**
     * Returns an empty array, never null, before parsing or when there were no extra attributes.
     */
    public Attribute[] getAttributes() {
        if (attributes == null) {
            return new Attribute[0];
        } else {
            return attributes;
        }
    }

    public byte[] getAttributesMac() {
        return attributesMac;
    }

    public ObjectIdentifier getContentType() {
        return contentType;
    }

    public byte[] getMessageDigest() {
        return messageDigest;
    }
}
