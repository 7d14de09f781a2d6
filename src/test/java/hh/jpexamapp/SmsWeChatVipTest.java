/*
 * Drives password reset, phone binding, WeChat login, bind and share, and VIP purchase end to end
 * through Robolectric, against a stub server rule restarted for each test. Each test clicks real
 * views, waits on toasts through Ui's settle-based helpers, and builds every activity the app
 * starts with Ui.next, so steps run in the order a user takes them. SMS codes are read back from
 * the SMSSDK log tag. WeChat replies arrive by launching the app's exported wxapi entry activity
 * with a bundled response. Assertions also read server.store to check what the server recorded.
 */
package hh.jpexamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static hh.jpexamapp.Ui.byText;
import static hh.jpexamapp.Ui.loginScreen;
import static hh.jpexamapp.Ui.message;
import static hh.jpexamapp.Ui.next;
import static hh.jpexamapp.Ui.settings;
import static hh.jpexamapp.Ui.submit;
import static hh.jpexamapp.Ui.toasted;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.smssdk.SMSSDK;

import hh.jpexamapp.Act.ZhtMainActivity;
import hh.jpexamapp.Act.rxlResetPwdActivity;
import hh.jpexamapp.Act.rxlVipActivity;
import hh.jpexamapp.Act.yjLoginActivity;
import hh.jpexamapp.Act.yjSettingActivity;
import hh.jpexamapp.Bll.MyApp;

/** SMS, WeChat and VIP jobs from the home screen, against the stub server and the SMS/WeChat stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SmsWeChatVipTest {
    @Rule
    public final Ui.Server server = new Ui.Server();
    /**
     * The Robolectric application, whose package name and package manager resolve the wxapi entry
     * activities.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Clears SMSSDK handlers that activities of earlier tests registered, so a code request here
     * reaches only this test's screens.
     */
    @Before
    public void up() {
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * Casts unchecked: id must name an EditText in a's layout, or the test fails with a
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code in the last SMS the stand-in printed. */
    private static String sms() {
        // Takes the newest SMSSDK entry and keeps its last four characters, so a message ending in
        // 4821 yields 4821; an empty log throws and fails the test.
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("SMSSDK");
        String m = l.get(l.size() - 1).msg;
        return m.substring(m.length() - 4);
    }

    /** WeChat opens {package}.wxapi.{entry} from its own app with its response (token, package, checksum as the SDK checks them). */
    private void fromWeChat(String entry, BaseResp resp) throws Exception {
        Bundle b = new Bundle();
        // The response writes its own fields (errCode, transaction, auth code) into the bundle as
        // the SDK's intent extras.
        resp.toBundle(b);
        // The SDK's handler checks these sender extras before it hands the response to the app.
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        b.putString("_mmessage_appPackage", "com.tencent.mm");
        b.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        // An explicit intent, e.g. hh.jpexamapp.wxapi.WXEntryActivity, because WeChat targets that
        // exact class in the app's package.
        Intent i = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi." + entry).putExtras(b);
        // Resolving through the package manager proves the manifest declares the class; a missing
        // entry gives null and fails here.
        ActivityInfo ai = app.getPackageManager().resolveActivity(i, 0).activityInfo;
        // WeChat starts this activity from another app, which works only when it is exported.
        assertTrue(ai.exported);
        // Creates, starts and resumes the entry activity with the intent; that lifecycle is when
        // it reads and handles the response.
        Robolectric.buildActivity(Class.forName(ai.name).asSubclass(Activity.class), i).setup();
    }

    /**
     * transaction tells the app which request a reply answers; these tests use "login" and "bind".
     */
    private static SendAuth.Resp auth(String code, String tran) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.code = code;
        r.transaction = tran;
        return r;
    }

    /** "绑定手机" → the SMS page: phone, get the code, type what the SMS says, submit. */
    private static void bindPhone(Activity home, String phone) {
        home.findViewById(R.id.rxl_bindphone).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The form is located through its country-code field showing "86". Its children are taken
        // by position: 1 phone, 2 get-code button, 3 code field.
        ViewGroup form = (ViewGroup) byText(d.getWindow().getDecorView(), "86").getParent();
        ((EditText) form.getChildAt(1)).setText(phone);
        form.getChildAt(2).performClick();
        ((EditText) form.getChildAt(3)).setText(sms());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void resetForgottenPasswordBySms() throws Exception {
        // Ui.guest waits out the failed automatic login first, so its toast cannot be mistaken for
        // one awaited below.
        yjSettingActivity set = settings(Ui.guest());
        set.findViewById(R.id.rxl_btnresetpwd).performClick();
        rxlResetPwdActivity r = next(set, rxlResetPwdActivity.class);
        type(r, R.id.rxl_txt_username, "tanaka2024");
        type(r, R.id.rxl_txt_userphone, "13800138000");
        r.findViewById(R.id.rxl_btnsms).performClick();
        toasted("获取验证码成功");
        // The code is read only after the success toast, when the code's SMS has been logged.
        type(r, R.id.rxl_txt_phonecode, sms());
        type(r, R.id.rxl_txt_newpwd, "reset123");
        type(r, R.id.rxl_txt_confimpwd, "reset123");
        r.findViewById(R.id.rxl_btnreset).performClick();
        toasted("密码重置成功，请登录");
        // The new password must then log in against the stub server, proving the reset reached it.
        yjLoginActivity login = next(r, yjLoginActivity.class);
        type(login, R.id.et_user_name, "tanaka2024");
        type(login, R.id.et_psw, "reset123");
        login.findViewById(R.id.btn_login).performClick();
        toasted("登录成功");
    }

    @Test
    public void bindAPhoneBySms() throws Exception {
        ZhtMainActivity home = Ui.home("pooruser01", "poor1234");
        bindPhone(home, "13700000001");
        toasted("手机号绑定成功");
        assertTrue(Ui.texts(home).contains("13700000001"));
    }

    @Test
    public void logInWithWeChat() throws Exception {
        yjLoginActivity login = loginScreen();
        login.findViewById(R.id.btn_wechatlogin).performClick();
        toasted("调取微信客户端授权");
        fromWeChat("WXEntryActivity", auth("wxnew0002", "login"));
        toasted("授权登录成功进入主页");
        // null: the main screen is started by the entry activity, not by an activity this test
        // holds.
        ZhtMainActivity me = next(null, ZhtMainActivity.class);
        // Expects the name of the store's account at index 4 to show, marked as bound.
        assertTrue(Ui.texts(me).containsAll(List.of(server.store.accounts.get(4).Name, "已绑定")));
    }

    @Test
    public void bindWeChatToMyAccount() throws Exception {
        ZhtMainActivity home = Ui.home("tanaka2024", "abc12345");
        assertTrue(Ui.texts(home).contains("未绑定"));
        home.findViewById(R.id.ll_bind).performClick();
        toasted("调取微信客户端授权绑定");
        fromWeChat("WXEntryActivity", auth("wxbind0003", "bind"));
        toasted("授权登录成功进入主页");
        ZhtMainActivity me = next(null, ZhtMainActivity.class);
        assertTrue(Ui.texts(me).containsAll(List.of("tanaka2024", "已绑定")));
        // The server must have stored the bind code on the logged-in account.
        assertEquals("wxbind0003", server.store.account("tanaka2024").WxCode);
    }

    @Test
    public void shareToAFriendAndToMoments() throws Exception {
        ZhtMainActivity home = Ui.home("tanaka2024", "abc12345");
        byText(home.getWindow().getDecorView(), "分享").performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.shareFriend2).performClick();
        toasted("开始分享给朋友");
        SendMessageToWX.Resp r = new SendMessageToWX.Resp();
        // The same response object is sent twice; only transaction changes ("sharef", then
        // "sharek"), and it decides which success toast appears.
        r.transaction = "sharef";
        fromWeChat("WXEntryActivity", r);
        toasted("分享给朋友成功");
        sheet.findViewById(R.id.shareFriend3).performClick();
        toasted("开始分享到朋友圈");
        r.transaction = "sharek";
        fromWeChat("WXEntryActivity", r);
        toasted("分享到朋友圈成功");
    }

    @Test
    public void buyVipMakesAnUnpaidOrder() throws Exception {
        ZhtMainActivity home = Ui.home("tanaka2024", "abc12345");
        home.findViewById(R.id.rxl_vip).performClick();
        rxlVipActivity vip = next(home, rxlVipActivity.class);
        ListView cards = vip.findViewById(R.id.rxl_card_list);
        // Waits for the three cards to load from the server before one is picked.
        assertTrue(Ui.settle(() -> cards.getChildCount() == 3));
        // Picking the first card relabels the pay button with that card's name and price.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertEquals("微信支付月卡30元", ((TextView) vip.findViewById(R.id.rxl_btnPay)).getText().toString());
        vip.findViewById(R.id.rxl_btnPay).performClick();
        toasted("发起支付");
        // A default PayResp comes back; the app then starts the VIP page anew, read below through
        // next(null, ...).
        fromWeChat("WXPayEntryActivity", new PayResp());
        rxlVipActivity again = next(null, rxlVipActivity.class);
        ListView orders = again.findViewById(R.id.rxl_recharge_list);
        // The rb_jfxq tab shows the order list, loaded from the server.
        again.findViewById(R.id.rb_jfxq).performClick();
        assertTrue(Ui.settle(() -> orders.getChildCount() == 1));
        View row = orders.getChildAt(0);
        assertEquals("月卡VIP会员", ((TextView) row.findViewById(R.id.rxl_order_body)).getText().toString());
        orders.performItemClick(row, 0, 0);
        toasted("订单未支付");
        assertTrue(Ui.settle(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("未支付", ((TextView) row.findViewById(R.id.rxl_order_status)).getText().toString());
        // Tapping the order only reports it; the store's order stays unpaid.
        assertFalse(server.store.orders.get(0).paid);
    }

    @Test
    public void smsResetChecksItsFieldsAndTheCode() throws Exception {
        // Built directly, so no login or server round trip is needed before the field checks.
        rxlResetPwdActivity r = Robolectric.buildActivity(rxlResetPwdActivity.class).setup().get();
        r.findViewById(R.id.rxl_btnsms).performClick();
        assertEquals("手机号不能为空", getTextOfLatestToast());
        // Ten digits, one short, so the format check rejects it.
        type(r, R.id.rxl_txt_userphone, "1990000000");
        r.findViewById(R.id.rxl_btnsms).performClick();
        assertEquals("手机号格式不正确", getTextOfLatestToast());
        // The field ids in the same order as the first five columns of each row below.
        int[] ids = {R.id.rxl_txt_username, R.id.rxl_txt_userphone, R.id.rxl_txt_phonecode, R.id.rxl_txt_newpwd, R.id.rxl_txt_confimpwd};
        // Each row is username|phone|code|new|confirm|expected toast, with one field broken per
        // row, so each row checks one validation message.
        for (String line : new String[]{"|13800138000|1|abc12345|abc12345|账号不能为空", "tanaka2024||1|abc12345|abc12345|手机号不能为空",
                "tanaka2024|12800138000|1|abc12345|abc12345|手机号格式不正确", "tanaka2024|13800138000||abc12345|abc12345|验证码不能为空",
                "tanaka2024|13800138000|1|abc123|abc123|密码必须是8-20位", "tanaka2024|13800138000|1|abcdefgh|abcdefgh|密码必须是数字字母组合",
                "tanaka2024|13800138000|1|abc12345|abc12346|密码和确认密码不一致"}) {
            // The limit of -1 keeps every empty field, so columns never shift. c has six entries,
            // and submit types only the first five because ids has five.
            String[] c = line.split("\\|", -1);
            // submit returns the toast right after the click, so these checks must answer without
            // a server reply.
            assertEquals(c[5], submit(r, R.id.rxl_btnreset, ids, c));
        }
        // a wrong SMS code, then the right code for a phone that is not this account's
        type(r, R.id.rxl_txt_confimpwd, "abc12345");
        r.findViewById(R.id.rxl_btnreset).performClick();
        toasted("验证错误：java.lang.Throwable: 验证码错误");
        // A number that is not tanaka2024's, so a correct code still fails the account match.
        type(r, R.id.rxl_txt_userphone, "13900000000");
        r.findViewById(R.id.rxl_btnsms).performClick();
        type(r, R.id.rxl_txt_phonecode, sms());
        r.findViewById(R.id.rxl_btnreset).performClick();
        toasted("账号与手机号不匹配");
        // No screen started and the stored password unchanged prove the failed reset had no
        // effect.
        assertEquals(null, shadowOf(r).getNextStartedActivity());
        assertEquals("abc12345", server.store.account("tanaka2024").Pwd);
    }

    @Test
    public void phoneBindNeedsLoginAndAFreePhone() throws Exception {
        // A guest gets a dialog instead of the SMS form.
        Ui.guest().findViewById(R.id.rxl_bindphone).performClick();
        assertEquals("您当前还未登录,请先登录。", message());
        // Ui.home waits for userInfor to become non-null, so it is cleared first for that wait to
        // mean this login.
        MyApp.userInfor = null;
        ZhtMainActivity home = Ui.home("pooruser01", "poor1234");
        bindPhone(home, "13800138000");
        toasted("该手机号已绑定其他账号");
        // The refused bind leaves the account's phone empty.
        assertEquals("", server.store.account("pooruser01").UserPhone);
    }

    @Test
    public void weChatCallbacksAndGates() throws Exception {
        Ui.guest().findViewById(R.id.ll_bind).performClick();
        assertEquals("尚未登录", getTextOfLatestToast());
        // A cancelled authorization with no code must end in the failure toast.
        SendAuth.Resp cancelled = auth(null, "login");
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat("WXEntryActivity", cancelled);
        toasted("获取授权code失败");
        // a WeChat already known signs into its own account
        fromWeChat("WXEntryActivity", auth("wxcode0001", "login"));
        toasted("授权登录成功进入主页");
        ZhtMainActivity me = next(null, ZhtMainActivity.class);
        assertTrue(Ui.texts(me).contains("wx20240001"));
        // An account already bound is answered with a toast, without asking WeChat again.
        me.findViewById(R.id.ll_bind).performClick();
        assertEquals("已绑定", getTextOfLatestToast());
        // binding a WeChat that another account holds
        MyApp.userInfor = null;
        ZhtMainActivity home = Ui.home("tanaka2024", "abc12345");
        home.findViewById(R.id.ll_bind).performClick();
        // The same code is now offered for another account and must be refused.
        fromWeChat("WXEntryActivity", auth("wxcode0001", "bind"));
        toasted("该微信已绑定其他账号");
        // a cancelled share is not told as done
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.transaction = "sharef";
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat("WXEntryActivity", share);
        toasted("正在获取分享信息");
        // showedToast searches every toast so far, not just the latest.
        assertFalse(ShadowToast.showedToast("分享给朋友成功"));
    }

    @Test
    public void vipOrdersPageInOrderAndShowWhatTheServerSays() throws Exception {
        stubserver.Store.Account t = server.store.account("tanaka2024");
        // Seeds twelve orders N0..N11 for tanaka2024 on card 0, all at the same time, before the
        // page loads them.
        for (int i = 0; i < 12; i++) {
            stubserver.Store.Order o = new stubserver.Store.Order();
            o.user = t; o.card = server.store.cards.get(0); o.time = "20240101120000"; o.no = "N" + i;
            server.store.orders.add(o);
        }
        ZhtMainActivity home = Ui.home("tanaka2024", "abc12345");
        home.findViewById(R.id.rxl_vip).performClick();
        rxlVipActivity vip = next(home, rxlVipActivity.class);
        // Paying with no card chosen only toasts.
        vip.findViewById(R.id.rxl_btnPay).performClick();
        assertEquals("请选择充值卡", getTextOfLatestToast());
        vip.findViewById(R.id.rb_jfxq).performClick();
        ListView orders = vip.findViewById(R.id.rxl_recharge_list);
        // The first page holds 10 orders; scrolling to the end loads the remaining 2, giving 12.
        assertTrue(Ui.settle(() -> orders.getCount() == 10));
        Ui.scrollToEnd(orders);
        assertTrue(Ui.settle(() -> orders.getCount() == 12));
        View last = orders.getAdapter().getView(11, null, orders);
        // The twelfth row is N0, the first order seeded.
        assertEquals("N0", ((TextView) last.findViewById(R.id.rxl_order_no)).getText().toString());
        // an order paid (only a test can: the billing stand-in never pays) shows paid, and the VIP time left
        stubserver.Store.Order paid = server.store.order("N0");
        paid.paid = true;
        // The expiry is now plus the card's days, which the reopened page turns into the days left
        // shown.
        t.VipExpiryTime = server.store.now().plusDays(paid.card.Days).format(stubserver.Store.TIME);
        orders.performItemClick(last, 11, 0);
        toasted("订单已支付");
        // The header's back control closes the page; reopening it from home loads the user afresh.
        vip.findViewById(R.id.header_integral_left_iv).performClick();
        home.findViewById(R.id.rxl_vip).performClick();
        TextView left = next(home, rxlVipActivity.class).findViewById(R.id.tv_myIntegral);
        assertTrue(Ui.settle(() -> left.getText().toString().startsWith("VIP剩余29天")));
        // the login refresh fails (password changed elsewhere): back to the home screen
        t.Pwd = "changed99";
        home.findViewById(R.id.rxl_vip).performClick();
        rxlVipActivity failed = next(home, rxlVipActivity.class);
        assertTrue(Ui.settle(failed::isFinishing));
        next(failed, ZhtMainActivity.class);
    }

    @Test
    public void smsCodeForA199PhoneAndForAPhoneAbroad() throws Exception {
        rxlResetPwdActivity r = Robolectric.buildActivity(rxlResetPwdActivity.class).setup().get();
        // Pairs of country code and number, one Chinese 199 number and one Japanese number.
        for (String[] phone : new String[][]{{"86", "19912345678"}, {"81", "9012345678"}}) {
            type(r, R.id.rxl_txt_countrycode, phone[0]);
            type(r, R.id.rxl_txt_userphone, phone[1]);
            r.findViewById(R.id.rxl_btnsms).performClick();
            List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("SMSSDK");
            // The log must show "+code number", e.g. "+81 9012345678"; the number labels a
            // failure.
            assertTrue(phone[1], !l.isEmpty() && l.get(l.size() - 1).msg.contains("+" + phone[0] + " " + phone[1]));
        }
    }

    @Test
    public void aPaymentsReturnOpensVipWithNoUserInMemory() throws Exception {
        fromWeChat("WXPayEntryActivity", new PayResp());   // WeChat brings back an app started afresh: MyApp.userInfor is null
        // Even with no user in memory, the VIP page must still load the three cards.
        ListView cards = next(null, rxlVipActivity.class).findViewById(R.id.rxl_card_list);
        assertTrue(Ui.settle(() -> cards.getChildCount() == 3));
    }
}
