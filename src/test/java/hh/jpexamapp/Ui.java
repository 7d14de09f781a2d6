package hh.jpexamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import hh.jpexamapp.Act.ZhtMainActivity;
import hh.jpexamapp.Act.yjLoginActivity;
import hh.jpexamapp.Act.yjSettingActivity;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Model.zht_grid;
import stubserver.Store;
import stubserver.StubServer;

/** Starts screens as Android does and reads what they show. */
public class Ui {
    /** The manifest's MAIN/LAUNCHER activity, created, started and resumed. */
    public static Activity home() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("hh.jpexamapp");
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    /** The launcher for a guest, once its automatic login with no saved account has answered, so that its toast
     *  comes before those a test waits for. */
    public static Activity guest() throws Exception {
        Activity home = home();
        assertTrue(settle(() -> ShadowToast.showedToast("用户名或密码错误")));
        return home;
    }

    /** Runs the main looper while the app's worker threads answer, until cond holds (or 10 s pass). */
    public static boolean settle(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) return true;
        }
        return false;
    }

    /** Scrolls a list to its end as a finger does: the list reports the scroll, then comes to rest. */
    public static void scrollToEnd(android.widget.AbsListView lv) throws Exception {
        java.lang.reflect.Method report = android.widget.AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        report.setAccessible(true);
        report.invoke(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        lv.setSelection(lv.getCount() - 1);
        ShadowLooper.idleMainLooper();
        report.invoke(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts of the shown TextViews (buttons and tabs too) of an activity. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** A test's @Rule: nobody logged in, the stub server on 8719 with a fresh store, stopped after the test. */
    public static class Server extends ExternalResource {
        private StubServer server;
        public Store store;
        private java.util.Set<Thread> before;

        @Override
        protected void before() throws Throwable {
            before = threads();
            MyApp.userInfor = null;
            server = StubServer.start(8719);
            store = server.store;
        }

        /** Stops the server once the app's workers of the test have stopped running (within 5 s): a late reply would
         *  reach the next test's main looper. */
        @Override
        protected void after() {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> !before.contains(t.getKey())
                    && t.getKey().getState() == Thread.State.RUNNABLE && java.util.Arrays.stream(t.getValue()).anyMatch(e -> e.getClassName().startsWith("hh."))))
                try { Thread.sleep(20); } catch (InterruptedException e) { break; }
            server.stop();
        }
    }

    /** The home screen with a login saved (as yjLoginActivity saves it) and restored at start. */
    public static ZhtMainActivity home(String name, String pwd) throws Exception {
        prefs().edit().putString("account", name).putString("password", pwd).putBoolean("isLogin", true).commit();
        ZhtMainActivity home = (ZhtMainActivity) home();
        assertTrue(settle(() -> MyApp.userInfor != null && texts(home).contains(name)));
        return home;
    }

    /** Home → "点击登录" → the login screen. */
    public static yjLoginActivity loginScreen() throws Exception {
        Activity home = guest();
        home.findViewById(R.id.tv_login).performClick();
        return next(home, yjLoginActivity.class);
    }

    /** Home → "设置" → the settings screen. */
    public static yjSettingActivity settings(Activity home) throws Exception {
        home.findViewById(R.id.ll_set).performClick();
        return next(home, yjSettingActivity.class);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }

    /** Posts {kv[0]: kv[1], ...} to the server through the app's own client. */
    public static String api(String key, String... kv) throws Exception {
        JSONObject q = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) q.put(kv[i], kv[i + 1]);
        return new HttpConn().GetApi(key, q.toString(), RuntimeEnvironment.getApplication());
    }

    /** The intent `from` (null: the app) started last, once there is one. */
    public static Intent started(Activity from) throws Exception {
        ShadowContextWrapper s = from == null ? shadowOf(RuntimeEnvironment.getApplication()) : shadowOf(from);
        assertTrue(settle(() -> s.peekNextStartedActivity() != null));
        return s.getNextStartedActivity();
    }

    /** Starts the activity `from` (null: the app) started last, as Android does; it must be a cls, if given. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent i = started(from);
        String name = i.getComponent().getClassName();
        if (cls != null) assertEquals(cls.getName(), name);
        return (T) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), i).setup().get();
    }

    public static <T extends Activity> T next(Activity from) throws Exception {
        return next(from, null);
    }

    /** Taps the view id, then starts the activity the tap started. */
    public static <T extends Activity> T open(Activity from, int id) throws Exception {
        tap(from, id);
        return next(from);
    }

    /** Taps the view showing text, then starts the activity the tap started. */
    public static <T extends Activity> T open(Activity from, String text) throws Exception {
        tap(from, text);
        return next(from);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void tap(Activity a, String text) {
        byText(a.getWindow().getDecorView(), text).performClick();
    }

    /** The shown view under root whose text is text, else the first whose text holds it; null if none. */
    public static View byText(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) if (((TextView) v).getText().toString().equals(text)) return v;
        return out.isEmpty() ? null : out.get(0);
    }

    /** Types texts into the EditTexts ids (the rest emptied), taps `button`; returns the latest toast. */
    public static String submit(Activity a, int button, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(i < texts.length ? texts[i] : "");
        a.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asserts that the latest toast comes to be text. */
    public static void toasted(String text) throws Exception {
        assertTrue(text, settle(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The message of the latest dialog; null if none is showing. */
    public static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The answer sheet the app keeps for the exam on screen. */
    public static ArrayList<zht_grid> sheet(Activity a) {
        return ((MyApp) a.getApplication()).getSTresultlist();
    }

    /** The threads now running, to tell apart those a step starts. */
    public static java.util.Set<Thread> threads() {
        return new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** Whether the threads running code of cls (its inner and anonymous classes) that were not among before have all
     *  ended, within 10 s. */
    public static boolean ended(java.util.Set<Thread> before, Class<?> cls) throws Exception {
        return settle(() -> {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                if (!before.contains(t.getKey()))
                    for (StackTraceElement e : t.getValue()) if (e.getClassName().startsWith(cls.getName() + "$")) return false;
            return true;
        });
    }
}
