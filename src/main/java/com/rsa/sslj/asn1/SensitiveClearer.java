/*
 * Clears secret material from keys, ciphers, MACs, byte arrays and other objects. Each static
 * method forwards to the matching instance method on the shared INSTANCE. Because INSTANCE is
 * protected and not final, a subclass can replace it and change what every static entry point
 * does. Most instance methods pass their argument to SensitiveData.clear; Disposable objects get
 * dispose(), and other objects get a reflective call.
 */
package com.rsa.sslj.asn1;

public class SensitiveClearer {
    protected static SensitiveClearer INSTANCE;

    static {
        com.rsa.sslj.asn1.SensitiveClearer.INSTANCE = new com.rsa.sslj.asn1.SensitiveClearer();
    }

    public SensitiveClearer() {
    }

    protected static com.rsa.sslj.asn1.SensitiveClearer getInstance() {
        return com.rsa.sslj.asn1.SensitiveClearer.INSTANCE;
    }

    /**
     * A null argument is ignored.
     */
    public void clearDestroyable2(com.rsa.sslj.asn1.Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public static void clearDestroyable(com.rsa.sslj.asn1.Disposable disposable) {
        com.rsa.sslj.asn1.SensitiveClearer.getInstance().clearDestroyable2(disposable);
    }

    public void clearObject2(Object o) {
        if (o != null) {
            try {
                // getDeclaredMethod finds only a no-argument method declared on the object's own
                // runtime class, not an inherited one. A missing method, an access error, or an
                // exception thrown inside the call is caught and logged only in verbose mode.
                o.getClass().getDeclaredMethod("clearSensitiveData", null).invoke(o, null);
            }
            catch(Exception e) {
                if (com.rsa.jsse.engine.util.Debug.isVerbose()) {
                    com.rsa.jsse.engine.util.Debug.println(new StringBuilder().append("Unable to clear sensitive data on object. ").append(e.toString()).toString());
                }
            }
        }
    }

    public static void clearObject(Object o) {
        com.rsa.sslj.asn1.SensitiveClearer.getInstance().clearObject2(o);
    }

    public void clearKey2(java.security.Key key) {
        // Keys that implement Disposable are disposed; all others, including null, go to
        // SensitiveData.clear.
        if (key instanceof com.rsa.sslj.asn1.Disposable) {
            this.clearDestroyable2((com.rsa.sslj.asn1.Disposable)key);
        }
        else {
            com.rsa.jsafe.provider.SensitiveData.clear(key);
        }
    }

    public static void clearKey(java.security.Key key) {
        com.rsa.sslj.asn1.SensitiveClearer.getInstance().clearKey2(key);
    }

    public void clearKeyPair2(java.security.KeyPair keyPair) {
        com.rsa.jsafe.provider.SensitiveData.clear(keyPair);
    }

    public static void clearKeyPair(java.security.KeyPair keyPair) {
        com.rsa.sslj.asn1.SensitiveClearer.getInstance().clearKeyPair2(keyPair);
    }

    public void clearCipher2(javax.crypto.Cipher cipher) {
        com.rsa.jsafe.provider.SensitiveData.clear(cipher);
    }

    public static void clearCipher(javax.crypto.Cipher cipher) {
        com.rsa.sslj.asn1.SensitiveClearer.getInstance().clearCipher2(cipher);
    }

    public void clearMac2(javax.crypto.Mac mac) {
        com.rsa.jsafe.provider.SensitiveData.clear(mac);
    }

    public static void clearMac(javax.crypto.Mac mac) {
        com.rsa.sslj.asn1.SensitiveClearer.getInstance().clearMac2(mac);
    }

    public void clearBytes2(byte[] bytes) {
        com.rsa.jsafe.provider.SensitiveData.clear(bytes);
    }

    public static void clearBytes(byte[] bytes) {
        com.rsa.sslj.asn1.SensitiveClearer.getInstance().clearBytes2(bytes);
    }
}
