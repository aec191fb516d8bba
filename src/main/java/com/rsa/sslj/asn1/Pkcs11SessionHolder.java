/*
 * Keeps a set of device sessions and lazily derives PKCS #11 parameter specs from them.
 * setSessions stores a copy and marks the specs stale, and getSessionSpecs rebuilds them on its
 * next call, so the specs follow the latest session array. The public methods are synchronized,
 * and the unsynchronized rebuild is reached only through getSessionSpecs.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.JSAFE_PKCS11SessionSpec;
import com.rsa.jsafe.JSAFE_Session;
import com.rsa.jsafe.JSAFE_SessionSpec;
import com.rsa.jsafe.provider.PKCS11SessionParameterSpec;

public class Pkcs11SessionHolder
{
  private JSAFE_Session[] sessions = new JSAFE_Session[0];
  private PKCS11SessionParameterSpec[] sessionSpecs;
  /**
   * Starts true because the empty session array and the null specs already agree.
   */
  private boolean specsCurrent = true;

  public synchronized void setSessions(JSAFE_Session[] sessions) {
    if (sessions == null) {
      throw new IllegalArgumentException("Null parameter value is not allowed");
    }
    this.sessions = sessions.clone();
    this.specsCurrent = false;
  }

  public synchronized JSAFE_Session[] getSessions() {
    return this.sessions;
  }

  private void rebuildSpecs() {
    int count = this.sessions.length;
    if (count == 0) {
      // Null, not an empty array, signals that there are no sessions; the signature check tests
      // for it.
      this.sessionSpecs = null;
    } else {
      PKCS11SessionParameterSpec[] specs = new PKCS11SessionParameterSpec[count];
      for (int i = 0; i < count; i++) {
        JSAFE_SessionSpec sessionSpec = this.sessions[i].getSessionSpec();
        if ((sessionSpec instanceof JSAFE_PKCS11SessionSpec)) {
          JSAFE_PKCS11SessionSpec pkcs11Spec = (JSAFE_PKCS11SessionSpec)sessionSpec;
          byte[] passPhrase = pkcs11Spec.getPassPhrase();
          char[] passPhraseChars = new char[passPhrase.length];
          for (int j = 0; j < passPhrase.length; j++) {
            // Each passphrase byte becomes one char of the spec's passphrase.
            passPhraseChars[j] = (char)passPhrase[j];
          }
          specs[i] = new PKCS11SessionParameterSpec(pkcs11Spec.getLibraryName(), pkcs11Spec.getTokenLabel(), passPhraseChars);
        } else {
          // Throwing here leaves specsCurrent false, so the next call tries the rebuild again.
          throw new RuntimeException("Unexpectedly, device session not a PKCS #11 session");
        }
      }
      this.sessionSpecs = specs;
    }
    this.specsCurrent = true;
  }

  public synchronized void closeSessions() {
    for (int i = 0; i < this.sessions.length; i++)
      this.sessions[i].closeSession();
  }

  public synchronized PKCS11SessionParameterSpec[] getSessionSpecs() {
    if (!this.specsCurrent) {
      rebuildSpecs();
    }
    return this.sessionSpecs;
  }
}
