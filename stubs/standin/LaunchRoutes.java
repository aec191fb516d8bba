package standin;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the portal's launch and sign-on services: the bootstrap (start-up configuration),
 * the feature switches, the signed-on pages, user information and push-token registration, CIAM's /authenticate, Home's
 * navigators and entitlements, and the carrier (MNO) identity check. Users (names, entitlements) and switches live in memory; the
 * session is the one FrameRoutes' sign-on opened.
 */
public final class LaunchRoutes {
    private static final Map<StandInServer, LaunchRoutes> BY_SERVER = new WeakHashMap<>();

    /** One user's profile. */
    public static final class User {
        public final String company;
        public final String user;
        final String password;
        public final String firstName;
        public final String lastName;
        public final List<String> entitlements = new CopyOnWriteArrayList<>();
        /** The number the carrier knows the user's device by ("" = none). */
        public volatile String mobileNumber = "";

        User(String company, String user, String password, String firstName, String lastName) {
            this.company = company;
            this.user = user;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    private final StandInServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** Feature name to whether it is available. */
    private final Map<String, Boolean> features = new ConcurrentHashMap<>();
    /** Whether the bootstrap service answers. */
    public volatile boolean bootstrapUp = true;
    /** The lowest app version (X-AppVersion) the bootstrap still serves ("" = any). */
    public volatile String minimumAppVersion = "";
    /** Carrier (MNO) redirects handed out: id to the user who asked. */
    private final Map<String, User> mnoRedirects = new ConcurrentHashMap<>();
    /** What the app reported: failures and identity verifications, in order. */
    public final List<JSONObject> mnoFailures = new CopyOnWriteArrayList<>();
    public final List<JSONObject> mnoVerifications = new CopyOnWriteArrayList<>();
    /** Push tokens the signed-on app registered: device id to its latest token. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    private LaunchRoutes(StandInServer server) {
        this.server = server;
        features.put("VANTAGE_APP", true);
        features.put("BIO_ENROLL_SV", false);
        features.put("PXP", false);
    }

    static void install(StandInServer s) {
        LaunchRoutes l = new LaunchRoutes(s);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, l);
        }
        s.route("/service/native/bootstrap", l::bootstrap)
         .route("/service/native/featureSwitch", l::features)
         .route("/homePage/vantage", l::homePage)
         .route("/service/shared/getUserInfo", l::sharedUserInfo)
         .route("/service/native/postSignon/userInfo", l::userInfo)
         .route("/service/native/postSignon/pnsregister", l::pushRegister)
         .route("/authenticate", l::authenticate)
         .route("/service/navigator/ceonav", l::navigators)
         .route("/service/entitlement/accbalances", l::entitlements)
         .route("/service/mno/authenticateByRedirect", l::mnoRedirect)
         .route("/mno/redirect", r -> StandInServer.Response.text(200, "text/plain", "ok"))
         .route("/service/mno/authenticateByRedirectFinish", l::mnoFinish)
         .route("/service/mno/verifyIdentity", l::mnoVerify)
         .route("/service/mno/verifyMobileStatusAndIdentity", l::mnoVerify)
         .route("/service/mno/logFailure", l::mnoFailure);
    }

    public static LaunchRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    /** Adds a user who can sign on (through the portal's form sign-on and CIAM). */
    public User addUser(String company, String user, String password, String firstName, String lastName) {
        User u = new User(company.trim(), user.trim(), password, firstName, lastName);
        users.put(key(company, user), u);
        FrameRoutes.of(server).addUser(company, user, password);
        return u;
    }

    public void setFeature(String name, boolean available) {
        features.put(name, available);
    }

    private static String key(String company, String user) {
        return company.trim().toLowerCase() + "/" + user.trim().toLowerCase();
    }

    private static JSONObject status(boolean ok, String code, String message) throws Exception {
        return new JSONObject().put("status", ok).put("statusCode", code).put("subCode", "").put("message", message);
    }

    /** The signed-on user, or null when the request has no live session. */
    User signedOn(StandInServer.Request r) {
        FrameRoutes.Session s = FrameRoutes.of(server).session(r);
        return s == null ? null : users.get(key(s.company, s.user));
    }

    private StandInServer.Response bootstrap(StandInServer.Request r) throws Exception {
        if (!bootstrapUp) {
            return StandInServer.Response.json(200, new JSONObject()
                    .put("status", status(false, "BOOTSTRAP_UNAVAILABLE", "Service unavailable")).toString());
        }
        if (olderThan(r.header("X-AppVersion"), minimumAppVersion)) {
            return StandInServer.Response.json(200, new JSONObject()
                    .put("status", status(false, "APP_UPDATE_REQUIRED", "Update required")).toString());
        }
        String origin = "http://" + r.header("Host");
        JSONObject urls = new JSONObject()
                .put("FORGOT_PWD", "/ceosignon/forgotPassword.html")
                .put("ACCT_UNLOCK", "/ceosignon/unlock.html")
                .put("PORTAL_HOME_PAGE", "/homePage/vantage")
                .put("PORTAL_SIGN_ON", new JSONArray().put("/uaservice/up/native/auth/login"))
                .put("PORTAL_SIGN_OFF", new JSONArray().put("/portal/signoff"));
        JSONObject json = new JSONObject()
                .put("status", status(true, "", ""))
                .put("portalUrls", urls)
                .put("PRIVACY_SECURITY_LINK", origin + "/privacy.html")
                .put("COOKIE_CONSENT_LINK", origin + "/cookies.html")
                .put("NOTICE_OF_DATA_COLLECTION_URL", origin + "/dataCollection.html");
        return StandInServer.Response.json(200, json.toString());
    }

    /** Whether dotted version a is below b, part by part (a missing or non-numeric part counts 0). */
    private static boolean olderThan(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d < 0;
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private StandInServer.Response features(StandInServer.Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Boolean> f : features.entrySet()) {
            list.put(new JSONObject().put("name", f.getKey()).put("featureAvailable", f.getValue())
                    .put("featureInPilot", false).put("userInpilot", false));
        }
        return StandInServer.Response.json(200, new JSONObject()
                .put("status", status(true, "", "")).put("features", list).toString());
    }

    /** The signed-on session's answer, or the answer FrameRoutes gives a signed-out request. */
    private interface Work {
        StandInServer.Response answer(User user) throws Exception;
    }

    private StandInServer.Response signedOnOnly(StandInServer.Request r, Work work) throws Exception {
        StandInServer.Response signedOut = FrameRoutes.of(server).requireSession(r);
        if (signedOut != null) return signedOut;
        User u = signedOn(r);
        return u == null ? StandInServer.Response.json(404, "{\"error\":\"no profile\"}") : work.answer(u);
    }

    private StandInServer.Response homePage(StandInServer.Request r) throws Exception {
        return signedOnOnly(r, u -> StandInServer.Response.text(200, "text/html",
                "<html><body>Welcome " + u.firstName + "</body></html>"));
    }

    private StandInServer.Response sharedUserInfo(StandInServer.Request r) throws Exception {
        return signedOnOnly(r, u -> StandInServer.Response.json(200, new JSONObject()
                .put("companyId", u.company).put("userId", u.user).put("status", true).toString()));
    }

    private StandInServer.Response userInfo(StandInServer.Request r) throws Exception {
        return signedOnOnly(r, u -> StandInServer.Response.json(200, new JSONObject()
                .put("status", status(true, "", "")).put("firstName", u.firstName)
                .put("lastName", u.lastName).put("secondLevelAccess", false).toString()));
    }

    /** A POST registering the device's push token (query deviceUniqueId and pnsToken). */
    private StandInServer.Response pushRegister(StandInServer.Request r) throws Exception {
        if (!r.method.equals("POST")) return StandInServer.Response.json(405, "{\"error\":\"POST only\"}");
        return signedOnOnly(r, u -> {
            String device = r.query.getOrDefault("deviceUniqueId", ""), token = r.query.getOrDefault("pnsToken", "");
            if (device.isEmpty() || token.isEmpty()) {
                return StandInServer.Response.json(400, "{\"error\":\"deviceUniqueId and pnsToken are required\"}");
            }
            pushTokens.put(device, token);
            return StandInServer.Response.json(200, new JSONObject().put("status", status(true, "", ""))
                    .put("title", "Notifications").put("message", "This device will receive notifications.").toString());
        });
    }

    /** CIAM: a JSON body with entityId, userId and password. */
    private StandInServer.Response authenticate(StandInServer.Request r) throws Exception {
        if (!r.method.equals("POST")) return StandInServer.Response.json(405, "{\"error\":\"POST only\"}");
        JSONObject body = new JSONObject(r.text());
        User u = users.get(key(body.optString("entityId"), body.optString("userId")));
        if (u == null || !u.password.equals(body.optString("password"))) {
            return StandInServer.Response.json(200, new JSONObject()
                    .put("status", status(false, "INVALID_CREDENTIALS", "The company ID, user ID or password is not correct."))
                    .toString());
        }
        return StandInServer.Response.json(200, new JSONObject().put("status", status(true, "", ""))
                .put("entityId", u.company).put("userId", u.user).toString());
    }

    /** The navigators the user is entitled to: one per entitlement, with the home navigator first. */
    private StandInServer.Response navigators(StandInServer.Request r) throws Exception {
        return signedOnOnly(r, u -> {
            JSONArray navs = new JSONArray().put(new JSONObject().put("id", "home").put("name", "Home")
                    .put("label", "Home").put("link", "/homePage/vantage").put("isHome", true));
            for (String e : u.entitlements) {
                navs.put(new JSONObject().put("id", e).put("name", e).put("label", e)
                        .put("link", "/appController/openApp?appid=" + e)
                        .put("coarseGrainedEntitlements", new JSONArray().put(e)));
            }
            return StandInServer.Response.json(200, new JSONObject().put("navigator", navs).put("status", true)
                    .put("aaurl", "").put("aachild", false).toString());
        });
    }

    private StandInServer.Response entitlements(StandInServer.Request r) throws Exception {
        return signedOnOnly(r, u -> StandInServer.Response.json(200, new JSONObject().put("status", true)
                .put("entitled", !u.entitlements.isEmpty()).put("userEntitlements", new JSONArray(u.entitlements))
                .toString()));
    }

    /** The carrier redirect: a URL naming a new redirect id; opening it is the carrier's check. */
    private StandInServer.Response mnoRedirect(StandInServer.Request r) throws Exception {
        return signedOnOnly(r, u -> {
            String id = UUID.randomUUID().toString();
            mnoRedirects.put(id, u);
            return StandInServer.Response.json(200, new JSONObject()
                    .put("status", new JSONObject().put("statusCode", 200).put("status", true))
                    .put("targetURL", "http://" + r.header("Host") + "/mno/redirect?vfp=" + id).toString());
        });
    }

    /** The number behind a redirect the device opened; vfp is the URL it ended on (or the bare id). */
    private StandInServer.Response mnoFinish(StandInServer.Request r) throws Exception {
        return signedOnOnly(r, u -> {
            String vfp = r.query.getOrDefault("vfp", "");
            String id = vfp.substring(vfp.lastIndexOf("vfp=") < 0 ? 0 : vfp.lastIndexOf("vfp=") + 4);
            User owner = mnoRedirects.remove(id);
            if (owner != u || u.mobileNumber.isEmpty()) {
                return StandInServer.Response.json(404, "{\"error\":\"unknown redirect\"}");
            }
            return StandInServer.Response.json(200, new JSONObject().put("mobileNumber", u.mobileNumber)
                    .put("payfoneAlias", "alias-" + id).toString());
        });
    }

    private StandInServer.Response mnoVerify(StandInServer.Request r) throws Exception {
        return signedOnOnly(r, u -> {
            JSONObject body = new JSONObject(r.text());
            mnoVerifications.add(body);
            boolean ok = !u.mobileNumber.isEmpty() && u.mobileNumber.equals(body.optString("mobileNumber"));
            return StandInServer.Response.json(200, new JSONObject().put("status", new JSONObject()
                    .put("statusCode", ok ? 200 : 400).put("status", ok)).toString());
        });
    }

    private StandInServer.Response mnoFailure(StandInServer.Request r) throws Exception {
        mnoFailures.add(new JSONObject(r.text()));
        return StandInServer.Response.json(200, "{\"statusCode\":200}");
    }
}
