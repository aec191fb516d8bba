package standin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the secure-validation (step-up) service: a CSRF token, the user's contacts, sending a
 * one-time code to a contact and checking the code the user types. A sent code goes to the
 * stand-in's outbox (codeSentFor) instead of a phone; a code is good once, for its transaction.
 */
public final class BiosvRoutes {
    private BiosvRoutes() {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> CSRF = new ConcurrentHashMap<>();
    private static volatile String lastCode;

    /** The code last sent for a transaction (what the user would read on the phone), or null. */
    public static String codeSentFor(String transactionId) {
        return CODES.get(transactionId);
    }

    /** The code sent last (what the user's phone shows now), or null. */
    public static String lastCodeSent() {
        return lastCode;
    }

    static void install(StandInServer s) {
        s.route("/v2/getCSRFToken", r -> {
            String token = Long.toHexString(RANDOM.nextLong());
            CSRF.put(token, token);
            return StandInServer.Response.json(200, "{\"csrfToken\":\"" + token + "\",\"status\":\"Success\"}");
        });
        s.route("/v2/getPhoneListWithByPassInfo", r -> StandInServer.Response.json(200,
                "{\"phoneNumList\":[{\"phoneNumber\":\"XXX-XXX-1234\",\"phoneType\":\"MOBILE\",\"phoneOrder\":1,"
                        + "\"delvChannel\":\"SMS\"},{\"phoneNumber\":\"XXX-XXX-9876\",\"phoneType\":\"HOME\","
                        + "\"phoneOrder\":2,\"delvChannel\":\"VRU\"}],\"email\":\"u***@example.com\","
                        + "\"notify\":false,\"bypassType\":\"\"}"));
        s.route("/v2/sendVC", r -> {
            if (!csrfOk(r)) return StandInServer.Response.json(403, "{}");
            String transactionId = Long.toHexString(RANDOM.nextLong());
            lastCode = String.format("%06d", RANDOM.nextInt(1_000_000));
            CODES.put(transactionId, lastCode);
            return StandInServer.Response.json(200, "{\"transactionId\":\"" + transactionId + "\"}");
        });
        s.route("/v2/validateVC", BiosvRoutes::validate);
        s.route("/v2/validateVCV6", BiosvRoutes::validate);
    }

    private static boolean csrfOk(StandInServer.Request r) {
        String token = r.header("X-Xsrf-Token");
        return token != null && CSRF.containsKey(token);
    }

    /** statusCode 1: the code is right (and used up); 2: wrong code. */
    private static StandInServer.Response validate(StandInServer.Request r) {
        if (!csrfOk(r)) return StandInServer.Response.json(403, "{}");
        String data = StandInServer.parseForm(r.text()).getOrDefault("validateData", "");
        String code = field(data, "validationCode");
        String transactionId = field(data, "transactionId");
        boolean good = code != null && transactionId != null && CODES.remove(transactionId, code);
        return StandInServer.Response.json(200, "{\"statusCode\":" + (good ? 1 : 2) + "}");
    }

    /** A string field of a flat JSON object. */
    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
