package com.rsa.jsafe;

import com.rsa.crypto.SelfTestEvent;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): listens to the library's power-up self tests. */
@Deprecated
public interface SelfTestEventListener {
    void started(SelfTestEvent e);

    void passed(SelfTestEvent e);

    void failed(SelfTestEvent e);

    void finished(SelfTestEvent e);
}
