/*
 * Declares no members, so implementing it only adds a type.
 */
package com.rsa.mfasecuridlib.internal;

public interface Marker5 {
}
