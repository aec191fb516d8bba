package com.raltevo.android.vhbuildertools.curves;

import com.raltevo.android.vhbuildertools.spec.NamedDomainParameters;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;

/** Named EC curves, from BouncyCastle's curve table. */
public final class NamedCurves {
    private NamedCurves() {
    }

    /** The curve's domain parameters, or null for an unknown name. */
    public static NamedDomainParameters getByName(String name) {
        X9ECParameters p = ECNamedCurveTable.getByName(name);
        return p == null ? null : new NamedDomainParameters(name, p.getCurve(), p.getG(), p.getN(), p.getH(), p.getSeed());
    }
}
