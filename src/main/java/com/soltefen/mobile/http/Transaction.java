package com.soltefen.mobile.http;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The request body stream: writes go through to the connection and the first sizeLimit bytes are kept. */
public class Transaction extends OutputStream {

    public static final Logger log = LogFactory.getLogger(Transaction.class);

    public final OutputStream out;
    public final int sizeLimit;
    public final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    public boolean truncated;

    public Transaction(OutputStream out, int sizeLimit) {
        this.out = out;
        this.sizeLimit = sizeLimit;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        truncated |= HttpUtils.writeWithinLimit(b, sizeLimit, captured, log);
    }

    @Override
    public void write(byte[] data, int off, int len) throws IOException {
        out.write(data, off, len);
        truncated |= HttpUtils.writeBytesLimited(data, off, len, sizeLimit, captured, log);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    /** The kept body. */
    public byte[] getBody() {
        return HttpUtils.toBytes(captured, false);
    }
}
