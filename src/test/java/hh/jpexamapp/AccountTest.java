/*
 * Robolectric tests that walk the account screens against a stub server supplied as a JUnit rule:
 * login, registration, password change, WeChat rename, invitation codes and the legal pages. They
 * then call the server's API directly to pin down its rules. Each flow fills fields, taps, waits
 * for the expected toast or dialog text and picks up the next activity, so every expected string
 * must match the screen exactly. The tests share the static MyApp.userInfor, the app's
 * SharedPreferences and the seeded accounts in server.store, such as tanaka2024 with password
 * abc12345 and invitation code TANAKA01.
 */
package hh.jpexamapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static hh.jpexamapp.Ui.*;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import hh.jpexamapp.Act.*;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Model.userInfor;

/** Account jobs from the home screen's tab "我的" against the stub server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Both texts are compared character for character with what the screens show. BAD_PWD comes
     * from registration and BAD_NEW from the password-change screen, and the two are worded
     * differently.
     */
    static final String BAD_PWD = "密码输入不正确(必须是8-20位数字字母组合)，请重新输入", BAD_NEW = "密码输入不正(必须是8-20位)数字、字母，请重新输入";
    /**
     * Field ids for each screen, in the order that the values of a submit call follow. A call may
     * give fewer values than there are ids, and the later fields then stay empty. NONE serves for
     * plain taps on the settings screen.
     */
    static final int[] LOGIN = {R.id.et_user_name, R.id.et_psw}, REG = {R.id.et_user_name, R.id.et_psw, R.id.et_psw_again, R.id.inviter},
            PWD = {R.id.edittext1, R.id.edittext2, R.id.edittext3}, REN = {R.id.edittext1, R.id.edittext2, R.id.edittext3, R.id.inviter2}, NONE = {};
    @Rule
    public final Ui.Server server = new Ui.Server();

    /**
     * Works for any TextView, EditText included; any other view type fails with
     * ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in (ticking "记住密码" or not); returns the home screen that opens. */
    static ZhtMainActivity logIn(yjLoginActivity login, String name, String pwd, boolean remember) throws Exception {
        ((CheckBox) login.findViewById(R.id.remember_pwd)).setChecked(remember);
        // The box is set before submitting so the chosen remember setting is in place when the
        // login runs.
        submit(login, R.id.btn_login, LOGIN, name, pwd);
        toasted("登录成功");
        return next(login, ZhtMainActivity.class);
    }

    @Test
    public void registerAnAccount() throws Exception {
        yjLoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        yjRegisterActivity reg = next(login, yjRegisterActivity.class);
        ((CheckBox) reg.findViewById(R.id.remember_pwd)).setChecked(true);
        // The first try reuses a seeded name and leaves the invitation field empty. The refusal
        // keeps the screen open for the second try.
        submit(reg, R.id.btn_register, REG, "tanaka2024", "pass1234", "pass1234");
        toasted("该用户名已注册");
        // TANAKA01 is tanaka2024's invitation code, which ties the new account to its inviter.
        submit(reg, R.id.btn_register, REG, "sato20250", "pass1234", "pass1234", "TANAKA01");
        toasted("注册成功");
        // The register screen closes itself only after the server's answer, so the check waits for
        // it.
        assertTrue(Ui.settle(reg::isFinishing));
        assertEquals("pass1234", server.store.account("sato20250").Pwd);
        assertEquals(120, server.store.account("tanaka2024").Points);   // the inviter's reward
    }

    @Test
    public void logInShowsTheUserAtHome() throws Exception {
        yjLoginActivity login = loginScreen();
        // A wrong password leaves the login screen open, so the same screen is used for the good
        // login that follows.
        submit(login, R.id.btn_login, LOGIN, "tanaka2024", "wrong123");
        toasted("输入的用户名和密码不一致");
        ZhtMainActivity home = logIn(login, "tanaka2024", "abc12345", false);
        assertTrue(Ui.texts(home).containsAll(java.util.Arrays.asList("tanaka2024", "+86 13800138000")));
        // The password is stored even with the box unticked; only rememberPwd follows the box.
        assertEquals("abc12345", prefs().getString("password", ""));
        assertFalse(prefs().getBoolean("rememberPwd", false));
    }

    @Test
    public void logOutToGuestThenLoginHasTheRememberedName() throws Exception {
        // Ticking remember here is what brings the name back on the later login screen.
        yjSettingActivity set = settings(logIn(loginScreen(), "tanaka2024", "abc12345", true));
        set.findViewById(R.id.exit_login).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", message());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ZhtMainActivity guest = next(set, ZhtMainActivity.class);
        // Logging out clears the static user, and the new home screen falls back to the guest
        // label.
        assertNull(MyApp.userInfor);
        assertTrue(Ui.settle(() -> Ui.texts(guest).contains("点击登录")));
        guest.findViewById(R.id.tv_login).performClick();
        assertEquals("tanaka2024", text(next(guest, yjLoginActivity.class), R.id.et_user_name));
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        yjSettingActivity set = settings(logIn(loginScreen(), "tanaka2024", "abc12345", false));
        set.findViewById(R.id.xiugaipassword).performClick();
        yjResetPsdActivity reset = next(set, yjResetPsdActivity.class);
        // A wrong old password is reported in a dialog once the server has answered, so the test
        // waits for the dialog before reading it.
        submit(reset, R.id.button, PWD, "wrong123", "new12345", "new12345");
        assertTrue(Ui.settle(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("原密码不正确", message());
        submit(reset, R.id.button, PWD, "abc12345", "new12345", "new12345");
        toasted("密码修改成功，请重新登录");
        yjLoginActivity login = next(reset, yjLoginActivity.class);
        // With a default of true, the check fails if isLogin is missing as well as if it stayed
        // true.
        assertFalse(prefs().getBoolean("isLogin", true));
        // After the change the old password is refused and only new12345 gets in.
        submit(login, R.id.btn_login, LOGIN, "tanaka2024", "abc12345");
        toasted("输入的用户名和密码不一致");
        logIn(login, "tanaka2024", "new12345", false);
    }

    @Test
    public void renameAWeChatAccountOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();   // what WeChat's callback leaves, then its broadcast
        // A non-empty Tran is what WXEntryActivity stores for a successful response, and Code is
        // what a login response carries.
        app.getSharedPreferences("WxSpName", 0).edit().putString("Code", "wxcode0001").putString("Tran", "login").commit();
        app.sendBroadcast(new Intent("rxl_authlogin").setPackage(app.getPackageName()));
        toasted("授权登录成功进入主页");
        // No screen held by the test opened this home screen; it follows from the broadcast.
        ZhtMainActivity home = next(null, ZhtMainActivity.class);
        home.findViewById(R.id.tv_login).performClick();
        yjRenameActivity ren = next(home, yjRenameActivity.class);
        // The WeChat account's generated name appears in the rename screen's first field.
        assertEquals("wx20240001", text(ren, R.id.edittext0));
        // A taken name is refused and the screen stays open for a second try.
        submit(ren, R.id.button, REN, "tanaka2024", "pass5678", "pass5678");
        toasted("该用户名已注册");
        submit(ren, R.id.button, REN, "renamed2025", "pass5678", "pass5678");
        toasted("修改成功");
        ZhtMainActivity back = next(ren, ZhtMainActivity.class);
        assertTrue(Ui.texts(back).contains("renamed2025"));
        assertFalse(back.findViewById(R.id.tv_login).isEnabled());   // no second rename
        // The server accepts the new name and password together.
        assertTrue(api("login", "name", "renamed2025", "pwd", "pass5678").contains("\"code\":1"));
    }

    @Test
    public void setMyInvitationCode() throws Exception {
        yjSettingActivity set = settings(logIn(loginScreen(), "pooruser01", "poor1234", false));
        set.findViewById(R.id.my_invitation).performClick();
        MyInvitationActivity inv = next(set, MyInvitationActivity.class);
        EditText code = inv.findViewById(R.id.txt_ivitation);
        // A single space is refused as empty before any server call, so the toast is read at once.
        code.setText(" ");
        tap(inv, "保存");
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        code.setText("TANAKA01");
        tap(inv, "保存");
        // TANAKA01 already belongs to tanaka2024, so pooruser01 cannot take it.
        toasted("邀请码已被使用，请重新编辑您邀请码！！");
        code.setText("POOR0001");
        tap(inv, "保存");
        toasted("设置成功！！");
        set.findViewById(R.id.my_invitation).performClick();
        Activity again = next(set, MyInvitationActivity.class);
        // Reopening loads the saved code asynchronously, so the field is polled until it shows
        // POOR0001.
        assertTrue(Ui.settle(() -> text(again, R.id.txt_ivitation).equals("POOR0001")));
    }

    @Test
    public void readTermsAndPrivacyFromRegisterAndSettings() throws Exception {
        yjLoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        String[] words = {"用户协议", "隐私条款"};
        Class<?>[] opens = {TermsActivity.class, PrivacyPolicyActivity.class};
        // The same check runs on the register screen and on a guest's settings screen, which carry
        // the same two links.
        for (Activity a : new Activity[] {next(login, yjRegisterActivity.class), settings(Ui.guest())}) {
            TextView x = a.findViewById(R.id.xieyi);
            Spanned s = (Spanned) x.getText();
            ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
            // The first span must cover 用户协议 and open TermsActivity; the second must cover 隐私条款
            // and open PrivacyPolicyActivity.
            for (int i = 0; i < 2; i++) {
                assertEquals(words[i], s.subSequence(s.getSpanStart(spans[i]), s.getSpanEnd(spans[i])).toString());
                spans[i].onClick(x);
                // asSubclass turns the Class<?> into a Class<? extends Activity> for the typed
                // lookup.
                Activity page = next(a, opens[i].asSubclass(Activity.class));
                assertTrue(Ui.texts(page).contains(words[i]));
                tap(page, "返回");
                assertTrue(page.isFinishing());
            }
        }
    }

    @Test
    public void aboutPageOpensAndItsBackIconClosesIt() {
        AboutOwnersActivity about = Robolectric.buildActivity(AboutOwnersActivity.class).setup().get();
        // The header's left icon acts as the back button: a click finishes the activity.
        about.findViewById(R.id.wdct_header_left_iv).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void serverAccountRules() throws Exception {
        // Registration answers succ "1", and a second registration of the same name answers "0"
        // whatever the password.
        assertTrue(api("register", "name", "kimura2025", "pwd", "pass1234", "Code", "V1").contains("\"succ\":\"1\""));
        assertTrue(api("register", "name", "kimura2025", "pwd", "other123").contains("\"succ\":\"0\""));
        assertTrue(api("login", "name", "kimura2025", "pwd", "pass1234").contains("\"code\":1"));
        // A failed login answers with the literal body null, not with a JSON object.
        assertEquals("null", api("login", "name", "kimura2025", "pwd", "other123"));
        // After updpwd the old password is refused and the new one is accepted.
        assertTrue(api("updpwd", "name", "kimura2025", "pwd", "pass1234", "newPwd", "next1234").contains("\"succ\":\"1\""));
        assertEquals("null", api("login", "name", "kimura2025", "pwd", "pass1234"));
        assertTrue(api("login", "name", "kimura2025", "pwd", "next1234").contains("\"code\":1"));
        // an invitation code is one user's: its owner may save it again, no one else may
        assertTrue(api("saveinvitation", "userName", "kimura2025", "invitation", "TANAKA01").contains("\"2\""));
        assertTrue(api("saveinvitation", "userName", "tanaka2024", "invitation", "TANAKA01").contains("\"1\""));
        // a WeChat account renames with its own token, and once only
        String[] ren = {"oldname", "wx20240001", "name", "other2025", "pwd", "pass5678", "token", "stolen"};
        // A wrong token is refused with code "0".
        assertTrue(api("adauthrename", ren).contains("\"code\":\"0\""));
        ren[7] = "wxtoken0001";
        assertTrue(api("adauthrename", ren).contains("\"code\":\"1\""));
        // A second rename of the already renamed account, to third2025, is turned away with the
        // no-renames-left message.
        ren[1] = "other2025";
        ren[3] = "third2025";
        assertTrue(api("adauthrename", ren).contains("已没有改名次数"));
    }

    @Test
    public void screensCheckTheirInputBeforeAsking() throws Exception {
        // Built directly, each screen checks its fields in order and stops at the first problem.
        // Each call therefore adds one more valid value to reach the next message.
        yjRegisterActivity reg = Robolectric.buildActivity(yjRegisterActivity.class).setup().get();
        int b = R.id.btn_register;
        assertEquals("请输入用户名", submit(reg, b, REG, " "));
        // The name has 21 characters, sato2025a (9) plus 123456789012 (12), which is one over the
        // 20-character limit.
        assertEquals("用户名位数输入不正确(必须是8-20位数字字母组合)，请重新输入", submit(reg, b, REG, "sato2025a123456789012"));
        assertEquals("请输入密码", submit(reg, b, REG, "sato20250"));
        // Eight digits with no letter fail the digits-and-letters rule.
        assertEquals(BAD_PWD, submit(reg, b, REG, "sato20250", "12345678"));
        assertEquals("请再次输入密码", submit(reg, b, REG, "sato20250", "pass1234"));
        // The repeat, pass123, has 7 characters, so it fails the format check before the two
        // passwords are compared.
        assertEquals(BAD_PWD, submit(reg, b, REG, "sato20250", "pass1234", "pass123"));
        assertEquals("两次输入的密码不一致", submit(reg, b, REG, "sato20250", "pass1234", "pass4321"));
        // Every field passes, but the agreement box is left unticked.
        assertEquals("您未同意用户协议和隐私政策", submit(reg, b, REG, "sato20250", "pass1234", "pass1234"));

        // The password-change screen works on the logged-in user, so a static user is set first.
        MyApp.userInfor = new userInfor();
        MyApp.userInfor.setName("tanaka2024");
        yjResetPsdActivity pwd = Robolectric.buildActivity(yjResetPsdActivity.class).setup().get();
        b = R.id.button;
        assertEquals("原密码不可为空", submit(pwd, b, PWD));
        assertEquals("新密码不可为空", submit(pwd, b, PWD, "abc12345"));
        // new1234 has 7 characters, one short of 8.
        assertEquals(BAD_NEW, submit(pwd, b, PWD, "abc12345", "new1234"));
        assertEquals("确认密码不可为空", submit(pwd, b, PWD, "abc12345", "new12345"));
        // newnewnew is long enough but has no digit.
        assertEquals(BAD_NEW, submit(pwd, b, PWD, "abc12345", "new12345", "newnewnew"));
        assertEquals("两次输入的新密码不一样", submit(pwd, b, PWD, "abc12345", "new12345", "new54321"));
        // An old and new password that are the same is the last thing checked.
        assertEquals("新密码不可以与原始密码一致", submit(pwd, b, PWD, "abc12345", "abc12345", "abc12345"));

        yjRenameActivity ren = Robolectric.buildActivity(yjRenameActivity.class).setup().get();
        assertEquals("新用户名不可为空", submit(ren, b, REN));
        // This is the shared tail of the rename screen's length messages; each message starts with
        // the field's name.
        String len = "位数输入不正(必须是8-20位)，请重新输入";
        assertEquals("用户名" + len, submit(ren, b, REN, "short"));
        assertEquals("新密码不可为空", submit(ren, b, REN, "renamed2025"));
        assertEquals("新密码" + len, submit(ren, b, REN, "renamed2025", "1234567"));
        // The all-digit 12345678 passes the new-password check here, so the rename screen checks
        // length only, unlike registration.
        assertEquals("确认密码不可为空", submit(ren, b, REN, "renamed2025", "12345678"));
        assertEquals("确认密码" + len, submit(ren, b, REN, "renamed2025", "12345678", "123"));
        assertEquals("两次输入的新密码不一样", submit(ren, b, REN, "renamed2025", "12345678", "87654321"));

        yjLoginActivity login = Robolectric.buildActivity(yjLoginActivity.class).setup().get();
        assertEquals("请输入用户名", submit(login, R.id.btn_login, LOGIN));
        assertEquals("请输入密码", submit(login, R.id.btn_login, LOGIN, "tanaka2024"));

        MyApp.userInfor = null;   // a guest's settings
        yjSettingActivity set = Robolectric.buildActivity(yjSettingActivity.class).setup().get();
        // Each guest tap gives a message and starts no activity, as the null check below confirms.
        assertEquals("还未登录，无法进行密码修改", submit(set, R.id.xiugaipassword, NONE));
        assertEquals("还未登录，无法进行邀请码设置", submit(set, R.id.my_invitation, NONE));
        assertEquals("还未登录，无法退出登录", submit(set, R.id.exit_login, NONE));
        assertNull(shadowOf(set).getNextStartedActivity());
        // Lets pending work finish before the store is read.
        Ui.settle(() -> true);
        assertNull(server.store.account("sato20250"));   // nothing reached the server
        assertEquals("abc12345", server.store.account("tanaka2024").Pwd);
    }

    @Test
    public void aLoginEndsItsWorker() throws Exception {
        yjLoginActivity login = loginScreen();
        // The threads alive before the login, so that threads started by it can be told apart.
        java.util.Set<Thread> before = Ui.threads();
        logIn(login, "tanaka2024", "abc12345", false);
        assertTrue(Ui.ended(before, yjLoginActivity.class));
    }

    @Test
    public void registerEndsItsWorkerAndTellsWhenTheServerIsDown() throws Exception {
        yjRegisterActivity reg = Robolectric.buildActivity(yjRegisterActivity.class).setup().get();
        ((CheckBox) reg.findViewById(R.id.remember_pwd)).setChecked(true);
        java.util.Set<Thread> before = Ui.threads();
        // A taken name gets an answer from the server without any account being created.
        submit(reg, R.id.btn_register, REG, "tanaka2024", "pass1234", "pass1234");
        toasted("该用户名已注册");
        assertTrue(Ui.ended(before, yjRegisterActivity.class));
        server.after();   // no network
        // With the server stopped, the same form gives the failure toast.
        submit(reg, R.id.btn_register, REG, "sato20250", "pass1234", "pass1234");
        toasted("注册失败");
    }

    @Test
    public void aRenameEndsItsWorker() throws Exception {
        MyApp.userInfor = new userInfor();
        MyApp.userInfor.setName("wx20240001");
        // The rename needs the WeChat token the server gave this account.
        MyApp.userInfor.wechatToken = "wxtoken0001";
        yjRenameActivity ren = Robolectric.buildActivity(yjRenameActivity.class).setup().get();
        java.util.Set<Thread> before = Ui.threads();
        submit(ren, R.id.button, REN, "tanaka2024", "pass5678", "pass5678");
        toasted("该用户名已注册");
        assertTrue(Ui.ended(before, yjRenameActivity.class));
    }
}
