package com.rsa.cryptoj.asn1;

public class PkixPathValidator {
}
