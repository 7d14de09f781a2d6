/*
 * Robolectric tests that take exams through the app against a stub server rule. They cover
 * choosing a level on the lists, guest tries, buying papers and topic practice with points,
 * answering in the exam pager, the answer sheet and the audio players, submitting, reviewing,
 * retaking, and the server's own grading. Before screens load, the tests change server.store to
 * set points, tries and question layouts. Two tests hold the store's monitor so that the server
 * answers only after the level change has run. Private helpers bring up a loaded home screen or a
 * guest exam, press dialog buttons by their text, and reach into the ViewPager's fragments for
 * pages, rows and media players.
 */
package hh.jpexamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static hh.jpexamapp.Ui.api;
import static hh.jpexamapp.Ui.byText;
import static hh.jpexamapp.Ui.message;
import static hh.jpexamapp.Ui.next;
import static hh.jpexamapp.Ui.open;
import static hh.jpexamapp.Ui.sheet;
import static hh.jpexamapp.Ui.started;
import static hh.jpexamapp.Ui.tap;
import static hh.jpexamapp.Ui.toasted;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hh.comlib.Ctl.HhImageView;
import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Model.zht_TGFragment;
import hh.jpexamapp.Model.zht_Years;
import hh.jpexamapp.Model.zht_grid;
import stubserver.Store;

/** Exams from the home screen against the stub server: levels, buying, answering, submitting, reviewing, retaking. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    @Rule
    public final Ui.Server server = new Ui.Server();

    @Test
    public void levelChosenOnAListReloadsItAndIsKept() throws Exception {
        Activity home = home(null);
        Activity years = open(home, R.id.zhenti_more);
        // 30 points is the N1 price of a real paper, the level the list opens on.
        shows(years, "30积分");
        ((Spinner) years.findViewById(R.id.spin_zhenti)).setSelection(2);
        assertTrue(Ui.settle(() -> Ui.texts(years).contains("20积分") && Ui.texts(years).contains("2018年12月 JLPT真题")));
        Activity moni = open(home, R.id.moni_more);
        shows(moni, "15积分");
        // The mock list opens on N3 because the level chosen on the real-paper list is kept.
        assertEquals("N3", ((Spinner) moni.findViewById(R.id.spin_moni)).getSelectedItem().toString());
    }

    @Test
    public void guestTakesRealPapersWithinTheTriesOfItsCode() throws Exception {
        // With two tries, the home tile and one list row go through and a third start is turned
        // away.
        server.store.rules.guestTries = 2;
        Activity home = home(null);
        String code = AnalysisUtils.readGetVisitorCode(home);
        tap(home, R.id.zhenti_one);
        assertEquals("您当前还未登录,确定以游客身份进行考试？", message());
        // Starting as a guest sends the visitor code along with the exam.
        press("游客登录");
        assertEquals(code, started(home).getStringExtra("Code"));
        Activity years = open(home, R.id.zhenti_more);
        shows(years, "30积分");
        // Row 1 is the 2019年7月 paper. The first tap uses the second try; the second tap is
        // refused.
        for (int i = 0; i < 2; i++) {
            ((ListView) years.findViewById(R.id.zhtyears)).performItemClick(null, 1, 1);
            press("游客登录");
        }
        Intent exam = started(years);
        // The code and the year are joined so one assert checks both extras.
        assertEquals(code + "2019年7月", exam.getStringExtra("Code") + exam.getStringExtra("Years"));
        toasted("您的答题次数已用完，可通过注册登录获得继续答题权限");
        assertNull(shadowOf(years).getNextStartedActivity());
        // The refused start did not count, so the server still holds 2 uses for this code.
        assertEquals(2, (int) server.store.guests.get(code));
    }

    @Test
    public void memberPaysForARealPaperOnceAndIsRefusedWhenShort() throws Exception {
        Store.Account me = server.store.account("tanaka2024");
        // 35 points cover the first paper (30) and leave 5, which is short of the second paper's
        // 25.
        me.Points = 35;
        Activity home = home(me);
        tap(home, R.id.zhenti_one);
        asks("当前试题需扣减积分30分，是否继续？");
        press("继续扣分");
        assertEquals("tanaka2024", started(home).getStringExtra("UserName"));
        // 35 − 30 = 5.
        assertEquals(5, me.Points);
        tap(home, R.id.zhenti_two);
        asks("当前试题需扣减积分25分，是否继续？");
        press("继续扣分");
        toasted("积分不足，您可通过签到/邀请/充值获得积分");
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(home, R.id.zhenti_one);
        // Tapping a bought paper offers the points records instead of charging again; the points
        // stay at 5.
        asks("当前试题已经购买，是否跳转到积分记录？");
        assertEquals(5, me.Points);
        // Topped up so that the second paper can be bought.
        me.Points = 100;
        buyAgainWithNo(home, me, R.id.zhenti_two, "当前试题需扣减积分25分，是否继续？");
    }

    @Test
    public void memberPaysForAMockPaperFromTheList() throws Exception {
        Store.Account me = server.store.account("tanaka2024");
        Activity home = home(me);
        Activity moni = open(home, R.id.moni_more);
        shows(moni, "模拟卷二");
        ((ListView) moni.findViewById(R.id.zhtyears)).performItemClick(null, 1, 1);
        asks("模拟题需扣减积分20分，是否继续？");
        press("继续扣分");
        Activity exam = next(moni);
        assertTrue(Ui.settle(() -> title(exam).equals("文字・語彙 問題1\n(N1-模拟卷二)")));
        // tanaka2024 starts with 100 points here: 100 − 20 = 80.
        assertEquals(80, me.Points);
        buyAgainWithNo(home, me, R.id.moni_two, "模拟题需扣减积分18分，是否继续？");
    }

    @Test
    public void topicPracticeSumsTheTickedTypesAndStarts() throws Exception {
        Activity topics = open(home(server.store.account("tanaka2024")), R.id.zxlx_more);
        // Each topic tile shows its name and price on two lines.
        shows(topics, "文章阅读\n10积分");
        tap(topics, R.id.button3);
        // With nothing ticked, the toast comes at once and nothing is asked of the server.
        assertEquals("请选择试题类型！！", ShadowToast.getTextOfLatestToast());
        byText(topics.getWindow().getDecorView(), "汉字读音").performClick();
        byText(topics.getWindow().getDecorView(), "文章阅读").performClick();
        tap(topics, R.id.button3);
        String asked = message();
        // The order of the ticked types is not fixed, so both orders are accepted. The price is 5
        // (汉字读音) + 10 (文章阅读) = 15.
        assertTrue(asked, asked.matches("您所选练习\\((汉字读音,文章阅读|文章阅读,汉字读音)\\)需扣减积分15分，是否继续？"));
        press("继续扣分");
        Activity exam = next(topics);
        // "您所选练习(" is 6 characters, and "汉字读音,文章阅读" is the next 9, ending at index 15. The exam
        // receives the same joined list.
        assertEquals(asked.substring(6, 15), exam.getIntent().getStringExtra("Item_type"));
        assertTrue(Ui.settle(() -> title(exam).endsWith("(N1-专项练习)") && sheet(exam) != null));
        // 100 − 15 = 85.
        assertEquals(85, server.store.account("tanaka2024").Points);
        // The two chosen types give four questions on the answer sheet.
        assertEquals(4, sheet(exam).size());
    }

    @Test
    public void examPlayerAnswersMarksJumpsPlaysAndAsksBeforeLeaving() throws Exception {
        Activity exam = guestExam();
        assertEquals("文字・語彙 問題1\n(N1-2019年12月)", title(exam));
        assertTrue(Ui.texts(exam).contains("ちかく") && Ui.texts(exam).contains("00:00"));   // options, timer
        // The first page has no earlier page, so the left arrow is disabled.
        assertFalse(exam.findViewById(R.id.toLeft).isEnabled());
        // zhtLL2 is a wrong option for the first question; zhtLL1 is the right one, as the submit
        // tests show.
        row(exam, 0).findViewById(R.id.zhtLL2).performClick();
        idle();
        assertEquals(0xFFD1FAD9, ((ColorDrawable) row(exam, 0).findViewById(R.id.zhtLL2).getBackground()).getColor());
        zht_grid cell = sheet(exam).get(0);
        // Joined in one string: option 1012 was chosen, correct is 0 for a wrong answer, and the
        // cell takes the answered icon.
        assertEquals("1012 0 " + R.drawable.tabbar_btn_test_s, cell.getAnswer_opsID() + " " + cell.getCorrect() + " " + cell.getiId());
        row(exam, 0).findViewById(R.id.focus_mark).performClick();
        // Marking is local, so its toast appears at once.
        assertEquals("重点标记成功！！", ShadowToast.getTextOfLatestToast());
        tap(exam, R.id.toRight);
        assertTrue(title(exam).startsWith("文字・語彙 問題2") && exam.findViewById(R.id.toLeft).isEnabled());
        ((ListView) page(exam, 1).findViewById(R.id.zhtlistv1)).setSelection(1);
        idle();
        HhImageView img = row(exam, 1).findViewById(R.id.zhtopimg1);
        // The option picture loads asynchronously, so the check polls until the bitmap is set and
        // the view is shown.
        assertTrue(Ui.settle(() -> img.bitmap != null && img.isShown()));
        // zhtHG opens the answer sheet grid.
        tap(exam, R.id.zhtHG);
        idle();
        GridView grid = exam.findViewById(R.id.zhtresult);
        assertEquals("重点", ((TextView) grid.getChildAt(0).findViewById(R.id.zht_grid_mark)).getText());
        // Cell 8 is the ninth question, on the last page (聴解 問題5), so the right arrow is disabled.
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        idle();
        assertTrue(title(exam).startsWith("聴解 問題5") && !exam.findViewById(R.id.toRight).isEnabled());
        // Page 3 holds reading content, loaded into the WebView as data.
        assertTrue(shadowOf((WebView) page(exam, 3).findViewById(R.id.zhtreadorhear)).getLastLoadDataWithBaseURL().data.contains("図書館"));
        View player = page(exam, 4);
        // The group player's progress view disappears once its audio has downloaded.
        assertTrue(Ui.settle(() -> player.findViewById(R.id.zhtmpg2).getVisibility() == View.GONE));
        // A 3000 ms clip is shown as 00:03.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        player.findViewById(R.id.play).performClick();
        assertEquals("00:03", ((TextView) player.findViewById(R.id.tv_end)).getText());
        assertTrue(fragment(exam, 4).mediaPlayer.isPlaying());
        // Jumping back to the first question stops the group player.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertTrue(title(exam).startsWith("文字・語彙 問題1") && !fragment(exam, 4).mediaPlayer.isPlaying());
        tap(exam, R.id.zht_back2);
        // Leaving before submitting asks for confirmation.
        assertEquals("您还没有提交，确定要返回吗？", message());
        press("确定");
        assertTrue(exam.isFinishing());
    }

    @Test
    public void submitShowsScoreTimePassAndSections() throws Exception {
        Activity exam = guestExam();
        // Only the first question is answered, and answered correctly, so the total is 10 and the
        // other sections are 0.
        row(exam, 0).findViewById(R.id.zhtLL1).performClick();
        tap(exam, R.id.zhtSubmit);
        assertEquals("还有题尚未作答，确定要提交吗？", message());
        press("确定");
        Activity result = next(exam);
        assertTrue(exam.isFinishing());
        List<String> shown = Ui.texts(result);
        assertTrue(shown.toString(), shown.containsAll(List.of("10分", "0.0分钟", "不合格", "语言知识：10分", "阅读：0分", "听力：0分")));
        // A failed result is shown in red.
        assertEquals(Color.RED, ((TextView) result.findViewById(R.id.eligible)).getCurrentTextColor());
        Activity review = open(result, "查看解析");   // a guest: no explanations
        shows(review, "VIP用户可以查看试题解析。");
    }

    @Test
    public void vipReviewsAnswersWithExplanations() throws Exception {
        Activity home = home(server.store.account("vipuser2024"));
        tap(home, R.id.zhenti_one);
        // The purchase dialog appears only after the server has answered, so the test waits for
        // it.
        assertTrue(Ui.settle(() -> message() != null));
        press("继续扣分");
        Activity exam = next(home);
        assertTrue(Ui.settle(() -> exam.findViewById(R.id.zhtSubmit).isShown() && sheet(exam) != null));
        row(exam, 0).findViewById(R.id.zhtLL1).performClick();
        tap(exam, R.id.zhtSubmit);
        press("确定");
        Activity review = open(next(exam), "查看解析");
        shows(review, "「近く」は「ちかく」と読みます。");
        TextView yours = review.findViewById(R.id.zht_Answer3);
        // The VIP's answer, option 1, is the right one and is shown in green.
        assertEquals("1", yours.getText().toString());
        assertEquals(Color.GREEN, yours.getCurrentTextColor());
        // The questions left blank are listed as 未作答.
        assertTrue(Ui.texts(review).contains("未作答"));
    }

    @Test
    public void retakeReloadsTheSamePaperWithoutATry() throws Exception {
        Activity exam = guestExam();
        tap(exam, R.id.zhtSubmit);
        press("确定");
        Activity again = open(next(exam), "再考一次");
        assertTrue(Ui.settle(() -> title(again).equals("文字・語彙 問題1\n(N1-2019年12月)")));
        // The retake loads the full ten-question paper again.
        assertEquals(10, sheet(again).size());
        // The retake did not use another guest try: the count is still 1.
        assertEquals(1, (int) server.store.guests.get(AnalysisUtils.readGetVisitorCode(again)));
    }

    @Test
    public void sessionListNobodyStartsShowsTheChoice() throws Exception {
        Activity a = Robolectric.buildActivity(hh.jpexamapp.Act.yjZhentiTestActivity.class).setup().get();
        ((ListView) a.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        assertEquals("您选择了：2018年12月", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestsMayTakeOnlyRealPapers() throws Exception {
        Activity home = home(null);
        tap(home, R.id.moni_one);
        // Guests are stopped from mock papers before any purchase.
        assertEquals("您尚未登陆，不能进行专家押题考试，请注册登录！", message());
        Activity topics = open(home, R.id.zxlx_one);
        // 汉字读音 costs 5 points.
        shows(topics, "汉字读音\n5积分");
        byText(topics.getWindow().getDecorView(), "汉字读音").performClick();
        tap(topics, R.id.button3);
        assertEquals("您尚未登陆，不能进行专项练习考试，请注册登录！", message());
        // Neither refusal reached a purchase on the server.
        assertTrue(server.store.purchases.isEmpty());
    }

    @Test
    public void submitScoresSectionsAgainstHeldAnswersAndPassMarks() throws Exception {
        List<Store.Question> paper = server.store.paper("真题", "N1", "2019年12月").qs;
        // All ten right give 60 in each of the three sections, 180 in all.
        assertEquals("180 合格 60/60/60", grade("真题", paper, "1111111111"));
        // The last two questions make up the third section. Leaving them blank gives 60/60/0, 120
        // in all, which fails on the section minimum.
        assertEquals("120 不合格 60/60/0", grade("真题", paper, "11111111--"));   // a section under its minimum
        // Every other question right gives 30 per section; the total of 90 is under the level's
        // pass mark.
        assertEquals("90 不合格 30/30/30", grade("真题", paper, "1010101010"));   // total under the level's pass mark
        List<Store.Question> topics = server.store.setOf("专项练习", "N1", "", "汉字读音,文章阅读");
        // Topic practice scores as a share of right answers: 2 of 4 gives 50 and fails, 3 of 4
        // gives 75 and passes.
        assertEquals("50 不合格 答对2/4题", grade("专项练习", topics, "1010"));
        assertEquals("75 合格 答对3/4题", grade("专项练习", topics, "1110"));
    }

    /** Hands in marks per question ('1' right, '0' wrong, '-' none) as the app does; gives "score pass sections". */
    private String grade(String type, List<Store.Question> qs, String marks) throws Exception {
        JSONArray cells = new JSONArray();
        for (int i = 0; i < qs.size(); i++) {
            Store.Question q = qs.get(i);
            char m = marks.charAt(i);
            // '1' sends the held answer, '0' sends the option id at index answer % 4 of the
            // question's list, and '-' sends an empty id.
            cells.put(new JSONObject().put("T_ID", q.id).put("answer_opsID", m == '1' ? q.answerId() : m == '0' ? q.optIds.get(q.t.answer % 4) : ""));
        }
        // An empty UserId with code V1 submits as a guest would.
        JSONObject r = new JSONObject(api("submit", "UserId", "", "Code", "V1", "Test_type", type, "SubjectName", "N1", "shitiresult", cells.toString()));
        // Topic practice reports Type2 (right answers out of all) in place of the three section
        // scores.
        return r.getString("Score") + " " + r.getString("Eligible") + " "
                + (type.equals("专项练习") ? r.getString("Type2") : r.getString("score1") + "/" + r.getString("score2") + "/" + r.getString("score3"));
    }

    /** The home screen once its papers and the guest code are in (and the saved login of a member, if given). */
    private Activity home(Store.Account member) throws Exception {
        // A member starts from a saved login with the account's stored name and password.
        Activity home = member == null ? Ui.guest() : Ui.home(member.Name, member.Pwd);
        // Waits until both the mock paper names and the visitor code have loaded, since both
        // arrive asynchronously.
        assertTrue(Ui.settle(() -> Ui.texts(home).contains("模拟卷一") && !AnalysisUtils.readGetVisitorCode(home).isEmpty()));
        return home;
    }

    private Activity guestExam() throws Exception {
        Activity home = home(null);
        // zhenti_one opens the N1 2019年12月 paper.
        tap(home, R.id.zhenti_one);
        press("游客登录");
        Activity exam = next(home);
        assertTrue(Ui.settle(() -> exam.findViewById(R.id.zhtSubmit).isShown() && sheet(exam) != null));
        return exam;
    }

    /** Buys the home's paper on tile, taps it again and answers "否" to the records: that paper's price is asked, it opens. */
    private static void buyAgainWithNo(Activity home, Store.Account me, int tile, String price) throws Exception {
        tap(home, tile);
        asks(price);
        press("继续扣分");
        Intent bought = started(home);
        tap(home, tile);
        asks("当前试题已经购买，是否跳转到积分记录？");
        // Declining the records leads to the price question again, and paying opens the same paper
        // once more.
        press("否");
        asks(price);
        press("继续扣分");
        Intent again = started(home);
        // Name and year are joined so one assert shows that the same paper opened both times.
        assertEquals(bought.getStringExtra("SubjectName") + bought.getStringExtra("Years"), again.getStringExtra("SubjectName") + again.getStringExtra("Years"));
        // The exam carries the member's own code.
        assertEquals(me.Code, again.getStringExtra("Code"));
    }

    private static void shows(Activity a, String text) throws Exception {
        // The expected text doubles as the failure message.
        assertTrue(text, Ui.settle(() -> Ui.texts(a).contains(text)));
    }

    private static void asks(String text) throws Exception {
        assertTrue(text, Ui.settle(() -> text.equals(message())));
    }

    private static void press(String button) {
        // Clicks the button in the latest dialog, then drains the main looper so the click's work
        // runs before the next check.
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity exam) {
        return ((TextView) exam.findViewById(R.id.zhttxt1_2)).getText().toString();
    }

    private static zht_TGFragment fragment(Activity exam, int page) {
        // Reads the page's fragment through the adapter's getItem so the test can reach its view
        // and its media player.
        return (zht_TGFragment) ((FragmentStatePagerAdapter) ((ViewPager) exam.findViewById(R.id.zht_viewTG)).getAdapter()).getItem(page);
    }

    private static View page(Activity exam, int page) {
        return fragment(exam, page).getView();
    }

    private static View row(Activity exam, int page) {
        // The first visible row of the page's question list.
        return ((ListView) page(exam, page).findViewById(R.id.zhtlistv1)).getChildAt(0);
    }

    private static void idle() {
        // Runs 100 ms of main-looper time so posted UI work takes effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aLevelsRowsReachEachListOnTheMainThread() throws Exception {
        Activity home = home(null);
        Activity years = open(home, R.id.zhenti_more), moni = open(home, R.id.moni_more), topics = open(home, R.id.zxlx_more);
        shows(years, "30积分");
        shows(moni, "20积分");
        shows(topics, "文章阅读\n10积分");
        // Each list is checked with its own spinner and list ids.
        reloadsOnTheMainThread(years, R.id.spin_zhenti, R.id.zhtyears);
        reloadsOnTheMainThread(moni, R.id.spin_moni, R.id.zhtyears);
        reloadsOnTheMainThread(topics, R.id.spin_zxlx, R.id.listview);
    }

    /** Chooses N3 on a list's level spinner: its rows stay until the main thread takes the answer, then change. */
    private void reloadsOnTheMainThread(Activity a, int spinner, int list) throws Exception {
        ListView lv = a.findViewById(list);
        Object first;
        synchronized (server.store) {   // the server answers once the choice is made
            ((Spinner) a.findViewById(spinner)).setSelection(2);
            ShadowLooper.idleMainLooper();
            // The first row as it stands before the server's reply.
            first = lv.getAdapter().getItem(0);
        }
        // Waits up to 10 s for the main looper to have something queued, meaning the reply is
        // waiting to be handled.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        // The rows are unchanged until the main thread handles that reply.
        assertSame(first, lv.getAdapter().getItem(0));
        // Once the main thread runs, the rows change to the new level's.
        assertTrue(Ui.settle(() -> lv.getAdapter().getItem(0) != first));
    }

    @Test
    public void mockRowsKeepTheLevelTheyWereAskedFor() throws Exception {
        Activity moni = open(home(null), R.id.moni_more);
        shows(moni, "20积分");
        ListView lv = moni.findViewById(R.id.zhtyears);
        List<String> rows = new ArrayList<>();   // each row the list shows: its level and price
        // Records every refresh of the list, so a row shown even briefly is caught.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    zht_Years y = (zht_Years) lv.getAdapter().getItem(i);
                    rows.add(y.getSubjectName() + y.getScore());
                }
            }
        });
        Spinner levels = moni.findViewById(R.id.spin_moni);
        synchronized (server.store) {   // N2's papers are still on their way when N3 is chosen
            // N2 is chosen first, then N3 before N2's reply can arrive.
            levels.setSelection(1);
            ShadowLooper.idleMainLooper();
            levels.setSelection(2);
            ShadowLooper.idleMainLooper();
        }
        // Waits until both N2's price (18) and N3's price (15) have been shown.
        assertTrue(rows.toString(), Ui.settle(() -> rows.toString().contains("18") && rows.toString().contains("15")));
        // Each shown row keeps its level and price together: N1 20, N2 18, N3 15. A row that mixes
        // one level's name with another level's price fails.
        assertTrue(rows.toString(), List.of("N120", "N218", "N315").containsAll(rows));
    }

    @Test
    public void listeningRowKeepsItsPlayerWhenTheListScrollsToTheNextRow() throws Exception {
        // Cell 8 brings up the listening page; its list's first row is a listening question.
        ListView lv = listList(toListening(guestExam(), R.id.zhtHG, R.id.zhtresult, 8), R.id.zht_viewTG);
        View listening = lv.getChildAt(0), play = listening.findViewById(R.id.play4);
        // The row's progress view is hidden once its audio has downloaded.
        assertTrue(Ui.settle(() -> listening.findViewById(R.id.zhtmpg1).getVisibility() == View.GONE));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        play.performClick();
        // The row that plays stays on screen, with the next row now below it.
        scrollToSecond(lv);
        play.performClick();   // pause
        // The play icon returns, so the row still controls its own player after the scroll.
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void listeningQuestionAfterAPlainOneGetsItsPlayerAndItsFailedDownloadIsShown() throws Exception {
        List<Store.Question> paper = server.store.paper("真题", "N1", "2019年12月").qs;
        // Moves the audio from the ninth question to the tenth, so the listening row follows a
        // plain one.
        paper.get(9).t.Hear_content = paper.get(8).t.Hear_content;
        paper.get(8).t.Hear_content = "";
        Activity exam = toListening(guestExam(), R.id.zhtHG, R.id.zhtresult, 8);
        View listening = scrollToSecond(listList(exam, R.id.zht_viewTG));
        assertTrue(Ui.settle(() -> listening.findViewById(R.id.zhtmpg1).getVisibility() == View.GONE));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        listening.findViewById(R.id.play4).performClick();
        // The second row got its own player: the 3000 ms clip shows as 00:03.
        assertEquals("00:03", ((TextView) listening.findViewById(R.id.tv_end4)).getText());
        tap(exam, R.id.zhtSubmit);
        press("确定");
        Activity review = open(next(exam), "查看解析");
        assertTrue(Ui.settle(() -> review.findViewById(R.id.zhtHGR).isShown()));
        server.after();   // the network is gone before the review's listening page opens
        View reviewed = scrollToSecond(listList(toListening(review, R.id.zhtHGR, R.id.zhtresultR, 8), R.id.zht_viewTGR));
        // The review's failed download names question 10.
        assertTrue(Ui.settle(() -> ShadowToast.showedToast("第10题听力文件下载失败！！")));
        // The failed row hides its player.
        assertEquals(View.GONE, reviewed.findViewById(R.id.zcsMpR).getVisibility());
    }

    @Test
    public void listeningDownloadCutOffIsReportedAsFailed() throws Exception {
        Activity exam = guestExam();
        server.after();   // the network is gone before the listening page opens
        toListening(exam, R.id.zhtHG, R.id.zhtresult, 8);
        // Both the group audio and question 9's audio report their failure.
        assertTrue(Ui.settle(() -> ShadowToast.showedToast("听力文件下载失败！！") && ShadowToast.showedToast("第9题听力文件下载失败！！")));
        // The group player is hidden after its download fails.
        assertEquals(View.GONE, page(exam, 4).findViewById(R.id.zcsMp3).getVisibility());
    }

    @Test
    public void pausingAndPlayingAgainKeepsOneProgressTimerPerPlayer() throws Exception {
        Activity exam = toListening(guestExam(), R.id.zhtHG, R.id.zhtresult, 8);
        View group = page(exam, 4), listening = listList(exam, R.id.zht_viewTG).getChildAt(0);
        assertTrue(Ui.settle(() -> group.findViewById(R.id.zhtmpg2).getVisibility() == View.GONE
                && listening.findViewById(R.id.zhtmpg1).getVisibility() == View.GONE));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Counts the live Timer threads before any play.
        long before = timers();
        for (int i = 0; i < 5; i++) {   // play, pause, play, pause, play
            group.findViewById(R.id.play).performClick();
            listening.findViewById(R.id.play4).performClick();
        }
        // Five presses end in play on each player, yet only 2 timers are added, one per player.
        assertTrue(Ui.settle(() -> timers() == before + 2));
    }

    @Test
    public void aRowScrolledOnToAQuestionWithoutPicturesHidesThePictureItShowed() throws Exception {
        List<Store.Question> paper = server.store.paper("真题", "N1", "2019年12月").qs;
        paper.get(4).group = paper.get(2).group;   // the second group holds three questions,
        paper.get(2).t.imageOption = 1;            // the first of them with a picture option
        paper.get(2).t.image = paper.get(3).t.image;
        Activity exam = guestExam();
        // The second page holds the changed group.
        tap(exam, R.id.toRight);
        pictureStaysWithItsQuestion(page(exam, 1).findViewById(R.id.zhtlistv1), R.id.zhtopimg1);
        tap(exam, R.id.zhtSubmit);
        press("确定");
        Activity review = open(next(exam), "查看解析");
        assertTrue(Ui.settle(() -> review.findViewById(R.id.toRightR).isShown()));
        // The review pager shows the same group on its second page.
        tap(review, R.id.toRightR);
        ViewPager vp = review.findViewById(R.id.zht_viewTGR);
        pictureStaysWithItsQuestion(((FragmentStatePagerAdapter) vp.getAdapter()).getItem(1).getView().findViewById(R.id.zhtlistv1), R.id.zhtopimg1R);
    }

    /** Scrolls the list as a finger does until the row of its first question (a picture option) has gone up and come
     *  back at the bottom for the third question (none). */
    private static void pictureStaysWithItsQuestion(ListView lv, int image) {
        idle();
        View row = lv.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(image).getVisibility());
        while (lv.getLastVisiblePosition() < 2) lv.scrollListBy(150);
        // The same row View was recycled to the bottom for the third question, which has no
        // picture, so the picture view is gone.
        assertTrue(row == lv.getChildAt(lv.getChildCount() - 1) && row.findViewById(image).getVisibility() == View.GONE);
    }

    /** Opens the answer sheet (button, grid) of an exam or review and taps the cell: the listening page comes up. */
    private static Activity toListening(Activity a, int button, int sheet, int cell) {
        tap(a, button);
        // The grid is laid out only after the looper runs.
        idle();
        GridView grid = a.findViewById(sheet);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        idle();
        return a;
    }

    /** The question list of the listening page (the last) of the pager. */
    private static ListView listList(Activity a, int pager) {
        ViewPager vp = a.findViewById(pager);
        // The last page of the pager holds the listening questions.
        Fragment f = ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(vp.getAdapter().getCount() - 1);
        return f.getView().findViewById(R.id.zhtlistv1);
    }

    /** Scrolls the list (of two rows, each taller than it) as a finger does until the second row shows under the first; gives that row. */
    private static View scrollToSecond(ListView lv) {
        // Two 150 px scrolls bring the second row into view below the first.
        lv.scrollListBy(150);
        lv.scrollListBy(150);
        idle();
        assertEquals(2, lv.getChildCount());
        return lv.getChildAt(1);
    }

    private static long timers() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this counts the live
        // timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }
}
