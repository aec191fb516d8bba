package standin;

import java.util.Map;
import java.util.WeakHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the portal's profile service: the signed-on user's masked profile (name, e-mail,
 * phone list) kept in memory, and the profile validation, which checks each phone number and, when
 * all are valid, keeps the edited profile, so a later profile fetch shows the change.
 */
public final class ProfileRoutes {
    private static final Map<StandInServer, ProfileRoutes> BY_SERVER = new WeakHashMap<>();

    private JSONObject profile;

    private ProfileRoutes() {
        try {
        profile = new JSONObject()
                .put("email", "pat.doe@example.com").put("name", "Pat Doe").put("firstName", "Pat")
                .put("userId", "PDOE01").put("status", true).put("eventMessagingAvailable", true).put("skippedCount", 0)
                .put("phoneList", new JSONArray().put(new JSONObject()
                        .put("phoneOrder", 1).put("phoneType", "Mobile").put("countryCode", "1").put("cityCode", "")
                        .put("phoneNumber", "4155550100").put("phoneTested", true).put("status", true)));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void install(StandInServer s) {
        ProfileRoutes p = new ProfileRoutes();
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, p);
        }
        s.route("/service/profile/getMaskedProfile", r -> p.current())
         .route("/profile/getEditProfileInfo", r -> p.current())
         .route("/profile/validateProfile", p::validate);
    }

    public static ProfileRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    private synchronized StandInServer.Response current() {
        return StandInServer.Response.json(200, profile.toString());
    }

    /** The stored phone number of the given order (1 to 3), or null. */
    public synchronized String phoneNumber(int order) {
        JSONArray phones = profile.optJSONArray("phoneList");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            JSONObject phone = phones.optJSONObject(i);
            if (phone != null && phone.optInt("phoneOrder") == order) return phone.optString("phoneNumber");
        }
        return null;
    }

    /**
     * A phone number is 10 digits in the "+1" region and 3 to 15 digits elsewhere; any other keeps
     * the stored profile and names the phone in the message.
     */
    private synchronized StandInServer.Response validate(StandInServer.Request r) throws Exception {
        JSONObject edited = new JSONObject(r.text());
        JSONArray messages = new JSONArray();
        JSONArray phones = edited.optJSONArray("phoneList");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            JSONObject phone = phones.getJSONObject(i);
            String number = phone.optString("phoneNumber");
            boolean northAmerica = phone.optString("countryCode").replace("+", "").equals("1");
            if (!number.matches(northAmerica ? "[0-9]{10}" : "[0-9]{3,15}")) {
                messages.put(new JSONObject().put("message", "Phone " + (i + 1) + ": enter a valid phone number."));
            }
        }
        boolean valid = messages.length() == 0;
        if (valid) {
            profile = edited;
        }
        return StandInServer.Response.json(200, new JSONObject().put("status", valid).put("skippedCount", 0)
                .put("eventMessagingAvailable", true).put("messages", messages).toString());
    }
}
