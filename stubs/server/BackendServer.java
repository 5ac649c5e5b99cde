// Stand-in for the app's backend server, which can't be had here: a small working replacement of
// every endpoint the app calls under http://203.0.113.10:8080/app/..., with in-memory state seeded
// from stubs/server/seed.json. The app reaches it through the standard proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=port()); requests arrive in absolute form and are routed
// by path only. Text-message codes are printed on System.out, which stands in for the SMS gateway.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.melrivio.sj.protocol.MyOrderMapList;
import com.melrivio.sj.protocol.Picker_Info;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Seed file layout (stubs/server/seed.json). */
    static class Seed {
        Map<String, String> fees = new HashMap<>();
        List<Courier> couriers = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<VipPlan> vipPlans = new ArrayList<>();
        List<Company> companies = new ArrayList<>();
    }

    static class Courier {
        String account, password, name = "", isAuth = "0", isVip = "0", vipStartDate = "", vipEndDate = "",
                gender = "", birthday = "", sfz = "", pic = "", companyId = "";
    }

    static class Order {
        String orderId, locationG, locationL, orderPickerAddress, orderToAddress, orderTip, orderDuration,
                orderName, orderTel, orderArrtime, isUrgent = "0";
        String takenBy;          // courier account once grabbed (null = open)
        boolean picked;          // picked up (confirm.jhtml): off the courier's map
        transient String lockedBy;
        transient long lockUntil;
        transient boolean cancelChecked;
    }

    static class VipPlan { String vipType, vipDuration, payMoney; }

    static class Company { String companyId, companyName, companyMsg, companyUrl; }

    static final long LOCK_MILLIS = 120_000;
    static final int PAGE_SIZE = 10;
    static final java.util.Set<String> LOGIN_PATHS = java.util.Set.of("/app/picker/general.jhtml",
            "/app/picker/getorder.jhtml", "/app/picker/getorderfree.jhtml", "/app/picker/myordersmap.jhtml",
            "/app/picker/confirm.jhtml", "/app/post/cancelcode.jhtml", "/app/picker/cancel.jhtml",
            "/app/picker/cancelfree.jhtml", "/app/picker/vipset.jhtml");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Seed state;
    private final Map<String, String> sessions = new HashMap<>();   // session id -> account
    private final Map<String, String> codes = new HashMap<>();      // "register:tel" etc. -> code
    private final List<Map<String, String>> vipOrders = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private BackendServer(Seed seed) { this.state = seed; }

    public static BackendServer start(int port, Path seedFile) throws IOException {
        Seed seed;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        BackendServer s = new BackendServer(seed);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        BackendServer s = start(port, seed);
        System.out.println("BackendServer listening on 127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String account = sessionAccount(ex);
            Map<String, Object> out;
            synchronized (this) {
                out = route(path, p, account, ex);
            }
            byte[] body = gson.toJson(out != null ? out : answer("0", "Not found")).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(out != null ? 200 : 404, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Query parameters, then the urlencoded form body on top. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parseUrlEncoded(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim(), p);
        }
        return p;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private String sessionAccount(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers)
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSIONID")) {
                    synchronized (this) {
                        String acc = sessions.get(kv[1]);
                        if (acc != null && courier(acc) != null) return acc;
                    }
                }
            }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> answer(String result, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> ok(String msg) { return answer("1", msg); }

    private static Map<String, Object> fail(String msg) { return answer("0", msg); }

    private static String get(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static boolean isMobile(String s) { return s.matches("1\\d{10}"); }

    private Courier courier(String account) {
        for (Courier c : state.couriers) if (c.account.equals(account)) return c;
        return null;
    }

    private Order order(String id) {
        for (Order o : state.orders) if (o.orderId.equals(id)) return o;
        return null;
    }

    private boolean lockedByOther(Order o, String account) {
        return o.lockedBy != null && !o.lockedBy.equals(account) && System.currentTimeMillis() < o.lockUntil;
    }

    private List<Order> openOrders() {
        List<Order> list = new ArrayList<>();
        for (Order o : state.orders) if (o.takenBy == null) list.add(o);
        return list;
    }

    private String sendCode(String key, String number) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key, code);
        System.out.println("SMS to " + number + ": code " + code);
        return code;
    }

    /** Checks and, on success, uses up the code stored under key. */
    private boolean useCode(String key, String given) {
        String code = codes.get(key);
        if (code == null || !code.equals(given)) return false;
        codes.remove(key);
        return true;
    }

    private static double distanceKm(Order o, double lat, double lng) {
        double la = Double.parseDouble(o.locationG), lo = Double.parseDouble(o.locationL);
        double dLat = Math.toRadians(la - lat), dLng = Math.toRadians(lo - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static Picker_Info openItem(Order o) {
        return new Picker_Info(o.locationG, o.locationL, o.orderDuration, o.orderId, o.orderPickerAddress,
                o.orderTip, o.orderToAddress);
    }

    private static MyOrderMapList myItem(Order o) {
        String canTalk = o.orderTel == null || o.orderTel.isEmpty() ? "0" : "1";
        return new MyOrderMapList("1", "1", canTalk, o.isUrgent, o.locationG, o.locationL, o.orderArrtime, o.orderId,
                o.orderName, o.orderPickerAddress, o.orderTel, o.orderToAddress, o.orderTel, o.orderTip,
                "1".equals(o.isUrgent) ? "orange" : "grey");
    }

    private static boolean sameMoney(String a, String b) {
        try { return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0; }
        catch (NumberFormatException e) { return a.equals(b); }
    }

    // ---------------------------------------------------------------- endpoints

    /** Returns the JSON answer, or null for an unknown path (404). Runs under the state lock. */
    private Map<String, Object> route(String path, Map<String, String> p, String me, HttpExchange ex) {
        Courier cMe = me == null ? null : courier(me);
        switch (path) {
            case "/app/person/registercode.jhtml": {
                String tel = get(p, "registerTel");
                if (!isMobile(tel)) return fail("Please enter a valid 11-digit mobile number");
                if (courier(tel) != null) return fail("This number is already registered");
                sendCode("register:" + tel, tel);
                return ok("Verification code sent");
            }
            case "/app/picker/register.jhtml": {
                String acc = get(p, "pickerAccount"), pwd = get(p, "pickerPwd");
                String companyId = "null".equals(get(p, "companyId")) ? "" : get(p, "companyId");
                if (!isMobile(acc)) return fail("Please enter a valid 11-digit mobile number");
                if (courier(acc) != null) return fail("This number is already registered");
                if (pwd.isEmpty()) return fail("Please enter a password");
                if (!companyId.isEmpty() && state.companies.stream().noneMatch(c -> c.companyId.equals(companyId)))
                    return fail("Unknown company");
                if (!useCode("register:" + acc, get(p, "registerCode"))) return fail("Wrong verification code");
                Courier c = new Courier();
                c.account = acc;
                c.password = pwd;
                c.companyId = companyId;
                state.couriers.add(c);
                return ok("Registration successful");
            }
            case "/app/picker/login.jhtml": {
                Courier c = courier(get(p, "pickerAccount"));
                if (c == null || !c.password.equals(get(p, "pickerPwd"))) return fail("Wrong account or password");
                byte[] b = new byte[16];
                random.nextBytes(b);
                StringBuilder sid = new StringBuilder();
                for (byte x : b) sid.append(String.format("%02x", x));
                sessions.put(sid.toString(), c.account);
                ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + sid + "; Path=/; HttpOnly");
                Map<String, Object> m = ok("Login successful");
                List<Map<String, String>> fees = new ArrayList<>();
                for (String[] f : new String[][] {{"1", "grab"}, {"2", "cancel"}}) {
                    Map<String, String> fee = new LinkedHashMap<>();
                    fee.put("payType", f[0]);
                    fee.put("payMoney", state.fees.getOrDefault(f[1], "0"));
                    fees.add(fee);
                }
                m.put("data", fees);
                return m;
            }
            case "/app/common/checklogin.jhtml": {
                Map<String, Object> m = ok(cMe != null ? "Logged in" : "Not logged in");
                m.put("isLogin", cMe != null ? "1" : "0");
                return m;
            }
            case "/app/person/forgetpwdcode.jhtml": {
                String acc = get(p, "userAccount");
                if (courier(acc) == null) return fail("This account does not exist");
                sendCode("forget:" + acc, acc);
                return ok("Verification code sent");
            }
            case "/app/picker/forgetpwd.jhtml": {
                String acc = get(p, "pickerAccount"), pwd = get(p, "pickerNewPwd");
                Courier c = courier(acc);
                if (c == null) return fail("This account does not exist");
                if (pwd.isEmpty()) return fail("Please enter a new password");
                if (!pwd.equals(get(p, "pickerConfirmPwd"))) return fail("The two passwords do not match");
                if (!useCode("forget:" + acc, get(p, "pickerPwdCode"))) return fail("Wrong verification code");
                c.password = pwd;
                return ok("Password reset, please log in");
            }
            case "/app/picker/updatepwd.jhtml": {
                String acc = get(p, "pickerAccount"), pwd = get(p, "pickerNewPwd");
                Courier c = acc.isEmpty() || "null".equals(acc) ? cMe : courier(acc);
                if (c == null) return acc.isEmpty() ? fail("Please log in") : fail("This account does not exist");
                if (!c.password.equals(get(p, "pickerOldPwd"))) return fail("Wrong old password");
                if (pwd.isEmpty()) return fail("Please enter a new password");
                if (!pwd.equals(get(p, "pickerConfirmPwd"))) return fail("The two passwords do not match");
                c.password = pwd;
                return ok("Password changed, please log in again");
            }
            case "/app/picker/post.jhtml":
            case "/app/picker/postmap.jhtml": {
                List<Order> open = openOrders();
                try {
                    double lat = Double.parseDouble(get(p, "locationG")), lng = Double.parseDouble(get(p, "locationL"));
                    open.sort(Comparator.comparingDouble(o -> distanceKm(o, lat, lng)));
                } catch (NumberFormatException e) {
                    // no usable position: keep seed order
                }
                if (path.endsWith("post.jhtml")) {
                    int page;
                    try { page = Math.max(0, Integer.parseInt(get(p, "pageIndex"))); }
                    catch (NumberFormatException e) { page = 0; }
                    int from = Math.min(open.size(), page * PAGE_SIZE);
                    open = open.subList(from, Math.min(open.size(), from + PAGE_SIZE));
                }
                List<Picker_Info> data = new ArrayList<>();
                for (Order o : open) data.add(openItem(o));
                Map<String, Object> m = ok(data.isEmpty() ? "No orders" : "OK");
                m.put("data", data);
                return m;
            }
            case "/app/common/company.jhtml": {
                Map<String, Object> m = ok("OK");
                m.put("data", state.companies);
                return m;
            }
            case "/app/picker/vipinformation.jhtml": {
                Map<String, Object> m = ok("OK");
                m.put("data", state.vipPlans);
                return m;
            }
        }
        // everything below needs a login
        if (!LOGIN_PATHS.contains(path)) return null;
        if (cMe == null) {
            Map<String, Object> m = fail("Please log in");
            if (path.endsWith("general.jhtml")) m.put("isLogin", "0");
            return m;
        }
        Order o = order(get(p, "orderId"));
        switch (path) {
            case "/app/picker/general.jhtml": {
                Map<String, Object> m = ok("OK");
                m.put("isAuth", cMe.isAuth);
                m.put("isLogin", "1");
                m.put("isVip", cMe.isVip);
                m.put("personAccount", cMe.account);
                m.put("personName", cMe.name);
                m.put("personPic", cMe.pic);
                m.put("personGender", cMe.gender);
                m.put("personBirthday", cMe.birthday);
                m.put("sfz", cMe.sfz);
                m.put("vipStartDate", cMe.vipStartDate);
                m.put("vipEndDate", cMe.vipEndDate);
                return m;
            }
            case "/app/picker/getorder.jhtml": {
                if (o == null) return fail("Order not found");
                if (!"1".equals(cMe.isAuth)) return fail("Please complete real-name verification first");
                if (o.takenBy != null || lockedByOther(o, me)) return fail("This order has already been taken");
                o.lockedBy = me;
                o.lockUntil = System.currentTimeMillis() + LOCK_MILLIS;
                Map<String, Object> m = ok("Order locked");
                m.put("isLock", "1");
                m.put("orderId", o.orderId);
                return m;
            }
            case "/app/picker/getorderfree.jhtml": {
                if (o == null) return fail("Order not found");
                if (o.takenBy != null || lockedByOther(o, me)) return fail("This order has already been taken");
                if (!me.equals(o.lockedBy) || System.currentTimeMillis() >= o.lockUntil)
                    return fail("Please grab the order again");
                o.takenBy = me;
                o.lockedBy = null;
                return ok("Order grabbed");
            }
            case "/app/picker/myordersmap.jhtml": {
                List<MyOrderMapList> data = new ArrayList<>();
                for (Order x : state.orders) if (me.equals(x.takenBy) && !x.picked) data.add(myItem(x));
                Map<String, Object> m = ok(data.isEmpty() ? "No orders" : "OK");
                m.put("data", data);
                return m;
            }
            case "/app/picker/confirm.jhtml": {
                if (o == null || !me.equals(o.takenBy) || o.picked) return fail("This is not one of your open orders");
                o.picked = true;
                return ok("Pickup confirmed");
            }
            case "/app/post/cancelcode.jhtml": {
                String tel = get(p, "cancelTel");
                if (o == null || !me.equals(o.takenBy) || o.picked) return fail("This is not one of your open orders");
                if (!isMobile(tel)) return fail("Please enter a valid 11-digit mobile number");
                sendCode("cancel:" + o.orderId, tel);
                return ok("Verification code sent");
            }
            case "/app/picker/cancel.jhtml": {
                if (o == null || !me.equals(o.takenBy) || o.picked) return fail("This is not one of your open orders");
                if (!useCode("cancel:" + o.orderId, get(p, "orderCancelCode"))) return fail("Wrong verification code");
                o.cancelChecked = true;
                Map<String, Object> m = ok("Code confirmed");
                m.put("orderId", o.orderId);
                return m;
            }
            case "/app/picker/cancelfree.jhtml": {
                if (o == null || !me.equals(o.takenBy) || o.picked) return fail("This is not one of your open orders");
                if (!o.cancelChecked) return fail("Please enter the verification code first");
                o.takenBy = null;
                o.cancelChecked = false;
                return ok("Order cancelled");
            }
            case "/app/picker/vipset.jhtml": {
                String type = get(p, "vipType"), months = get(p, "vipDuration"), money = get(p, "payMoney");
                VipPlan plan = null;
                for (VipPlan v : state.vipPlans)
                    if (v.vipType.equals(type) && v.vipDuration.equals(months) && sameMoney(v.payMoney, money)) plan = v;
                if (plan == null) return fail("No such VIP plan");
                String id = String.format("VIP%06d", vipOrders.size() + 1);
                Map<String, String> vo = new LinkedHashMap<>();
                vo.put("orderId", id);
                vo.put("account", me);
                vo.put("vipType", plan.vipType);
                vo.put("vipDuration", plan.vipDuration);
                vo.put("payMoney", plan.payMoney);
                vo.put("paid", "0");
                vipOrders.add(vo);
                Map<String, Object> m = ok("VIP order created, awaiting payment");
                m.put("orderId", id);
                return m;
            }
        }
        return null;
    }
}
