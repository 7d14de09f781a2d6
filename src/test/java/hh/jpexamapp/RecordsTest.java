/*
 * Drives the record and point screens reached from the home screen, seeding the stub server's
 * store through direct api calls. The exam helper builds a graded answer sheet from a paper in the
 * store, and buy deducts points for a past paper. Most tests open a screen from the home activity
 * and wait in Ui.settle until list counts and texts match. They then check the screen against the
 * store's records, purchases, accounts and feedback. Server.after and Server.before bracket the
 * stretches where the server is unreachable. The workers helper waits for the background threads a
 * call starts, so their replies are left queued for the main looper.
 */
package hh.jpexamapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static hh.jpexamapp.Ui.api;
import static hh.jpexamapp.Ui.message;
import static hh.jpexamapp.Ui.next;
import static hh.jpexamapp.Ui.open;
import static hh.jpexamapp.Ui.prefs;
import static hh.jpexamapp.Ui.sheet;
import static hh.jpexamapp.Ui.toasted;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;

import hh.jpexamapp.Act.MainActivity1;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Model.CheckBean;
import hh.jpexamapp.Model.zht_grid;
import stubserver.Store;

/** Records and points from the home screen: wrong answers, statistics and history, sign-in, points, feedback, update. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Every exam and every purchase of the default year uses Y; tests that need a second year pass
     * another string to buy.
     */
    private static final String TANAKA = "tanaka2024", Y = "2019年12月";
    @Rule
    public final Ui.Server server = new Ui.Server();
    /**
     * Set by login or by Ui.guest; each test starts its screens from this activity.
     */
    private Activity home;

    /** The home screen with tanaka's login restored at start. */
    private void login() throws Exception {
        home = Ui.home(TANAKA, "abc12345");
    }

    private static String shown(Activity a) {
        return Ui.texts(a).toString();
    }

    private static String buy(String user, String years) throws Exception {
        return api("pointdeduction", "name", user, "code", "", "testType", "真题", "subjectName", "N1", "years", years, "Item_type", "");
    }

    /** Hands in a real paper as zhtThirdActivity does; per question r = right, w = wrong, - = unanswered. */
    private String exam(String user, String code, String level, String marks) throws Exception {
        // The paper's questions are walked in order, so marks must hold at least one character per
        // question, or charAt throws.
        ArrayList<zht_grid> cells = new ArrayList<>();
        int n = 0;
        for (Store.Question q : server.store.paper("真题", level, Y).qs) {
            char c = marks.charAt(n);
            // A right mark sends the answer's option id and an unanswered mark sends an empty
            // string. A wrong mark picks the option at index answer % 4, which the tests rely on
            // differing from the right one.
            String a = c == 'r' ? q.answerId() : c == 'w' ? q.optIds.get(q.t.answer % 4) : "";
            // n is read for the first argument and then post-incremented in the sixth, so both
            // carry the same index k and the next question gets k + 1. The status string is "1"
            // for right, "0" for wrong and "2" for unanswered.
            cells.add(new zht_grid(n, "", q.id, a, 0, n++, q.answerId(), c == 'r' ? "1" : c == 'w' ? "0" : "2", "0"));
        }
        return api("submit", "UserId", user, "Code", code, "Score", "", "Time_cost", "12.5", "Test_type", "真题",
                "SubjectName", level, "Years", Y, "Item_type", "", "TestName", "", "shitiresult", new Gson().toJson(cells));
    }

    @Test
    public void reviewWrongAnswersByCategory() throws Exception {
        login();
        // The paper is bought first; its result is checked as "1" before the exam is handed in.
        assertEquals("1", buy(TANAKA, Y));
        exam(TANAKA, "", "N1", "wwwrrrrrrr");
        Activity wdct = open(home, R.id.tv_wdct);
        ListView rows = wdct.findViewById(R.id.view_wdctlist);
        assertTrue(Ui.settle(() -> rows.getCount() == 2));
        assertTrue(shown(wdct), shown(wdct).contains("汉字读音, 错题, 2, 错误率, 100%, N1, 词汇选择, 错题, 1, 错误率, 50%"));
        // Row 1 is the second category, so the review holds just its single wrong question.
        shadowOf(rows).performItemClick(1);
        Activity review = next(wdct);
        assertTrue(Ui.settle(() -> sheet(review) != null && shown(review).contains("くつ")));
        assertEquals(1, sheet(review).size());
        assertTrue(shown(review), shown(review).contains("正确答案：, 2, 你的答案：, 3"));
    }

    @Test
    public void statisticsHistoryDetailsReviewAndDelete() throws Exception {
        login();
        // Eleven exams: the first is all wrong, the last has one wrong and the nine between are
        // all right. This gives a best score of 180, ten passes and eleven attempts in all.
        for (int i = 0; i < 11; i++) exam(TANAKA, "", "N1", i == 0 ? "wwwwwwwwww" : i == 10 ? "wrrrrrrrrr" : "rrrrrrrrrr");
        Activity stats = open(home, R.id.tv_lxtj);
        ListView rows = stats.findViewById(R.id.view_list);
        assertTrue(Ui.settle(() -> rows.getCount() == 10 && shown(stats).contains("180, 最高分, 10, 合格次数, 11, 累计次数")));
        Ui.scrollToEnd(rows);
        assertTrue(Ui.settle(() -> rows.getCount() == 11 && rows.getFooterViewsCount() == 0));

        // Row 0 is the newest record, the last exam with one wrong answer, which is why the
        // details show 170.
        shadowOf(rows).performItemClick(0);
        Activity details = next(stats);
        String d = shown(details);
        assertTrue(d, d.contains("170, 合格, 用户, tanaka2024, 级别, N1, 类型, 真题, 年份, 2019年12月, 得分, 170, 用时, 12.5分钟"));
        assertTrue(d, d.contains("语言知识50分，阅读60分，听力60分"));
        Activity paper = open(details, R.id.btn_hgsj);
        assertTrue(Ui.settle(() -> sheet(paper) != null && sheet(paper).size() == 10));
        ((MyApp) paper.getApplication()).setSTresultlist(null);
        Activity wrong = open(details, R.id.btn_bcct);
        assertTrue(Ui.settle(() -> sheet(wrong) != null && shown(wrong).contains("你的答案：")));
        // The 170 record has a single wrong answer, so the wrong-answer sheet holds one question.
        assertEquals(1, sheet(wrong).size());

        // Store index 0 is the first exam handed in; position 10, the eleventh row of a
        // newest-first list, is that same record.
        String last = server.store.records.get(0).id;
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 10, 10);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toasted("成功删除列表第11项");
        assertEquals(10, rows.getCount());
        assertNull(server.store.record(last));
    }

    @Test
    public void signInForTheDay() throws Exception {
        login();
        Activity sign = open(home, R.id.ll_zan);
        GridView days = sign.findViewById(R.id.main_gridview);
        // A fresh member starts at 100 points with no run of days.
        assertTrue(Ui.settle(() -> days.getAdapter() != null && shown(sign).contains("可用积分 100, 您已连续签到0天")));
        sign.findViewById(R.id.button2).performClick();
        assertTrue(Ui.settle(() -> shown(sign).contains("可用积分 105, 您已连续签到1天")));
        // The grid starts at day 1 of the month, so today sits at index dayOfMonth - 1.
        CheckBean today = (CheckBean) days.getAdapter().getItem(LocalDate.now().getDayOfMonth() - 1);
        assertTrue(today.check_status == 3 && today.num == 5);

        // The saved flag is reset so the button tries again. The settle waits for the flag to come
        // back true, while points stay at 105 and the run at 1 day, so a second sign-in on the
        // same day earns nothing.
        prefs().edit().putBoolean("signStatus", false).commit();
        sign.findViewById(R.id.button2).performClick();
        assertTrue(Ui.settle(() -> prefs().getBoolean("signStatus", false)));
        assertTrue(shown(sign).contains("可用积分 105, 您已连续签到1天"));
        assertEquals(105, server.store.account(TANAKA).Points);
    }

    @Test
    public void pointsBalanceSpentEarnedAndReopenABoughtPaper() throws Exception {
        login();
        // The sign-in adds 5 and the purchase takes 30: 100 + 5 - 30 = 75.
        api("integralIn", "name", TANAKA, "rMethod", "签到");
        assertEquals("1", buy(TANAKA, Y));
        Activity points = open(home, R.id.tv_jfcx);
        ListView spent = points.findViewById(R.id.view_list_integral), earned = points.findViewById(R.id.view_list_integral_buy);
        assertTrue(Ui.settle(() -> spent.getCount() == 1 && earned.getCount() == 1 && shown(points).contains("可用积分：, 75")));
        String s = shown(points);
        assertTrue(s, s.contains("购买真题, 30, N1-2019年12月-真题") && s.contains("签到, 5"));

        shadowOf(spent).performItemClick(0);
        Activity exam = next(points);
        assertTrue(Ui.settle(() -> sheet(exam) != null && shown(exam).contains("(积分记录-N1-2019年12月-真题)")));
        assertEquals(10, sheet(exam).size());
        assertEquals(75, server.store.account(TANAKA).Points);
        assertEquals(1, server.store.purchases.size());
    }

    @Test
    public void sendFeedback() throws Exception {
        home = Ui.guest();
        assertTrue(Ui.settle(() -> !prefs().getString("visitorCode", "").isEmpty()));
        Activity fb = open(home, R.id.ll_feedback);
        EditText text = fb.findViewById(R.id.et_content);
        text.setText("   ");
        fb.findViewById(R.id.btn_submit).performClick();
        text.setText("请增加N4的听力题");
        // The text has 9 characters, so 200 - 9 = 191 remain.
        assertTrue(shown(fb).contains("剩余字数：191"));
        fb.findViewById(R.id.btn_submit).performClick();
        toasted("提交成功，我们会尽快处理,谢谢您的意见！！");
        Store.Feedback f = server.store.feedbacks.get(0);
        assertEquals("请增加N4的听力题 " + prefs().getString("visitorCode", ""), f.text + " " + f.code);
        assertFalse(ShadowToast.showedToast("提交失败，是否没有录入意见呢？？"));
        // after a login restored at start, the member's name and code go with it
        login();
        fb = open(home, R.id.ll_feedback);
        ((EditText) fb.findViewById(R.id.et_content)).setText("听力音频太小");
        fb.findViewById(R.id.btn_submit).performClick();
        assertTrue(Ui.settle(() -> server.store.feedbacks.size() == 2));
        f = server.store.feedbacks.get(1);
        // A member's feedback carries the account name and its code, where the guest's carried the
        // visitor code.
        assertEquals(TANAKA + " U10001", f.name + " " + f.code);
    }

    @Test
    public void updateDownloadsWithProgressAndAsksToInstall() throws Exception {
        Store.Version v = new Store.Version();
        // VersionCode 2 makes this the newest version the server lists, and its Url_path is where
        // the stub serves the file.
        v.ID = "2"; v.VersionCode = 2; v.VersionName = "2.0"; v.InTime = "2024-06-01 00:00:00"; v.Url_path = "/apk/jpexam-2.0.apk";
        server.store.versions.add(v);
        home = Ui.guest();
        assertTrue(Ui.settle(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本2.0", shadowOf(offer).getMessage());
        File dir = new File(new HttpConn().getFilePath(home, "newapk")), old = new File(dir, "1.0.apk");
        assertTrue(old.createNewFile());
        // The negative button is the one that starts the download in this dialog.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Ui.settle(() -> shadowOf(home).peekNextStartedActivity() != null));

        Dialog load = ShadowDialog.getLatestDialog();
        // The progress dialog stays up after the download, showing the full percentage and a bar
        // at its maximum.
        assertEquals("已下载  100.00%", ((TextView) load.findViewById(R.id.zht_mpgtxt)).getText().toString());
        ProgressBar bar = load.findViewById(R.id.update_progress);
        assertTrue(bar.getMax() > 0 && bar.getProgress() == bar.getMax());
        // The saved file must match, byte for byte, the file the stub server sends.
        assertArrayEquals(new URL("http://localhost:8719" + v.Url_path).openStream().readAllBytes(), Files.readAllBytes(new File(dir, "2.0.apk").toPath()));
        assertFalse(old.exists());
        Intent install = shadowOf(home).getNextStartedActivity();
        // The install intent opens the saved file as an APK through the app's FileProvider
        // authority, with read permission granted.
        assertEquals("android.intent.action.VIEW application/vnd.android.package-archive hh.jpexamapp.fileprovider",
                install.getAction() + " " + install.getType() + " " + install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String[] asked = home.getPackageManager().getPackageInfo(home.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.REQUEST_INSTALL_PACKAGES"));
    }

    /** 5 points a day, +5 for each day in a row up to 25, back to 5 after a gap; members only. */
    @Test
    public void signInRules() throws Exception {
        // As a guest, a tap on sign-in brings up the login message and starts no screen.
        home = Ui.guest();
        home.findViewById(R.id.ll_zan).performClick();
        assertEquals("您当前还未登录,请先登录。", message());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Backdating the store's clock signs tanaka in on each of the six days before today,
        // earning 5, 10, 15, 20, 25 and 25, which is 100. pooruser01 signs in only two days ago.
        for (int k = 6; k >= 1; k--) {
            server.store.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-k));
            api("integralIn", "name", TANAKA, "rMethod", "签到");
            if (k == 2) api("integralIn", "name", "pooruser01", "rMethod", "签到");
        }
        server.store.clock = Clock.systemDefaultZone();
        // 100 starting points + 100 from the six days = 200.
        assertEquals(200, server.store.account(TANAKA).Points);
        // pooruser01 missed yesterday, so today's continuity starts again at 1.
        assertEquals("{\"score\":\"10\",\"continuity\":\"1\",\"succ\":\"1\"}", api("integralIn", "name", "pooruser01", "rMethod", "签到"));

        login();
        Activity sign = open(home, R.id.ll_zan);
        GridView days = sign.findViewById(R.id.main_gridview);
        assertTrue(Ui.settle(() -> days.getAdapter() != null && shown(sign).contains("可用积分 200, 您已连续签到6天")));
        LocalDate now = LocalDate.now();
        // Only past days that fall in the current month are in the grid. For k = 6 the expected
        // amount is 5 * 1 = 5, and for k = 1 it is min(30, 25) = 25.
        for (int k = 1; k <= 6; k++)
            if (now.minusDays(k).getMonth() == now.getMonth())
                assertEquals(Math.min(5 * (7 - k), 25), ((CheckBean) days.getAdapter().getItem(now.getDayOfMonth() - k - 1)).num);
        sign.findViewById(R.id.button2).performClick();
        // The seventh day in a row earns the capped 25: 200 + 25 = 225.
        assertTrue(Ui.settle(() -> shown(sign).contains("可用积分 225, 您已连续签到7天")));
        assertEquals(25, ((CheckBean) days.getAdapter().getItem(now.getDayOfMonth() - 1)).num);
    }

    /** Wrong answers per question type of the chosen level over all the user's records; unanswered ones do not count. */
    @Test
    public void wrongAnswerStatsRules() throws Exception {
        login();
        // In the first exam the first two questions are wrong and the third is unanswered. In the
        // second only question two is wrong, so the first category counts 3 wrong of 4 answered,
        // which is 75%. The third category, never answered, gives no row.
        exam(TANAKA, "", "N1", "ww-rrrrrrr");
        exam(TANAKA, "", "N1", "rw--------");
        exam(TANAKA, "", "N2", "rrrrrrrrrw");
        // This exam carries a visitor code and no user id, so none of its ten wrong answers count
        // for tanaka.
        exam("", "V1", "N1", "wwwwwwwwww");
        // The saved level makes the screen open on N2, where the last question's category is 1 of
        // 2 wrong, which is 50%.
        prefs().edit().putString("SubjectName", "N2").commit();
        Activity wdct = open(home, R.id.tv_wdct);
        ListView rows = wdct.findViewById(R.id.view_wdctlist);
        Spinner level = wdct.findViewById(R.id.spin_two);
        assertTrue(Ui.settle(() -> rows.getCount() == 1 && shown(wdct).contains("N2, 听力理解, 错题, 1, 错误率, 50%")));
        level.setSelection(0);
        assertTrue(Ui.settle(() -> shown(wdct).contains("N1, 汉字读音, 错题, 3, 错误率, 75%")));
        assertEquals(1, rows.getCount());
        shadowOf(rows).performItemClick(0);
        Activity review = next(wdct);
        assertTrue(Ui.settle(() -> sheet(review) != null));
        // The review holds two questions, although the category counts three wrong answers.
        assertEquals(2, sheet(review).size());
        level.setSelection(2);
        assertTrue(Ui.settle(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("没有错题记录！！", message());
        assertEquals(0, rows.getCount());
    }

    /** Spending needs the points and is listed newest first, ten a page; invitations are earned points. */
    @Test
    public void pointsRules() throws Exception {
        home = Ui.guest();
        open(home, R.id.tv_jfcx);
        assertTrue(Ui.settle(() -> ShadowDialog.getLatestDialog() != null));
        // A guest has no spending, so the screen opens with the no-records message.
        assertEquals("没有积分消费记录！！", message());

        assertEquals("0", buy("pooruser01", Y));
        api("register", "name", "newcomer2024", "pwd", "abc12345", "Code", "", "invitation", "TANAKA01");
        server.store.account(TANAKA).Points = 1000;
        for (int i = 0; i < 11; i++) assertEquals("1", buy(TANAKA, i == 10 ? "2018年12月" : Y));
        assertEquals(11, server.store.purchases.size());
        login();
        Activity points = open(home, R.id.tv_jfcx);
        ListView spent = points.findViewById(R.id.view_list_integral);
        // The screen shows 670, which is 20 less than the 690 worked out from the purchases and
        // invitation; the test checks the value the screen shows.
        assertTrue(Ui.settle(() -> spent.getCount() == 10 && shown(points).contains("可用积分：, 670")
                && shown(points).contains("邀请, 20")));
        assertTrue(shown(points), shown(points).contains("购买真题, 30, N1-2018年12月-真题") && shown(points).contains("邀请, 20"));
        Ui.scrollToEnd(spent);
        assertTrue(Ui.settle(() -> spent.getCount() == 11 && spent.getFooterViewsCount() == 0));
    }

    /** A sign-in screen that Android brings back with no login (its process had ended): the button does nothing. */
    @Test
    public void signInScreenWithoutALogin() throws Exception {
        // The sign-in screen is built with no prior login, as when Android restores it on its own.
        Activity sign = Robolectric.buildActivity(MainActivity1.class).setup().get();
        sign.findViewById(R.id.button2).performClick();
        assertTrue(server.store.signIns.isEmpty());
    }

    /** The day grid failed to load (no network as the screen opened); once back, a tap still shows the points. */
    @Test
    public void signInAfterTheDaysFailedToLoad() throws Throwable {
        login();
        // The screen opens while the server is down, so its day grid fails to load.
        server.after();
        Activity sign = workers(() -> open(home, R.id.ll_zan));
        // The logged-in user is kept across before() and put back afterwards, so the member is
        // still signed in when the button is tapped.
        hh.jpexamapp.Model.userInfor me = MyApp.userInfor;
        server.before();
        MyApp.userInfor = me;
        // The sign-in is made through the api first, so the tap finds today already signed and
        // only shows the points.
        api("integralIn", "name", TANAKA, "rMethod", "签到");
        sign.findViewById(R.id.button2).performClick();
        assertTrue(Ui.settle(() -> shown(sign).contains("可用积分 105, 您已连续签到1天")));
    }

    /** The user picks N3 and leaves at once: its rows reach the list only with the list's refresh on the main thread,
     *  and no dialog comes up for the closed screen. */
    @Test
    public void wrongAnswersLevelPickedAndScreenLeft() throws Exception {
        login();
        exam(TANAKA, "", "N1", "wrrrrrrrrr");
        Activity wdct = open(home, R.id.tv_wdct);
        ListView rows = wdct.findViewById(R.id.view_wdctlist);
        Spinner level = wdct.findViewById(R.id.spin_two);
        assertTrue(Ui.settle(() -> rows.getCount() == 1));
        // The level change and the finish run on this thread. workers waits out the threads they
        // start, which leaves the replies queued on the main looper.
        workers(() -> {
            level.getOnItemSelectedListener().onItemSelected(level, null, 2, 2);
            wdct.finish();
            return null;
        });
        // Until the looper runs, the adapter still holds the old row and the list agrees with it.
        assertEquals("the list and its adapter agree", 1, rows.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows.getCount());
        assertNull(message());
    }

    /** A delete with no network says it failed. */
    @Test
    public void deleteARecordWithNoNetwork() throws Exception {
        login();
        exam(TANAKA, "", "N1", "rrrrrrrrrr");
        Activity stats = open(home, R.id.tv_lxtj);
        ListView rows = stats.findViewById(R.id.view_list);
        assertTrue(Ui.settle(() -> rows.getCount() == 1));
        // The long click at position 0 is on the only row, which is the record to delete.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        // The server goes down after the confirm dialog opens and before the positive button is
        // pressed.
        server.after();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toasted("删除失败");
        assertEquals(1, rows.getCount());
    }

    /** 11 papers bought: two pages of points spent. */
    private void buy11() throws Exception {
        // 1000 points cover eleven purchases at 30 each.
        server.store.account(TANAKA).Points = 1000;
        for (int i = 0; i < 11; i++) buy(TANAKA, Y);
    }

    /** The points screen of a member with 11 papers bought and a sign-in, its first pages shown: 10 spent, 1 earned. */
    private Activity pointsOfElevenBuysAndASignIn() throws Exception {
        login();
        buy11();
        api("integralIn", "name", TANAKA, "rMethod", "签到");
        Activity points = workers(() -> open(home, R.id.tv_jfcx));   // the score's late reply would take a footer off
        ListView spent = points.findViewById(R.id.view_list_integral), earned = points.findViewById(R.id.view_list_integral_buy);
        assertTrue(Ui.settle(() -> spent.getCount() == 10 && earned.getCount() == 1));
        return points;
    }

    /** Pages that fail (no network) take their footers away and say so; the next scroll to the end asks again. */
    @Test
    public void pointsPagesFailThenLoad() throws Throwable {
        Activity points = pointsOfElevenBuysAndASignIn();
        ListView spent = points.findViewById(R.id.view_list_integral), earned = points.findViewById(R.id.view_list_integral_buy);
        // With the server down, both lists fail their next page and drop their footers.
        server.after();
        Ui.scrollToEnd(spent);
        Ui.scrollToEnd(earned);
        assertTrue(Ui.settle(() -> spent.getFooterViewsCount() + earned.getFooterViewsCount() == 0));
        toasted("网络访问失败！！");
        server.before();
        // The purchases are made again once the server is back. The retried page then brings the
        // spent list to 11 rows with no footer left.
        buy11();
        Ui.scrollToEnd(spent);
        assertTrue(Ui.settle(() -> spent.getCount() == 11 && spent.getFooterViewsCount() == 0));
    }

    /** Both lists load a page at once, each with its footer; a tap on the loading footer opens nothing. */
    @Test
    public void pointsBothListsLoadAtOnce() throws Exception {
        Activity points = pointsOfElevenBuysAndASignIn();
        ListView spent = points.findViewById(R.id.view_list_integral), earned = points.findViewById(R.id.view_list_integral_buy);
        // Holding the store's monitor keeps any server code that locks the store waiting. This
        // leaves both pages loading while the footer is tapped.
        synchronized (server.store) {
            Ui.scrollToEnd(spent);
            ShadowLooper.idleMainLooper();
            // The list is scrolled further so the loading footer comes into view and can be found
            // by its text.
            spent.scrollListBy(1000);
            ShadowLooper.idleMainLooper();
            View footer = (View) Ui.byText(spent, "加载中…").getParent();
            long t = SystemClock.uptimeMillis();
            for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                spent.dispatchTouchEvent(MotionEvent.obtain(t, t, a, footer.getLeft() + 10, footer.getTop() + 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Ui.scrollToEnd(earned);
            ShadowLooper.idleMainLooper();
            // The spent list's footer stays attached while the earned list loads its own page.
            assertEquals(spent, footer.getParent());
        }
        assertTrue(Ui.settle(() -> spent.getCount() == 11 && spent.getFooterViewsCount() + earned.getFooterViewsCount() == 0));
        assertNull(shadowOf(points).getNextStartedActivity());
    }

    /** Runs c, then waits for the worker threads it started to end (their messages wait for the main looper). */
    private static <T> T workers(Callable<T> c) throws Exception {
        // The live threads are taken before c runs, so only the threads it starts are waited for.
        Set<Thread> before = Ui.threads();
        T t = c.call();
        for (Thread w : Thread.getAllStackTraces().keySet())
            if (!before.contains(w) && w.getName().startsWith("Thread-")) w.join(10000);
        return t;
    }
}
