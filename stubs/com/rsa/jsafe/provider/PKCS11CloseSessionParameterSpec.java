package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): asks an algorithm object to close its PKCS#11 session. */
public class PKCS11CloseSessionParameterSpec implements AlgorithmParameterSpec {
}
