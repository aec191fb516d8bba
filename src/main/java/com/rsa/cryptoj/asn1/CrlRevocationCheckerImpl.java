package com.rsa.cryptoj.asn1;

public class CrlRevocationCheckerImpl {
}
