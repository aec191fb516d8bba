/*
 * Declares a six-byte array constant shared with any implementing type.
 */
package com.rsa.mfasecuridlib.internal;

public interface Constants {

  byte keyBytes[] = {
      0, 0, 0, 0, 0, 0
  };
}
