/*
 * Adds nothing to EnvelopedDataBase; EnvelopedDataReader keeps parsed recipient data in it.
 */
package com.rsa.cryptoj.asn1;

public class RecipientInfoSet extends EnvelopedDataBase {
}
