package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SelfTestEvent;
import com.rsa.crypto.SelfTestEventListener;

/** Hands the engine's self-test events to a listener of the crypto API. */
class CryptoSelfTestAdapter implements SelfTestEventListener {
    private final com.rsa.jsafe.crypto.SelfTestEventListener listener;

    CryptoSelfTestAdapter(com.rsa.jsafe.crypto.SelfTestEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void started(SelfTestEvent e) {
        listener.started(e);
    }

    @Override
    public void passed(SelfTestEvent e) {
        listener.passed(e);
    }

    @Override
    public void failed(SelfTestEvent e) {
        listener.failed(e);
    }

    @Override
    public void finished(SelfTestEvent e) {
        listener.finished(e);
    }
}
