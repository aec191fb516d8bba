package com.rsa.crypto;

/** Stand-in for the crypto engine's API: the domain parameters of public keys (PQG or EC). */
public interface DomainParams extends AlgorithmParams {
}
