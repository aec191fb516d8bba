/*
 * Holds the client authentication mode. It starts at 0, setMode limits it to 0, 1 or 2 (none,
 * requested and required, as its message names them), and isRequested and isRequired test for 1
 * and 2.
 */
package com.rsa.sslj.asn1;

import com.rsa.ssl.SSLException;

public final class ClientAuthSettings {
  private int mode;

  public int getMode() {
    return this.mode;
  }

  public void setMode(int mode) throws SSLException {
    if ((mode != 0) && (mode != 1) && (mode != 2))
      throw new SSLException("The value must be either SSLParams.CLIENT_AUTH_NONE, SSLParams.CLIENT_AUTH_REQUESTED or SSLParams.CLIENT_AUTH_REQUIRED, but the value passed was<" + mode + ">");
    this.mode = mode;
  }

  boolean isRequired() {
    return this.mode == 2;
  }

  boolean isRequested() {
    return this.mode == 1;
  }

  public ClientAuthSettings() {
    this.mode = 0;
  }
}
