package com.rsa.cryptoj.o;

/** An encoding that cannot be read, or a value or type that cannot be used as asked. */
public class b extends RuntimeException {

    public b(String message) {
        super(message);
    }

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
