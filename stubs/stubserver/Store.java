// Stands in for the app server's data and rules: users, balances, recharge/transfer records, help
// messages and the Firebase tree, in memory, seeded from seed.json. Every public entry is synchronized.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

final class Store {
    private static final class User {
        String id, name, pass, mobile, code, gcm, referral;
        boolean blocked;
        BigDecimal earning = BigDecimal.ZERO, referralEarning = BigDecimal.ZERO;
        final List<JSONObject> recharges = new ArrayList<>(), transfers = new ArrayList<>(), receives = new ArrayList<>();
        final List<String[]> help = new ArrayList<>(); // {question, reply}
        final Set<String> credited = new HashSet<>(); // Firebase keys under Earn/<id> already paid
    }

    private final JSONObject seed;
    private final JSONObject top = new JSONObject(); // holds the Firebase root under "root"
    private final List<User> users = new ArrayList<>();
    private final BigDecimal reward, bonus;
    private final Random random = new Random();
    private int nextId = 1001;

    Store(JSONObject seed) throws JSONException {
        this.seed = seed;
        reward = money(seed.getString("task_reward"));
        bonus = money(seed.getString("referral_bonus"));
        top.put("root", seed.getJSONObject("firebase"));
    }

    // ---- Firebase tree ----

    synchronized Object get(String path) {
        Object node = top;
        for (String k : keys(path)) node = node instanceof JSONObject ? ((JSONObject) node).opt(k) : null;
        return node == JSONObject.NULL ? null : node;
    }

    synchronized void put(String path, Object value) throws JSONException {
        List<String> ks = keys(path);
        JSONObject node = top;
        for (String k : ks.subList(0, ks.size() - 1)) {
            if (!(node.opt(k) instanceof JSONObject)) node.put(k, new JSONObject());
            node = node.getJSONObject(k);
        }
        String last = ks.get(ks.size() - 1);
        // A null write removes only the last key here, so parents it leaves empty stay behind and
        // get returns an empty object for them; Firebase Realtime Database keeps no empty nodes
        // and would drop such parents, so reading them there gives null.
        if (value == null || value == JSONObject.NULL) node.remove(last);
        else node.put(last, value);
    }

    private static List<String> keys(String path) {
        List<String> ks = new ArrayList<>();
        ks.add("root");
        for (String k : path.split("/")) if (!k.isEmpty()) ks.add(k);
        return ks;
    }

    static String json(Object v) {
        if (v == null || v == JSONObject.NULL) return "null";
        return v instanceof String ? JSONObject.quote((String) v) : v.toString();
    }

    // ---- App endpoints ----

    /** Answers POST /<endpoint> with body q, or null when the endpoint is unknown. */
    synchronized JSONObject call(String endpoint, JSONObject q) throws JSONException {
        switch (endpoint) {
            case "Android/Register": return register(q);
            case "Android/Login": return login(q);
            case "Android/GetAppName": return list(names("app_names", "app_name"), "No applications");
            case "Android/userNotification": return list(names("notifications", "notification"), "No notifications");
            case "Android/ArrayImage": return list(names("images", "url"), "No images");
            case "Android/GetVideo":
                return ok("Video").put("data", seed.getString("video_id")).put("data_text", seed.getString("video_text"));
            case "Android/SubmitNewHelp": return submitHelp(q);
            case "Android/helpList": return helpList(q);
        }
        List<String> userCalls = Arrays.asList("getUserBalance", "NiceWork", "Recharge", "RechargeHistoryData",
                "withdrawalData", "BalanceTransfer", "BalanceTransferHistory", "BalanceReceiveHistory",
                "UnderJoining", "HelpHostory");
        if (!endpoint.startsWith("Android/") || !userCalls.contains(endpoint.substring(8))) return null;
        User u = byId(s(q, "user_unique_id"));
        if (u == null) return no("Unknown user");
        switch (endpoint.substring(8)) {
            case "getUserBalance": return balance(u);
            case "NiceWork": return niceWork(u);
            case "Recharge": return recharge(u, q);
            case "RechargeHistoryData":
            case "withdrawalData": return list(new JSONArray(u.recharges), "No records found");
            case "BalanceTransfer": return transfer(u, q);
            case "BalanceTransferHistory": return list(new JSONArray(u.transfers), "No transfers found");
            case "BalanceReceiveHistory": return list(new JSONArray(u.receives), "Nothing received yet");
            case "UnderJoining": return underJoining(u);
            default: return helpHistory(u);
        }
    }

    private JSONObject register(JSONObject q) throws JSONException {
        String mobile = s(q, "mobile_no"), name = s(q, "user_name").trim(), pass = s(q, "user_password");
        String referral = s(q, "referral").trim();
        if (!mobile.matches("\\d{10}")) return no("Enter a valid 10 digit mobile number");
        if (byMobile(mobile) != null) return no("This mobile number is already registered");
        if (name.isEmpty()) return no("Enter your name");
        if (pass.isEmpty()) return no("Enter a password");
        User referrer = byCode(referral);
        if (referrer == null && !referral.equals(seed.getString("root_referral_code"))) return no("Invalid referral code");
        User u = new User();
        u.id = "U" + nextId++;
        u.name = name;
        u.pass = pass;
        u.mobile = mobile;
        u.gcm = s(q, "gcm_id");
        u.referral = referral;
        do u.code = Long.toString(1679616 + random.nextInt(58786560), 36).toUpperCase(); // 5 characters
        while (byCode(u.code) != null || u.code.equals(seed.getString("root_referral_code")));
        users.add(u);
        if (referrer != null) referrer.referralEarning = referrer.referralEarning.add(bonus);
        return userAnswer(u, "Registered successfully");
    }

    private JSONObject login(JSONObject q) throws JSONException {
        String mobile = s(q, "mobile_no");
        if (!mobile.matches("\\d{10}")) return no("Enter a valid 10 digit mobile number");
        User u = byMobile(mobile);
        if (u == null) return no("This mobile number is not registered");
        if (!u.pass.equals(s(q, "user_password"))) return no("Wrong password");
        return userAnswer(u, "Login successful");
    }

    private JSONObject userAnswer(User u, String message) throws JSONException {
        JSONObject data = new JSONObject().put("unique_id", u.id).put("user_name", u.name).put("mobile_no", u.mobile)
                .put("refrell_code", u.code).put("gcm_id", u.gcm);
        return ok(message).put("applicationgmail", seed.getString("applicationgmail"))
                .put("block_status", u.blocked).put("max_click", seed.get("max_click")).put("data", data);
    }

    private JSONObject balance(User u) throws JSONException {
        return ok("Balance").put("earning", text(u.earning)).put("referral_earning", text(u.referralEarning))
                .put("receive", text(sum(u.receives))).put("transfer", text(sum(u.transfers)))
                .put("recharge", text(sum(u.recharges))).put("wallet", text(sum(u.recharges)))
                .put("main_balance", text(mainBalance(u))).put("block_status", u.blocked)
                .put("max_click", seed.get("max_click"));
    }

    private JSONObject niceWork(User u) throws JSONException {
        Object earn = get("Earn/" + u.id);
        int n = 0;
        if (earn instanceof JSONObject) {
            JSONArray keys = ((JSONObject) earn).names();
            for (int i = 0; keys != null && i < keys.length(); i++) {
                Object entry = ((JSONObject) earn).get(keys.getString(i));
                if (entry instanceof JSONObject && !s((JSONObject) entry, "task").trim().isEmpty()
                        && u.credited.add(keys.getString(i))) n++;
            }
        }
        u.earning = u.earning.add(reward.multiply(BigDecimal.valueOf(n)));
        return ok(n == 0 ? "No new task to credit" : "Nice work! " + n + " task(s) credited, +" + text(reward.multiply(BigDecimal.valueOf(n))));
    }

    private JSONObject recharge(User u, JSONObject q) throws JSONException {
        String mobile = s(q, "mobile_number"), operator = s(q, "operator_name").trim();
        BigDecimal amount = money(s(q, "amount"));
        if (!mobile.matches("\\d{10}")) return no("Enter a valid 10 digit mobile number");
        if (operator.isEmpty()) return no("Select an operator");
        JSONObject refusal = checkAmount(u, amount);
        if (refusal != null) return refusal;
        u.recharges.add(0, record(amount, mobile).put("operator_name", operator));
        return ok("Recharge of " + text(amount) + " to " + mobile + " done");
    }

    private JSONObject transfer(User u, JSONObject q) throws JSONException {
        String app = s(q, "application_name"), mobile = s(q, "mobile_no");
        BigDecimal amount = money(s(q, "balance"));
        boolean listed = false;
        JSONArray apps = seed.getJSONArray("app_names");
        for (int i = 0; i < apps.length(); i++) listed |= apps.getString(i).equals(app);
        if (!listed) return no("Select an application");
        User to = byMobile(mobile);
        if (to == null) return no("No user with this mobile number");
        if (to == u) return no("You cannot transfer to your own number");
        JSONObject refusal = checkAmount(u, amount);
        if (refusal != null) return refusal;
        u.transfers.add(0, record(amount, to.mobile));
        to.receives.add(0, record(amount, u.mobile));
        return ok("Transferred " + text(amount) + " to " + to.mobile);
    }

    private JSONObject checkAmount(User u, BigDecimal amount) throws JSONException {
        if (amount == null || amount.signum() <= 0) return no("Enter a valid amount");
        if (amount.compareTo(mainBalance(u)) > 0) return no("Insufficient balance");
        return null;
    }

    private JSONObject underJoining(User u) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = users.size() - 1; i >= 0; i--) {
            User v = users.get(i);
            if (u.code.equals(v.referral)) data.put(new JSONObject().put("user_name", v.name).put("user_count", String.valueOf(joined(v))));
        }
        return list(data, "No one has joined with your code yet");
    }

    private JSONObject submitHelp(JSONObject q) throws JSONException {
        User u = byId(s(q, "u_id"));
        if (u == null) return no("Unknown user");
        String msg = s(q, "msg").trim();
        if (msg.isEmpty()) return no("Write your message");
        u.help.add(new String[]{msg, ""});
        return ok("Your message has been sent");
    }

    /** The help chat in conversation order (oldest first, the chat scrolls to its end). */
    private JSONObject helpList(JSONObject q) throws JSONException {
        User u = byId(s(q, "u_id"));
        if (u == null) return no("Unknown user");
        JSONArray data = new JSONArray();
        for (String[] h : u.help) {
            data.put(new JSONObject().put("msg", h[0]).put("status", "0"));
            if (!h[1].isEmpty()) data.put(new JSONObject().put("msg", h[1]).put("status", "1"));
        }
        return list(data, "No messages yet");
    }

    private JSONObject helpHistory(User u) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = u.help.size() - 1; i >= 0; i--)
            data.put(new JSONObject().put("Help", u.help.get(i)[0]).put("Replay", u.help.get(i)[1]));
        return list(data, "No help history");
    }

    // ---- helpers ----

    private JSONArray names(String seedKey, String field) throws JSONException {
        JSONArray src = seed.getJSONArray(seedKey), out = new JSONArray();
        for (int i = 0; i < src.length(); i++) out.put(new JSONObject().put(field, src.getString(i)));
        return out;
    }

    private static JSONObject record(BigDecimal amount, String mobile) throws JSONException {
        return new JSONObject().put("amount", text(amount)).put("mobile_no", mobile)
                .put("date", "/Date(" + System.currentTimeMillis() + ")/").put("status", "Success");
    }

    private BigDecimal mainBalance(User u) {
        return u.earning.add(u.referralEarning).add(sum(u.receives)).subtract(sum(u.transfers)).subtract(sum(u.recharges));
    }

    private static BigDecimal sum(List<JSONObject> records) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject r : records) total = total.add(new BigDecimal(r.optString("amount", "0")));
        return total;
    }

    private int joined(User u) {
        int n = 0;
        for (User v : users) if (u.code.equals(v.referral)) n++;
        return n;
    }

    private User byId(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User byCode(String code) {
        for (User u : users) if (u.code.equals(code)) return u;
        return null;
    }

    /** Parses an amount to two decimals, or null when it is not a number. */
    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String s(JSONObject q, String key) {
        return q.isNull(key) ? "" : q.optString(key);
    }

    private static JSONObject list(JSONArray data, String emptyMessage) throws JSONException {
        return data.length() == 0 ? no(emptyMessage) : ok(data.length() + " record(s)").put("data", data);
    }

    static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("flag", true).put("message", message);
    }

    static JSONObject no(String message) {
        try {
            return new JSONObject().put("flag", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
