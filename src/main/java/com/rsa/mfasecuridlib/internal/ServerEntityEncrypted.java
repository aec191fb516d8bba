/*
 * A ParsedBlock under its own type name, with no added members.
 */
package com.rsa.mfasecuridlib.internal;

public class ServerEntityEncrypted extends ParsedBlock {
}
