package standin;

import java.util.Map;

/**
 * Stands in for the portal's web pages that the app shows in its web view before sign-on: the
 * forgot-password and account-unlock forms. A filled-in form sends the browser back to the
 * portal's sign-on page (302), which the app's web view hands back to the native sign-on; a form
 * with an empty field is shown again with its error.
 */
final class WebviewRoutes {
    private WebviewRoutes() {}

    static void install(StandInServer s) {
        s.route("/ceosignon/forgotPassword.html", r -> form(r, "Forgot password"));
        s.route("/ceosignon/unlock.html", r -> form(r, "Unlock account"));
    }

    private static StandInServer.Response form(StandInServer.Request r, String title) {
        String error = "";
        if ("POST".equals(r.method)) {
            Map<String, String> fields = StandInServer.parseForm(r.text());
            if (!fields.getOrDefault("company", "").isBlank() && !fields.getOrDefault("user", "").isBlank()) {
                return new StandInServer.Response(302, "text/html", new byte[0])
                        .header("Location", FrameRoutes.SIGN_ON_PAGE);
            }
            error = "<p class=\"error\">Enter your company ID and user ID</p>";
        }
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + error
                + "<form method=\"post\"><input name=\"company\" placeholder=\"Company ID\">"
                + "<input name=\"user\" placeholder=\"User ID\"><button type=\"submit\">Continue</button></form>"
                + "<a href=\"" + FrameRoutes.SIGN_ON_PAGE + "\">Back to sign on</a></body></html>";
        return StandInServer.Response.text(200, "text/html", html);
    }
}
