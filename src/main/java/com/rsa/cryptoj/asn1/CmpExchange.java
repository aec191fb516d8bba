/*
 * Declares the two steps of a CMP transaction: protecting a request message with a protection
 * scheme and random source, then exchanging it with a server configuration for a response message.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPRequestMessage;
import com.rsa.jsafe.cert.cmp.CMPResponseMessage;
import com.rsa.jsafe.cert.cmp.CMPServerConfig;
import com.rsa.jsafe.cert.cmp.MessageProtection;

import java.security.SecureRandom;

public interface CmpExchange {
  void protectRequest(CMPRequestMessage message, MessageProtection protector,
      SecureRandom initNonce);


  CMPResponseMessage exchange(CMPServerConfig connection);
}
