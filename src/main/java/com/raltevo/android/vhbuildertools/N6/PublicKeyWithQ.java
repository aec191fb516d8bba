/*
 * Public key type that carries domain parameters and exposes a CurvePoint through getQ.
 */
package com.raltevo.android.vhbuildertools.N6;

import com.raltevo.android.vhbuildertools.Q6.CurvePoint;

import java.security.PublicKey;

public interface PublicKeyWithQ extends KeyWithParameters, PublicKey {

	CurvePoint getQ();
}
