package com.rsa.jsafe;

/**
 * Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): listens to
 * the library's power-up self tests, as the crypto API's listener does.
 */
@Deprecated
public interface SelfTestEventListener extends com.rsa.jsafe.crypto.SelfTestEventListener {
}
