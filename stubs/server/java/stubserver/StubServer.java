// Stand-in for the app's backend (the real server is not available), written for this project.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.Store.Account;
import stubserver.Store.Card;
import stubserver.Store.Income;
import stubserver.Store.Order;
import stubserver.Store.Paper;
import stubserver.Store.Purchase;
import stubserver.Store.Question;
import stubserver.Store.Record;
import stubserver.Store.SignIn;
import stubserver.Store.Type;
import stubserver.Store.TypeCat;

/**
 * Answers POST /api/ApiDef/PostCom?type=KEY and GET /api/ApiDef/GetCom?type=KEY in the shapes the app parses
 * (shared/notes/api.md), serves the files under stubs/server (audio, option image), the APK and the share page.
 * Always HTTP 200. Run: mvn exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer [-Dexec.args=PORT]
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String ZT = "真题", MN = "模拟题", ZX = "专项练习";

    public final Store store;
    final Path dir;
    final HttpServer http;

    StubServer(int port, Path dir) throws IOException {
        this.dir = dir;
        store = Store.load(dir.resolve("seed.json"));
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh store on the port; files come from -Dstub.dir or stubs/server. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stub.dir", "stubs/server")));
    }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8719;
        start(port);
        System.out.println("stub server on http://localhost:" + port);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8", log;
        byte[] out;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/api/ApiDef/")) {
                String key = query(ex.getRequestURI().getRawQuery()).trim();
                String reply;
                synchronized (store) { reply = api(key.toLowerCase(), body(new String(in, StandardCharsets.UTF_8))); }
                out = reply.getBytes(StandardCharsets.UTF_8);
                log = "[" + key + "] " + (reply.length() > 70 ? reply.substring(0, 70) + "..." : reply);
            } else if (path.startsWith("/files/") && !path.contains("..") && Files.isRegularFile(dir.resolve(path.substring(7)))) {
                out = Files.readAllBytes(dir.resolve(path.substring(7)));
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
                log = path + " " + out.length + " bytes";
            } else if (path.startsWith("/apk/")) {
                // Every path under /apk/ gets the same short text with the APK content type, not a
                // package file, so Android's package installer cannot parse what is downloaded
                // from here.
                out = "stand-in APK from the stub server".getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
                log = path + " " + out.length + " bytes";
            } else if (path.equals("/share")) {
                String v = store.versions.get(store.versions.size() - 1).Url_path;
                out = ("<html><head><meta charset=\"utf-8\"><title>日语考试练习</title></head><body><h1>日语考试练习</h1>"
                        + "<p>N1-N5 真题、模拟题与专项练习。</p><p><a href=\"" + v + "\">下载</a></p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
                log = path;
            } else {
                out = path.equals("/") ? "stub server ok".getBytes(StandardCharsets.UTF_8) : new byte[0];
                type = "text/plain; charset=utf-8";
                log = path + (out.length == 0 ? " (nothing here)" : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new byte[0];
            log = path + " failed: " + e;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
        ex.sendResponseHeaders(200, head || out.length == 0 ? -1 : out.length);
        if (!head) ex.getResponseBody().write(out);
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + log);
    }

    static String query(String raw) {
        if (raw != null)
            for (String kv : raw.split("&"))
                if (kv.startsWith("type=")) return URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8);
        return "";
    }

    static JsonObject body(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** A request field as text ("" when absent or null). */
    static String s(JsonObject q, String k) {
        JsonElement e = q.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int n(JsonObject q, String k, int def) {
        try { return Integer.parseInt(s(q, k)); } catch (NumberFormatException e) { return def; }
    }

    /** A JSON object from key/value pairs; numbers stay numbers, null becomes "". */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) j.addProperty((String) kv[i], (Number) v);
            else j.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return j;
    }

    static String str(Object... kv) { return GSON.toJson(o(kv)); }

    static <T> List<T> page(List<T> all, JsonObject q) {
        int size = Math.max(1, n(q, "pageSize", 10)), from = (Math.max(1, n(q, "nowPage", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    JsonObject user(Account a) {
        return o("Code", a.Code, "Name", a.Name, "WechatToken", a.WechatToken, "BindMail", a.BindMail, "RealName", a.RealName,
                "NickName", a.NickName, "UserPhotoUrl", a.UserPhotoUrl, "RenameCount", a.RenameCount,
                "VipExpiryTime", a.VipExpiryTime, "SysDbTime", store.nowStr(), "UserPhone", a.UserPhone,
                "PhoneCountryCode", a.PhoneCountryCode, "IsWeXinBind", a.WxCode.isEmpty() ? "0" : "1");
    }

    String userReply(int code, String msg, Account a) {
        return str("code", code, "msg", msg, "data", a == null ? new JsonObject() : user(a));
    }

    String api(String key, JsonObject q) {
        Store st = store;
        Account a;
        switch (key) {
            // ---- start / home ----
            case "getcode": {
                String c = "V" + st.id();
                st.guests.put(c, 0);
                return str("Code", c);
            }
            case "everyday": {
                JsonArray arr = new JsonArray();
                int n = st.sentences.size(), d = st.now().getDayOfYear();
                for (int i = 0; i < n; i++) {
                    Store.Sentence s = st.sentences.get((d + i) % n);
                    arr.add(o("Note", s.Note, "CNNote", s.CNNote));
                }
                return GSON.toJson(arr);
            }
            case "top3years": {
                JsonArray arr = new JsonArray();
                for (String lv : st.levels)
                    for (Paper p : st.papers)
                        if (arr.size() < 3 && p.subject.equals(lv) && p.category.equals(s(q, "Category"))) {
                            arr.add(o("Years", p.years, "score", String.valueOf(p.score), "SubjectName", p.subject));
                            break;
                        }
                return GSON.toJson(arr);
            }
            case "years":
            case "monilist": {
                JsonArray arr = new JsonArray();
                for (Paper p : st.papers)
                    if (p.subject.equals(s(q, "SubjectName")) && p.category.equals(key.equals("years") ? ZT : MN))
                        arr.add(o("Years", p.years, "score", String.valueOf(p.score), "SubjectName", p.subject));
                return GSON.toJson(arr);
            }
            case "getnewversion": {
                Store.Version v = st.versions.get(0);
                for (Store.Version x : st.versions) if (x.VersionCode > v.VersionCode) v = x;
                return str("ID", v.ID, "VersionCode", v.VersionCode, "VersionName", v.VersionName, "InTime", v.InTime, "Url_path", v.Url_path);
            }
            // ---- accounts ----
            case "login": {
                a = st.account(s(q, "name"));
                String pwd = s(q, "pwd"), token = s(q, "token");
                if (a == null || !(!pwd.isEmpty() && pwd.equals(a.Pwd) || !token.isEmpty() && token.equals(a.WechatToken)))
                    return "null";
                return userReply(1, "登录成功", a);
            }
            case "register": {
                String name = s(q, "name"), code = s(q, "Code"), inv = s(q, "invitation");
                if (name.isEmpty() || st.account(name) != null) return str("Code", "", "succ", "0");
                Account inviter = null;
                for (Account x : st.accounts) if (!inv.isEmpty() && inv.equals(x.Invitation)) inviter = x;
                boolean codeTaken = false;
                for (Account x : st.accounts) codeTaken |= x.Code.equals(code);
                a = new Account();
                a.Name = name; a.Pwd = s(q, "pwd");
                a.Code = inviter != null || code.isEmpty() || codeTaken ? "U" + st.id() : code;
                st.accounts.add(a);
                if (inviter != null) st.addIncome(inviter, "邀请", 0, st.rules.invitePoints);
                return str("Code", a.Code, "succ", inviter != null ? "2" : "1");
            }
            case "updpwd": {
                a = st.account(s(q, "name"));
                if (a == null || a.Pwd.isEmpty() || !a.Pwd.equals(s(q, "pwd"))) return str("succ", "-1", "msg", "原密码不正确");
                a.Pwd = s(q, "newPwd");
                return str("succ", "1", "msg", "密码修改成功，请重新登录");
            }
            case "adauthrename": {
                a = st.account(s(q, "oldname"));
                String name = s(q, "name"), inv = s(q, "invitation");
                if (a == null) return str("code", "0", "msg", "用户不存在", "data", o("Name", s(q, "oldname"), "RenameCount", "0"));
                JsonObject data = o("Name", a.Name, "RenameCount", String.valueOf(a.RenameCount));
                String err = a.RenameCount <= 0 ? "已没有改名次数" : a.WechatToken.isEmpty() || !a.WechatToken.equals(s(q, "token")) ? "微信授权已失效"
                        : name.isEmpty() || st.account(name) != null && !name.equals(a.Name) ? "该用户名已注册" : null;
                if (err != null) return str("code", "0", "msg", err, "data", data);
                a.Name = name; a.Pwd = s(q, "pwd"); a.RenameCount--;
                for (Account x : st.accounts) if (x != a && !inv.isEmpty() && inv.equals(x.Invitation)) st.addIncome(x, "邀请", 0, st.rules.invitePoints);
                return str("code", "1", "msg", "修改成功", "data", o("Name", a.Name, "RenameCount", String.valueOf(a.RenameCount)));
            }
            case "getinvitation":
                a = st.account(s(q, "userName"));
                return str("resultinvitaion", a == null ? "" : a.Invitation);
            case "saveinvitation": {
                a = st.account(s(q, "userName"));
                String inv = s(q, "invitation");
                if (a == null || inv.isEmpty()) return str("resultinvitaion", "0");
                for (Account x : st.accounts) if (x != a && inv.equals(x.Invitation)) return str("resultinvitaion", "2");
                a.Invitation = inv;
                return str("resultinvitaion", "1");
            }
            case "feedback": {
                Store.Feedback f = new Store.Feedback();
                f.text = s(q, "Feedback"); f.name = s(q, "name"); f.code = s(q, "Code"); f.time = st.nowStr();
                if (f.text.isEmpty()) return str("succ", "0", "msg", "意见为空");
                st.feedbacks.add(f);
                return str("succ", "1", "msg", "提交成功");
            }
            // ---- SMS / WeChat / VIP ----
            case "resetpwd":
                a = st.account(s(q, "name"));
                if (a == null || a.UserPhone.isEmpty() || !a.UserPhone.equals(s(q, "phone"))) return str("code", 0, "msg", "账号与手机号不匹配");
                a.Pwd = s(q, "pwd");
                return str("code", 1, "msg", "密码重置成功，请登录");
            case "bindphone": {
                a = st.account(s(q, "name"));
                String phone = s(q, "phone");
                if (a == null || phone.isEmpty()) return str("code", 0, "msg", "请先登录");
                for (Account x : st.accounts) if (x != a && phone.equals(x.UserPhone)) return str("code", 0, "msg", "该手机号已绑定其他账号");
                a.UserPhone = phone;
                a.PhoneCountryCode = s(q, "country").replace("+", "");
                return str("code", 1, "msg", "手机号绑定成功");
            }
            case "adauthlogin": {
                String wx = s(q, "code");
                if (wx.isEmpty()) return userReply(0, "授权码为空", null);
                for (Account x : st.accounts) if (wx.equals(x.WxCode)) return userReply(1, "授权登录成功", x);
                a = new Account();
                a.Code = "U" + st.id();
                a.Name = "wx" + a.Code.substring(1) + "0000";
                a.NickName = "微信用户"; a.WxCode = wx; a.WechatToken = "wxt" + st.id(); a.RenameCount = 1;
                st.accounts.add(a);
                return userReply(1, "授权登录成功", a);
            }
            case "adauthbind": {
                String wx = s(q, "code");
                a = st.account(s(q, "name"));
                if (a == null || a.Pwd.isEmpty() || !a.Pwd.equals(s(q, "pwd"))) return userReply(0, "用户名或密码错误", null);
                if (wx.isEmpty()) return userReply(0, "授权码为空", null);
                for (Account x : st.accounts) if (x != a && wx.equals(x.WxCode)) return userReply(0, "该微信已绑定其他账号", null);
                a.WxCode = wx;
                if (a.WechatToken.isEmpty()) a.WechatToken = "wxt" + st.id();
                return userReply(1, "绑定成功", a);
            }
            case "vipcardlist": {
                JsonArray arr = new JsonArray();
                for (Card c : st.cards) arr.add(o("Name", c.Name, "Fee", c.Fee, "Comment", c.Comment));
                return GSON.toJson(arr);
            }
            case "viporderlist": {
                a = st.account(s(q, "userName"));
                List<Order> mine = new ArrayList<>();
                for (int i = st.orders.size() - 1; i >= 0; i--) if (a != null && st.orders.get(i).user == a) mine.add(st.orders.get(i));
                JsonArray arr = new JsonArray();
                for (Order x : page(mine, q)) arr.add(order(x));
                return str("code", 1, "msg", "", "data", arr);
            }
            case "viprecharge": {
                a = st.account(s(q, "name"));
                Card card = null;
                for (Card c : st.cards) if (c.Name.equals(s(q, "cardtype"))) card = c;
                if (a == null) return str("code", 0, "msg", "请先登录");
                if (card == null) return str("code", 0, "msg", "充值卡不存在");
                Order x = new Order();
                x.user = a; x.card = card; x.time = st.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                x.no = x.time + st.id();
                st.orders.add(x);
                // The payment parameters are fixed placeholders, and sign is the fixed text "stub"
                // rather than a signature computed over the other fields as WeChat Pay requires.
                // Nothing in this server ever sets an order's paid flag, so viporderquery reports
                // 未支付 for every order.
                return str("code", 1, "msg", "订单已创建，等待支付", "data", o("appid", "YOUR_WX_APP_ID", "partnerid", "stubpartner",
                        "prepayid", "wx" + x.no, "package", "Sign=WXPay", "noncestr", "n" + x.no,
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub"));
            }
            case "viporderquery": {
                Order x = st.order(s(q, "no"));
                if (x == null) return str("code", 0, "msg", "订单不存在");
                return str("code", 1, "msg", x.paid ? "订单已支付" : "订单未支付", "data", order(x));
            }
            // ---- exams ----
            case "typelist": {
                JsonArray arr = new JsonArray();
                if (st.levels.contains(s(q, "SubjectName")))
                    for (TypeCat c : st.types)
                        if (s(q, "Remark").isEmpty() || c.Remark.equals(s(q, "Remark"))) {
                            JsonArray tl = new JsonArray();
                            for (Type t : c.Typelist) tl.add(o("typeName", t.typeName, "Integral", String.valueOf(t.Integral)));
                            arr.add(o("Name", c.Name, "Typelist", tl));
                        }
                return GSON.toJson(arr);
            }
            case "numscut": {
                String code = s(q, "Code");
                int used = st.guests.getOrDefault(code, 0);
                if (!ZT.equals(s(q, "Test_type")) || used >= st.rules.guestTries) return "0";
                st.guests.put(code, used + 1);
                return "1";
            }
            case "getifdoneios":
                a = st.account(s(q, "name"));
                return str("ifdone", a != null && st.purchase(a, s(q, "testType"), s(q, "subjectName"), s(q, "years"), s(q, "Item_type")) != null ? "1" : "0");
            case "pointdeduction": {
                a = st.account(s(q, "name"));
                String cat = s(q, "testType"), sub = s(q, "subjectName"), yrs = ZX.equals(cat) ? "" : s(q, "years"), items = s(q, "Item_type");
                int cost = st.cost(cat, sub, yrs, items);
                if (a == null || cost < 0 || a.Points < cost) return "0";
                a.Points -= cost;
                st.addPurchase(a, cat, sub, yrs, ZX.equals(cat) ? items : "", cost);
                return "1";
            }
            case "stgroup": {
                String cat = s(q, "Test_type"), sub = s(q, "SubjectName"), yrs = ZX.equals(cat) ? "" : s(q, "Years"), items = ZX.equals(cat) ? s(q, "Item_type") : "";
                String name = s(q, "name");
                a = st.account(name);
                Purchase p;
                if (name.isEmpty()) {   // a guest, let in by numscut: real papers only
                    if (!ZT.equals(cat) || st.paper(cat, sub, yrs) == null) return "[]";
                    p = st.addPurchase(null, cat, sub, yrs, "", 0);
                } else if (a == null || (p = st.purchase(a, cat, sub, yrs, items)) == null) return "[]";
                return GSON.toJson(groups(st.setOf(p.category, p.subject, p.years, p.items), p.id, null));
            }
            case "getmembershiti": {
                for (Purchase p : st.purchases)
                    if (p.id.equals(s(q, "Record_Id"))) return GSON.toJson(groups(st.setOf(p.category, p.subject, p.years, p.items), p.id, null));
                return "[]";
            }
            case "submit":
                return submit(q);
            case "recordlist": {
                Record r = st.record(s(q, "Record_Id"));
                if (r == null) return "[]";
                List<Question> qs = new ArrayList<>();
                for (Question x : r.qs) if (!"2".equals(s(q, "Record_state")) || !x.answerId().equals(r.answers.get(x.id))) qs.add(x);
                return GSON.toJson(groups(qs, null, r.answers));
            }
            case "getscore": {
                double sum = 0; int n = 0;
                for (Record r : st.records) if (r.category.equals(s(q, "Test_type")) && r.subject.equals(s(q, "SubjectName"))) { sum += r.score; n++; }
                return str("score", n == 0 ? "0" : String.valueOf(Math.round(sum / n)));
            }
            // ---- records / points ----
            case "typeerrorlist": {
                JsonArray arr = new JsonArray();
                for (TypeCat c : st.types)
                    for (Type t : c.Typelist) {
                        int err = 0, sum = 0;
                        for (Record r : st.recordsOf(s(q, "UserName"), s(q, "Code")))
                            if (r.subject.equals(s(q, "SubjectName")))
                                for (Question x : r.qs)
                                    if (x.type == t && !r.answers.getOrDefault(x.id, "").isEmpty()) {
                                        sum++;
                                        if (!x.answerId().equals(r.answers.get(x.id))) err++;
                                    }
                        if (err > 0) arr.add(o("Type_ID", t.Type_ID, "TypeName", t.typeName, "errornum", String.valueOf(err),
                                "sumnum", String.valueOf(sum), "bl", String.valueOf(Math.round(100.0 * err / sum)), "SubjectName", s(q, "SubjectName")));
                    }
                return GSON.toJson(arr);
            }
            case "geterrorlist": {
                List<Question> qs = new ArrayList<>();
                Map<String, String> ans = new java.util.HashMap<>();
                for (Record r : st.recordsOf(s(q, "UserName"), s(q, "Code")))
                    for (Question x : r.qs) {
                        String u = r.answers.getOrDefault(x.id, "");
                        if (x.type != null && x.type.Type_ID.equals(s(q, "Type_ID")) && !u.isEmpty() && !u.equals(x.answerId())) {
                            if (!qs.contains(x)) qs.add(x);
                            ans.put(x.id, u);
                        }
                    }
                return GSON.toJson(groups(qs, null, ans));
            }
            case "testrecord": {
                List<Record> mine = st.recordsOf(s(q, "UserId"), s(q, "Code"));
                java.util.Collections.reverse(mine);
                JsonArray arr = new JsonArray();
                for (Record r : page(mine, q))
                    arr.add(o("ID", r.id, "Test_date", r.time, "Score", String.valueOf(r.score), "Time_cost", r.timeCost, "Test_type", r.category,
                            "SubjectName", r.subject, "Years", r.years, "Item_type", r.items, "Type2", r.type2, "Eligible", r.pass ? "1" : "0"));
                return GSON.toJson(arr);
            }
            case "getuserresult": {
                int sum = 0, pass = 0, max = 0;
                for (Record r : st.recordsOf(s(q, "UserId"), s(q, "Code"))) { sum++; if (r.pass) pass++; max = Math.max(max, r.score); }
                return str("Nums_sum", String.valueOf(sum), "Nums_Eligible", String.valueOf(pass), "MaxScore", String.valueOf(max));
            }
            case "deltestrecord":
                return st.records.remove(st.record(s(q, "Record_Id"))) ? "1" : "0";
            case "getintegral":
                a = st.account(s(q, "name"));
                return str("score", a == null ? "0" : String.valueOf(a.Points), "continuity", a == null ? "0" : String.valueOf(st.continuity(a)));
            case "signindate": {
                a = st.account(s(q, "name"));
                JsonArray arr = new JsonArray();
                LocalDate today = st.now().toLocalDate();
                for (SignIn x : st.signIns)
                    if (x.user == a && x.day.getYear() == today.getYear() && x.day.getMonth() == today.getMonth())
                        arr.add(o("cDate", x.day.toString(), "numInte", String.valueOf(x.points)));
                return GSON.toJson(arr);
            }
            case "integralin": {
                a = st.account(s(q, "name"));
                if (a == null) return str("score", "0", "continuity", "0", "succ", "0");
                SignIn x = st.signIn(a);
                return str("score", String.valueOf(a.Points), "continuity", String.valueOf(st.continuity(a)), "succ", x == null ? "0" : "1");
            }
            case "getmemberpurchase": {
                a = st.account(s(q, "UserName"));
                List<Purchase> mine = new ArrayList<>();
                for (int i = st.purchases.size() - 1; i >= 0; i--) if (a != null && st.purchases.get(i).user == a) mine.add(st.purchases.get(i));
                JsonArray arr = new JsonArray();
                for (Purchase p : page(mine, q))
                    arr.add(o("ID", p.id, "UserId", a.Name, "CMethod", "购买" + p.category, "TestName", Store.testName(p),
                            "Item_type", p.items, "Integral", String.valueOf(p.cost), "InTime", p.time));
                return GSON.toJson(arr);
            }
            case "getmemberrecharge": {
                a = st.account(s(q, "UserName"));
                List<Income> mine = new ArrayList<>();
                for (int i = st.incomes.size() - 1; i >= 0; i--) if (a != null && st.incomes.get(i).user == a) mine.add(st.incomes.get(i));
                JsonArray arr = new JsonArray();
                for (Income x : page(mine, q))
                    arr.add(o("ID", x.id, "UserId", a.Name, "RMethod", x.method, "continuity", String.valueOf(x.continuity),
                            "Integral", String.valueOf(x.points), "InTime", x.time));
                return GSON.toJson(arr);
            }
            default:
                return "";
        }
    }

    JsonObject order(Order x) {
        return o("TimeStart", x.time, "Body", x.card.Name + "VIP会员", "Status", x.paid ? "已支付" : "未支付", "OutTradeNo", x.no,
                "TotalFee", Integer.parseInt(x.card.Fee) * 100);
    }

    /** Question-set array: variant E (purchaseId set) for the exam, variant R (answers set) for reviews. */
    JsonArray groups(List<Question> qs, String purchaseId, Map<String, String> answers) {
        JsonArray arr = new JsonArray();
        JsonArray st = null;
        Store.Group cur = null;
        int num = 0;
        for (Question x : qs) {
            if (x.group != cur) {
                cur = x.group;
                st = new JsonArray();
                JsonObject g = o("ID", cur.id, "TypeName", cur.t.TypeName, "Type_jap", cur.t.Type_jap, "Read_content", cur.t.Read_content,
                        "Hear_content", cur.t.Hear_content, "STlist", st);
                if (purchaseId != null) g.addProperty("PurchaseId", purchaseId);
                arr.add(g);
            }
            JsonArray ops = new JsonArray();
            for (int i = 0; i < x.optIds.size(); i++)
                ops.add(o("ID", x.optIds.get(i), "T_ID", x.id, "Options_Number", String.valueOf(i + 1), "Options_text", x.t.options.get(i),
                        "Options_image", x.t.imageOption == i + 1 ? x.t.image : "", "Answer", x.t.answer == i + 1 ? 1 : 0));
            Paper p = x.group.paper;
            JsonObject j = o("ID", x.id, "Parent_ID", cur.id, "Number", String.valueOf(++num), "T_content", x.t.T_content,
                    "Hear_content", x.t.Hear_content, "Type_ID", x.type.Type_ID, "TypeName", x.type.typeName, "SubjectName", p.subject,
                    "Years", p.years, "Category", p.category, "Score", x.t.Score, "Parse_content", x.t.Parse_content,
                    "T_Answer", x.answerId(), "T_Answer_Number", String.valueOf(x.t.answer), "optionslist", ops);
            if (answers != null) {
                String u = answers.getOrDefault(x.id, "");
                j.addProperty("U_Answer", u);
                j.addProperty("U_Answer_Number", u.isEmpty() ? "" : String.valueOf(x.optIds.indexOf(u) + 1));
                j.addProperty("Correct", u.equals(x.answerId()) ? "1" : "0");
            }
            st.add(j);
        }
        return arr;
    }

    /** Grades the answer sheet against the held answers, per section (each scaled to sectionMax), and keeps the record. */
    String submit(JsonObject q) {
        Store st = store;
        Record r = new Record();
        r.category = s(q, "Test_type"); r.subject = s(q, "SubjectName"); r.years = s(q, "Years"); r.items = s(q, "Item_type");
        if ("消费记录".equals(r.category)) {   // reopened from the points record: Subject-Years-Type
            String[] p = s(q, "TestName").split("-");
            r.subject = p[0];
            r.category = p.length > 2 ? p[2] : "";
            r.years = ZX.equals(r.category) ? "" : p.length > 1 ? p[1] : "";
            r.items = ZX.equals(r.category) && p.length > 1 ? p[1] : "";
        }
        if (!ZX.equals(r.category)) r.items = "";
        r.id = st.id(); r.user = st.account(s(q, "UserId")); r.code = s(q, "Code"); r.time = st.nowStr();
        try { r.timeCost = String.format(java.util.Locale.ROOT, "%.1f", Double.parseDouble(s(q, "Time_cost"))); } catch (NumberFormatException e) { r.timeCost = "0"; }
        JsonArray cells;
        try { cells = JsonParser.parseString(s(q, "shitiresult")).getAsJsonArray(); } catch (Exception e) { cells = new JsonArray(); }
        double[] got = new double[4], max = new double[4];
        int right = 0;
        for (JsonElement e : cells) {
            JsonObject c = e.getAsJsonObject();
            Question x = st.questions.get(s(c, "T_ID"));
            if (x == null || r.qs.contains(x)) continue;
            r.qs.add(x);
            r.answers.put(x.id, s(c, "answer_opsID"));
            max[x.type.section] += x.t.Score;
            if (x.answerId().equals(s(c, "answer_opsID"))) { got[x.type.section] += x.t.Score; right++; }
        }
        int[] sec = new int[4];
        boolean each = true;
        for (int i = 1; i <= 3; i++) {
            sec[i] = max[i] > 0 ? (int) Math.round(st.rules.sectionMax * got[i] / max[i]) : 0;
            each &= max[i] == 0 || sec[i] >= st.rules.sectionMin;
        }
        r.s1 = sec[1]; r.s2 = sec[2]; r.s3 = sec[3];
        List<String> names = st.rules.sectionNames;
        if (ZX.equals(r.category)) {
            r.score = r.qs.isEmpty() ? 0 : (int) Math.round(100.0 * right / r.qs.size());
            r.pass = r.score >= st.rules.practicePass;
            r.type2 = "答对" + right + "/" + r.qs.size() + "题";
        } else {
            r.score = sec[1] + sec[2] + sec[3];
            r.pass = each && r.score >= st.rules.passMarks.getOrDefault(r.subject, 0);
            r.type2 = names.get(0) + sec[1] + "分，" + names.get(1) + sec[2] + "分，" + names.get(2) + sec[3] + "分";
        }
        st.records.add(r);
        return str("ID", r.id, "Score", String.valueOf(r.score), "Time_cost", r.timeCost, "Eligible", r.pass ? "合格" : "不合格",
                "Type2", r.type2, "score1", String.valueOf(r.s1), "score2", String.valueOf(r.s2), "score3", String.valueOf(r.s3),
                "score_name1", names.get(0), "score_name2", names.get(1), "score_name3", names.get(2));
    }
}
