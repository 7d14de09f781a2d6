// Stand-in for the app's backend (its data, in memory, seeded from stubs/server/seed.json), written for this project.
package stubserver;

import com.google.gson.Gson;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- seed shapes (field names as in seed.json) ----
    public static class Account {
        public String Name = "", Pwd = "", Code = "", WechatToken = "", WxCode = "", BindMail = "", RealName = "",
                NickName = "", UserPhotoUrl = "", VipExpiryTime = "", UserPhone = "", PhoneCountryCode = "", Invitation = "";
        public int RenameCount, Points;
    }
    public static class Sentence { public String Note, CNNote; }
    public static class Version { public String ID, VersionName, InTime, Url_path; public int VersionCode; }
    public static class Card { public String Name, Fee, Comment; public int Days; }
    public static class Type { public String Type_ID, typeName; public int Integral, section; }
    public static class TypeCat { public String Remark, Name; public List<Type> Typelist; }
    public static class QTpl {
        public String type, T_content, Hear_content = "", Parse_content = "", image = "";
        public List<String> options;
        public int answer, imageOption;
        public double Score;
    }
    public static class GTpl { public String TypeName, Type_jap, Read_content = "", Hear_content = ""; public List<QTpl> questions; }
    public static class PaperKind { public String Category; public List<String> Years; public List<Integer> score; }
    public static class Rules {
        public int guestTries, invitePoints, signBase, signStep, signMax, sectionMax, sectionMin, practicePass;
        public Map<String, Integer> passMarks;
        public List<String> sectionNames;
    }
    static class Seed {
        Rules rules; List<Account> accounts; List<Sentence> sentences; List<Version> versions; List<Card> vipCards;
        List<String> levels; List<PaperKind> papers; List<TypeCat> types; List<GTpl> groups;
    }

    // ---- things built from the seed or made by requests ----
    public static class Paper { public String id, category, subject, years; public int score; public List<Question> qs = new ArrayList<>(); }
    public static class Group { public String id; public GTpl t; public Paper paper; }
    public static class Question {
        public String id; public Group group; public QTpl t; public Type type; public List<String> optIds = new ArrayList<>();
        public String answerId() { return optIds.get(t.answer - 1); }
    }
    public static class Purchase { public String id, category, subject, years, items, time; public Account user; public int cost; }
    public static class Income { public String id, method, time; public Account user; public int continuity, points; }
    public static class SignIn { public Account user; public LocalDate day; public int points, continuity; }
    public static class Record {
        public String id, code, time, timeCost, category, subject, years, items, type2;
        public Account user; public int score, s1, s2, s3; public boolean pass;
        public List<Question> qs = new ArrayList<>();
        public Map<String, String> answers = new HashMap<>();
    }
    public static class Order { public String no, time; public Account user; public Card card; public boolean paid; }
    public static class Feedback { public String text, name, code, time; }

    public Rules rules;
    public List<String> levels;
    public List<Account> accounts;
    public List<Sentence> sentences;
    public List<Version> versions;
    public List<Card> cards;
    public List<TypeCat> types;
    public List<Paper> papers = new ArrayList<>();
    public Map<String, Question> questions = new LinkedHashMap<>();
    public Map<String, Integer> guests = new HashMap<>();   // guest code -> real papers tried
    public List<Purchase> purchases = new ArrayList<>();
    public List<Income> incomes = new ArrayList<>();
    public List<SignIn> signIns = new ArrayList<>();
    public List<Record> records = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    /** Tests may replace it (e.g. a fixed or shifted clock) to play sign-ins on several days. */
    public Clock clock = Clock.systemDefaultZone();
    int nextId = 1000;

    public static Store load(Path seedFile) throws IOException {
        Seed s = new Gson().fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class);
        Store st = new Store();
        st.rules = s.rules; st.levels = s.levels; st.accounts = new ArrayList<>(s.accounts); st.sentences = s.sentences;
        st.versions = s.versions; st.cards = s.vipCards; st.types = s.types;
        int p = 0;
        for (String level : s.levels) {
            for (PaperKind k : s.papers) {
                for (String years : k.Years) {
                    Paper pa = new Paper();
                    pa.id = String.valueOf(++p); pa.category = k.Category; pa.subject = level; pa.years = years;
                    pa.score = k.score.get(s.levels.indexOf(level));
                    int g = 0, n = 0;
                    for (GTpl gt : s.groups) {
                        Group gr = new Group();
                        gr.id = String.valueOf(90000 + p * 10 + ++g); gr.t = gt; gr.paper = pa;
                        for (QTpl qt : gt.questions) {
                            Question q = new Question();
                            q.id = String.valueOf(p * 100 + ++n); q.group = gr; q.t = qt; q.type = st.type(qt.type);
                            for (int o = 1; o <= qt.options.size(); o++) q.optIds.add(q.id + o);
                            pa.qs.add(q);
                            st.questions.put(q.id, q);
                        }
                    }
                    st.papers.add(pa);
                }
            }
        }
        return st;
    }

    public String id() { return String.valueOf(++nextId); }
    public LocalDateTime now() { return LocalDateTime.now(clock); }
    public String nowStr() { return now().format(TIME); }

    public Account account(String name) {
        if (name == null || name.isEmpty()) return null;
        for (Account a : accounts) if (a.Name.equals(name)) return a;
        return null;
    }

    public Type type(String name) {
        for (TypeCat c : types) for (Type t : c.Typelist) if (t.typeName.equals(name) || t.Type_ID.equals(name)) return t;
        return null;
    }

    public Paper paper(String category, String subject, String years) {
        for (Paper p : papers)
            if (p.category.equals(category) && p.subject.equals(subject) && p.years.equals(years)) return p;
        return null;
    }

    /** The questions of a purchase: a whole paper, or for 专项练习 the chosen types taken from the level's first 真题. */
    public List<Question> setOf(String category, String subject, String years, String items) {
        List<Question> out = new ArrayList<>();
        if ("专项练习".equals(category)) {
            Paper first = null;
            for (Paper p : papers) if (p.category.equals("真题") && p.subject.equals(subject)) { first = p; break; }
            if (first == null) return out;
            for (String it : items.split(","))
                for (Question q : first.qs) if (q.type != null && q.type.typeName.equals(it.trim()) && !out.contains(q)) out.add(q);
        } else {
            Paper p = paper(category, subject, years);
            if (p != null) out.addAll(p.qs);
        }
        return out;
    }

    /** Points a purchase costs: the paper's score, or the sum of the chosen types' Integral; -1 if unknown. */
    public int cost(String category, String subject, String years, String items) {
        if ("专项练习".equals(category)) {
            if (!levels.contains(subject) || items.isEmpty()) return -1;
            int sum = 0;
            for (String it : items.split(",")) {
                Type t = type(it.trim());
                if (t == null) return -1;
                sum += t.Integral;
            }
            return sum;
        }
        Paper p = paper(category, subject, years);
        return p == null ? -1 : p.score;
    }

    public Purchase purchase(Account a, String category, String subject, String years, String items) {
        Purchase found = null;
        for (Purchase p : purchases)
            if (p.user == a && p.category.equals(category) && p.subject.equals(subject) && p.years.equals(years) && p.items.equals(items)) found = p;
        return found;
    }

    public Purchase addPurchase(Account a, String category, String subject, String years, String items, int cost) {
        Purchase p = new Purchase();
        p.id = id(); p.user = a; p.category = category; p.subject = subject; p.years = years; p.items = items;
        p.cost = cost; p.time = nowStr();
        purchases.add(p);
        return p;
    }

    /** TestName of a purchase: Subject-Years-Type (Years is the type list for 专项练习); the app splits it on "-". */
    public static String testName(Purchase p) {
        return p.subject + "-" + ("专项练习".equals(p.category) ? p.items : p.years) + "-" + p.category;
    }

    public void addIncome(Account a, String method, int continuity, int points) {
        Income i = new Income();
        i.id = id(); i.user = a; i.method = method; i.continuity = continuity; i.points = points; i.time = nowStr();
        a.Points += points;
        incomes.add(i);
    }

    public SignIn lastSignIn(Account a) {
        SignIn last = null;
        for (SignIn s : signIns) if (s.user == a) last = s;
        return last;
    }

    /** Consecutive sign-in days that still count today (0 after a gap). */
    public int continuity(Account a) {
        SignIn s = lastSignIn(a);
        LocalDate today = now().toLocalDate();
        return s != null && !s.day.isBefore(today.minusDays(1)) ? s.continuity : 0;
    }

    /** The day's sign-in by the rules the app shows: 5 points, +5 per consecutive day, at most 25. Null if done today. */
    public SignIn signIn(Account a) {
        SignIn last = lastSignIn(a);
        LocalDate today = now().toLocalDate();
        if (last != null && last.day.equals(today)) return null;
        SignIn s = new SignIn();
        s.user = a; s.day = today;
        s.continuity = last != null && last.day.equals(today.minusDays(1)) ? last.continuity + 1 : 1;
        s.points = Math.min(rules.signBase + rules.signStep * (s.continuity - 1), rules.signMax);
        signIns.add(s);
        addIncome(a, "签到", s.continuity, s.points);
        return s;
    }

    public Order order(String no) {
        for (Order o : orders) if (o.no.equals(no)) return o;
        return null;
    }

    /** Records of a user (by name), or of a guest (by code) when the name is no account. */
    public List<Record> recordsOf(String name, String code) {
        Account a = account(name);
        List<Record> out = new ArrayList<>();
        for (Record r : records)
            if (a != null ? r.user == a : r.user == null && r.code.equals(code)) out.add(r);
        return out;
    }

    public Record record(String id) {
        for (Record r : records) if (r.id.equals(id)) return r;
        return null;
    }

}
