package com.rsa.mfasecuridlib.internal;

import com.raltevo.android.vhbuildertools.e3.n;
import com.raltevo.android.vhbuildertools.e3.p;

/**
 * Request whose body is a fixed byte array given at construction.
 */
public abstract class ByteArrayRequest extends n<byte[]> {
    public final byte[] body;

    //the listener for response
    public p.b<byte[]> listener;

    public ByteArrayRequest(final String url, final byte[] body, final p.b<byte[]> responseListener, final p.a errorListener) {
        // The shorter constructor always passes method 1 to the full one.
        this(1, url, body, responseListener, errorListener);
    }
    public ByteArrayRequest( final int method, final String url, final byte[] body, final p.b<byte[]> listener, final p.a errorListener) {
        super(method, url, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getBodyContentType() {
        // The content type is fixed as JSON whatever the body holds.
        return "application/json";
    }

    /**
     * Returns the same array as getBody, so both body paths send identical bytes.
     */
    @Override
    public byte[] getPostBody() throws com.raltevo.android.vhbuildertools.e3.a {
        return body;
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public void deliverResponse(final byte[] response) {
    }
}
