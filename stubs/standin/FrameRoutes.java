package standin;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The portal's session routes: sign-on, the session configuration (idle timeout, keep-alive and
 * sign-off URLs), keep-alive, sign-off and the sign-on page. Users and sessions live in memory.
 * A request whose session was signed off or went idle past the timeout is redirected (302) to
 * the sign-on page, as the portal does; one without any session cookie gets 401.
 * Other parts' routes call {@link #requireSession} before doing their work. Biometric enrolment
 * (bioenroll), once its secure validation validated the token (BiosvRoutes), remembers a
 * signed-on session's Transmit key and device token; biometric sign-on
 * (bioauth/smLogin) signs that user on again with the device token and a token the Transmit
 * server issued for the key.
 */
public final class FrameRoutes {
    public static final String COOKIE = "SMSESSION";
    public static final String SIGN_ON_PAGE = "/ceosignon/index.html";

    private static final Map<StandInServer, FrameRoutes> BY_SERVER = new WeakHashMap<>();

    /** company/user (lower case) to password. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Transmit key to the session biometrics were enrolled in; device token to that key. */
    private final Map<String, Session> enrolled = new ConcurrentHashMap<>();
    private final Map<String, String> enrolledDevices = new ConcurrentHashMap<>();
    /** How long a session may stay idle, in ms. */
    public volatile long timeoutMillis = 5 * 60 * 1000L;

    /** One signed-on user. */
    public static final class Session {
        public final String company;
        public final String user;
        public final String transmitKey;
        volatile long lastSeen = System.currentTimeMillis();
        volatile boolean ended;

        Session(String company, String user, String transmitKey) {
            this.company = company;
            this.user = user;
            this.transmitKey = transmitKey;
        }
    }

    private FrameRoutes() {}

    static void install(StandInServer s) {
        FrameRoutes f = new FrameRoutes();
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, f);
        }
        s.route("/uaservice/up/native/auth/login", f::login)
         .route("/service/globalNav/getGlobalNav", f::sessionConfig)
         .route("/portal/keepAlive", f::keepAlive)
         .route("/portal/signoff", f::signOff)
         .route("/service/native/bioenroll/enroll", f::bioEnroll)
         .route("/uaservice/up/native/bioauth/smLogin", r -> f.bioLogin(s, r))
         .route(SIGN_ON_PAGE, r -> StandInServer.Response.text(200, "text/html", "<html><body>Sign on</body></html>"));
    }

    /** This server's session state. */
    public static FrameRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    public void addUser(String company, String user, String password) {
        passwords.put(key(company, user), password);
    }

    /**
     * Null when the request carries a live session (which counts as activity), else the answer a
     * signed-out request gets.
     */
    public StandInServer.Response requireSession(StandInServer.Request r) {
        String token = r.cookie(COOKIE);
        if (token == null) return StandInServer.Response.json(401, "{\"error\":\"unauthorized\"}");
        Session session = sessions.get(token);
        long now = System.currentTimeMillis();
        if (session == null || session.ended || now - session.lastSeen > timeoutMillis) {
            if (session != null) session.ended = true;
            return new StandInServer.Response(302, null, new byte[0]).header("Location", SIGN_ON_PAGE);
        }
        session.lastSeen = now;
        return null;
    }

    /** The session a request carries, or null. */
    public Session session(StandInServer.Request r) {
        String token = r.cookie(COOKIE);
        return token == null ? null : sessions.get(token);
    }

    private static String key(String company, String user) {
        return company.trim().toLowerCase() + "/" + user.trim().toLowerCase();
    }

    private static String status(boolean ok, String code, String message) {
        return "{\"status\":" + ok + ",\"statusCode\":\"" + code + "\",\"subCode\":\"\",\"message\":\"" + message + "\"}";
    }

    private StandInServer.Response login(StandInServer.Request r) {
        if (!r.method.equals("POST")) return StandInServer.Response.json(405, "{\"error\":\"POST only\"}");
        Map<String, String> form = StandInServer.parseForm(r.text());
        String company = form.getOrDefault("COMPANY", "");
        String user = form.getOrDefault("WFUID", "");
        String password = passwords.get(key(company, user));
        if (password == null || !password.equals(form.get("PASSWORD"))) {
            return StandInServer.Response.json(200, "{\"status\":" + status(false, "INVALID_CREDENTIALS",
                    "The company ID, user ID or password is not correct.") + "}");
        }
        return signedOn(new Session(company.trim(), user.trim(), UUID.randomUUID().toString()));
    }

    private StandInServer.Response signedOn(Session session) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        String json = "{\"status\":" + status(true, "", "") + ",\"CEOMSIGNONTOKENIZATIONDATA\":{"
                + "\"token\":\"" + token + "\",\"sameUserLoggedIn\":false,"
                + "\"maskedCompanyId\":\"" + mask(session.company) + "\",\"maskedUserId\":\"" + mask(session.user) + "\","
                + "\"redirectURL\":\"/homePage/vantage\",\"transmitKey\":\"" + session.transmitKey + "\"}}";
        return StandInServer.Response.json(200, json).header("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    /** Enrols the live session whose token the form names (tokenId) after its secure validation (svToken); 403 otherwise. */
    private StandInServer.Response bioEnroll(StandInServer.Request r) {
        Map<String, String> form = StandInServer.parseForm(r.text());
        String deviceToken = form.getOrDefault("tokenId", "");
        Session session = sessions.get(deviceToken);
        if (session == null || session.ended || !BiosvRoutes.validated(form.getOrDefault("svToken", ""))) {
            return StandInServer.Response.json(403, "{\"status\":" + status(false, "BIO_ENROLL_FAILED", "Biometric setup failed.") + "}");
        }
        enrolled.put(session.transmitKey, session);
        enrolledDevices.put(deviceToken, session.transmitKey);
        return StandInServer.Response.json(200, "{\"status\":" + status(true, "", "") + "}");
    }

    /** Signs the enrolled user on: the key (uid) enrolled with this device token, and Transmit's token for that key. */
    private StandInServer.Response bioLogin(StandInServer s, StandInServer.Request r) {
        String key = r.query.getOrDefault("uid", "");
        Session enrolment = enrolled.get(key);
        if (enrolment == null || !key.equals(enrolledDevices.get(r.query.getOrDefault("tokenId", "")))
                || !key.equals(TsRoutes.sessionUser(s, r.query.getOrDefault("jwtToken", "")))) {
            return StandInServer.Response.json(200, "{\"status\":" + status(false, "BIO_SIGNON_FAILED",
                    "We're unable to sign you on with biometrics.") + "}");
        }
        return signedOn(new Session(enrolment.company, enrolment.user, key));
    }

    private static String mask(String value) {
        return value.length() <= 2 ? "**" : value.substring(0, 2) + "*".repeat(value.length() - 2);
    }

    private String origin(StandInServer.Request r) {
        return "http://" + r.header("Host");
    }

    private StandInServer.Response sessionConfig(StandInServer.Request r) {
        StandInServer.Response signedOut = requireSession(r);
        if (signedOut != null) return signedOut;
        Session s = session(r);
        String json = "{\"userFirstName\":\"" + s.user + "\",\"userLastName\":\"\",\"compName\":\"" + s.company + "\","
                + "\"email\":\"\",\"lastLogin\":\"\",\"ceoHomeUrl\":\"" + origin(r) + "/homePage/vantage\","
                + "\"logoffUrl\":\"" + origin(r) + "/portal/signoff\",\"mobile\":true,\"userMenuLinks\":[],"
                + "\"sessionTimeout\":" + timeoutMillis + ",\"pingUrl\":\"" + origin(r) + "/portal/keepAlive\",\"status\":true}";
        return StandInServer.Response.json(200, json);
    }

    private StandInServer.Response keepAlive(StandInServer.Request r) {
        StandInServer.Response signedOut = requireSession(r);
        return signedOut != null ? signedOut : StandInServer.Response.text(200, "text/plain", "ok");
    }

    private StandInServer.Response signOff(StandInServer.Request r) {
        Session s = session(r);
        if (s != null) s.ended = true;
        return StandInServer.Response.json(200, "{\"status\":" + status(true, "", "") + "}");
    }
}
