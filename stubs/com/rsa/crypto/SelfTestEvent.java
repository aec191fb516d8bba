package com.rsa.crypto;

/** Stand-in for the crypto engine's API: an event of the engine's power-up self tests. */
public interface SelfTestEvent {
}
