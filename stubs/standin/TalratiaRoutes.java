package standin;

import java.util.Map;

/**
 * Stand-in routes for the TAS / instrumented-HTTP SDKs (com.talratia, com.soltefen): the portal's
 * cookie endpoint, which answers with the cookies the request carried and sets the first query
 * parameter as a cookie (one Set-Cookie header per response).
 */
final class TalratiaRoutes {
    private TalratiaRoutes() {}

    static void install(StandInServer s) {
        s.route("/talratia/cookies", request -> {
            String sent = request.header("Cookie");
            StandInServer.Response response = StandInServer.Response.text(200, "text/plain", sent == null ? "" : sent);
            for (Map.Entry<String, String> e : request.query.entrySet()) {
                return response.header("Set-Cookie", e.getKey() + "=" + e.getValue() + "; Path=/");
            }
            return response;
        });
    }
}
