package com.soltefen.mobile.http2;

public interface HttpResult {

    boolean isSuccessful();
}
