/*
 * Holds an OCSP check's status code, message and KnownOids value in final fields.
 */
package com.rsa.cryptoj.asn1;

class OcspResult {
    final int statusCode;
    final String message;
    final KnownOids provider;

    OcspResult(int statusCode, String message, KnownOids provider) {
        this.statusCode = statusCode;
        this.message = message;
        this.provider = provider;
    }
}
