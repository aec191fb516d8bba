package com.rsa.cryptoj.o;

/**
 * An interface for classes that can calculate a MAC.
 */
interface hn {
  /**
   * Gives the Algorithm Identifier of the MAC algorithm.
   * 
   * @return the Algorithm Identifier of the MAC algorithm
   */
  d a();

  /**
   * Verifies that the specified MAC is valid for the specified data.
   * 
   * @param message The data to check.
   * @param mac The MAC to check.
   * @return True if the MAC matches the message, otherwise False.
   */
  boolean b(byte[] message, byte[] mac);

  /**
   * Computes the MAC.
   * 
   * @return The MAC.
   */
  byte[] a(byte[] message);
}
