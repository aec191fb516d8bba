package com.rsa.crypto;

/** Stand-in for the crypto engine's API: listens to the engine's power-up self tests. */
public interface SelfTestEventListener {
    void started(SelfTestEvent e);

    void passed(SelfTestEvent e);

    void failed(SelfTestEvent e);

    void finished(SelfTestEvent e);
}
