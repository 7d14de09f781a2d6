/*
 * Drives a password reset that is gated by SMS verification. onCreate binds the form, pre-fills
 * the country code, submits the privacy-grant result and registers an SMS event callback. That
 * callback turns every SMS event into a MOB_AFTER message for the shared handler. The SMS button
 * validates the phone number, requests a code and starts a worker thread that counts down in the
 * button label through SMS_CONTINUE and SMS_OVER messages. The reset button validates every field
 * and submits the code; only a successful submission makes the handler POST the new password and,
 * when the server's code is positive, open the login screen.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mob.MobSDK;
import com.mob.OperationCallback;

import hh.comlib.Com;
import hh.comlib.HhConnHelper;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.R;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class rxlResetPwdActivity extends AppCompatActivity {
    /**
     * Form inputs, all read as text by prefixing "" to getText(). The reset request reads
     * username, phone and new password again inside the handler, so they hold whatever is typed at
     * that moment.
     */
    private EditText txtusername,txtphone,txtphonecode,txtnewpwd,txtconfimpwd,txtcountrycode;
     private Button btnsms,btnreset;
    /**
     * Value of msg.what for SMS events forwarded from eh; arg1 carries the event, arg2 the result
     * and obj the data.
     */
    public static final int MOB_AFTER=2;
    /**
     * Value of msg.what sent once per second by the countdown thread so the button shows the
     * remaining seconds.
     */
    public static final int SMS_CONTINUE=0;
    /**
     * Value of msg.what sent once when the countdown ends; it re-enables and restyles the SMS
     * button.
     */
    public static final int SMS_OVER=1;
    private Context mContext;
    /**
     * Kept as a field so onDestroy can unregister the same instance that registerSDK registered.
     */
    public EventHandler eh;
    /**
     * Written by the countdown thread in onBtnClick and read by the handler when it renders the
     * SMS button label.
     */
    private int countDown=0;//验证码倒数
    /**
     * 多线程消息处理器
     */
    Handler handler=new Handler(){
        // Built in a field initializer with the no-argument constructor, so it binds to the looper
        // of the thread that constructs the activity; view updates from the worker thread and the
        // SMS callback go through here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SMS_CONTINUE:
                    // Shows the value countDown holds when the message is handled, e.g. "59秒"
                    // after the first decrement.
                    btnsms.setText(countDown+"秒");
                    break;
                case SMS_OVER:
                    btnsms.setClickable(true);
                    btnsms.setBackgroundResource(R.drawable.circle);
                    btnsms.setText("验证码");
                    break;
                case MOB_AFTER:
                    // arg2 is the SMS result and arg1 the event, both copied from afterEvent in
                    // registerSDK; any result other than RESULT_COMPLETE goes to the error toast
                    // below.
                    if (msg.arg2==SMSSDK.RESULT_COMPLETE){
                        // Only a completed code submission starts the password reset, so
                        // onBtnClick never sends the new password directly.
                        if (msg.arg1==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                            Toast.makeText(mContext,"提交验证码成功",Toast.LENGTH_SHORT).show();
                            // The endpoint is built from three manifest metadata values joined in
                            // order, with "resetpwd" appended.
                            String url=Com.getAppMetaData(mContext,"api_url")+
                                    Com.getAppMetaData(mContext,"api_path")+
                                    Com.getAppMetaData(mContext,"api_post_com")+"resetpwd";
                            // If building the JSON throws, the error is only printed, body stays
                            // null, and the helper below is still constructed with it.
                            JSONObject json=null;
                            String body=null;
                            try {
                                json=new JSONObject();
                                json.put("name",""+txtusername.getText());
                                json.put("phone",""+txtphone.getText());
                                json.put("pwd",""+txtnewpwd.getText());
                                body=json.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Anonymous HhConnHelper subclass; exactly one of DataSuccess,
                            // ServerError or NetworkError reports the outcome to the user.
                            new HhConnHelper(url,"POST",body,"application/json") {
                                @Override
                                public void DataSuccess() {
                                    // The response bytes are decoded to a string; an empty string
                                    // produces its own toast instead of a parse attempt.
                                    String temp= Com.byteToString(this.getDataBytes());
                                    if (TextUtils.isEmpty(temp)){
                                        Toast.makeText(mContext,"响应数据为空",Toast.LENGTH_LONG).show();
                                    }else{
                                        try {
                                            // The response must be JSON with a "msg" string, which
                                            // is always shown, and an integer "code"; a missing
                                            // key throws JSONException and falls to the generic
                                            // failure toast.
                                            JSONObject result=new JSONObject(temp);
                                            Toast.makeText(mContext,result.getString("msg"),Toast.LENGTH_LONG).show();
                                            // A positive code, e.g. 1, opens the login screen;
                                            // zero or negative leaves the user on this form.
                                            if (result.getInt("code")>0){
                                                startActivity(new Intent(mContext, yjLoginActivity.class));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(mContext,"获取服务响应失败",Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                                @Override
                                public void ServerError() {
                                    Toast.makeText(mContext,"获取服务响应失败",Toast.LENGTH_LONG).show();
                                }
                                @Override
                                public void NetworkError() {
                                    Toast.makeText(mContext,"获取联网失败",Toast.LENGTH_LONG).show();
                                }
                            };
                        }else if (msg.arg1==SMSSDK.EVENT_GET_VERIFICATION_CODE){
                            Toast.makeText(mContext,"获取验证码成功",Toast.LENGTH_SHORT).show();
                        }else if (msg.arg1==SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES){
                            Toast.makeText(mContext,"返回支持发送验证码的国家列表",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext,"未知验证状态："+msg.arg1,Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // On any non-complete result the toast appends the SDK's data object as
                        // text.
                        Toast.makeText(mContext, "验证错误："+msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * Set only after registration succeeds in registerSDK, so onDestroy never unregisters a
     * handler that was never registered.
     */
    private boolean ready=false;//短信事件回调是否已注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rxl_reset_pwd);
        Com.setStatusBarFullTransparent(this);
        mContext=this;
        btnsms=findViewById(R.id.rxl_btnsms);
        btnreset=findViewById(R.id.rxl_btnreset);
        txtusername=findViewById(R.id.rxl_txt_username);
        txtphone=findViewById(R.id.rxl_txt_userphone);
        txtphonecode=findViewById(R.id.rxl_txt_phonecode);
        txtnewpwd=findViewById(R.id.rxl_txt_newpwd);
        txtconfimpwd=findViewById(R.id.rxl_txt_confimpwd);
        txtcountrycode=findViewById(R.id.rxl_txt_countrycode);
        // The saved country code is used unless there is no user, it is empty, or it is the
        // literal text "null"; otherwise mainland code 86 is shown, which also selects the
        // stricter rule in checkTel.
        if ((MyApp.userInfor!=null)&&(!TextUtils.isEmpty(MyApp.userInfor.phoneCountry))&&(!MyApp.userInfor.phoneCountry.equals("null"))){
            txtcountrycode.setText(MyApp.userInfor.phoneCountry);
        }else{
            txtcountrycode.setText("86");
        }
        // The privacy-grant result is submitted before the SMS callback is registered and before
        // any code can be requested.
        uploadResult(true);
        registerSDK();//注册短信
    }

    /**
     * Click handler for both buttons; phone and code are read first because both branches check
     * the phone.
     */
    public void onBtnClick(View view) {
        String phone=""+txtphone.getText();//手机号
        String phonecode=""+ txtphonecode.getText();//短信验证码
        switch (view.getId()){
            case R.id.rxl_btnsms://获取短信验证码
                // Each failed check shows a toast, focuses the offending field, forces the soft
                // keyboard visible and returns without calling the SMS SDK.
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(mContext,"手机号不能为空",Toast.LENGTH_SHORT).show();
                    txtphone.setFocusable(true);
                    txtphone.setFocusableInTouchMode(true);
                    txtphone.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                if (!checkTel(phone)){
                    Toast.makeText(mContext,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                    txtphone.setFocusable(true);
                    txtphone.setFocusableInTouchMode(true);
                    txtphone.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                // The thread below decrements before each message while countDown > 1. Starting at
                // 60 it sends 59 SMS_CONTINUE messages (59秒 down to 1秒), one per second, and then
                // one SMS_OVER.
                countDown=60;//倒计时
                // Blocks repeat requests until the handler receives SMS_OVER.
                btnsms.setClickable(false);
                btnsms.setBackgroundResource(R.drawable.circle2);//按钮变色
                // The outcome arrives later through eh as a MOB_AFTER message with
                // EVENT_GET_VERIFICATION_CODE.
                SMSSDK.getVerificationCode(""+txtcountrycode.getText(),phone);
                txtphonecode.setFocusable(true);
                Thread th=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (countDown>1){
                            countDown=countDown-1;
                            Message msg=new Message();
                            msg.what=SMS_CONTINUE;
                            handler.sendMessage(msg);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Message msg=new Message();
                        msg.what=SMS_OVER;
                        handler.sendMessage(msg);
                    }
                });
                th.start();
                break;
            // Checks run in this order and stop at the first failure: account, phone, phone
            // format, code, password length, letter-digit mix, confirmation match.
            case R.id.rxl_btnreset://重置用户密码
                String username=""+txtusername.getText();
                String newpwd=""+txtnewpwd.getText();
                String confimpwd=""+txtconfimpwd.getText();
                if (TextUtils.isEmpty(username)){
                    Toast.makeText(mContext,"账号不能为空",Toast.LENGTH_SHORT).show();
                    txtusername.setFocusable(true);
                    txtusername.setFocusableInTouchMode(true);
                    txtusername.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(mContext,"手机号不能为空",Toast.LENGTH_SHORT).show();
                    txtphone.setFocusable(true);
                    txtphone.setFocusableInTouchMode(true);
                    txtphone.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                if (!checkTel(phone)){
                    Toast.makeText(mContext,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                    txtphone.setFocusable(true);
                    txtphone.setFocusableInTouchMode(true);
                    txtphone.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                if (TextUtils.isEmpty(phonecode)){
                    Toast.makeText(mContext,"验证码不能为空",Toast.LENGTH_SHORT).show();
                    txtphonecode.setFocusable(true);
                    txtphonecode.setFocusable(true);
                    txtphonecode.setFocusableInTouchMode(true);
                    txtphonecode.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                // Length is counted in chars; "abc12345" (8) passes, "abc1234" (7) fails.
                if (newpwd.length()>20||newpwd.length()<8){
                    Toast.makeText(mContext,"密码必须是8-20位",Toast.LENGTH_SHORT).show();
                    txtnewpwd.setFocusable(true);
                    txtnewpwd.setFocusableInTouchMode(true);
                    txtnewpwd.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                if (!isLetterDigit(newpwd)){
                    Toast.makeText(mContext,"密码必须是数字字母组合",Toast.LENGTH_SHORT).show();
                    txtnewpwd.setFocusable(true);
                    txtnewpwd.setFocusableInTouchMode(true);
                    txtnewpwd.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                if (!newpwd.equals(confimpwd)){
                    Toast.makeText(mContext,"密码和确认密码不一致",Toast.LENGTH_SHORT).show();
                    txtconfimpwd.setFocusable(true);
                    txtconfimpwd.setFocusableInTouchMode(true);
                    txtconfimpwd.requestFocus();
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
                // Only submits the code; the reset request itself is sent by the handler after the
                // SDK reports EVENT_SUBMIT_VERIFICATION_CODE complete.
                SMSSDK.submitVerificationCode(""+txtcountrycode.getText(),phone,phonecode);
                break;
        }
    }
    /**
     * Reports the user's privacy consent to MobSDK; both outcomes only show a toast, and failure
     * does not stop the SMS callback from being registered.
     */
    private void uploadResult(boolean result) {
        //提交隐私协议授权结果
        MobSDK.submitPolicyGrantResult(result, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                Toast.makeText(mContext,"短信验证提交授权成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(mContext,"短信验证提交授权失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Header back icon; finish() closes this screen without resetting anything.
     */
    public void onClickYj(View v){
        switch (v.getId()){
            case R.id.wdct_header_left_iv:
                finish();
                break;
        }
    }

    /**
     * 注册短信验证事件回调
     */
    private void registerSDK(){
        // The callback does no UI work itself; it packs event, result and data into a MOB_AFTER
        // message so the handler shows all feedback.
        eh= new EventHandler(){
            public void afterEvent(int event, int result, Object data) {
                Message msg=new Message();
                msg.arg1=event;
                msg.arg2=result;
                msg.obj=data;
                msg.what=MOB_AFTER;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh);
        ready=true;
    }

    /**
     * 验证电话号码格式
     */
    public boolean checkTel(String tel){
        // 验证手机号：国家代码86按大陆手机号段，其他国家代码只验证数字
        String checkTel = "86".equals(""+txtcountrycode.getText()) ? "^[1][3-9][0-9]{9}$" : "^[0-9]+$";
        // With country code 86 the number must be 11 digits, starting with 1 and then 3 to 9, e.g.
        // "13812345678" passes and "12812345678" fails; any other code accepts any non-empty digit
        // string.
        return Pattern.compile(checkTel).matcher(tel).matches();
    }

    /**
     * 注销短信事件回调
     */
    @Override
    protected void onDestroy() {
        // Unregisters eh so the SDK stops posting to this activity's handler after it is
        // destroyed.
        if (ready){
            SMSSDK.unregisterEventHandler(eh);
        }
        super.onDestroy();
    }

    /**
     * 密码必须包含字母和数字，且只能由字母和数字组成
     * **/
    private static boolean isLetterDigit(String str)
    {
        // Both flags must become true, so the password needs at least one digit and at least one
        // letter.
        boolean isDigit=false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter=false;//定义一个boolean值，用来表示是否包含字母
        for (int i=0;i<str.length();i++)
        {
            if (Character.isDigit(str.charAt(i)))    //用char包装类中的判断数字的方法判断每一个字符
            {
                isDigit=true;
            }
            else if (Character.isLetter(str.charAt(i))) //用char包装类中的判断字母的方法判断每一个字符
            {
                isLetter=true;
            }
        }
        String regex="^[a-zA-Z0-9]+$";
        // "abc12345" passes; "abcdefgh" fails for lacking a digit; "abc1234é" sets both flags but
        // fails the regex.
        return isDigit&&isLetter&&str.matches(regex);
    }
}
