/*
 * Stand-in for the AppDynamics mobile agent's instrumentation callbacks (outside code, not served).
 * The agent only observes: each callback does nothing, and the stream callbacks hand back the
 * connection's own streams, so the instrumented code runs as it would without the agent.
 */
package com.appdynamics.eumagent.runtime;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class b {
    private b() {}

    // HTTP: before a call, after it, on its failure
    public static void z(URLConnection connection) {}

    public static void A(URLConnection connection) {}

    public static void B(URLConnection connection) {}

    public static void e(URLConnection connection, IOException error) {}

    /** The error stream of the connection. */
    public static InputStream b(URLConnection connection) {
        return connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getErrorStream() : null;
    }

    /** The input stream of the connection. */
    public static InputStream c(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    // Views: the listener is set as without the agent
    public static void C(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void F(AdapterView<?> view, AdapterView.OnItemClickListener listener) {
        view.setOnItemClickListener(listener);
    }

    // Activity lifecycle
    public static void a(Activity activity, MotionEvent event) {}

    public static void f(Activity activity, Configuration configuration) {}

    public static void g(Activity activity, Bundle bundle) {}

    public static void h(Activity activity) {}

    public static void j(Activity activity) {}

    public static void l(Activity activity) {}

    public static void m(Activity activity) {}

    public static void o(Activity activity) {}

    public static void r(Activity activity) {}
}
