package com.raltevo.android.vhbuildertools.q5;

/** Stand-in for the carrier-authentication SDK's fetcher: the app submits the URL the carrier network answered. */
public interface e<T> {
    com.raltevo.android.vhbuildertools.k5.a<T> a(a input, com.raltevo.android.vhbuildertools.q5.a context);

    /** The fetcher's input: the URL (a()). */
    final class a {
        private final String url;

        public a(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }
}
