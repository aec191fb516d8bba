package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the account summary service (cash accounts: home, summary, balances, transactions;
 * credit cards under the credit path the app chose) and the portal's account entitlements. The
 * accounts, their balances and transactions live in memory; every route needs a signed-on session.
 * The app searches, filters and sorts; the server only answers from its state.
 */
public final class AccountsRoutes {
    static final String CASH = "/ceobb/ms/accountSummary/api/home/cash/accounts/v1/";
    static final String CREDIT = "/ceobb/ms/accountSummary/api/home/credit/accounts/v1/";
    /** The entitlements each account service needs. */
    public static final String CASH_ENTITLEMENT = "CASH_ACCOUNTS";
    public static final String CREDIT_ENTITLEMENT = "CREDIT_CARDS";

    private static final Map<StandInServer, AccountsRoutes> BY_SERVER = new WeakHashMap<>();

    private final StandInServer server;
    private final List<JSONObject> cash = new ArrayList<>();
    private final List<JSONObject> credit = new ArrayList<>();
    /** The entitlements the signed-on user holds. */
    public final List<String> entitlements = new ArrayList<>(List.of(CASH_ENTITLEMENT, CREDIT_ENTITLEMENT));

    private AccountsRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer s) {
        AccountsRoutes a = new AccountsRoutes(s);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, a);
        }
        s.route("/service/entitlement/accbalances", r -> a.signedOn(r, a::entitlements))
         .route(CASH + "home", r -> a.signedOn(r, a::cashList))
         .route(CASH + "summary", r -> a.signedOn(r, a::cashList))
         .route(CASH + "balances", r -> a.signedOn(r, a::cashBalances))
         .route(CASH + "transactions", r -> a.signedOn(r, a::cashTransactions))
         .route(CREDIT + "home", r -> a.signedOn(r, a::creditList))
         .route(CREDIT + "summary", r -> a.signedOn(r, a::creditList))
         .route(CREDIT + "balances", r -> a.signedOn(r, a::creditBalances))
         .route(CREDIT + "transactions", r -> a.signedOn(r, a::creditTransactions));
    }

    public static AccountsRoutes of(StandInServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    /** Adds a cash account; type is "Cash", "Reporting" or "Cash & Reporting". */
    public synchronized void addCash(String name, String number, String type, String available) throws Exception {
        cash.add(new JSONObject().put("acctName", name).put("acctNum", number)
                .put("acctNumFmt", "*" + number.substring(Math.max(0, number.length() - 4)))
                .put("acctType", type).put("availBal", available).put("availBalFmt", available)
                .put("availBalCurrencyCode", "USD").put("bankId", "B1").put("timeStamp", "12/16/2026 05:00 AM PT")
                .put("transactions", new JSONArray()));
    }

    public synchronized void addCashTransaction(String number, String description, String amount) throws Exception {
        JSONArray list = find(cash, "acctNum", number).getJSONArray("transactions");
        list.put(new JSONObject().put("desc", description).put("amtFmt", amount).put("amt", Double.parseDouble(amount.replace(",", "")))
                .put("dateFmt", "12/15/2026").put("order", list.length() + 1));
    }

    public synchronized void addCredit(String name, String number, String available, String outstanding, String creditLine) throws Exception {
        credit.add(new JSONObject().put("creditCardName", name).put("accountNumber", number).put("bankId", "B1")
                .put("formattedAccountNumber", "*" + number.substring(Math.max(0, number.length() - 4)))
                .put("availableCredit", money(available, "Available credit"))
                .put("outstandingBalance", money(outstanding, "Outstanding balance"))
                .put("creditLineBalance", money(creditLine, "Credit line"))
                .put("transactions", new JSONArray()));
    }

    public synchronized void addCreditTransaction(String number, String description, String amount) throws Exception {
        JSONArray list = find(credit, "accountNumber", number).getJSONArray("transactions");
        list.put(new JSONObject().put("transactionDescription", description).put("transactionAmount", amount)
                .put("amount", Double.parseDouble(amount.replace(",", ""))).put("transactionDate", "12/15/2026").put("order", list.length() + 1));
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

    private static JSONObject money(String amount, String name) throws Exception {
        return new JSONObject().put("amount", amount).put("currencyCode", "USD").put("name", name);
    }

    private static JSONObject find(List<JSONObject> list, String key, String number) {
        for (JSONObject o : list) if (number.equals(o.optString(key))) return o;
        return null;
    }

    private static JSONObject strip(JSONObject account) throws Exception {
        JSONObject copy = new JSONObject(account.toString());
        copy.remove("transactions");
        return copy;
    }

    private boolean entitled(StandInServer.Request r, String entitlement) {
        String header = r.header("Userentitlements");
        return header != null && header.contains(entitlement) && entitlements.contains(entitlement);
    }

    private StandInServer.Response entitlements(StandInServer.Request r) throws Exception {
        return StandInServer.Response.json(200, new JSONObject().put("status", true).put("entitled", !entitlements.isEmpty())
                .put("userEntitlements", new JSONArray(entitlements)).put("mfes", new JSONObject()).toString());
    }

    private StandInServer.Response cashList(StandInServer.Request r) throws Exception {
        JSONArray list = new JSONArray();
        if (entitled(r, CASH_ENTITLEMENT)) for (JSONObject o : cash) list.put(strip(o));
        JSONArray numbers = new JSONArray();
        if (entitled(r, CREDIT_ENTITLEMENT)) for (JSONObject o : credit) numbers.put(o.getString("accountNumber"));
        return StandInServer.Response.json(200, new JSONObject().put("status", "SUCCESS")
                .put("accounts", new JSONObject().put("cash", list).put("credit", numbers)).toString());
    }

    private StandInServer.Response cashBalances(StandInServer.Request r) throws Exception {
        JSONObject account = find(cash, "acctNum", new JSONObject(r.text()).optString("acctNum"));
        if (account == null) return StandInServer.Response.json(404, "{\"error\":\"no such account\"}");
        String available = account.getString("availBal");
        JSONObject balances = new JSONObject().put("availableBalance", available)
                .put("beginningDayBalance", new JSONObject().put("amount", available).put("date", "12/16/2026"))
                .put("lastBal", new JSONObject().put("amount", available).put("date", "12/15/2026"))
                .put("outStandingBalance", new JSONObject().put("amount", "0.00").put("date", "12/16/2026"))
                .put("intPaid", "0.00").put("intEarned", "0.00")
                .put("closeCollBalAmt", available).put("closeLedBalAmt", available);
        return StandInServer.Response.json(200, strip(account).put("balances", balances).put("status", "SUCCESS").toString());
    }

    private StandInServer.Response cashTransactions(StandInServer.Request r) throws Exception {
        JSONObject account = find(cash, "acctNum", new JSONObject(r.text()).optString("account"));
        if (account == null) return StandInServer.Response.json(404, "{\"error\":\"no such account\"}");
        return StandInServer.Response.json(200, new JSONObject().put("status", "SUCCESS")
                .put("accountTransactionHistory", account.getJSONArray("transactions")).toString());
    }

    private StandInServer.Response creditList(StandInServer.Request r) throws Exception {
        JSONArray list = new JSONArray();
        if (entitled(r, CREDIT_ENTITLEMENT)) for (JSONObject o : credit) list.put(strip(o));
        return StandInServer.Response.json(200, new JSONObject().put("status", "SUCCESS").put("accounts", list)
                .put("allAccounts", list).put("totalCCAccounts", list.length()).toString());
    }

    private StandInServer.Response creditBalances(StandInServer.Request r) throws Exception {
        JSONObject account = find(credit, "accountNumber", new JSONObject(r.text()).optString("accountNumber"));
        if (account == null) return StandInServer.Response.json(404, "{\"error\":\"no such account\"}");
        return StandInServer.Response.json(200, new JSONObject().put("status", "SUCCESS")
                .put("accountNumber", account.getString("accountNumber")).put("accountBankId", account.getString("bankId"))
                .put("availableCredit", account.getJSONObject("availableCredit"))
                .put("outstandingBalance", account.getJSONObject("outstandingBalance"))
                .put("creditLineBalance", account.getJSONObject("creditLineBalance")).toString());
    }

    private StandInServer.Response creditTransactions(StandInServer.Request r) throws Exception {
        JSONObject account = find(credit, "accountNumber", new JSONObject(r.text()).optString("accountNumber"));
        if (account == null) return StandInServer.Response.json(404, "{\"error\":\"no such account\"}");
        return StandInServer.Response.json(200, new JSONObject().put("status", "SUCCESS")
                .put("transactionHistory", account.getJSONArray("transactions")).toString());
    }
}
