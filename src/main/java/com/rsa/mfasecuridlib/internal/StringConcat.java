package com.rsa.mfasecuridlib.internal;

import com.raltevo.android.vhbuildertools.N2.o;

public final class StringConcat {
    /**
     * Joins the four values in argument order with no separators. Null arguments appear as the
     * text "null".
     */
    public static String concat(String str, o oVar, String str2, o oVar2) {
        return str + oVar + str2 + oVar2;
    }
}
