package com.rsa.jsafe.crypto;

/** Stand-in for the crypto library's API (the vendor library can't be had): the check, before a self-test listener is handed out, that the library's self tests have run; the stand-in engine has none to run. */
public final class a {
    private a() {
    }

    public static void a() {
    }
}
