/*
 * Volley request whose result is raw bytes. It sends a fixed byte array as the body with an
 * application/json content type, and leaves parsing of the network response to subclasses because
 * parseNetworkResponse is not implemented here. The older getPostBody hooks return the same body
 * and content type as the current ones.
 */
package com.rsa.mfasecuridlib.internal;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

public abstract class ByteArrayRequest extends Request<byte[]> {
    public final byte[] body;

    //the listener for response
    public Response.Listener<byte[]> listener;

    public ByteArrayRequest(final String url, final byte[] body, final Response.Listener<byte[]> responseListener, final Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST, so this constructor builds a POST request.
        this(1, url, body, responseListener, errorListener);
    }
    public ByteArrayRequest( final int method, final String url, final byte[] body, final Response.Listener<byte[]> listener, final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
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
