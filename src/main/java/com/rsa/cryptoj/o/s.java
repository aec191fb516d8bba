/*
 * Defines the ASN.1 GeneralizedTime type, universal tag 24, whose content is handled as
 * VisibleString text, and creates the t values that hold it. A Date goes through t's UTC string
 * form, byte and string content go straight into t, and other objects are left to the superclass.
 */
package com.rsa.cryptoj.o;

import java.nio.charset.Charset;
import java.util.Date;

public final class s extends ag {

    /**
     * Immutable instance of this type.
     */
    public static final s a = new s();

    private s() {
        super(-1, 24, 26, "GeneralizedTime", ag.b, "VisibleString");
    }

    @Override
    c a(int tagClass, int tagNumber, String name) {
        return new s(tagClass, tagNumber, f(), name, p, q);
    }
    private s(int tagClass, int tagNumber, int baseTagNumber, String name, Charset charset,
            String baseName) {
        super(tagClass, tagNumber, baseTagNumber, name, charset, baseName);
    }

    @Override
    d a(Object newValue) {
        // Null is refused before the Date check.
        if (newValue == null) {
            throw new IllegalArgumentException("The content parameter is null.");
        }
        d value;
        if (newValue instanceof Date) {
            value = new t(this, (Date) newValue);
        } else {
            value = super.a(newValue);
        }
        return value;
    }

    @Override
    d a(byte[] newContent) {
        return new t(this, newContent);
    }

    @Override
    d c(String newContent) {
        return new t(this, newContent);
    }

}
