package standin;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the Transmit sign-in server that the stand-in engine talks to (routes under
 * /api/v2/auth/): bind registers a new device id for a user (with the user's PIN when the app
 * offers one), authenticate checks the PIN or the device's registered biometrics and opens a
 * session, invoke runs a policy in an open session (the biometric enrolment policy asks the engine
 * to register the device's biometrics, which register records), logout closes it.
 */
final class TsRoutes {
    private TsRoutes() {}

    static final String DEVICE_BIOMETRICS = "device_biometrics";
    /** The server's policies that register an authenticator on the device. */
    private static final Map<String, String> REGISTERING_POLICIES = Map.of("CEOMobileBiometricEnrollment", DEVICE_BIOMETRICS);
    private static final Map<StandInServer, Map<String, String>> SESSIONS = new WeakHashMap<>();

    /** The user (Transmit user id) of an open session token, or null: how the portal checks a token. */
    static String sessionUser(StandInServer server, String token) {
        synchronized (SESSIONS) {
            Map<String, String> sessions = SESSIONS.get(server);
            return sessions == null ? null : sessions.get(token);
        }
    }

    static void install(StandInServer server) {
        Map<String, String> pins = new ConcurrentHashMap<>();
        Map<String, String> devices = new ConcurrentHashMap<>();
        Map<String, String> biometricDevices = new ConcurrentHashMap<>();
        Map<String, String> sessions = new ConcurrentHashMap<>();
        synchronized (SESSIONS) {
            SESSIONS.put(server, sessions);
        }
        server.route("/api/v2/auth/bind", r -> {
            JSONObject in = new JSONObject(r.text());
            String user = in.getString("user_id");
            String pin = in.optString("pin");
            String device = UUID.randomUUID().toString();
            if (!pin.isEmpty()) pins.put(user, pin);
            devices.put(user, device);
            return session(sessions, user, device);
        });
        server.route("/api/v2/auth/authenticate", r -> {
            JSONObject in = new JSONObject(r.text());
            String user = in.getString("user_id");
            if (DEVICE_BIOMETRICS.equals(in.optString("authenticator"))) {
                String device = biometricDevices.get(user);
                if (device == null || !device.equals(in.optString("device_id"))) {
                    return error(403, "NoRegisteredAuthenticator", "no biometrics registered on this device");
                }
                return session(sessions, user, device);
            }
            String pin = pins.get(user);
            if (pin == null) return error(404, "UserNotFound", "no PIN is bound for the user");
            if (!pin.equals(in.optString("pin"))) return error(401, "InvalidInput", "wrong PIN");
            return session(sessions, user, devices.get(user));
        });
        server.route("/api/v2/auth/invoke", r -> {
            String token = r.header("X-TS-Session");
            if (token == null || !sessions.containsKey(token)) return error(403, "SessionRequired", "no open session");
            JSONObject in = new JSONObject(r.text());
            String policy = in.getString("policy_id");
            JSONObject answer = new JSONObject().put("token", token).put("data", new JSONObject().put("policy_id", policy));
            if (REGISTERING_POLICIES.containsKey(policy)) answer.put("register", REGISTERING_POLICIES.get(policy));
            return StandInServer.Response.json(200, answer.toString());
        });
        server.route("/api/v2/auth/register", r -> {
            String token = r.header("X-TS-Session");
            String user = token == null ? null : sessions.get(token);
            if (user == null) return error(403, "SessionRequired", "no open session");
            JSONObject in = new JSONObject(r.text());
            if (!DEVICE_BIOMETRICS.equals(in.optString("authenticator")) || !in.optString("device_id").equals(devices.get(user))) {
                return error(400, "AuthenticatorError", "cannot register this authenticator");
            }
            biometricDevices.put(user, devices.get(user));
            return StandInServer.Response.json(200, new JSONObject().put("token", token).toString());
        });
        server.route("/api/v2/auth/logout", r -> {
            String token = r.header("X-TS-Session");
            if (token != null) sessions.remove(token);
            return StandInServer.Response.json(200, "{}");
        });
    }

    private static StandInServer.Response session(Map<String, String> sessions, String user, String device) throws Exception {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return StandInServer.Response.json(200, new JSONObject().put("token", token).put("device_id", device).toString());
    }

    private static StandInServer.Response error(int status, String code, String message) throws Exception {
        return StandInServer.Response.json(status, new JSONObject().put("error_code", code).put("error_message", message).toString());
    }
}
