package com.rsa.cryptoj.o;

/** The BIT STRING type; its values are {@link k}s. */
public final class j extends aw {

    public static final j a = new j(-1, 3, null);

    private j(int explicitTag, int tag, String name) {
        super(explicitTag, tag, 3, name);
    }

    @Override
    c a(int explicitTag, int tag, String name) {
        return new j(explicitTag, tag, name);
    }

    @Override
    d a(byte[] content) {
        if (content == null || content.length < 1) {
            throw new b("BIT STRING has empty content.");
        }
        return new k(this, content);
    }
}
