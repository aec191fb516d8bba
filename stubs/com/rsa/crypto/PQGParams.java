package com.rsa.crypto;

/** Stand-in for the crypto engine's API: prime, subprime and base of DSA or Diffie-Hellman. */
public interface PQGParams extends DomainParams {
    BigNum getP();

    /** Null for Diffie-Hellman parameters without a subprime. */
    BigNum getQ();

    BigNum getG();
}
