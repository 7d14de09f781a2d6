/*
 * Lets a logged-in user change their user name and password in one request, optionally adding an
 * invitation code. onCreate prefills the current name from MyApp.userInfor; the button listener
 * checks the new name, new password and confirmation for emptiness, 8–20 length and equality
 * before calling resetName. resetName sends JSON with the stored wechat token to "adauthrename" on
 * a worker thread. On code "1" it writes the returned name and the new password to local storage
 * and MyApp.userInfor, then opens ZhtMainActivity; any other code shows the server's "msg" text.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.R;

import org.json.JSONObject;

public class yjRenameActivity extends AppCompatActivity {
    private EditText editText0,editText1,editText2,editText3,inviter;
    private Button button;
    private HttpConn mycon=new HttpConn();
    private StatusBarUtil statusBarUtil=new StatusBarUtil();
    /**
     * message holds the server's "msg" text, written on the worker thread and shown in the toast
     * there.
     */
    private String userName,password,message;
    private static final int COMPLETED = 0;
    private Context mContext;

    /**
     * Messages sent here are received but trigger no action.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_rename);
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false,this);
        mContext=this;

        init();
        editText0.setText(MyApp.userInfor.getName());//设置用户名
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old name comes from the prefilled field, so it matches MyApp.userInfor
                // unless the field is edited.
                String oldName = editText0.getText().toString().trim();
                String newName = editText1.getText().toString().trim();
                String newPwd = editText2.getText().toString().trim();
                String pwdAgain = editText3.getText().toString().trim();
                String inviter2 = inviter.getText().toString().trim();
                // 主要是判断新的用户名以及密码是否合法
                if(TextUtils.isEmpty(newName)){
                    Toast.makeText(yjRenameActivity.this,"新用户名不可为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only lengths are checked here; unlike registration, a name or password of
                // letters only, such as "abcdefgh", passes.
                if(newName.length()>20||newName.length()<8){
                    Toast.makeText(yjRenameActivity.this,"用户名位数输入不正(必须是8-20位)，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(newPwd)){
                    Toast.makeText(yjRenameActivity.this,"新密码不可为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(newPwd.length()>20||newPwd.length()<8){
                    Toast.makeText(yjRenameActivity.this,"新密码位数输入不正(必须是8-20位)，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(pwdAgain)){
                    Toast.makeText(yjRenameActivity.this,"确认密码不可为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(pwdAgain.length()>20||pwdAgain.length()<8){
                    Toast.makeText(yjRenameActivity.this,"确认密码位数输入不正(必须是8-20位)，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!newPwd.equals(pwdAgain)){
                    Toast.makeText(yjRenameActivity.this,"两次输入的新密码不一样",Toast.LENGTH_SHORT).show();
                    return;
                }
                resetName(oldName, newName, newPwd,inviter2); // 对用户名和密码进行更新
            }
        });

    }
    private void resetName(final String oldName, final String newName, final String newPwd, final String inviter2) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonobj=new JSONObject();
                    jsonobj.put("oldname",oldName);
                    jsonobj.put("name",newName);
                    jsonobj.put("pwd",newPwd);
                    jsonobj.put("token", MyApp.userInfor.wechatToken);
                    jsonobj.put("invitation",inviter2);
                    String params=jsonobj.toString();
                    String str=mycon.GetApi("adauthrename",params,mContext);
                    JSONObject jsonObject = new JSONObject(str);
                    String code=jsonObject.getString("code");
                    message=jsonObject.getString("msg");
                    // "data" and its fields are read before the code is tested, so a reply lacking
                    // them throws into the catch block, which only prints the trace and shows no
                    // toast.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String name=data.getString("Name");
                    String renameCount=data.getString("RenameCount");

                    Message msg = new Message();
                    if("1".equals(code)) { //改名成功
                        // The name stored is the server's "Name", while the password stored is the
                        // locally entered newPwd.
                        AnalysisUtils.setLoginUserName(mContext,name);
                        AnalysisUtils.setLoginPsd(mContext,newPwd);
                        MyApp.userInfor.setName(name);
                        // A non-numeric RenameCount throws NumberFormatException, which the catch
                        // block absorbs after the name has already been saved.
                        MyApp.userInfor.setRenameCount(Integer.parseInt(renameCount));
                        // Prepares a looper so the Toast can be built on this worker thread;
                        // quitSafely before loop makes loop return rather than block.
                        Looper.prepare();
                        Toast.makeText(yjRenameActivity.this, message, Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(yjRenameActivity.this,ZhtMainActivity.class);
                        startActivity( intent);
                        finish();
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                        // Returning here means the handler message is sent only after a failed
                        // rename.
                        return;
                        }else{ //改名失败
                        Looper.prepare();
                        Toast.makeText(yjRenameActivity.this, message, Toast.LENGTH_SHORT).show();
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                    handler.sendMessage(msg);//----发送消息
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }).start();

    }

    private void init(){

        editText0=findViewById(R.id.edittext0);
        editText1=findViewById(R.id.edittext1);
        editText2=findViewById(R.id.edittext2);
        editText3=findViewById(R.id.edittext3);
        button=findViewById(R.id.button);
        inviter=findViewById(R.id.inviter2);
    }
    /**
     * Only the header's left icon is handled, and it closes the screen; clicks from any other view
     * are ignored.
     */
    public void onClickYj(View view){
        switch (view.getId()){
            case R.id.wdct_header_left_iv:
                finish();
                break;
        }
    }
}
