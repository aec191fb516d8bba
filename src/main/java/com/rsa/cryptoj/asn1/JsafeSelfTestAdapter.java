package com.rsa.cryptoj.asn1;

/** Hands the engine's self-test events to a listener of the legacy JSAFE API. */
@SuppressWarnings("deprecation")
final class JsafeSelfTestAdapter extends CryptoSelfTestAdapter {
    JsafeSelfTestAdapter(com.rsa.jsafe.SelfTestEventListener listener) {
        super(listener);
    }
}
