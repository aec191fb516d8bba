package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the portal's message center: the inbox alerts (sorted, filtered and paged by the
 * query), the service updates with their HTML bodies, the unread count, and the read and delete
 * actions, which change the messages kept in memory. Every route needs a signed-on session.
 */
public final class MessageCenterRoutes {
    private static final Map<StandInServer, MessageCenterRoutes> BY_SERVER = new WeakHashMap<>();

    private final StandInServer server;
    private final List<JSONObject> alerts = new ArrayList<>();
    private final List<JSONObject> updates = new ArrayList<>();
    private final Map<String, JSONObject> updateBodies = new HashMap<>();

    private MessageCenterRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer s) {
        MessageCenterRoutes m = new MessageCenterRoutes(s);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, m);
        }
        s.route("/service/alerts/inboxV2", r -> m.signedOn(r, m::inbox))
         .route("/service/alerts/deleteUserAlertsForVantage", r -> m.signedOn(r, m::deleteAlerts))
         .route("/service/alerts/editInboxReadReceiptV2", r -> m.signedOn(r, m::readAlerts))
         .route("/service/docX/getUnreadCount", r -> m.signedOn(r, m::unreadCount))
         .route("/service/docX/getCCDetails", r -> m.signedOn(r, q -> "{\"ccList\":[],\"perusal\":false,\"status\":true}"))
         .route("/service/serviceupdates/getServiceUpdatesMessagesList", r -> m.signedOn(r, m::updateList))
         .route("/service/serviceupdates/getServiceUpdatesMessage", r -> m.signedOn(r, m::updateBody))
         .route("/service/serviceupdates/deleteMessages", r -> m.signedOn(r, m::deleteUpdates))
         .route("/service/serviceupdates/markMessageRead", r -> m.signedOn(r, m::readUpdates));
    }

    public static MessageCenterRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    /** Adds an unread alert; received sorts as text (yyyy-MM-dd HH:mm). */
    public synchronized void addAlert(String id, String subject, String service, String received, boolean critical,
                                      String detailKey, String detailValue) throws Exception {
        JSONObject details = new JSONObject()
                .put("details", new JSONArray().put(new JSONObject().put("key", detailKey).put("value", detailValue)))
                .put("serviceDescription", service + " alert");
        alerts.add(new JSONObject().put("alertId", id).put("subject", subject).put("service", service)
                .put("received", received).put("critical", critical).put("inboxRead", "N").put("alertDetails", details));
    }

    /** Adds an unread service update with its HTML body. */
    public synchronized void addServiceUpdate(String id, String subject, String service, long published, String html)
            throws Exception {
        updates.add(new JSONObject().put("id", id).put("subject", subject).put("service", service)
                .put("actionRequired", false).put("alert", false).put("category", "Service Update")
                .put("contentTitle", subject).put("contentType", "html").put("criticalDelivery", false)
                .put("expiresDate", "").put("flag", false).put("formattedPublishedDate", new java.util.Date(published).toString())
                .put("legend", "").put("publishedDate", published).put("unread", true));
        updateBodies.put(id, new JSONObject().put("id", id).put("isEnabled", true).put("summary", "").put("content", html));
    }

    /** The alert's inboxRead ("N" or "Y"), or null once it is deleted. */
    public synchronized String alertRead(String id) {
        JSONObject a = find(alerts, "alertId", id);
        return a == null ? null : a.optString("inboxRead");
    }

    /** Whether the service update is unread, or null once it is deleted. */
    public synchronized Boolean serviceUpdateUnread(String id) {
        JSONObject u = find(updates, "id", id);
        return u == null ? null : u.optBoolean("unread");
    }

    private interface Work {
        String run(StandInServer.Request r) throws Exception;
    }

    private StandInServer.Response signedOn(StandInServer.Request r, Work work) throws Exception {
        StandInServer.Response refused = FrameRoutes.of(server).requireSession(r);
        if (refused != null) return refused;
        synchronized (this) {
            return StandInServer.Response.json(200, work.run(r));
        }
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (o.optString(key).equals(value)) return o;
        return null;
    }

    /** The form field requestData holds the request as JSON. */
    private static JSONObject requestData(StandInServer.Request r) throws Exception {
        return new JSONObject(StandInServer.parseForm(r.text()).getOrDefault("requestData", "{}"));
    }

    private String inbox(StandInServer.Request r) throws Exception {
        Map<String, String> q = r.query;
        return page(q.getOrDefault("sortBy", "received"), q.getOrDefault("sortDir", "desc"),
                parseInt(q.get("pageNumber"), 1), parseInt(q.get("pageSize"), 25),
                "true".equals(q.get("filterUnread")), "true".equals(q.get("filterCritical")));
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private String page(String sortBy, String sortDir, int pageNumber, int pageSize, boolean unread, boolean critical)
            throws Exception {
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject a : alerts) {
            if (unread && !"N".equals(a.optString("inboxRead"))) continue;
            if (critical && !a.optBoolean("critical")) continue;
            shown.add(a);
        }
        Comparator<JSONObject> order = Comparator.comparing(a -> a.optString(sortBy).toLowerCase());
        shown.sort("desc".equals(sortDir) ? order.reversed() : order);
        int from = Math.min(shown.size(), Math.max(0, pageNumber - 1) * pageSize);
        JSONArray items = new JSONArray();
        for (JSONObject a : shown.subList(from, Math.min(shown.size(), from + pageSize))) items.put(a);
        int unreadCount = 0, criticalCount = 0;
        JSONArray services = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject a : alerts) {
            if ("N".equals(a.optString("inboxRead"))) unreadCount++;
            if (a.optBoolean("critical")) criticalCount++;
            if (!seen.contains(a.optString("service"))) {
                seen.add(a.optString("service"));
                services.put(a.optString("service"));
            }
        }
        return new JSONObject().put("inboxItems", items)
                .put("payloadInfo", new JSONObject().put("servicesFilterOptions", services).put("dataScope",
                        new JSONObject().put("alertCount", alerts.size()).put("alertCriticalCount", criticalCount)
                                .put("alertUnreadCount", unreadCount)))
                .put("responseStatus", new JSONObject().put("statusCode", "200").put("statusMessage", "OK")).toString();
    }

    private String deleteAlerts(StandInServer.Request r) throws Exception {
        JSONObject data = requestData(r);
        JSONArray ids = data.getJSONArray("alertId");
        for (int i = 0; i < ids.length(); i++) alerts.remove(find(alerts, "alertId", ids.getString(i)));
        JSONObject scope = data.optJSONObject("responseScope");
        if (scope == null) scope = new JSONObject();
        return page(scope.optString("sortBy", "received"), scope.optString("sortDir", "desc"),
                scope.optInt("pageNumber", 1), scope.optInt("pageSize", 25),
                scope.optBoolean("filterUnread"), scope.optBoolean("filterCritical"));
    }

    private String readAlerts(StandInServer.Request r) throws Exception {
        JSONObject data = requestData(r);
        JSONArray ids = data.getJSONArray("eventTrackingNumber");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject a = find(alerts, "alertId", ids.getString(i));
            if (a != null) a.put("inboxRead", data.optString("inboxReadReceipt", "Y"));
        }
        return "{\"status\":\"SUCCESS\"}";
    }

    private String unreadCount(StandInServer.Request r) throws Exception {
        int n = 0;
        for (JSONObject a : alerts) if ("N".equals(a.optString("inboxRead"))) n++;
        for (JSONObject u : updates) if (u.optBoolean("unread")) n++;
        return new JSONObject().put("unreadCount", n).toString();
    }

    private String updateList(StandInServer.Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject u : updates) list.put(u);
        return new JSONObject().put("messages", list).toString();
    }

    private String updateBody(StandInServer.Request r) throws Exception {
        JSONObject body = updateBodies.get(r.query.getOrDefault("id", ""));
        if (body == null || find(updates, "id", body.optString("id")) == null) {
            return new JSONObject().put("id", r.query.get("id")).put("isEnabled", false).toString();
        }
        return body.toString();
    }

    private String deleteUpdates(StandInServer.Request r) throws Exception {
        JSONArray ids = requestData(r).getJSONArray("ids");
        for (int i = 0; i < ids.length(); i++) updates.remove(find(updates, "id", ids.getString(i)));
        return "{\"status\":\"SUCCESS\"}";
    }

    private String readUpdates(StandInServer.Request r) throws Exception {
        JSONArray ids = requestData(r).getJSONArray("ids");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject u = find(updates, "id", ids.getString(i));
            if (u != null) u.put("unread", false);
        }
        return "{\"status\":\"SUCCESS\"}";
    }
}
