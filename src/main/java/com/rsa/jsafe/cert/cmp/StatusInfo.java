package com.rsa.jsafe.cert.cmp;
public class StatusInfo  {}
