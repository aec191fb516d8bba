package com.raltevo.android.vhbuildertools.k2;

import java.nio.ByteBuffer;

/**
 * A table element of {@link RootTable}'s vector; f points it at the table found at a position.
 */
public class a extends Table {

    public a f(int pos, ByteBuffer bb) {
        init(pos, bb);
        return this;
    }
}
