/*
 * Drives the home screen under Robolectric against the stub server held by the Ui.Server rule.
 * Each test starts an activity and waits in Ui.settle until the asynchronous replies have reached
 * the views. It then checks the screen's texts, toasts and dialogs, together with what the
 * server's store recorded. Two of the tests take Ui.threads before starting an activity and hand
 * that set to Ui.ended after destroying it.
 */
package hh.jpexamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import hh.jpexamapp.Act.ZhtMainActivity;
import hh.jpexamapp.Act.wqcFruitMainActivity;

/** The home screen's jobs against the stub server: browsing as a guest, and a saved login restored at start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final Ui.Server server = new Ui.Server();

    @Test
    public void guestBrowsesTheHomePage() throws Exception {
        Activity home = Ui.guest();
        SharedPreferences login = Ui.prefs();
        // Every part is awaited together: an empty visitor code means the guest's registration has
        // not come back, so the later checks would run on a half-filled page.
        assertTrue(Ui.settle(() -> !login.getString("visitorCode", "").isEmpty() && sentenceShown(home)
                && Ui.texts(home).contains("模拟卷一")));
        // The saved visitor code must also be one the stub server handed out, so a code made up on
        // the device would fail here.
        assertTrue(server.store.guests.containsKey(login.getString("visitorCode", "")));
        String shown = Ui.texts(home).toString();
        assertTrue(shown, shown.contains("N1, 2019年12月") && shown.contains("N3, 模拟卷一"));
        assertTrue(shown, shown.contains("点击登录"));
        ViewPager banner = home.findViewById(R.id.loopviewpager);
        // A banner with fewer than three pages would fail; three is the lowest count the test
        // accepts.
        assertTrue(banner.getAdapter().getCount() >= 3);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * True when the screen shows the note and its translation of any one sentence in the store,
     * adjacent as they appear in the string form of Ui.texts.
     */
    private boolean sentenceShown(Activity home) {
        String shown = Ui.texts(home).toString();
        for (stubserver.Store.Sentence s : server.store.sentences) if (shown.contains(s.Note + ", " + s.CNNote)) return true;
        return false;
    }

    @Test
    public void savedLoginIsRestoredAtStart() throws Exception {
        Activity home = Ui.home("tanaka2024", "abc12345");
        String shown = Ui.texts(home).toString();
        assertTrue(shown, shown.contains("+86 13800138000") && shown.contains("未绑定"));
    }

    @Test
    public void theOlderMainScreenLeavesNoThreadBehind() throws Exception {
        Set<Thread> before = Ui.threads();
        ActivityController<wqcFruitMainActivity> old = Robolectric.buildActivity(wqcFruitMainActivity.class).setup();
        // The login-failure toast is awaited so that the activity's start-up network work has run
        // before it is destroyed.
        assertTrue(Ui.settle(() -> ShadowToast.showedToast("用户名或密码错误")));   // a guest's automatic login
        old.destroy();
        assertTrue(Ui.ended(before, wqcFruitMainActivity.class));
    }

    @Test
    public void papersOfOneLevelFillOneTileAndTheOthersSayNone() throws Exception {
        // Only N1 papers are kept, so the N1 tiles fill while the N2 past-paper and N3 mock tiles
        // have nothing to open and toast instead.
        server.store.papers.removeIf(p -> !p.subject.equals("N1"));
        Activity home = Ui.guest();
        assertTrue(Ui.settle(() -> Ui.texts(home).contains("模拟卷一") && Ui.texts(home).contains("2019年12月")));
        Ui.tap(home, R.id.zhenti_two);
        assertEquals("真题不存在！！", ShadowToast.getTextOfLatestToast());
        Ui.tap(home, R.id.moni_three);
        assertEquals("模拟题不存在！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerStopsTurningOnceTheHomeIsDestroyed() throws Exception {
        Set<Thread> before = Ui.threads();
        ActivityController<ZhtMainActivity> home = Robolectric.buildActivity(ZhtMainActivity.class).setup();
        assertTrue(Ui.settle(() -> ShadowToast.showedToast("用户名或密码错误")));
        home.pause().stop().destroy();
        assertTrue(Ui.ended(before, ZhtMainActivity.class));
    }
}
