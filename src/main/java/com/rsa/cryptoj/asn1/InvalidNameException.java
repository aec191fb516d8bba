/*
 * Unchecked exception for general names of an unusable form or type.
 */
package com.rsa.cryptoj.asn1;

public class InvalidNameException extends RuntimeException
{
    public InvalidNameException(String message)
    {
        super(message);
    }
}
