package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the transfers service (change group: the from/to accounts; transfer summary: the
 * pending transfers; submit, edit, cancel) at the paths the app's endpoint_transfer_* strings name,
 * and the portal's transfer entitlements. Accounts and pending transfers live in memory; an edit
 * hands out a transfer token (for a new transfer when no id is given), a submit with that token adds
 * a pending transfer (or replaces the one the edit opened), a cancel removes it. Every route needs a signed-on session.
 */
public final class TransfersRoutes {
    private static final Map<StandInServer, TransfersRoutes> BY_SERVER = new WeakHashMap<>();

    private final StandInServer server;
    private final List<JSONObject> accounts = new ArrayList<>();
    /** The pending transfers, as the summary lists them. */
    public final List<JSONObject> pending = new ArrayList<>();
    /** The transfer token an edit handed out, by transfer id. */
    private final Map<String, String> editTokens = new HashMap<>();
    private int nextId = 1000;

    private TransfersRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer s) {
        TransfersRoutes t = new TransfersRoutes(s);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, t);
        }
        s.route("/transfers/changegroup", r -> t.signedOn(r, t::changeGroup))
         .route("/transfers/transfersummary", r -> t.signedOn(r, t::summary))
         .route("/transfers/submittransfer", r -> t.signedOn(r, t::submit))
         .route("/transfers/edittransfer", r -> t.signedOn(r, t::edit))
         .route("/transfers/canceltransfer", r -> t.signedOn(r, t::cancel))
         .route("/entitlements/createpayments", r -> t.signedOn(r, t::entitlements))
         .route("/entitlements/pendingpayments", r -> t.signedOn(r, t::entitlements));
    }

    public static TransfersRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    /** Adds an account that transfers can be made from and to. */
    public synchronized void addAccount(String name, String number, String productCode, String balance) throws Exception {
        accounts.add(new JSONObject().put("acctIndex", accounts.size()).put("accountUniqueId", "U" + number)
                .put("odFlag", JSONObject.NULL).put("accNum", number).put("prodCode", productCode).put("bankId", "001")
                .put("acctName", name).put("bal", new BigDecimal(balance)).put("bus808", false).put("acctType", productCode)
                .put("fromAcct", true).put("toAcct", true).put("accNumFmt", "*" + last4(number))
                .put("balType", "AVAILABLE").put("balFmt", "$" + balance));
    }

    /** Adds a pending transfer made by user; its id is returned. */
    public synchronized String addPending(String user, String from, String to, String amount, String date, String option, String desc)
            throws Exception {
        String id = String.valueOf(nextId++);
        pending.add(transfer(id, user, from, to, new BigDecimal(amount), date, option, desc));
        return id;
    }

    private interface Work {
        StandInServer.Response answer(StandInServer.Request r) throws Exception;
    }

    private StandInServer.Response signedOn(StandInServer.Request r, Work work) throws Exception {
        StandInServer.Response signedOut = FrameRoutes.of(server).requireSession(r);
        if (signedOut != null) return signedOut;
        synchronized (this) {
            return work.answer(r);
        }
    }

    private static String last4(String number) {
        return number.substring(Math.max(0, number.length() - 4));
    }

    private JSONObject account(String number) {
        for (JSONObject a : accounts) if (a.optString("accNum").equals(number)) return a;
        return null;
    }

    private JSONObject find(String id) {
        for (JSONObject p : pending) if (p.optString("transId").equals(id)) return p;
        return null;
    }

    private JSONObject transfer(String id, String user, String from, String to, BigDecimal amount, String date, String option, String desc)
            throws Exception {
        amount = amount.setScale(2, java.math.RoundingMode.HALF_UP);
        return new JSONObject().put("status", "PND").put("userId", user).put("initFmtDateToDisplay", date)
                .put("schFmtDateToDisplay", date).put("transId", id).put("refNumb", "REF" + id).put("amt", amount)
                .put("amtFmt", "$" + amount.toPlainString()).put("fromAcct", from).put("toAcct", to).put("dateSched", date)
                .put("dateSchedFmt", date).put("dateInitFmt", date).put("dateInit", date).put("timeSched", option)
                .put("fromAcctFmt", "*" + last4(from)).put("toAcctFmt", "*" + last4(to)).put("desc", desc == null ? JSONObject.NULL : desc)
                .put("failReason", "").put("iDateMS", System.currentTimeMillis()).put("ischedIndex", 0);
    }

    private JSONObject base(String status, List<String> messages) throws Exception {
        return new JSONObject().put("bbToken", "").put("status", status).put("messages", new JSONArray(messages))
                .put("timeStamp", String.valueOf(System.currentTimeMillis()));
    }

    private JSONObject accountLists() throws Exception {
        return new JSONObject().put("fromAccountList", new JSONArray(accounts)).put("toAcountList", new JSONArray(accounts));
    }

    private StandInServer.Response changeGroup(StandInServer.Request r) throws Exception {
        return StandInServer.Response.json(200, base("SUCCESS", List.of()).put("reqUserId", FrameRoutes.of(server).session(r).user)
                .put("defaultActiveList", "ALL").put("accountGroups", new JSONArray()).put("accounts", accountLists()).toString());
    }

    private StandInServer.Response summary(StandInServer.Request r) throws Exception {
        return StandInServer.Response.json(200, base("SUCCESS", List.of()).put("reqUserId", FrameRoutes.of(server).session(r).user)
                .put("userRole", "User").put("transfers", new JSONObject().put("pending", new JSONArray(pending))
                        .put("totalPendingTransactions", pending.size())).toString());
    }

    private StandInServer.Response submit(StandInServer.Request r) throws Exception {
        JSONObject q = new JSONObject(r.text());
        String from = q.optString("fromAccount"), to = q.optString("toAccount");
        BigDecimal amount = new BigDecimal(q.get("amount").toString());
        List<String> problems = new ArrayList<>();
        if (account(from) == null || account(to) == null) problems.add("Unknown account.");
        else if (from.equals(to)) problems.add("The from and to accounts must differ.");
        if (amount.signum() <= 0) problems.add("The amount must be more than zero.");
        // A submit carries the token an edit handed out: for a new transfer (no id) or for the pending one it replaces.
        String id = q.isNull("transactionId") ? null : q.optString("transactionId");
        String key = id == null ? "" : id;
        if ((id != null && find(id) == null) || !q.optString("transferToken").equals(editTokens.get(key))) {
            problems.add("The transfer can no longer be changed.");
        }
        if (!problems.isEmpty()) {
            return StandInServer.Response.json(200, base("FAILED", problems).put("transferToken", JSONObject.NULL)
                    .put("referenceNumber", JSONObject.NULL).toString());
        }
        String user = FrameRoutes.of(server).session(r).user;
        editTokens.remove(key);
        if (id == null) {
            id = String.valueOf(nextId++);
        } else {
            pending.remove(find(id));
        }
        JSONObject made = transfer(id, user, from, to, amount, q.optString("transactionDate"), q.optString("transferOption"),
                q.isNull("description") ? null : q.optString("description"));
        pending.add(made);
        return StandInServer.Response.json(200, base("SUCCESS", List.of()).put("transferToken", JSONObject.NULL)
                .put("referenceNumber", made.getString("refNumb")).toString());
    }

    private StandInServer.Response edit(StandInServer.Request r) throws Exception {
        String id = new JSONObject(r.text()).optString("transactionId");
        JSONObject p = find(id);
        if (id.isEmpty()) {
            // A new transfer: only a token for its submit.
            String token = UUID.randomUUID().toString();
            editTokens.put("", token);
            return StandInServer.Response.json(200, base("SUCCESS", List.of()).put("accounts", accountLists()).put("defaultActiveList", "ALL")
                    .put("accountGroups", new JSONArray()).put("transferToken", token).put("amt", 0).toString());
        }
        JSONObject out = base(p == null ? "FAILED" : "SUCCESS", p == null ? List.of("No such pending transfer.") : List.of())
                .put("accounts", accountLists()).put("defaultActiveList", "ALL").put("accountGroups", new JSONArray());
        if (p == null) {
            return StandInServer.Response.json(200, out.put("amt", 0).toString());
        }
        String token = UUID.randomUUID().toString();
        editTokens.put(id, token);
        return StandInServer.Response.json(200, out.put("transferToken", token).put("transId", id).put("frmAcct", p.get("fromAcct"))
                .put("toAcct", p.get("toAcct")).put("amt", p.get("amt")).put("transDate", p.get("dateSched"))
                .put("transOption", p.get("timeSched")).put("desc", p.get("desc")).toString());
    }

    private StandInServer.Response cancel(StandInServer.Request r) throws Exception {
        JSONArray ids = new JSONObject(r.text()).optJSONArray("transactionIds");
        JSONArray ok = new JSONArray(), failed = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.getString(i);
            JSONObject p = find(id);
            if (p != null) pending.remove(p);
            (p != null ? ok : failed).put(new JSONObject().put("transactionId", id).put("status", p != null ? "CANCELLED" : "NOT_FOUND")
                    .put("cancellationDate", p != null ? p.getString("dateSched") : ""));
        }
        return StandInServer.Response.json(200, new JSONObject().put("message", failed.length() == 0 ? JSONObject.NULL : "Not all transfers were cancelled.")
                .put("status", "SUCCESS").put("successResults", ok).put("failureResults", failed).toString());
    }

    private StandInServer.Response entitlements(StandInServer.Request r) throws Exception {
        List<String> names = List.of("TRANSFER_MONEY");
        return StandInServer.Response.json(200, new JSONObject().put("status", true).put("entitled", true)
                .put("userEntitlements", new JSONArray(names))
                .put("mfes", new JSONObject().put("transfers", new JSONObject().put("entitled", true).put("userEntitlements", new JSONArray(names))))
                .put("customProps", new JSONObject().put("l2AuthRequired", false)).toString());
    }
}
