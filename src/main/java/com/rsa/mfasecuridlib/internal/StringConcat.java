/*
 * Joins two strings and two TableInfo values through string concatenation, so a null becomes
 * "null".
 */
package com.rsa.mfasecuridlib.internal;

import androidx.room.util.TableInfo;


public final class StringConcat {
    public static String concat(String str, TableInfo oVar, String str2, TableInfo oVar2) {
        return str + oVar + str2 + oVar2;
    }
}
