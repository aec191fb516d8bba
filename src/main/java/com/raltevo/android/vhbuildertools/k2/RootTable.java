/*
 * Reads a root table from a buffer whose first int, taken at the buffer's position, is the offset
 * to that table. Once located, it exposes an int field through vtable slot 4 and a vector of table
 * references through slot 6, each defaulting when the field is absent.
 */
package com.raltevo.android.vhbuildertools.k2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends Table {

    public static RootTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new RootTable()); }
    public static RootTable getRootAs(ByteBuffer _bb, RootTable obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // Forces the caller's buffer to little-endian, then adds the stored offset to the
        // position: position 0 holding 12 puts the table at 12.
        return (obj.wrapAt(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public RootTable wrapAt(int pos, ByteBuffer _bb) {
        initFrom(pos, _bb);
        return this;
    }

    public void initFrom(int pos, ByteBuffer _bb) {
        super.init(pos, _bb);
    }

    public a getTableElement(final a obj, int j) {
        int o = fieldOffset(VT_TABLE);
        if (o != 0) {
            // Elements are 4-byte relative offsets, so element j sits at start plus 4*j and
            // indirect turns it into an absolute position; j is not checked against
            // getVectorLength.
            int x = getVectorStart(o) + (j * 4);
            x = indirect(x);
            return obj.f(x, buffer);
        } else {
            return null;
        }
    }

    public int getVectorLength() {
        int o = fieldOffset(VT_TABLE);
        if (o != 0) {
            // The vector's first int, just before its elements, is its element count; an absent
            // field gives 0.
            return getIndirectInt(o);
        } else {
            return 0;
        }
    }

    public int getIntField() {
        int o = fieldOffset(VT_INT);
        return o != 0 ? buffer.getInt(o + tableOffset) : 0;
    }

    /**
     * Byte offsets into the vtable, which starts with its own size at offset 0, as read in init.
     */
    public static final int VT_INT = 4;
    public static final int VT_TABLE = 6;
}
