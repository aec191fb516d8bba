/*
 * Private key type that carries domain parameters and exposes a BigInteger through getD.
 */
package com.raltevo.android.vhbuildertools.N6;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface PrivateKeyWithD extends KeyWithParameters, PrivateKey {

	BigInteger getD();
}
