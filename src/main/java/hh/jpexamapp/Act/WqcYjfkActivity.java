/*
 * Lets a user type feedback, counted against 200 characters, and sends it to the server. onCreate
 * attaches a watcher that keeps the characters-left label current. A submit tap picks the sender
 * identity and, for non-empty text, calls feedback, which posts a JSON body from a new thread. The
 * reply becomes a message code that handler, on the main thread, turns into a success or failure
 * toast.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.R;

import org.json.JSONObject;

public class WqcYjfkActivity extends AppCompatActivity {

    private EditText mEtContent = null;
    private TextView mTextCount = null;
    /**
     * Only drives the remaining-count label; nothing in this class stops input beyond it.
     */
    private static final int MAX_COUNT = 200;
    private HttpConn mycon = new HttpConn();
    private String retMs = "";
    private String succ = "";
    private String msg = "";
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    private Context mContext;
    private Button btn_submit;
    private String cTxt;

    /**
     * Built on the main thread with no looper given, so it runs there and can show toasts for
     * results posted from the worker thread; what 1 means the server returned succ "1", and any
     * other value shows the failure toast.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                mycon.midToast(mContext,"提交成功，我们会尽快处理,谢谢您的意见！！",Toast.LENGTH_LONG,Color.BLACK);
            }else {
                mycon.midToast(mContext,"提交失败，是否没有录入意见呢？？",Toast.LENGTH_LONG,Color.BLACK);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wqc_fragment_yjfk);
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false,this);
        mEtContent = findViewById(R.id.et_content);
        mTextCount = findViewById(R.id.text_count);
        mContext = this;
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 35 characters typed shows 165 left; the value is not clamped, so text
                // longer than 200 would show a negative count.
                mTextCount.setText("剩余字数："+(MAX_COUNT-s.length()));

            }

        });
    }

    public void onClickTJ(View view) {
        switch (view.getId()){
            case R.id.wdct_header_left_iv:
                finish();
                break;

            case R.id.btn_submit:
                // Trimmed, so input made only of spaces counts as empty below.
                cTxt = mEtContent.getText().toString().trim();
                String str_name = "";
                String str_code = "";
                // A signed-in user with a name sends both name and code; otherwise the name stays
                // empty and the stored visitor code identifies the sender.
                if (MyApp.userInfor!=null){
                    if (MyApp.userInfor.getName()!=null){
                        str_name = MyApp.userInfor.getName();
                        str_code =MyApp.userInfor.getCode();
                    }else{
                        str_code = AnalysisUtils.readGetVisitorCode(WqcYjfkActivity.this);
                    }
                }else {
                    str_code = AnalysisUtils.readGetVisitorCode(WqcYjfkActivity.this);
                }

                // Empty text sends nothing and shows no toast at all.
                if (!TextUtils.isEmpty(cTxt)) {
                    feedback(cTxt,str_name,str_code);
                }
                break;
        }

    }

    public void feedback(String ctxt,String username,String code) {

        // The network call runs off the main thread; its result reaches the UI only through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("Feedback", ctxt);
                    json.put("name", username);
                    json.put("Code",code);
                    String retJS = json.toString();

                    // Locals, not the fields, so that the thread of a second tap on submit cannot
                    // change what this one reads.
                    String retMs = mycon.GetApi("feedback", retJS,mContext);

                    // No reply, or one that is not JSON or lacks "succ" or "msg", throws here and
                    // shows the failure toast.
                    JSONObject ja = new JSONObject(retMs);
                    String succ = ja.getString("succ");
                    msg = ja.getString("msg");


                    Message msg = new Message();
                    // Any succ other than "1", such as "0", is reported as a failure.
                    if (succ.equals("1")) {
                        msg.what = 1;
                    } else {
                        msg.what = 0;
                    }

                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

            }
        }).start();


    }


}
