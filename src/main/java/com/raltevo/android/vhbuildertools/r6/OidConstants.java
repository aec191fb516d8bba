/*
 * Declares a tree of object identifier constants, each derived from rootOid through a chain of
 * branch calls that add a relative arc string. Interface fields are implicitly public static final
 * and are initialized in textual order, so each parent stays declared above its branches.
 */
package com.raltevo.android.vhbuildertools.r6;

import com.raltevo.android.vhbuildertools.j6.ObjectIdentifier;

/**
 * Object identifiers under the 1.2.643.7 arc.
 */
public interface OidConstants {
    ObjectIdentifier rootOid = new ObjectIdentifier("1.2.643.7");
    ObjectIdentifier baseOid = rootOid.branch("1");
    ObjectIdentifier signOid = baseOid.branch("1.2.2");
    ObjectIdentifier verifyOid = baseOid.branch("1.2.3");
    ObjectIdentifier hashOid = baseOid.branch("1.4.1");
    ObjectIdentifier digestOid = baseOid.branch("1.4.2");
    ObjectIdentifier keyOid = baseOid.branch("1.1.1");
    ObjectIdentifier keyPairOid = baseOid.branch("1.1.2");
    ObjectIdentifier curveOid = baseOid.branch("1.3.2");
    ObjectIdentifier curveParamOid = baseOid.branch("1.3.3");
    ObjectIdentifier sixOid = baseOid.branch("1.6");

    /**
     * oneOid and twoOid hang off sixOid rather than baseOid, so their arcs are relative to it.
     */
    ObjectIdentifier oneOid = sixOid.branch("1");
    ObjectIdentifier twoOid = sixOid.branch("2");

    ObjectIdentifier signAlgOid = baseOid.branch("2.1.1");

    ObjectIdentifier threeOid = signAlgOid.branch("1");

    ObjectIdentifier encAlgOid = baseOid.branch("2.1.2");

    ObjectIdentifier cipherOid = encAlgOid.branch("1");

    ObjectIdentifier cipherModeOid = encAlgOid.branch("2");

    ObjectIdentifier cipherPadOid = encAlgOid.branch("3");

    ObjectIdentifier extOid = baseOid.branch("2.5.1.1");
}
