package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SensitiveData;

/** A JCA key object over key material that it can wipe. */
public interface SensitiveKey extends SensitiveData {
}
