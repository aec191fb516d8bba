/*
 * Converts CMS attributes between the jsafe Attribute type and DER nodes. Outgoing attributes are
 * re-parsed from their own encoding as an "Attribute" node. Incoming nodes are read as directory
 * attributes and rebuilt as Attribute objects.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cms.CMSException;

import java.util.ArrayList;
import java.util.List;

public abstract class CmsAttributes {

	/**
	 * The value is wrapped in its own array so that it is encoded as the single member of the
	 * attribute's value set.
	 */
	public static DerNode newAttribute(ObjectIdentifier oid, DerNode value) {
		return Asn1Codec.fromNamedObject( "Attribute", new Object[]{ oid, new Object[]{ value } } );
	}
	
    /**
     * Null input yields an empty list, whereas toEncodedArray returns null for the same input.
     */
    public static List<DerNode> toEncodedList(Attribute[] userAttrs) {
        List<DerNode> encoded = new ArrayList<DerNode>();
        if (userAttrs != null) {
	        for (int i = 0; i < userAttrs.length; i++) {
	        	encoded.add(Asn1Codec.decodeNamedBytesAt("Attribute", userAttrs[i].getEncoded(), 0));
	        }
        }
        return encoded;
    }

    public static DerNode algorithmToEncoded(KnownOids algorithm) {    
    	return CipherAlgorithms.encodeAlgorithmIdentifier(algorithm, null, null);
    }
    
    /**
     * Returns null both for a null node and for one with no elements. Each element's type OID is
     * turned into a dotted string for ObjectID.
     */
    public static Attribute[] fromEncoded(DerNode list)
            throws CMSException {
    	if(list == null) {
    		return null;
    	}
        int numAttrs = list.size();
        if(numAttrs == 0) {
        	return null;
        }
        
        Attribute[] userAttributes = new Attribute[numAttrs];

        
        try {
            for (int i = 0; i < numAttrs; i++) {
            	DirectoryAttribute dirAttr = new DirectoryAttribute(list.get(i), false);
                userAttributes[i] = new Attribute(new ObjectID(dirAttr.getType().getIdentifier().toString()), dirAttr.getValues());
            }
        } catch (Asn1Exception ae) {
            throw new CMSException("Invalid attribute value encountered.");
        }
        

        return userAttributes;
    }

    public static DerNode[] toEncodedArray(Attribute[] userAttrs) {
        DerNode[] encoded;
        // Null or empty input yields null, not an empty array.
        if (userAttrs == null || userAttrs.length == 0) {
            encoded = null;
        } else {
            encoded = new DerNode[userAttrs.length];
            for (int i = 0; i < encoded.length; i++) {
                encoded[i] = Asn1Codec.decodeNamedBytesAt("Attribute", userAttrs[i].getEncoded(), 0);
            }
        }
        return encoded;
    }
}
