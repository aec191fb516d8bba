package standin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

/**
 * Stands in for CIAM's native token service (/token/validate, /token/pinsetup) that checks a
 * hardware token's passcode (PIN followed by the tokencode) for a step-up flow. Each flow gets its
 * own token on first use: a random secret whose tokencode is an HMAC of the current minute, six
 * digits. A flow without a PIN is in new-PIN mode (the bare tokencode asks for PIN setup);
 * three wrong passcodes lock the flow.
 */
public final class TokensRoutes {
    private static final Map<StandInServer, TokensRoutes> BY_SERVER = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int MAX_ATTEMPTS = 3;

    private static final class Flow {
        final byte[] secret = new byte[20];
        String pin;
        int failures;
        Flow() { RANDOM.nextBytes(secret); }
    }

    private final Map<String, Flow> flows = new ConcurrentHashMap<>();

    private TokensRoutes() {}

    static void install(StandInServer s) {
        TokensRoutes t = new TokensRoutes();
        synchronized (BY_SERVER) { BY_SERVER.put(s, t); }
        s.route("/token/validate", r -> {
            JSONObject body = new JSONObject(r.text());
            return status(t.validate(body.getString("flowId"), body.getString("rsaPasscode")));
        });
        s.route("/token/pinsetup", r -> {
            JSONObject body = new JSONObject(r.text());
            Flow flow = t.flow(body.getString("flowId"));
            String pin = body.getString("rsaPin");
            if (flow.pin != null || !pin.matches("[a-zA-Z0-9]{4,8}")) {
                return status("RSA_PIN_SETUP_FAILED");
            }
            flow.pin = pin;
            return status("RSA_REAUTHENTICATION_REQUIRED");
        });
    }

    public static TokensRoutes of(StandInServer s) {
        synchronized (BY_SERVER) { return BY_SERVER.get(s); }
    }

    /** What the flow's token shows now. */
    public String tokencode(String flowId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(flow(flowId).secret, "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 60_000).array());
            int value = ByteBuffer.wrap(h, h[h.length - 1] & 0x0f, 4).getInt() & 0x7fffffff;
            return String.format("%06d", value % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Flow flow(String flowId) {
        return flows.computeIfAbsent(flowId, id -> new Flow());
    }

    private synchronized String validate(String flowId, String passcode) {
        Flow flow = flow(flowId);
        if (flow.failures >= MAX_ATTEMPTS) return "MAX_ATTEMPTS_EXCEEDED";
        String code = tokencode(flowId);
        if (flow.pin == null && passcode.equals(code)) return "RSA_PIN_SETUP_REQUIRED";
        if (flow.pin != null && passcode.equals(flow.pin + code)) {
            flow.failures = 0;
            return "SUCCESSFULLY_COMPLETED";
        }
        return ++flow.failures >= MAX_ATTEMPTS ? "MAX_ATTEMPTS_EXCEEDED" : "RSA_TOKEN_VALIDATION_FAILED";
    }

    private static StandInServer.Response status(String status) {
        return StandInServer.Response.json(200, "{\"status\":\"" + status + "\"}");
    }
}
