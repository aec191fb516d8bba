package com.rsa.mfasecuridlib.internal;

public interface Marker4 {
}
