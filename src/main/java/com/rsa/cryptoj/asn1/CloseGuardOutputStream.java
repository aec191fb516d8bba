/*
 * Collects every byte written into an in-memory buffer and, on the first close, records how many
 * bytes were buffered, marks itself closed and closes the target if one was given. The buffer
 * stays readable through getBuffer after closing, while any further write fails with an
 * IOException.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

/**
 * OutputStream that buffers all written data in memory and, when closed,
 * records the buffered size and closes the target.
 */
public class CloseGuardOutputStream extends GuardedOutputStream {
    
    private final Closeable target;
    
    private ByteArrayOutputStream buffer;
    
    private boolean open = true; 
    
    private int closedSize = 0;

    @Override
    public void write( final int i ) throws IOException {

        // Routes the single byte through the array write, so the closed check applies to it as
        // well.
        write( new byte [] { ( byte ) i }, 0, 1 );
    }

    @Override
    public void write( final byte[] bytes, 
                       final int off, final int length ) throws IOException {

        if ( !this.open ) {
            throw new IOException( "Stream is closed." );
        }

        this.buffer.write( bytes, off, length );
    }

    public CloseGuardOutputStream( final Closeable target )
    throws CMSException {

        this.target = target;
        
        this.buffer = new ByteArrayOutputStream();
    }
    
    public int getClosedSize() {
        return this.closedSize;
    }
    
    public ByteArrayOutputStream getBuffer() {
        return this.buffer;
    }

    @Override
    public boolean isOpen() {
        return this.open;
    }

    @Override
    public void close() throws IOException {

        // Later close calls do nothing, so the size is recorded and the target closed only once.
        if ( this.open ) {
            
            this.closedSize = this.buffer.size();
            this.open = false;
            
            if ( this.target != null ) {
                this.target.close();
            }
        }
    }
}
