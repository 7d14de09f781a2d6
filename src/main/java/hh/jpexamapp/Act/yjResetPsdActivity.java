/*
 * Lets a logged-in user change their password. A click on the button checks the three fields,
 * takes the user name from MyApp.userInfor and calls resetPassword. resetPassword posts the name,
 * old password and new password as JSON to the "updpwd" API on a worker thread. The reply's
 * message goes into the shared message field, and a Message with what 0 or 1 is sent to handler,
 * which runs on the UI thread. The worker must write message before sendMessage, because handler
 * reads that field when it shows the toast or dialog.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.R;

import org.json.JSONObject;

public class yjResetPsdActivity extends AppCompatActivity {
    private Button button;
    private StatusBarUtil statusBarUtil=new StatusBarUtil();
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    /**
     * What value that handler treats as a successful change; a failed change uses what 1 instead.
     */
    private static final int COMPLETED = 0;
    private String userName;
    private String password;
    /**
     * Set by the worker thread from the reply's "msg" and read by handler afterwards, so it always
     * holds the text of the most recent reply.
     */
    private String message;
    private Context mContext;
    private HttpConn mycon = new HttpConn();
    /**
     * Runs the result on the thread that created the activity, so the worker thread never touches
     * views itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                Toast.makeText(yjResetPsdActivity.this, message, Toast.LENGTH_SHORT).show();
                // The login state is cleared before the login screen opens, so the user must sign
                // in again with the new password.
                AnalysisUtils.cleanLoginStatus(mContext);
                startActivity(new Intent(yjResetPsdActivity.this, yjLoginActivity.class)); // 跳转到登录界面
                finish();
            }
            else if(msg.what==1){
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext );//先得到构造器

                //自定义一个title：TextView
                TextView title = new TextView(mContext);
                title.setText("温馨提示");
                title.setPadding(0, 25, 0, 0);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(16);
                title.setTextColor(Color.BLACK);

                builder.setCustomTitle(title);  //设置title
                builder.setMessage(message);

                // 创建“中立”按钮
                builder.setNeutralButton("我知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });


                // The dialog is shown before it is resized and before its button is read, because
                // AlertDialog creates its buttons only in show(); getButton returns null before
                // that.
                final AlertDialog dialog = builder.create();
                dialog.show();

                // Fixed window size in pixels, so it does not scale with screen density.
                dialog.getWindow().setLayout(860,460);

                // 让中立按钮横向铺满并居中
                final Button mNeutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                LinearLayout.LayoutParams mNeutralButtonLL = (LinearLayout.LayoutParams) mNeutralButton
                    .getLayoutParams();
                mNeutralButtonLL.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mNeutralButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mNeutralButtonLL.gravity = Gravity.CENTER;
                mNeutralButton.setLayoutParams(mNeutralButtonLL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_reset_psd);
        // 设置状态栏
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false,this);
        mContext = this;
        init();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String initPsdStr = editText1.getText().toString().trim();
                String resetPsdStr1 = editText2.getText().toString().trim();
                String resetPsdStr2 = editText3.getText().toString().trim();
                // Both strings are checked up front, but the results are only used after the
                // matching empty-field test passes.
                boolean er1 = isLetterDigit(resetPsdStr1);
                boolean er2 = isLetterDigit(resetPsdStr2);
                // Called on every click, before validation, so userName reflects the current
                // login.
                getLoginUserName();   // 获取用户名
                if(TextUtils.isEmpty(initPsdStr)){
                    Toast.makeText(yjResetPsdActivity.this,"原密码不可为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(resetPsdStr1)){
                    Toast.makeText(yjResetPsdActivity.this,"新密码不可为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断新密码是否符合要求
                if(resetPsdStr1.length() > 20 || resetPsdStr1.length() < 8 || er1==false){
                    Toast.makeText(yjResetPsdActivity.this,"密码输入不正(必须是8-20位)数字、字母，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(resetPsdStr2)){
                    Toast.makeText(yjResetPsdActivity.this,"确认密码不可为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断两次输入的密码是否符合要求
                if(resetPsdStr2.length() > 20 || resetPsdStr2.length() < 8 || er2==false){
                    Toast.makeText(yjResetPsdActivity.this,"密码输入不正(必须是8-20位)数字、字母，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!resetPsdStr1.equals(resetPsdStr2)){
                    Toast.makeText(yjResetPsdActivity.this, "两次输入的新密码不一样", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This runs only after the two new entries match, so comparing one of them against
                // the old password is enough.
                if(resetPsdStr1.equals(initPsdStr)) {
                    Toast.makeText(yjResetPsdActivity.this, "新密码不可以与原始密码一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 修改密码
                resetPassword(userName, initPsdStr, resetPsdStr1);
            }
        });
    }

    /**
     * Returns true only when the string has at least one digit, at least one letter, and nothing
     * except ASCII letters and digits. The loop accepts any Unicode letter, so the regex is what
     * rejects input such as "密码abc123" or "abcd_123". An empty string yields false.
     */
    private static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) { //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }

    // 修改用户密码
    private void resetPassword(final String userName,final String initPsd, final String newPsd)
    {
        new Thread(new Runnable() {    // 另起线程
            @Override
            public void run() {
                try {
                    JSONObject paramValue = new JSONObject();	//传一个json参数
                    paramValue.put("name", userName);	//用户名
                    paramValue.put("pwd", initPsd);	//原密码
                    paramValue.put("newPwd", newPsd);	//新密码
                    String requestStr = paramValue.toString();//提交JSON数据作为参数
                    // Network call on the worker thread; if it or the JSON parsing throws, no
                    // message is sent and the screen gets no feedback.
                    String ret = mycon.GetApi("updpwd", requestStr, mContext);
                    JSONObject resjson = new JSONObject(ret);	//再填入到json对象
                    String succ = resjson.getString("succ");//获取succ的状态信息
                    message = resjson.getString("msg");
                    // Only "1" takes the success path (COMPLETED); any other status shows the
                    // server's message and keeps this screen open.
                    Message msg = new Message();
                    if(!"1".equals(succ)){
                        msg.what = 1;
                    } else {
                        msg.what = COMPLETED;
                    }
                    // 用handler把结果交给UI线程处理
                    handler.sendMessage(msg);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Title: init
     * Description: 初始化控件
     */
    private void init() {
        editText1 = findViewById(R.id.edittext1);
        editText2 = findViewById(R.id.edittext2);
        editText3 = findViewById(R.id.edittext3);
        button = findViewById(R.id.button);
    }

    /**
     * Title: getLoginUserName
     * Description: 得到用户名
     */
    private void getLoginUserName(){
        // If no user is logged in, userName keeps whatever value it held before, which starts as
        // null.
        if (MyApp.userInfor != null && MyApp.userInfor.getName() != null) {
            userName = MyApp.userInfor.getName();
        }
    }
    /**
     * Closes the screen only when the clicked view is the header's left icon; any other view is
     * ignored.
     */
    public void onClickYj(View v) {
        // 返回
        if(v.getId() == R.id.wdct_header_left_iv)
        {
            finish();
        }
    }
}
