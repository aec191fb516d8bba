package com.rsa.cryptoj.asn1;

public abstract class CertProfile {
}
