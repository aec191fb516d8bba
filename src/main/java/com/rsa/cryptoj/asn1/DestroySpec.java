package com.rsa.cryptoj.asn1;

import java.security.spec.AlgorithmParameterSpec;

/** The parameter spec that asks an algorithm object to wipe its keys and parameters. */
public final class DestroySpec implements AlgorithmParameterSpec {
    public DestroySpec() {
    }
}
