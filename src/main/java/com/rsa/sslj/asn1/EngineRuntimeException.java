/*
 * Unchecked exception type with the four standard RuntimeException constructors and no added
 * state.
 */
package com.rsa.sslj.asn1;

public class EngineRuntimeException extends RuntimeException {
    public EngineRuntimeException() {
        super();
    }

    public EngineRuntimeException(String s) {
        super(s);
    }

    public EngineRuntimeException(String s, Throwable cause) {
        super(s, cause);
    }

    public EngineRuntimeException(Throwable cause) {
        super(cause);
    }
}
