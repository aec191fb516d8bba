package com.rsa.cryptoj.asn1;

/** An encoding that cannot be read, or a value or type that cannot be used as asked. */
public class Asn1Exception extends RuntimeException
{
    public Asn1Exception()
    {
    }

    public Asn1Exception(String message)
    {
        super(message);
    }

    public Asn1Exception(Throwable cause)
    {
        super(cause);
    }

    public Asn1Exception(String message, Throwable cause)
    {
        super(message, cause);
    }
}
