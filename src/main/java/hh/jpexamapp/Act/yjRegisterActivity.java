/*
 * Collects a new account's user name, password, repeated password and optional invitation code,
 * checks them on the UI thread, then sends them as JSON to the "register" API on a worker thread.
 * The register button's listener first calls getEditString to copy the trimmed fields into
 * instance strings. It then runs the checks in order, stopping at the first failure with a toast,
 * and calls registerUser only when the terms box is ticked. registerUser adds the stored visitor
 * code, reads "succ" and "Code" from the reply, and on success hands the user name back to the
 * caller through setResult before finishing.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.R;

import org.json.JSONObject;

public class yjRegisterActivity extends AppCompatActivity {
    private HttpConn mycon=new HttpConn();
    /**
     * Filled by getEditString on each register tap; visitorCode1 is written on the worker thread
     * from the reply's "Code".
     */
    private String userName,psw,pswAgain,inviter_invitation,visitorCode1;
    private Button btn_register;
    private EditText et_user_name,et_psw,et_psw_again;
    private CheckBox showPwd,agreeTerms;
    private TextView xieyi;
    private EditText inviter;
    private ImageView back;  //返回按钮
    private Context mContext;
    /**
     * What codes for handler messages; only FAILED produces visible output.
     */
    private static final int COMPLETED = 0;
    private static final int FAILED = 1;
    private StatusBarUtil statusBarUtil=new StatusBarUtil();

    /**
     * Created while the activity is constructed, so it handles messages on the main thread;
     * COMPLETED messages fall through with no action.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FAILED) {
                Toast.makeText(yjRegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_register_index);
        statusBarUtil.setStatusBar(this,Color.WHITE);
        statusBarUtil.setStatusTextColor(true,this);
        mContext=this;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//恢复用户方向控制
        init();
    }

    private void init(){
        this.back = findViewById(R.id.zht_back2);
        btn_register = findViewById(R.id.btn_register);
        et_user_name = findViewById(R.id.et_user_name);
        et_psw = findViewById(R.id.et_psw);
        et_psw_again = findViewById(R.id.et_psw_again);
        agreeTerms = findViewById(R.id.remember_pwd);
        inviter=findViewById(R.id.inviter);
        xieyi= findViewById(R.id.xieyi);
        showPwd=findViewById(R.id.checkBox1);
        showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both password fields switch together, so the user always sees either both in
                // plain text or both masked.
                if (showPwd.isChecked()) {
                    et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_psw_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_psw_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });

        // The span offsets below depend on this exact text: indices 3–6 are the four characters of
        // the user-agreement link and 8–11 the privacy link, so editing the wording means
        // recomputing offsets 3, 7, 8 and 12.
        String text = "已同意用户协议和隐私条款 ";
        SpannableString ss=new SpannableString(text);
        //用户协议点击事件
        {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent=new Intent(yjRegisterActivity.this, TermsActivity.class);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(yjRegisterActivity.this, R.color.green));
                    ds.setUnderlineText(false);
                }
            };
            // End offset 7 is exclusive, so the span covers indices 3 to 6 and leaves the joining
            // character at 7 unclickable.
            ss.setSpan(clickableSpan, 3, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        //隐私政策点击事件
        {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent=new Intent(yjRegisterActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(yjRegisterActivity.this, R.color.green));
                    ds.setUnderlineText(false);
                }
            };
            ss.setSpan(clickableSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Extra colour spans over the same ranges keep the two links green independently of
        // ClickableSpan drawing.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green)), 3, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green)), 8, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        xieyi.setText(ss);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans, and neither
        // terms screen would open.
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首先获取用户填写的注册信息
                getEditString();
                // Computed before the empty checks; an empty string yields false here, because the
                // loop sets no flag and the regex needs at least one character.
                boolean isPswValidate = isLetterDigit(psw);
                boolean isPswAgainValidate = isLetterDigit(pswAgain);
                // 进行判断，用户名、密码和再次输入的密码是否合法
                // 用户名为空时
                if(TextUtils.isEmpty(userName)){
                    Toast.makeText(yjRegisterActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 用户名的长度必须在8-20之间，否则弹出提示框
                if(userName.length()>20||userName.length()<8){
                    Toast.makeText(yjRegisterActivity.this, "用户名位数输入不正确(必须是8-20位数字字母组合)，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 密码为空
                if(TextUtils.isEmpty(psw)){
                    Toast.makeText(yjRegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 密码的长度必须在8-20之间且为数字字母组合，否则弹出提示框
                if(psw.length()>20||psw.length()<8||!isPswValidate){
                    Toast.makeText(yjRegisterActivity.this, "密码输入不正确(必须是8-20位数字字母组合)，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 再次输入的密码为空
                if(TextUtils.isEmpty(pswAgain)){
                    Toast.makeText(yjRegisterActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 再次输入的密码长度必须在8-20之间且为数字字母组合，否则弹出提示框
                if(pswAgain.length()>20||pswAgain.length()<8||!isPswAgainValidate){
                    Toast.makeText(yjRegisterActivity.this, "密码输入不正确(必须是8-20位数字字母组合)，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断两次输入的密码是否相等
                if(!psw.equals(pswAgain)){
                    Toast.makeText(yjRegisterActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With the box unticked the user only sees a toast, and no request is sent.
                if(!agreeTerms.isChecked()){
                    Toast.makeText(yjRegisterActivity.this, "您未同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                }else {
                    registerUser(userName, psw,inviter_invitation);
                }
            }
        });
    }
    //判断是不是由数字和字母组成;
    private static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }else if(Character.isLetter(str.charAt(i))){
                  isLetter=true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }

    // 主要是为了获取各个文本框中的内容
    private void getEditString(){
        // 获取用户名
        userName=et_user_name.getText().toString().trim();
        // 获取密码
        psw=et_psw.getText().toString().trim();
        // 获取再次输入的密码
        pswAgain=et_psw_again.getText().toString().trim();
        // An empty invitation field stays an empty string and is sent as such.
        inviter_invitation=inviter.getText().toString().trim();
    }

    // 提交注册请求，用户名已存在时给出提示
    private void registerUser(final String name, final String password, final String invitation){
        // Read on the UI thread before the worker starts, so the request carries the visitor code
        // stored at tap time.
        final String visitorCode= AnalysisUtils.readGetVisitorCode(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonobj=new JSONObject();
                    jsonobj.put("name",name);
                    jsonobj.put("pwd",password);
                    jsonobj.put("Code",visitorCode);
                    jsonobj.put("invitation",invitation);
                    String params=jsonobj.toString();
                    // Blocking network call, which is why the whole request runs on a separate
                    // thread.
                    String str=mycon.GetApi("register",params,mContext);
                    JSONObject jsonObject = new JSONObject(str);
                    // getString throws if "Code" or "succ" is missing, which sends control to the
                    // catch block and the FAILED toast.
                    visitorCode1=jsonObject.getString("Code");
                    String succ=jsonObject.getString("succ");
                    // "1" and "2" both count as success; only "2", an invitation registration,
                    // overwrites the stored visitor code with the one returned.
                    if(succ.equals("1")|| succ.equals("2")){
                        if(succ.equals("2")){ //邀请码注册
                            AnalysisUtils.setVisitorCode(mContext,visitorCode1);
                        }
                        // The worker thread has no looper by default, so one is prepared before
                        // the Toast is created here; quitSafely is called before loop so that loop
                        // returns instead of blocking the thread.
                        Looper.prepare();
                        Toast.makeText(yjRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent();
                        intent.putExtra("userName",name);
                        // The caller receives RESULT_OK with the registered name under the
                        // "userName" extra.
                        yjRegisterActivity.this.setResult(RESULT_OK,intent);
                        yjRegisterActivity.this.finish();
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }else if(succ.equals("0")) {
                        Looper.prepare();
                        Toast.makeText(yjRegisterActivity.this, "该用户名已注册", Toast.LENGTH_SHORT).show();
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                    // Reached after the success and "0" branches once their loops return, and for
                    // any other succ value, which gets no toast.
                    Message message = new Message();
                    message.what = COMPLETED;
                    handler.sendMessage(message);//----发送消息
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, from the network call or from JSON parsing, shows the failure
                    // toast on the main thread.
                    handler.sendEmptyMessage(FAILED);
                }


            }
        }).start();

    }
    //保存注册信息
    private void saveRegisterInfo(String userName, String psw){
        SharedPreferences sp=getSharedPreferences("loginInfo",MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString(userName,psw);
        Toast.makeText(yjRegisterActivity.this, userName+"userName", Toast.LENGTH_SHORT).show();
        Toast.makeText(yjRegisterActivity.this, psw+"psw", Toast.LENGTH_SHORT).show();
        edit.commit();
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void onlickback(View view) {//返回
        finish();
    }
}
