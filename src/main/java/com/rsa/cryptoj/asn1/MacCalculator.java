package com.rsa.cryptoj.asn1;

/**
 * An interface for classes that can calculate a MAC.
 */
interface MacCalculator {
  /**
   * Gives the Algorithm Identifier of the MAC algorithm.
   * 
   * @return the Algorithm Identifier of the MAC algorithm
   */
  DerNode getAlgorithmIdentifier();

  /**
   * Verifies that the specified MAC is valid for the specified data.
   * 
   * @param message The data to check.
   * @param mac The MAC to check.
   * @return True if the MAC matches the message, otherwise False.
   */
  boolean verifyMac(byte[] message, byte[] mac);

  /**
   * Computes the MAC.
   * 
   * @return The MAC.
   */
  byte[] computeMac(byte[] message);
}
