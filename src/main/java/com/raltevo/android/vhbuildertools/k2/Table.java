/*
 * Locates a table and its vtable inside a ByteBuffer and turns vtable slots into field offsets
 * relative to the table. init must run before any other method, since each one reads buffer,
 * tableOffset or the vtable values it sets; a null buffer leaves all three at 0.
 */
package com.raltevo.android.vhbuildertools.k2;

import java.nio.ByteBuffer;

public class Table {
    protected int tableOffset;
    protected ByteBuffer buffer;
    private int vtableOffset;
    private int vtableSize;

    d vtable = d.a();

    protected int indirect(int off) {
        return off + buffer.getInt(off);
    }

    protected int fieldOffset(int vtableSlot) {
        // A slot at or past vtableSize reads as 0, meaning absent: with vtableSize 6, slot 6
        // returns 0.
        return vtableSlot < vtableSize ? buffer.getShort(vtableOffset + vtableSlot) : 0;
    }

    protected void init(int _i, ByteBuffer _bb) {
        this.buffer = _bb;
        if(_bb != null) {
            this.tableOffset = _i;
            // The table's first int is a signed distance back to its vtable: table 20 holding 8
            // puts the vtable at 12.
            vtableOffset = (tableOffset - buffer.getInt(tableOffset));
            vtableSize = (buffer.getShort(vtableOffset));
        } else {
            this.tableOffset = 0;
            vtableOffset = 0;
            vtableSize = 0;
        }
    }

    protected int getVectorStart(int offset) {
        // Follows the field's relative offset to the vector, then adds 4 to step over its length
        // int.
        return offset + tableOffset + buffer.getInt(offset + tableOffset) + 4;
    }

    protected int getIndirectInt(int offset) {
        return buffer.getInt(offset + tableOffset + buffer.getInt(offset + tableOffset));
    }
}
