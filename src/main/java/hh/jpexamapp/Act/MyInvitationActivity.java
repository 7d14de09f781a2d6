/*
 * Screen for viewing and setting the user's invitation code. onCreate reads the current user's
 * name from MyApp, then fetches the stored code with getinvitation on a worker thread and posts
 * code 3 so handler shows it in the text field. submit checks the entered code and sends it with
 * saveinvitation, and handler turns the returned code into a toast. Both threads and handler share
 * myinvitation, which submit overwrites with the typed text.
 */
package hh.jpexamapp.Act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.R;

import org.json.JSONObject;

public class MyInvitationActivity extends AppCompatActivity {
    private Context mContext;
    private HttpConn mycon=new HttpConn();
    private StatusBarUtil statusBarUtil=new StatusBarUtil();
    private String userName;
    private EditText invitation;
    private String myinvitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation);
        //设置状态栏
        statusBarUtil.setStatusBar(this, Color.WHITE);
        //状态栏深色字体
        statusBarUtil.setStatusTextColor(true, this);
        mContext=this;

        //获取控件
        invitation=findViewById(R.id.txt_ivitation);
        // Without a logged-in user, userName stays null, and JSONObject.put with a null value
        // leaves that key out of the request.
        if (MyApp.userInfor!=null){
            if (MyApp.userInfor.getName()!=null){
                userName=MyApp.userInfor.getName();
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建协议请求对象，并为其中的数据赋值
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("userName", userName);
                    //将协议请求对象从对象类型转换为字符串
                    String strRequest = jsonRequest.toString();
                    String invitationResult = mycon.GetApi("getinvitation", strRequest,mContext);
                    JSONObject jsonInvitation = new JSONObject(invitationResult);

                    // A missing resultinvitaion key or a failed request ends in the catch, which
                    // posts nothing, so the field keeps what the layout gave it.
                    myinvitation=jsonInvitation.getString("resultinvitaion");

                    //发消息，告诉主线程，可以更新UI了
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }

    public void clickBack(View v) {
        finish();
    }

    public void submit(View v){
        // Surrounding spaces are dropped before the empty check, so a code made only of spaces is
        // rejected on the device without a request.
        myinvitation=invitation.getText().toString().trim();
        if (TextUtils.isEmpty(myinvitation)){
            Toast.makeText(mContext, "邀请码不能为空", Toast.LENGTH_SHORT).show();
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //创建协议请求对象，并为其中的数据赋值
                        JSONObject jsonRequest = new JSONObject();
                        jsonRequest.put("userName", userName);
                        jsonRequest.put("invitation",myinvitation);
                        //将协议请求对象从对象类型转换为字符串
                        String strRequest = jsonRequest.toString();
                        String invitationResult = mycon.GetApi("saveinvitation", strRequest, mContext);
                        JSONObject jsonInvitation=new JSONObject(invitationResult);
                        String saveResult =jsonInvitation.getString("resultinvitaion");
                        //发消息，告诉主线程，可以更新UI了
                        Message msg = new Message();
                        // "1" becomes code 1 (saved), "2" becomes code 2 (already used), and
                        // anything else becomes code 0. An exception sends code 0 too.
                        if (saveResult.equals("1")){
                            msg.what =1;
                        }else if (saveResult.equals("2")){
                            msg.what =2;
                        }else {
                            msg.what =0;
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

    /**
     * Codes: 1 means saved, 2 means already in use, and 3 fills the field with the fetched code;
     * every other value, including 0, shows the network failure toast.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler( ) {
        public void handleMessage(Message msg) {
            if (msg.what==1){
                mycon.midToast(mContext,"设置成功！！",Toast.LENGTH_LONG,Color.BLACK);
            }else if (msg.what==2){
                mycon.midToast(mContext,"邀请码已被使用，请重新编辑您邀请码！！",Toast.LENGTH_LONG,Color.BLACK);
            }else if (msg.what==3){
                invitation.setText(myinvitation);
            }
            else{
                mycon.midToast(mContext,"网络失败！！",Toast.LENGTH_LONG,Color.BLACK);
            }
        }
    };
}
