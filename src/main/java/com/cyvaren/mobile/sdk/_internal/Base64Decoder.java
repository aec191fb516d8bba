package com.cyvaren.mobile.sdk._internal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.inject.Inject;

/** Tells Base64 text (as some barcodes carry their data) and decodes it. */
public class Base64Decoder {
    private static final Pattern BASE64 = Pattern.compile("^(?:[A-Za-z0-9+/]{4})+(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    @Inject
    public Base64Decoder() {
    }

    public boolean isBase64(String value) {
        return value != null && BASE64.matcher(value.trim()).matches();
    }

    public String decode(String value) {
        return new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.ISO_8859_1);
    }
}
