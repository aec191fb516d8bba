package com.rsa.certj;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): a bound service of a toolkit instance. */
public class Service {
}
