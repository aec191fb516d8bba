/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

/** The extensions a certificate request asks for (PKCS #9 extensionRequest, CRMF CertTemplate). */
public class X509ExtensionRequestSpec extends X509ExtensionSpec {
}
