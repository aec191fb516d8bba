/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

import java.util.HashSet;
import java.util.Set;

/** The deviations from a certificate profile that a new certificate is allowed (by name). */
public class CertComplianceAdjustment implements Cloneable {

    private Set<String> changeItems = new HashSet<String>();

    public Set<String> getChangeItems() {
        return changeItems;
    }

    public boolean isEmpty() {
        return changeItems.isEmpty();
    }

    @Override
    public Object clone() {
        CertComplianceAdjustment copy = new CertComplianceAdjustment();
        copy.changeItems = new HashSet<String>(changeItems);
        return copy;
    }
}
