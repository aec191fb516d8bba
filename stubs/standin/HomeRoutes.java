package standin;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * Stands in for the portal's entitled-services service (/service/myServices/getMyServices) that
 * Home's experience reads: the services the signed-on company has (by application id), each with
 * the outage it reports, if any. The services live in memory; the route needs a signed-on session.
 */
public final class HomeRoutes {
    private static final Map<StandInServer, HomeRoutes> BY_SERVER = new WeakHashMap<>();

    private final StandInServer server;
    /** Application id to its outage message ("" = none). */
    private final Map<String, String> services = new ConcurrentHashMap<>();

    private HomeRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer s) {
        HomeRoutes h = new HomeRoutes(s);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, h);
        }
        s.route("/service/myServices/getMyServices", h::services);
    }

    public static HomeRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    /** Adds a service (e.g. "wfapptir"); a non-empty outage is reported with it. */
    public void addService(String appId, String outage) {
        services.put(appId, outage);
    }

    private StandInServer.Response services(StandInServer.Request r) throws Exception {
        StandInServer.Response signedOut = FrameRoutes.of(server).requireSession(r);
        if (signedOut != null) return signedOut;
        JSONObject apps = new JSONObject();
        for (Map.Entry<String, String> e : services.entrySet()) {
            JSONObject meta = new JSONObject().put("child", false).put("nx", false);
            if (!e.getValue().isEmpty()) {
                meta.put("outage", new JSONObject().put("message", e.getValue()).put("type", "outage")
                        .put("eventStartDate", "12/16/2026").put("eventStartTime", "05:00 AM")
                        .put("eventEndDate", "12/16/2026").put("eventEndTime", "07:00 AM").put("prefTimeZone", "PT"));
            }
            apps.put(e.getKey(), new JSONObject().put("selected", true).put("name", e.getKey()).put("meta", meta));
        }
        return StandInServer.Response.json(200, new JSONObject().put("status", true).put("appList", apps).toString());
    }
}
