package com.rsa.cryptoj.asn1;

public final class ECParamsConverter {
}
