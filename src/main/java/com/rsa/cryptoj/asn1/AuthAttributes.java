/*
 * Parses a DER set of authenticated attributes into a content type object identifier and an array
 * of the other attributes, and keeps the raw encoding with its first byte changed. parseAttributes
 * walks each attribute, sends the content type one to parseContentType and wraps each other one as
 * an Attribute. The getters return meaningful values only after parseAttributes has completed.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cms.CMSException;

import java.util.ArrayList;
import java.util.List;

public class AuthAttributes extends EnvelopedDataBase {

    private Attribute[] attributes;
    private ObjectIdentifier contentType;
    private byte[] authAttrBytes;

    private void parseContentType(DerNode ct) throws CMSException {
        // The content type attribute must carry exactly one value, so zero or several values are
        // rejected.
        if (ct.getChildCount() != 1) {
            throw new CMSException("AuthAttributes contains invalid content type attribute, "
                    + "expected a single value.");
        }
        AnyValue av = (AnyValue) ct.getChild(0);
        byte[] contentType = av.getEncoded();

        try {
            // The value's full encoding is decoded again as an object identifier, and any decode
            // failure becomes a CMSException.
            this.contentType = (ObjectIdentifier) Asn1Codec.decodeBytes(Asn1Class.OBJECT_IDENTIFIER, contentType);


        } catch (Asn1Exception ex) {
            throw new CMSException("AuthAttributes contains invalid contentType attribute value");
        }
    }

    public void parseAttributes(DerNode attributes, byte buf[]) throws CMSException {
        // The caller's array is stored by reference, and its first byte is overwritten in place,
        // so the caller sees the changed tag as well.
        this.authAttrBytes = buf;
        authAttrBytes[0] = 0x31;  // tag is set to SET, for signature calculation

        int l = attributes.getChildCount();
        if (l < 1) {
            throw new CMSException("The authAttributes need to contain minimum of one "
                    + "attribute, content type of the content info");
        }

        List<Attribute> pairs = new ArrayList<Attribute>();
        boolean parsedContentType = false;
        for (int i = 0; i < l; i++) {
            DerNode dn = attributes.getChild(i);

            // Each child is taken as a type/value pair: child 0 is the attribute type and child 1
            // holds its values.
            if (dn.getChild(0).equals(new ObjectIdentifier("1.2.840.113549.1.9.3"))) {
                //this is the content type
                parseContentType(dn.getChild(1));
                // A second content type attribute is not rejected; it is parsed again and its
                // value replaces the first.
                parsedContentType = true;

            } else {
                try {
                    DirectoryAttribute da = new DirectoryAttribute(dn, false);

                    pairs.add(new Attribute(new ObjectID(da.getType().getOid().toString()), da.getValues()));
                } catch (Asn1Exception ex) {
                    throw new CMSException("Invalid attribute value encountered.");
                }
            }
        }

        if (!parsedContentType) {
            throw new CMSException("Mandatory authenticated attribute (contentType) is not present.");
        }

        this.attributes = pairs.toArray(new Attribute[0]);
    }

    public Attribute[] getAttributes() {
        // Returns an empty array rather than null until parseAttributes has completed.
        return this.attributes == null ? new Attribute[0] : this.attributes;
    }

    public ObjectIdentifier getContentType() {
        return this.contentType;
    }

    public byte[] getEncoded2() {
        return authAttrBytes;
    }
}
