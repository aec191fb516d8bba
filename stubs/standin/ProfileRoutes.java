package standin;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the portal's profile service: the signed-on user's masked profile (the name the
 * user signed on with, the e-mail and phone list kept per user in memory; a new user has none) and
 * the profile validation, which checks each phone number and, when all are valid, keeps the edited
 * e-mail and phones for that user, so a later profile fetch shows the change.
 */
public final class ProfileRoutes {
    private static final Map<StandInServer, ProfileRoutes> BY_SERVER = new WeakHashMap<>();

    private final StandInServer server;
    /** company/user (lower case) to that user's e-mail and phone list. */
    private final Map<String, JSONObject> contacts = new ConcurrentHashMap<>();

    private ProfileRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer s) {
        ProfileRoutes p = new ProfileRoutes(s);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, p);
        }
        s.route("/service/profile/getMaskedProfile", p::current)
         .route("/profile/getEditProfileInfo", p::current)
         .route("/profile/validateProfile", p::validate);
    }

    public static ProfileRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    private static String key(String company, String user) {
        return company.trim().toLowerCase() + "/" + user.trim().toLowerCase();
    }

    synchronized JSONObject contact(String company, String user) {
        return contacts.computeIfAbsent(key(company, user), k -> {
            try {
                return new JSONObject().put("email", "").put("phoneList", new JSONArray());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Gives the user an e-mail and mobile numbers in the +1 region, in order from 1. */
    public synchronized void setContact(String company, String user, String email, String... phones) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < phones.length; i++) {
            list.put(new JSONObject().put("phoneOrder", i + 1).put("phoneType", "Mobile").put("countryCode", "1")
                    .put("cityCode", "").put("phoneNumber", phones[i]).put("phoneTested", true).put("status", true));
        }
        contact(company, user).put("email", email).put("phoneList", list);
    }

    /** The user's stored phone number of the given order (1 to 3), or null. */
    public synchronized String phoneNumber(String company, String user, int order) {
        JSONArray phones = contact(company, user).optJSONArray("phoneList");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            JSONObject phone = phones.optJSONObject(i);
            if (phone != null && phone.optInt("phoneOrder") == order) return phone.optString("phoneNumber");
        }
        return null;
    }

    /** The signed-on user's profile: the name from the sign-on users, the contact kept for the user. */
    private synchronized StandInServer.Response current(StandInServer.Request r) throws Exception {
        StandInServer.Response signedOut = FrameRoutes.of(server).requireSession(r);
        if (signedOut != null) return signedOut;
        FrameRoutes.Session s = FrameRoutes.of(server).session(r);
        LaunchRoutes.User u = LaunchRoutes.of(server).signedOn(r);
        String first = u == null ? s.user : u.firstName;
        JSONObject contact = contact(s.company, s.user);
        return StandInServer.Response.json(200, new JSONObject()
                .put("email", contact.getString("email")).put("name", u == null ? s.user : u.firstName + " " + u.lastName)
                .put("firstName", first).put("userId", s.user).put("status", true).put("eventMessagingAvailable", true)
                .put("skippedCount", 0).put("phoneList", contact.getJSONArray("phoneList")).toString());
    }

    /**
     * A phone number is 10 digits in the "+1" region and 3 to 15 digits elsewhere; any other keeps
     * the stored profile and names the phone in the message.
     */
    private synchronized StandInServer.Response validate(StandInServer.Request r) throws Exception {
        StandInServer.Response signedOut = FrameRoutes.of(server).requireSession(r);
        if (signedOut != null) return signedOut;
        FrameRoutes.Session s = FrameRoutes.of(server).session(r);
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
            JSONObject contact = contact(s.company, s.user);
            contact.put("email", edited.optString("email", contact.getString("email")))
                    .put("phoneList", phones == null ? contact.getJSONArray("phoneList") : phones);
        }
        return StandInServer.Response.json(200, new JSONObject().put("status", valid).put("skippedCount", 0)
                .put("eventMessagingAvailable", true).put("messages", messages).toString());
    }
}
