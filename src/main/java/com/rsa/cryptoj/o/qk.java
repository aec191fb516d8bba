package com.rsa.cryptoj.o;

public class qk {
}
