package com.rsa.cryptoj.asn1;

/**
 * The initialization request (ir, body tag 0), answered by ip (1). Unlike the certification and
 * key update requests, the first template must carry a public key and only MAC protection is allowed.
 */
class InitializationRequestContent extends CrmfSession {

  @Override
  boolean requiresPublicKey() {
    return true;
  }

  @Override
  int contextTagNumber() {
    return 0;
  }

  @Override
  boolean allowsMac() {
    return true;
  }

  @Override
  boolean allowsSignature() {
    return false;
  }

  @Override
  int getExpectedType() {
    return 1;
  }
}
