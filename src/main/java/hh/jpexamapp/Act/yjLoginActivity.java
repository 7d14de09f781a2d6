/*
 * Handles login. init prefills the fields from the "loginInfo" preferences when the remember flag
 * is set. The login button checks that the trimmed name and password are non-empty, then readPsw
 * sends them to the "login" API on a worker thread and parses the reply's code, msg and data. On
 * success it fills the shared MyApp.userInfor, replaces the stored visitor code if the server's
 * code differs, saves the login preferences, returns RESULT_OK, finishes, and opens
 * ZhtMainActivity. Messages are shown as toasts from the worker thread through a Looper prepared
 * there. Other handlers open registration or WeChat login through the Application, and the page
 * and item listener methods are empty.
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
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Model.userInfor;
import hh.jpexamapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class yjLoginActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {
    private HttpConn mycon = new HttpConn();
    private EditText et_user_name, et_psw;
    private CheckBox showPwd,rememberPwd;
    private Button btn_login;
    private TextView tv_register, tv_find_psw;
    private Context mContext;
    /**
     * These keys are shared by init, which reads them, and saveLoginStatus, which writes them, so
     * both must use the same names.
     */
    private final String REMEMBER_PWD_PREF="rememberPwd";
    private final String ACCOUNT_PREF="account";
    private final String PASSWORD_PREF="password";
    private final String IS_LOGIN="isLogin";
    private String userName,psw,spPsw;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    /**
     * 消息处理
     */
    private final static int COMPLETED = 0;
    /**
     * Runs on the main thread; readPsw sends COMPLETED here only if its branch returns from
     * Looper.loop() without taking the early return.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                Toast.makeText(yjLoginActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_login_index);
        statusBarUtil.setStatusBar(this, Color.WHITE);
        statusBarUtil.setStatusTextColor(true, this);
        mContext = this;
        // Lets the system choose orientation from the sensor and user settings.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        init();
    }

    private void init() {
        tv_register = findViewById(R.id.tv_register);
        btn_login = findViewById(R.id.btn_login);
        et_user_name = findViewById(R.id.et_user_name);
        et_psw = findViewById(R.id.et_psw);
        showPwd = findViewById(R.id.show_pwd);
        rememberPwd=findViewById(R.id.remember_pwd);
        //记录用户名密码
        SharedPreferences sp = this.getSharedPreferences("loginInfo", MODE_PRIVATE);
        // The flag defaults to false, so nothing is prefilled until a login with "remember"
        // checked has been saved.
        if(sp.getBoolean(REMEMBER_PWD_PREF, false)){
            String user=sp.getString(ACCOUNT_PREF, "");
            String password=sp.getString(PASSWORD_PREF, "");
            et_user_name.setText(user);
            et_psw.setText(password);
            rememberPwd.setChecked(true);
        }
        // Reads showPwd.isChecked() instead of the isChecked parameter; both hold the same value
        // inside this callback.
        showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(showPwd.isChecked()){
                    et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so whitespace-only input counts as empty. The name is
                // checked first, so at most one toast appears per press.
                userName=et_user_name.getText().toString().trim();
                psw=et_psw.getText().toString().trim();
                if(TextUtils.isEmpty(userName)){
                    Toast.makeText(yjLoginActivity.this,"请输入用户名",Toast.LENGTH_SHORT).show();
                    return;
                }else if(TextUtils.isEmpty(psw)){
                    Toast.makeText(yjLoginActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    readPsw(userName, psw);
                }
            }
        });
    }
    private void readPsw(String userName,String psw){
        //先获取访客code
        final String code = AnalysisUtils.readGetVisitorCode(mContext);
        final String name = userName;
        final String pwd = psw;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject tmpParam = new JSONObject();
                    tmpParam.put("name", name);
                    tmpParam.put("pwd", pwd);
                    String text = tmpParam.toString();
                    String result = mycon.GetApi("login", text, mContext);
                    // The literal string "null" is treated as a wrong name or password. A Java
                    // null result instead throws NullPointerException, which the catch below only
                    // prints.
                    if (!result.equals("null")) {
                        JSONObject jsonData = new JSONObject(result);
                        int errorcode = jsonData.getInt("code");
                        String msg= jsonData.getString("msg");
                        // Any code above zero means success. Otherwise the server's msg text is
                        // shown to the user as it is.
                        if (errorcode > 0) {   //登陆成功  errorcode>0
                            JSONObject item = jsonData.getJSONObject("data");
                            //获取当前用户信息
                            if (MyApp.userInfor == null) {
                                //初始化用户信息
                                MyApp.userInfor = new userInfor();
                            }
                            // The stored visitor code is replaced only when the server's Code
                            // differs from the one read before the request.
                            String dbCode=item.getString("Code");
                            MyApp.userInfor.setCode(item.getString("Code"));
                            MyApp.userInfor.setBindMail(item.getString("BindMail"));
                            MyApp.userInfor.setUserPhotoUrl(item.getString("UserPhotoUrl"));
                            MyApp.userInfor.setRealName(item.getString("RealName"));
                            MyApp.userInfor.setNickName(item.getString("NickName"));
                            MyApp.userInfor.setName(name);
                            MyApp.userInfor.setPassWord(pwd);
                            if(!dbCode.equals(code)){
                                //保存VisitorCode
                                AnalysisUtils.setVisitorCode(mContext, item.getString("Code"));
                            }
                            MyApp.userInfor.setVipExpiryTime(userInfor.StrToDate( item.getString("VipExpiryTime")));
                            MyApp.userInfor.setSysDbTime(userInfor.StrToDate( item.getString("SysDbTime")));
                            // SecondStamp comes from userInfor's own helper applied to the server
                            // time and the device's current time.
                            MyApp.userInfor.setSecondStamp(userInfor.DateSecondStamp(MyApp.userInfor.getSysDbTime(),userInfor.NowDate()));
                            MyApp.userInfor.setUserPhone(item.getString("UserPhone"));
                            MyApp.userInfor.setPhoneCountry(item.getString("PhoneCountryCode"));
                            MyApp.userInfor.setIsWeXinBind(item.getString("IsWeXinBind"));
                            //Toast提示需要在Looper中调用show()
                            Looper.prepare();
                            Toast.makeText(yjLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // Preferences are written before finish so the next launch of this
                            // screen can prefill from them.
                            saveLoginStatus(true, name, pwd);
                            Intent intent = new Intent();
                            intent.putExtra("loginUserName", name);
                            intent.putExtra("isLogin", true);
                            // setResult must come before finish so the caller receives
                            // loginUserName and isLogin.
                            yjLoginActivity.this.setResult(RESULT_OK, intent);
                            //调用finish()后，后面的代码依然会执行
                            finish();
                            //启动新的界面
                            startActivity(new Intent(yjLoginActivity.this, ZhtMainActivity.class));
                            // quitSafely lets the following loop() handle the messages already
                            // due, such as the toast's show, and then return; the return then
                            // skips the COMPLETED message.
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                            return;
                        } else {
                            //Toast提示需要在Looper中调用show()
                            Looper.prepare();
                            Toast.makeText(yjLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // No quit is requested here, so this worker thread keeps serving its
                            // queue in loop().
                            Looper.loop();
                        }
                    } else {
                        Looper.prepare();  //Toast提示需要在Looper中调用show()
                        Toast.makeText(yjLoginActivity.this, "输入的用户名和密码不一致", Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    }
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Errors are only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //保存用户信息(是否记住密码、用户名、密码)
    private void saveLoginStatus(boolean status,String userName,String psw){
        //loginInfo表示文件名
        SharedPreferences sp=getSharedPreferences("loginInfo",MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();//获取编辑器
        // With "remember" checked, the flag, account, password and isLogin are written. Without
        // it, clear() drops the flag and then account, password and isLogin are written again, so
        // init will not prefill next time. commit writes synchronously, and its boolean result is
        // ignored.
        if(rememberPwd.isChecked()){
            //记住用户名、密码、
            edit.putBoolean(REMEMBER_PWD_PREF, true);
            edit.putString(ACCOUNT_PREF, userName);
            edit.putString(PASSWORD_PREF, psw);
            edit.putBoolean(IS_LOGIN, true);
        }else{
            edit.clear();
            edit.putString(PASSWORD_PREF, psw);
            edit.putString(ACCOUNT_PREF, userName);
            edit.putBoolean(IS_LOGIN, true);
        }
        //提交
        edit.commit();
    }

    /**
     * 注册响应事件
     *
     * @param v
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Only the register link is handled; every other id falls through to default and does
            // nothing.
            case R.id.tv_register:    //免费注册
                intent = new Intent(this, yjRegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Returns true only for a non-empty JSON array: "[]" gives false and "[{}]" gives true. Text
     * that is not an array throws JSONException to the caller.
     */
    public Boolean getExistStatus(String json) throws JSONException {
        Boolean s = false;
        JSONArray jsonArray = new JSONArray(json);
        if (jsonArray.length() > 0) {
            s = true;
        }
        return s;
    }
    /**
     * 其他登录方式
     * @param v
     */
    public void btnOnClick(View v) {
        // The WeChat button starts authorization through the Application. If that throws, its
        // message is toasted, and the screen finishes either way.
        switch (v.getId()) {
            case R.id.btn_wechatlogin:    //微信登录
                Toast.makeText(this, "调取微信客户端授权", Toast.LENGTH_SHORT).show();
                MyApp app=(MyApp)getApplication();
                try{
                    //调用Application的微信登录
                    app.weChatAuth("login");
                }catch (Exception e2){
                    Toast.makeText(this, e2.getMessage(), Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The ViewPager and AdapterView callbacks are empty; they exist only to satisfy the two
     * implemented interfaces.
     */
    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
