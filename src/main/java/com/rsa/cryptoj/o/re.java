package com.rsa.cryptoj.o;

public interface re {
}
