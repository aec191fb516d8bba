package standin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the secure-validation (step-up) service: a CSRF token, the signed-on user's contacts
 * (the phones and e-mail ProfileRoutes keeps for the user, masked), sending a
 * one-time code to a contact and checking the code the user types. A sent code goes to the
 * stand-in's outbox (codeSentFor) instead of a phone; a code is good once, for its transaction.
 * Biometric enrolment's validation begins with a token (beginSV answers a redirect to the app's
 * callback carrying svToken); a good code whose post-action data names that token validates it,
 * which the enrolment (FrameRoutes' bioenroll) then asks for.
 */
public final class BiosvRoutes {
    private BiosvRoutes() {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> CSRF = new ConcurrentHashMap<>();
    /** Biometric enrolment's tokens: issued (false) or validated by a good code (true). */
    private static final Map<String, Boolean> SV_TOKENS = new ConcurrentHashMap<>();
    private static volatile String lastCode;

    /** The code last sent for a transaction (what the user would read on the phone), or null. */
    public static String codeSentFor(String transactionId) {
        return CODES.get(transactionId);
    }

    /** The code sent last (what the user's phone shows now), or null. */
    public static String lastCodeSent() {
        return lastCode;
    }

    /** Whether a code was validated for the secure validation that issued this token. */
    public static boolean validated(String svToken) {
        return Boolean.TRUE.equals(SV_TOKENS.get(svToken));
    }

    static void install(StandInServer s) {
        s.route("/service/native/bioenroll/beginSV", r -> {
            String svToken = Long.toHexString(RANDOM.nextLong());
            SV_TOKENS.put(svToken, false);
            return new StandInServer.Response(302, null, new byte[0]).header("Location",
                    "vantage://bioenroll?svToken=" + svToken + "&callBackIdentifier=" + r.query.getOrDefault("callBackIdentifier", ""));
        });
        s.route("/v2/getCSRFToken", r -> {
            String token = Long.toHexString(RANDOM.nextLong());
            CSRF.put(token, token);
            return StandInServer.Response.json(200, "{\"csrfToken\":\"" + token + "\",\"status\":\"Success\"}");
        });
        s.route("/v2/getPhoneListWithByPassInfo", r -> phoneList(s, r));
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

    /**
     * The signed-on user's phones as the profile keeps them, masked to their last four digits (a
     * mobile gets the code by text, another phone by voice), and the user's masked e-mail.
     */
    private static StandInServer.Response phoneList(StandInServer s, StandInServer.Request r) throws Exception {
        StandInServer.Response signedOut = FrameRoutes.of(s).requireSession(r);
        if (signedOut != null) return signedOut;
        FrameRoutes.Session session = FrameRoutes.of(s).session(r);
        JSONObject contact = ProfileRoutes.of(s).contact(session.company, session.user);
        JSONArray phones = contact.getJSONArray("phoneList");
        JSONArray list = new JSONArray();
        for (int i = 0; i < phones.length(); i++) {
            JSONObject phone = phones.getJSONObject(i);
            String number = phone.optString("phoneNumber");
            String type = phone.optString("phoneType");
            list.put(new JSONObject().put("phoneNumber", "XXX-XXX-" + number.substring(Math.max(0, number.length() - 4)))
                    .put("phoneType", type).put("phoneOrder", phone.optInt("phoneOrder"))
                    .put("delvChannel", type.equalsIgnoreCase("mobile") ? "SMS" : "VRU"));
        }
        return StandInServer.Response.json(200, new JSONObject().put("phoneNumList", list)
                .put("email", contact.getString("email").replaceFirst("^(.)[^@]*@", "$1***@"))
                .put("notify", false).put("bypassType", "").toString());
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
        String svToken = field(data, "svToken");
        if (good && svToken != null) SV_TOKENS.replace(svToken, false, true);
        return StandInServer.Response.json(200, "{\"statusCode\":" + (good ? 1 : 2) + "}");
    }

    /** A string field of a flat JSON object. */
    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
