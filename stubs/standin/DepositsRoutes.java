package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the mobile-deposit server (the deposit host), which can't be had. Accounts with
 * their entitlements, and the dialling codes of /country/code, are added by the caller; deposits,
 * their checks and confirmations live in memory. Every route wants a signed-on portal session
 * ({@link FrameRoutes#requireSession}); the calls after GET /mobilelogin also want that page's
 * CSRF token in X-CSRF-TOKEN. A check's routing
 * number, account and serial come from its MICR line (transit ⑆, on-us ⑈, amount ⑇ symbols); a
 * check whose MICR has no 9-digit routing number or no amount is an exception item. The same MICR
 * in two deposits of one company is a duplicate. Failures answer success=false with the server's
 * message codes (DTD4034 no checks, DTD4051 exception checks, DTD5024 unknown account, DTD5046 no
 * deposit role, DTD5010 a check amount over 99,999,999.99).
 */
public final class DepositsRoutes {
    private static final Map<StandInServer, DepositsRoutes> BY_SERVER = new WeakHashMap<>();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final Pattern ROUTING = Pattern.compile("\u2446(\\d{9})\u2446");
    private static final Pattern AMOUNT = Pattern.compile("\u2447(\\d{10})\u2447");

    /** One account the user may deposit to, at one location, with the user's roles there. */
    static final class Account {
        final String number, name, currency, locationId, locationName;
        final List<String> roles;

        Account(String number, String name, String currency, String locationId, String locationName, List<String> roles) {
            this.number = number;
            this.name = name;
            this.currency = currency;
            this.locationId = locationId;
            this.locationName = locationName;
            this.roles = roles;
        }
    }

    static final class Item {
        final int id;
        final String micr, front, back, isn;
        String amount;

        Item(int id, String micr, String front, String back) {
            this.id = id;
            this.micr = micr;
            this.front = front;
            this.back = back;
            this.isn = String.format("%010d", id);
            Matcher m = AMOUNT.matcher(micr);
            this.amount = m.find() ? String.format("%d.%02d", Long.parseLong(m.group(1)) / 100, Long.parseLong(m.group(1)) % 100) : "0.00";
        }

        String routing() {
            Matcher m = ROUTING.matcher(micr);
            return m.find() ? m.group(1) : "";
        }

        String[] onUs() {
            String rest = micr.replaceAll(".*\u2446\\d{9}\u2446", "").replaceAll("\u2447\\d*\u2447", "").trim();
            return rest.split("[\u2448\\s]+");
        }

        boolean ready() {
            return !routing().isEmpty() && !amount.equals("0.00");
        }
    }

    static final class Deposit {
        final int id;
        final String company, user, created = LocalDate.now().format(DATE);
        final Account account;
        final List<Item> items = new ArrayList<>();
        int status = 3;
        String name = "", rejectReason = "", confirmationNum;

        Deposit(int id, String company, String user, Account account) {
            this.id = id;
            this.company = company;
            this.user = user;
            this.account = account;
        }

        String total() {
            long cents = 0;
            for (Item i : items) cents += Math.round(Double.parseDouble(i.amount) * 100);
            return String.format("%d.%02d", cents / 100, cents % 100);
        }
    }

    private final Map<String, List<Account>> accounts = new ConcurrentHashMap<>();
    private final Map<String, List<String>> roles = new ConcurrentHashMap<>();
    private final Map<Integer, Deposit> deposits = new ConcurrentHashMap<>();
    private final Map<String, String> csrf = new ConcurrentHashMap<>();
    private final Map<String, byte[]> reports = new ConcurrentHashMap<>();
    private final List<JSONObject> countries = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private StandInServer server;

    private DepositsRoutes() {}

    public static DepositsRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    /** Gives the user an account at a location, with the user's service roles there (codes such as "0501"). */
    public void addAccount(String company, String user, String number, String name, String currency,
                           String locationId, String locationName, String... serviceRoles) {
        accounts.computeIfAbsent(key(company, user), k -> new ArrayList<>())
                .add(new Account(number, name, currency, locationId, locationName, List.of(serviceRoles)));
        List<String> userRoles = roles.computeIfAbsent(key(company, user), k -> new ArrayList<>());
        for (String role : serviceRoles) if (!userRoles.contains(role)) userRoles.add(role);
    }

    /** Adds a country to the dialling codes the server lists (e.g. "US", "+1", "United States"). */
    public void addCountry(String country, String code, String name) throws Exception {
        countries.add(new JSONObject().put("country", country).put("code", code).put("name", name));
    }

    private static String key(String company, String user) {
        return company.toLowerCase() + "/" + user.toLowerCase();
    }

    interface Route {
        Object handle(FrameRoutes.Session session, JSONObject body) throws Exception;
    }

    static void install(StandInServer s) {
        DepositsRoutes d = new DepositsRoutes();
        d.server = s;
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, d);
        }
        s.route("/mobilelogin", r -> {
            StandInServer.Response denied = FrameRoutes.of(s).requireSession(r);
            if (denied != null) return denied;
            String token = UUID.randomUUID().toString();
            d.csrf.put(r.cookie(FrameRoutes.COOKIE), token);
            return StandInServer.Response.text(200, "text/html",
                    "<html><head><meta name=\"_csrf\" content=\"" + token + "\"/></head><body></body></html>");
        });
        d.on("/accounts", d::accounts);
        d.on("/entitlements/userEntitlements", (u, b) -> new JSONObject().put("success", true).put("userid", u.user)
                .put("companyId", u.company).put("environment", "TEST").put("roles", new JSONArray(d.roles(u))));
        d.on("/country/code", (u, b) -> new JSONArray(d.countries));
        d.on("/create-deposit/save", d::create);
        d.on("/deposit/item/create", (u, b) -> d.addItems(u, b.getInt("depositId"), b.getJSONArray("scanItems")));
        d.on("/deposit/item/update", (u, b) -> {
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            String itemId = b.getString("depositItemId");
            dep.items.removeIf(i -> String.valueOf(i.id).equals(itemId));
            return d.addItems(u, dep.id, new JSONArray().put(b.getJSONObject("scanItem"))).put("token", JSONObject.NULL);
        });
        d.on("/deposit/item/delete", (u, b) -> {
            String itemId = b.getString("depositItemId");
            for (Deposit dep : d.deposits.values()) {
                if (!dep.company.equalsIgnoreCase(u.company)) continue;
                if (dep.items.removeIf(i -> String.valueOf(i.id).equals(itemId))) {
                    return ok().put("runningTotal", dep.total()).put("depositItemId", b.getString("depositItemId"))
                            .put("depositId", String.valueOf(dep.id)).put("message", "Item deleted").put("batchDeleted", dep.items.isEmpty());
                }
            }
            return fail("DTD5046");
        });
        d.on("/review-deposit", (u, b) -> d.review(d.deposit(u, b.getInt("depositId"))));
        d.on("/review/get/item", (u, b) -> {
            Deposit dep = d.deposit(u, Integer.parseInt(b.getString("depositId")));
            Item i = d.item(dep, b.getString("itemId"));
            return ok().put("itemId", String.valueOf(i.id)).put("amount", Double.parseDouble(i.amount))
                    .put("currencyCode", dep.account.currency).put("micr", i.micr).put("frontImage", i.front)
                    .put("backImage", i.back).put("batchId", 1).put("scanOrder", String.valueOf(dep.items.indexOf(i) + 1))
                    .put("checkDate", dep.created);
        });
        d.on("/review/item/update", (u, b) -> {
            Deposit dep = d.deposit(u, Integer.parseInt(b.getString("depositId")));
            Item i = d.item(dep, b.getString("itemId"));
            if (new java.math.BigDecimal(b.getString("amount")).compareTo(new java.math.BigDecimal("99999999.99")) > 0) return fail("DTD5010");
            i.amount = b.getString("amount");
            return ok().put("depositId", String.valueOf(dep.id)).put("itemId", String.valueOf(i.id))
                    .put("updatedItemStatus", i.ready() ? "Ready" : "Exception").put("updatedItemMsgCode", i.ready() ? "" : "DTD5012")
                    .put("checkAmount", i.amount);
        });
        d.on("/edit-deposit/update", (u, b) -> {
            Deposit dep = d.deposit(u, Integer.parseInt(b.getString("depositId")));
            dep.name = b.getString("depositName");
            return ok().put("acctNum", dep.account.number).put("depositId", String.valueOf(dep.id));
        });
        d.on("/edit-deposit/updateTotal", (u, b) -> {
            d.deposit(u, b.getInt("depositId"));
            return ok();
        });
        d.on("/deposit/submit/validation", (u, b) -> {
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            if (dep.items.isEmpty()) return fail("DTD4034");
            for (Item i : dep.items) if (!i.ready()) return fail("DTD4051");
            boolean approver = d.roles(u).contains("0515");
            return ok().put("batch", 1).put("resultMessage", "").put("isApprover", approver)
                    .put("approvalRequired", !approver).put("approver", approver);
        });
        d.on("/deposit/submit/verification", (u, b) -> {
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            boolean approver = d.roles(u).contains("0515");
            return ok().put("depositId", dep.id).put("depositAccount", dep.account.number)
                    .put("depositCurrency", dep.account.currency).put("depositTotal", dep.total())
                    .put("location", dep.account.locationId).put("depositName", dep.name).put("bagNumber", "")
                    .put("batch", 1).put("numberOfItems", String.valueOf(dep.items.size())).put("isApprover", approver)
                    .put("approvalRequired", !approver).put("depositDate", dep.created).put("approver", approver)
                    .put("discretionaryData", new JSONArray());
        });
        d.on("/deposit/submit/get/duplicateitems", (u, b) -> {
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            JSONArray list = new JSONArray();
            for (Item i : dep.items) {
                Item original = d.original(dep, i);
                if (original != null) {
                    list.put(new JSONObject().put("original", d.detail(d.owner(original), original)).put("duplicate", d.detail(dep, i)));
                }
            }
            return ok().put("deleted", false).put("duplicateExisted", list.length() > 0).put("duplicateList", list);
        });
        d.on("/deposit/submit/process/duplicate", (u, b) -> {
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            int duplicateId = b.getInt("duplicateItemId");
            boolean deleted = b.getBoolean("duplicate") && dep.items.removeIf(i -> i.id == duplicateId);
            return ok().put("deleted", deleted).put("runningTotal", dep.total()).put("duplicateExisted", true);
        });
        d.on("/get/confirmation/deposit", (u, b) -> {
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            if (dep.items.isEmpty()) return fail("DTD4034");
            boolean approvalRequired = !d.roles(u).contains("0515");
            dep.status = approvalRequired ? 100 : 4;
            if (!approvalRequired) dep.confirmationNum = "C" + dep.id;
            return d.confirmation(dep, u).put("approvalReqd", approvalRequired)
                    .put("confirmationNum", dep.confirmationNum == null ? JSONObject.NULL : dep.confirmationNum);
        });
        d.on("/deposit/approve", (u, b) -> {
            if (!d.roles(u).contains("0515")) return fail("DTD5046");
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            dep.status = 4;
            dep.confirmationNum = "C" + dep.id;
            return d.confirmation(dep, u).put("approvalReqd", false).put("confirmationNum", dep.confirmationNum);
        });
        d.on("/deposit/reject", (u, b) -> {
            if (!d.roles(u).contains("0515")) return fail("DTD5046");
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            dep.status = 101;
            dep.rejectReason = b.getString("message");
            return ok().put("message", "Deposit rejected");
        });
        d.on("/deposit/delete", (u, b) -> ok().put("isdelete", d.deposits.remove(d.deposit(u, b.getInt("depositId")).id) != null));
        d.on("/pendingdeposits/depositor", (u, b) -> d.pending(u, false));
        d.on("/pendingdeposits/approval", (u, b) -> d.pending(u, true));
        d.on("/deposit/recent/confirmation", (u, b) -> {
            JSONArray list = new JSONArray();
            for (Deposit dep : d.deposits.values()) {
                if (dep.confirmationNum == null || !dep.company.equalsIgnoreCase(u.company)) continue;
                list.put(new JSONObject().put("depositId", dep.id).put("depositTotal", dep.total())
                        .put("numberOfItems", dep.items.size()).put("submissionDate", dep.created)
                        .put("confirmationNum", dep.confirmationNum).put("depositAccountNum", dep.account.number)
                        .put("depositStatus", new JSONObject().put("statusCode", dep.status).put("statusMessage", "Deposited")));
            }
            return ok().put("recentConfirmations", list).put("totalNumberOfElements", list.length());
        });
        d.on("/reports/generateConfirmation", (u, b) -> {
            Deposit dep = d.deposit(u, b.getInt("depositId"));
            if (dep.confirmationNum == null) return fail("DTD5046");
            String id = UUID.randomUUID().toString();
            d.reports.put(id, ("%PDF-1.4\n% Deposit confirmation " + dep.confirmationNum + " total " + dep.total() + "\n%%EOF\n")
                    .getBytes(StandardCharsets.UTF_8));
            return JSONObject.quote(id);
        });
        s.route("/reports/getreportDownload", r -> {
            StandInServer.Response denied = FrameRoutes.of(s).requireSession(r);
            if (denied != null) return denied;
            byte[] pdf = d.reports.get(r.query.getOrDefault("uniqueId", ""));
            if (pdf == null) return StandInServer.Response.json(404, "{\"messages\":[],\"success\":false}");
            return new StandInServer.Response(200, "application/pdf", pdf)
                    .header("Content-Disposition", "attachment; filename=confirmation.pdf");
        });
    }

    /** A JSON route behind the session and CSRF checks; GET routes get an empty body. */
    private void on(String path, Route route) {
        server.route(path, r -> {
            StandInServer.Response denied = FrameRoutes.of(server).requireSession(r);
            if (denied != null) return denied;
            String token = csrf.get(r.cookie(FrameRoutes.COOKIE));
            if (token == null || !token.equals(r.header("X-CSRF-TOKEN"))) {
                return StandInServer.Response.json(403, "{\"error\":\"CSRF token missing or wrong\"}");
            }
            String text = r.text();
            try {
                Object out = route.handle(FrameRoutes.of(server).session(r), text.isEmpty() ? new JSONObject() : new JSONObject(text));
                return StandInServer.Response.json(200, out.toString());
            } catch (NotFound e) {
                return StandInServer.Response.json(400, new JSONObject().put("messages", new JSONArray()
                        .put(new JSONObject().put("statusCode", "DTD5046").put("message", e.getMessage()).put("field", JSONObject.NULL))).toString());
            }
        });
    }

    static final class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("messages", new JSONArray()).put("success", true);
    }

    /** An answer the app parses as its success type, with success=false and the message codes. */
    private static JSONObject fail(String... codes) throws Exception {
        return new JSONObject().put("messages", new JSONArray(codes)).put("success", false).put("depositId", "0")
                .put("acctNum", "").put("isdelete", false).put("message", "").put("batch", 0).put("resultMessage", "")
                .put("isApprover", false).put("approvalRequired", false).put("approver", false).put("approvalReqd", false)
                .put("depositAccount", "").put("depositName", "").put("location", "").put("depositTotal", "")
                .put("depositedOn", "").put("depositedBy", "").put("effectiveDate", "").put("numberOfItems", 0)
                .put("depositCreatedBy", "").put("rtn", "").put("depositAccountName", "").put("depositAccountNumber", "")
                .put("locationID", "").put("token", "").put("totalItemsScanned", 0).put("runningTotal", "")
                .put("depositItemId", "").put("batchDeleted", false).put("itemId", "").put("checkAmount", "");
    }

    private List<String> roles(FrameRoutes.Session u) {
        return roles.getOrDefault(key(u.company, u.user), List.of());
    }

    private Deposit deposit(FrameRoutes.Session u, int id) throws NotFound {
        Deposit dep = deposits.get(id);
        if (dep == null || !dep.company.equalsIgnoreCase(u.company)) throw new NotFound("No deposit " + id);
        return dep;
    }

    private Item item(Deposit dep, String id) throws NotFound {
        for (Item i : dep.items) if (String.valueOf(i.id).equals(id)) return i;
        throw new NotFound("No item " + id);
    }

    private Deposit owner(Item item) {
        for (Deposit dep : deposits.values()) if (dep.items.contains(item)) return dep;
        return null;
    }

    /** The first earlier check with the same MICR in any deposit of the company. */
    private Item original(Deposit dep, Item item) {
        for (Deposit other : deposits.values()) {
            if (!other.company.equalsIgnoreCase(dep.company)) continue;
            for (Item i : other.items) if (i.id < item.id && i.micr.equals(item.micr)) return i;
        }
        return null;
    }

    private JSONObject accounts(FrameRoutes.Session u, JSONObject body) throws Exception {
        JSONArray list = new JSONArray();
        for (Account a : accounts.getOrDefault(key(u.company, u.user), List.of())) {
            list.put(new JSONObject().put("acctNum", a.number).put("acctNumFmt", "*" + a.number.substring(Math.max(0, a.number.length() - 4)))
                    .put("acctName", a.name).put("currencyCode", a.currency).put("locations", new JSONArray().put(new JSONObject()
                            .put("locationId", a.locationId).put("locationName", a.locationName).put("serviceRoles", new JSONArray(a.roles)))));
        }
        return ok().put("accounts", list).put("enrolledForLocation", true);
    }

    private JSONObject create(FrameRoutes.Session u, JSONObject body) throws Exception {
        for (Account a : accounts.getOrDefault(key(u.company, u.user), List.of())) {
            if (!a.number.equals(body.getString("acctNum"))) continue;
            if (!a.roles.contains("0501")) return fail("DTD5046");
            Deposit dep = new Deposit(ids.incrementAndGet(), u.company, u.user, a);
            deposits.put(dep.id, dep);
            server.route("/edit-deposit/editDepositDetails/" + dep.id, r -> {
                StandInServer.Response denied = FrameRoutes.of(server).requireSession(r);
                if (denied != null) return denied;
                return StandInServer.Response.json(200, ok().put("depositId", dep.id).put("depositAccountNumber", a.number)
                        .put("depositStatus", dep.status).put("depositStatusDesc", status(dep.status))
                        .put("locationID", a.locationId).put("discretionaryData", new JSONArray()).toString());
            });
            return ok().put("depositId", String.valueOf(dep.id)).put("acctNum", a.number);
        }
        return fail("DTD5024");
    }

    private JSONObject addItems(FrameRoutes.Session u, int depositId, JSONArray scans) throws Exception {
        Deposit dep = deposit(u, depositId);
        for (int n = 0; n < scans.length(); n++) {
            JSONObject scan = scans.getJSONObject(n);
            String front = scan.getString("frontImage"), back = scan.getString("backImage");
            if (!isJpeg(front) || !isJpeg(back)) return fail("DTD5058");
            dep.items.add(new Item(ids.incrementAndGet(), scan.getString("micr"), front, back));
        }
        return ok().put("depositId", String.valueOf(dep.id)).put("token", UUID.randomUUID().toString())
                .put("totalItemsScanned", dep.items.size());
    }

    private static boolean isJpeg(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String status(int code) {
        switch (code) {
            case 3: return "Ready";
            case 4: return "Deposited";
            case 100: return "Awaiting approval";
            case 101: return "Rejected";
            default: return "Exception";
        }
    }

    private JSONObject review(Deposit dep) throws Exception {
        JSONArray items = new JSONArray();
        for (Item i : dep.items) {
            String[] onUs = i.onUs();
            items.put(new JSONObject().put("itemId", String.valueOf(i.id)).put("itemStatus", i.ready() ? "Ready" : "Exception")
                    .put("checkAmount", i.amount).put("auxOnUs", onUs.length > 1 ? onUs[onUs.length - 1] : "")
                    .put("checkAcctNum", onUs.length > 0 ? onUs[0] : "").put("rtn", i.routing()).put("scanDate", dep.created)
                    .put("scanDateTs", dep.created).put("checkDate", dep.created).put("checkDateTs", dep.created)
                    .put("itemDiscretionaryData", new JSONArray()).put("batchName", "1").put("batchTotal", dep.total())
                    .put("isn", i.isn).put("itemMsgCode", i.ready() ? "" : "DTD5012").put("batchRunningTotal", dep.total()));
        }
        Account a = dep.account;
        return ok().put("account", new JSONObject().put("acctNum", a.number).put("acctNumFmt", a.number).put("unmaskAcctNum", a.number)
                        .put("acctName", a.name).put("currencyCode", a.currency).put("accountNumber", a.number))
                .put("batches", new JSONArray().put(new JSONObject().put("batchName", "1").put("batchTotal", dep.total()).put("batchId", "1")))
                .put("scannedItems", items).put("locationName", a.locationName).put("locationID", a.locationId)
                .put("depositTotal", dep.total()).put("depositName", dep.name).put("bagNumber", "").put("timeStamp", dep.created)
                .put("itemDiscDataMeta", new JSONArray()).put("depositId", dep.id).put("runningTotal", dep.total())
                .put("isViewOnly", dep.status != 3).put("isIIS", false).put("printReceipt", false).put("depositMsgCode", "")
                .put("createdBy", dep.user).put("depositStatus", dep.status).put("totalNumberOfElements", items.length())
                .put("totalNumberOfPages", 1).put("currentPage", 0).put("pageSize", items.length())
                .put("depositStatusMessage", status(dep.status)).put("rejectReason", dep.rejectReason).put("defaultAmount", dep.total())
                .put("viewOnly", dep.status != 3).put("iis", false).put("approver", false).put("rejceted", dep.status == 101);
    }

    private JSONObject detail(Deposit dep, Item i) throws Exception {
        return new JSONObject().put("depositItemId", i.id).put("depositAccountNumber", dep.account.number)
                .put("depositAccountNumberFmt", dep.account.number).put("depositRtn", i.routing()).put("depositCurrency", dep.account.currency)
                .put("locationID", dep.account.locationId).put("effectiveDate", dep.created).put("checkAmount", i.amount)
                .put("serialNumber", i.onUs().length > 1 ? i.onUs()[i.onUs().length - 1] : "").put("rtn", i.routing())
                .put("debitAccount", i.onUs().length > 0 ? i.onUs()[0] : "").put("isn", i.isn).put("checkStatus", i.ready() ? 3 : 1)
                .put("createdBy", dep.user).put("backImage", i.back).put("frontImage", i.front)
                .put("discretionaryData", new JSONArray().put(new JSONObject()));
    }

    private JSONObject confirmation(Deposit dep, FrameRoutes.Session u) throws Exception {
        Account a = dep.account;
        return ok().put("depositAccount", a.number).put("depositName", dep.name).put("location", a.locationId)
                .put("depositTotal", dep.total()).put("depositedOn", dep.created).put("depositedBy", u.user)
                .put("effectiveDate", dep.created).put("numberOfItems", dep.items.size()).put("depositCreatedBy", dep.user)
                .put("rtn", dep.items.isEmpty() ? "" : dep.items.get(0).routing()).put("depositAccountName", a.name)
                .put("depositAccountNumber", a.number).put("locationID", a.locationId).put("bagNumber", "");
    }

    /** The user's own unsubmitted deposits, or those awaiting an approver (approver role only). */
    private JSONObject pending(FrameRoutes.Session u, boolean approval) throws Exception {
        JSONArray list = new JSONArray();
        boolean approver = roles(u).contains("0515");
        for (Deposit dep : deposits.values()) {
            if (!dep.company.equalsIgnoreCase(u.company)) continue;
            boolean wanted = approval ? approver && dep.status == 100
                    : dep.user.equalsIgnoreCase(u.user) && dep.status != 4 && dep.status != 100;
            if (!wanted) continue;
            list.put(new JSONObject().put("controlTotal", dep.total()).put("createdBy", dep.user).put("createdTime", dep.created)
                    .put("depositAccount", dep.account.number).put("depositAccountName", dep.account.name)
                    .put("depositAmount", dep.total()).put("depositCurrency", dep.account.currency).put("depositExpired", false)
                    .put("depositId", String.valueOf(dep.id)).put("depositName", dep.name)
                    .put("depositStatus", new JSONObject().put("statusCode", dep.status).put("statusMessage", status(dep.status)))
                    .put("locationID", dep.account.locationId).put("locationName", dep.account.locationName)
                    .put("numberOfItems", dep.items.size()));
        }
        return ok().put("depositExpired", false).put("pendingDeposits", list).put("totalNumberOfElements", list.length());
    }
}
