package com.rsa.cryptoj.o;

/**
 * Same flags as he, but c() is 7 and f() is 8.
 */
public class hl extends gw {

  @Override
  boolean a() {
    return false;
  }

  @Override
  int c() {
    return 7;
  }

  @Override
  boolean d() {
    return true;
  }

  @Override
  boolean e() {
    return true;
  }

  @Override
  int f() {
    return 8;
  }
}
