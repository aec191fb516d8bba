package com.rsa.jsafe;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): the check, before a self-test listener is handed out, that the library's self tests have run; the stand-in engine has none to run. */
public final class b {
    private b() {
    }

    public static void a() {
    }
}
