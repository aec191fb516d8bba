package com.rsa.jsafe.cms;

import com.rsa.jsafe.cert.GeneralName;

import java.math.BigInteger;
import java.util.Date;
import java.util.Set;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): the fields of a time-stamp token's TSTInfo (RFC 3161). */
public interface TimeStampInfo {
    String getPolicyId();

    String getDigestAlgorithm();

    byte[] getDigestValue();

    BigInteger getSerialNumber();

    Date getGenerationTime();

    Accuracy getAccuracy();

    boolean getOrdering();

    BigInteger getNonce();

    GeneralName getAuthorityName();

    Set<String> getCriticalExtensionOIDs();

    Set<String> getNonCriticalExtensionOIDs();

    byte[] getExtensionValue(String oid);

    boolean hasUnsupportedCriticalExtension();
}
