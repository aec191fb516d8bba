package com.rsa.jsafe;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): what a device session was opened with. */
public interface JSAFE_SessionSpec {
}
