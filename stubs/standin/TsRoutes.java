package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the Transmit sign-in server that the stand-in engine talks to (routes under
 * /api/v2/auth/): bind registers a user's PIN for a new device id, authenticate checks the PIN and
 * opens a session, invoke runs a policy in an open session, logout closes it.
 */
final class TsRoutes {
    private TsRoutes() {}

    static void install(StandInServer server) {
        Map<String, String> pins = new ConcurrentHashMap<>();
        Map<String, String> devices = new ConcurrentHashMap<>();
        Map<String, String> sessions = new ConcurrentHashMap<>();
        server.route("/api/v2/auth/bind", r -> {
            JSONObject in = new JSONObject(r.text());
            String user = in.getString("user_id");
            String pin = in.optString("pin");
            if (pin.isEmpty()) return error(400, "InvalidInput", "a PIN is required");
            String device = UUID.randomUUID().toString();
            pins.put(user, pin);
            devices.put(user, device);
            return session(sessions, user, device);
        });
        server.route("/api/v2/auth/authenticate", r -> {
            JSONObject in = new JSONObject(r.text());
            String user = in.getString("user_id");
            String pin = pins.get(user);
            if (pin == null) return error(404, "UserNotFound", "user is not bound");
            if (!pin.equals(in.optString("pin"))) return error(401, "InvalidInput", "wrong PIN");
            return session(sessions, user, devices.get(user));
        });
        server.route("/api/v2/auth/invoke", r -> {
            String token = r.header("X-TS-Session");
            if (token == null || !sessions.containsKey(token)) return error(403, "SessionRequired", "no open session");
            JSONObject in = new JSONObject(r.text());
            JSONObject data = new JSONObject().put("policy_id", in.getString("policy_id"));
            return StandInServer.Response.json(200, new JSONObject().put("token", token).put("data", data).toString());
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
