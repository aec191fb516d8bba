/*
 * A ParsedBlock subtype with no additions; construction only runs ParsedBlock's no-argument
 * constructor.
 */
package com.rsa.mfasecuridlib.internal;

public class DefaultSession extends ParsedBlock {

    public DefaultSession() {
        super();
    }
}
