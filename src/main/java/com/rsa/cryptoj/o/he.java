package com.rsa.cryptoj.o;

/**
 * Only constant answers here: c() is 2 and f() is 3.
 */
public class he extends gw {

  @Override
  boolean a() {
    return false;
  }

  @Override
  int c() {
    return 2;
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
    return 3;
  }
}
