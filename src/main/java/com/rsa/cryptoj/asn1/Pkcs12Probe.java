package com.rsa.cryptoj.asn1;

public final class Pkcs12Probe {
}
