/*
 * A Key that can also hand out a private key and a public key.
 */
package com.raltevo.android.vhbuildertools.N6;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

public interface KeyPairHolder extends Key {

	PrivateKey getPrivate();

	PublicKey getPublic();
}
