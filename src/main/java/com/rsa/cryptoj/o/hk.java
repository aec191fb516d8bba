package com.rsa.cryptoj.o;

/**
 * Only constant answers here. Unlike he and hl, a() is true and e() is false.
 */
public class hk extends gw {

  @Override
  boolean a() {
    return true;
  }

  @Override
  int c() {
    return 0;
  }

  @Override
  boolean d() {
    return true;
  }

  @Override
  boolean e() {
    return false;
  }

  @Override
  int f() {
    return 1;
  }
}
