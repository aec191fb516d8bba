/*
 * Holds the single process-wide self-test listener. Either setter replaces it with an adapter
 * around the given listener, clearListener removes it, and getListener hands it out after two
 * preliminary calls, with the last setter called winning.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SelfTestEvent;
import com.rsa.crypto.SelfTestEventListener;

public class SelfTestListeners {
  private static SelfTestEventListener listener;

  public static void clearListener() {
    listener = null;
  }

  @SuppressWarnings("deprecation")
public static void setJsafeListener(com.rsa.jsafe.SelfTestEventListener listener) {
    SelfTestListeners.listener = new JsafeSelfTestAdapter(listener);
  }

  public static void setCryptoListener(com.rsa.jsafe.crypto.SelfTestEventListener listener) {
    SelfTestListeners.listener = new CryptoSelfTestAdapter(listener);
  }

  public static SelfTestEventListener getListener() {
    com.rsa.jsafe.b.a();
    com.rsa.jsafe.crypto.a.a();

    // When no listener is set, a new NullSelfTestListener is created on each call, so callers
    // never receive null.
    return (listener == null ? new NullSelfTestListener() : listener);
  }

  static class NullSelfTestListener implements SelfTestEventListener {

    @Override
    public void started(SelfTestEvent e) {}

    @Override
    public void passed(SelfTestEvent e) {}

    @Override
    public void failed(SelfTestEvent e) {}

    @Override
    public void finished(SelfTestEvent e) {}
  }
}
