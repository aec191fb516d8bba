/*
 * Contract for serializable, cloneable algorithm descriptors exposing a short name, a '/'-joined
 * full name and path, input parameters and an encoded form.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.jsafe.JSAFE_UnimplementedException;

import java.io.Serializable;

public interface AlgorithmIdentifier extends Serializable, Cloneable {
   String getName();

   String getFullName();

   String getPath();

   AlgInputParams getParams();

   byte[] getEncoded() throws JSAFE_UnimplementedException;
}
