/*
 * Declares one no-argument dispose operation for implementing types to provide.
 */
package com.rsa.sslj.asn1;

public interface Disposable {
   void dispose();
}
