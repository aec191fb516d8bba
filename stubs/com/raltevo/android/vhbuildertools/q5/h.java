package com.raltevo.android.vhbuildertools.q5;

/** Stand-in for the carrier-authentication SDK's resolver: the app answers the URL to open over the carrier network. */
public interface h {
    com.raltevo.android.vhbuildertools.k5.a<String> a(a params, com.raltevo.android.vhbuildertools.q5.a context);

    /** The resolver's input: the client (a()). */
    final class a {
        private final c client;

        public a(c client) {
            this.client = client;
        }

        public c a() {
            return client;
        }
    }

    /** The client: its IP address (b()). */
    final class c {
        private final String ip;

        public c(String ip) {
            this.ip = ip;
        }

        public String b() {
            return ip;
        }
    }
}
