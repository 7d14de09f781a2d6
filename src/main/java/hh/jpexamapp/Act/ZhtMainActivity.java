/*
 * Runs the app's two-page home screen: an exam page and a personal page, both inflated in onCreate
 * and shown in a ViewPager that is kept in step with the bottom radio buttons. onCreate starts
 * worker threads that fetch the past-exam and mock-exam lists, the daily sentence, a visitor code,
 * an automatic login and a version check; each thread posts a Message whose what code tells the
 * shared handler which views to update on the main thread. Opening a test goes through ToZhenTi or
 * ToMoni, then a purchase check (IfDoneZhenTi/IfDoneMoni), then the handler's codes 13 to 16, then
 * a points-deduction dialog that launches zhtThirdActivity. An update goes from getnewversion to
 * handler code 8, then loadnewversion and downLoad, which post progress code 7 and end with 9
 * (install) or -9 (failure). Logged-in state lives in the static MyApp.userInfor, which most
 * actions check before they continue.
 */
package hh.jpexamapp.Act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.mob.MobSDK;
import com.mob.OperationCallback;

import hh.comlib.Com;
import hh.comlib.Ctl.HhImageView;
import hh.comlib.HhConnHelper;
import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.MyPagerAdapter;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Bll.yjLunbotuAdapter;
import hh.jpexamapp.Model.userInfor;
import hh.jpexamapp.Model.zht_Versioninfo;
import hh.jpexamapp.Model.zht_Years;
import hh.jpexamapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhtMainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Page views and their tab titles for MyPagerAdapter; index 0 is the exam page and index 1 the
     * personal page, matching the radio button order that onPageSelected relies on.
     */
    private ArrayList<View> aViewList;
    private ArrayList<String> aViewTitleList;
    private Spinner testSpinner = null;
    private TextView tv_mryj, tv_zwjs, ll_version;
    private TextView ll_bind1;
    /**
     * In Java only score gets the "" initializer here; UserName, passWord and Code start null
     * until onCreate reads them from AnalysisUtils.
     */
    private String UserName,passWord,Code,score="";
    /**
     * Filled by the initFruits thread from the "Note" and "CNNote" fields and shown when the
     * handler gets COMPLETED.
     */
    private String note;
    private String cNNote;
    private MyApp yjApp;
    /**
     * Single HttpConn used for every GetApi call, the centered toasts, the download path and the
     * remote file length.
     */
    private HttpConn mycon = new HttpConn();
    private Context mContext;
    private HhImageView imageView;
    private TextView tvLogin;
    /**
     * Default subject; replaced by the stored subject from AnalysisUtils whenever that is
     * non-empty, right before a screen that needs it is opened.
     */
    private String SubjectName="N1";
    /**
     * Set in onCreate when the user has rename credits and a stored token; a tap on the login
     * label then opens the rename screen instead of login.
     */
    private Boolean renameEnable = false;
    private TextView T_one_N, T_two_N, T_three_N;
    private TextView T_one,T_two,T_three;
    private TextView moni_one_N, moni_two_N, moni_three_N;
    private TextView moni_one_T,moni_two_T,moni_three_T;
    /**
     * Index of the highlighted carousel dot, kept between 0 and the number of carousel images
     * minus one by the modulo in onPageSelected.
     */
    private int previousSelectedPosition = 0;
    private LinearLayout ll_dots_container;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Guards the carousel auto-scroll loop; the loop thread sets it true when it starts and
     * onDestroy sets it false.
     */
    boolean isRunning = false;
    private ViewPager viewPager;
    private StatusBarUtil statusBarUtil=new StatusBarUtil();
    private View dotView;
    /**
     * Version check result; written by the getnewversion thread and read by handler code 8,
     * loadnewversion and shareUrl.
     */
    private zht_Versioninfo newversion;
    /**
     * Download folder from getFilePath; downLoad rejects any target file whose parent folder is
     * not this one.
     */
    private String path;
    /**
     * Message code 0, which makes the handler re-set the daily sentence views; initFruits,
     * getVisitorCode, ZhentiScore and MoniScore all post it.
     */
    private static final int COMPLETED = 0;
    /**
     * Absolute path of the finished download, written by the download thread before it posts code
     * 9 and read there by the handler.
     */
    private String apkfile;
    private Dialog mDownloadDialog;
    private ProgressBar mpg;
    private TextView mpgtxt2;
    /**
     * sumsize is the remote file length from getFileLength and becomes the progress bar maximum;
     * downsize is the running byte count that downLoad adds to.
     */
    private int sumsize;
    private int downsize;
    private TextView rxl_bindphoneflag;
    private TextView vipstatus;
    private TextView txtscore;
    private ShareDialog myDialog;
    private LinearLayout share1;
    private RelativeLayout share1111;
    private ImageView imageview2,imageview3;

    /**
     * The first three past-exam and mock-exam entries; the fetch threads replace each list as a
     * whole, and the buttons index 0 to 2 only after checking its size.
     */
    private ArrayList<zht_Years> top3Years=new ArrayList<>();
    private ArrayList<zht_Years> top3Years_moni=new ArrayList<>();
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it is tied
     * to the main thread's Looper and every case below runs on the UI thread; worker threads post
     * here instead of touching views directly.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg){
            if(msg.what==COMPLETED) {
                // The leading spaces indent the text like a paragraph; because several threads
                // post COMPLETED, the views are re-set from the current fields each time.
                tv_mryj.setText("      "+note);
                tv_zwjs.setText("      "+cNNote);
            }
            else if(msg.what==2) {
                // 无数据时不做处理
            }
            else if(msg.what==3) {
                // Code 3 comes from ZhentiScore or MoniScore when the pointdeduction API does not
                // answer "1": the toast says the points are not enough.
                mycon.midToast(mContext,"积分不足，您可通过签到/邀请/充值获得积分",Toast.LENGTH_LONG,Color.BLACK);
            }
            else if(msg.what==4){
                // Code 4 comes from the visitor path in ToZhenTi when numscut does not answer "1",
                // meaning the visitor's free attempts are used up.
                mycon.midToast(mContext,"您的答题次数已用完，可通过注册登录获得继续答题权限",Toast.LENGTH_LONG,Color.BLACK);
            }
            else if(msg.what==5){
                // Code 5 is posted by readPsw after an automatic login; this mirrors the user into
                // the personal page the same way onCreate does when the user is already in memory.
                if(!MyApp.userInfor.userPhotoUrl.equals("")){
                    imageView.setImageURL(MyApp.userInfor.userPhotoUrl);
                }
                if(MyApp.userInfor.IsWeXinBind.equals("1")){

                    ll_bind1.setText("已绑定");

                }else
                {
                    ll_bind1.setText("未绑定");
                }
                // The server sends missing values as the text "null", so both it and empty count
                // as absent; with no stored country the label becomes "+86 " followed by the
                // phone.
                if(!TextUtils.isEmpty(MyApp.userInfor.userPhone)&&!MyApp.userInfor.userPhone.equals("null")){
                    String phoneCountry = "86";
                    if (!TextUtils.isEmpty(MyApp.userInfor.phoneCountry) && !MyApp.userInfor.phoneCountry.equals("null")) {
                        phoneCountry = MyApp.userInfor.phoneCountry;
                    }
                    rxl_bindphoneflag.setText("+" + phoneCountry + " " + MyApp.userInfor.userPhone);
                }

                tvLogin.setText(MyApp.userInfor.getName());



                // Disabled so a tap on the user's name does not open login again.
                tvLogin.setEnabled(false);
            }
            else if(msg.what==6){
                // Code 6: readPsw ended without a named user, so the label invites a login tap.
                tvLogin.setText("点击登录");
                tvLogin.setEnabled(true);
            }

            else if(msg.what==8){

                // Code 8 comes from getnewversion; the server VersionCode is compared with the
                // installed versionCode, e.g. installed 12 and server 13 shows the prompt, while
                // an equal or lower server code shows nothing.
                if(newversion.getVersionCode()>getVersion()){

                    AlertDialog alert = new AlertDialog.Builder(mContext).create();
                    alert.setTitle("温馨提示：");
                    alert.setMessage("发现新版本" + newversion.getVersionName());
                    // The negative-role button is the upgrade action: it passes the download
                    // folder to deleteFile and then opens the progress dialog and download in
                    // loadnewversion.
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, "升级",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {
                                        File mfile = new File(path);
                                        mycon.deleteFile(mfile);
                                        loadnewversion();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                    );
                    // The positive-role button is the cancel action and only closes the prompt.
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    alert.dismiss();
                                }
                            }

                    );
                    alert.show();
                }
            }
            else if(msg.what==7){
                // Code 7 is posted once per chunk by downLoad; downsize is written by the download
                // thread and read here.
                mpg.setProgress(downsize);//更新进度条

                double x = downsize;
                double t = sumsize;
                DecimalFormat df1 = new DecimalFormat("0.00");//保留两位小数
                // Percentage from bytes done over total, e.g. 512000 of 2048000 bytes gives 25.00
                // with the two-decimal format.
                double rate=x*100.00/t ;// 计算百分比
                mpgtxt2.setText("已下载  "+df1.format(rate)+"%");

            }
            else if(msg.what==9){
                // Code 9: the download thread finished, so the progress dialog closes and the
                // stored apk path goes to the installer.
                mDownloadDialog.dismiss();
                installApk(apkfile);

            }
            else if(msg.what==-9){
                // Code -9: any exception in the download thread closes the dialog and shows a
                // failure toast.
                mDownloadDialog.dismiss();
                mycon.midToast(mContext,"新版本下载失败！！",Toast.LENGTH_SHORT,Color.BLACK);
            }

            else if (msg.what==1000){

                // Code 1000 is forwarded from the sendCode callback: arg1 holds the verification
                // event, arg2 the result and obj the callback data.
                if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {

                    if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        Toast.makeText(mContext, "提交验证码成功", Toast.LENGTH_SHORT).show();
                        // For a submitted code the data is read as a map holding the "country" and
                        // "phone" the user verified.
                        HashMap<String, String> obj = (HashMap<String, String>) msg.obj;
                        String country = obj.get("country");
                        String phone = obj.get("phone");
                        final String userName = MyApp.userInfor.name;

                        // The endpoint is built from three manifest meta-data values followed by
                        // "bindphone"; if building the JSON fails, json stays null.
                        String url = Com.getAppMetaData(mContext, "api_url") + Com.getAppMetaData(mContext, "api_path") + Com.getAppMetaData(mContext, "api_post_com") + "bindphone";
                        String json = null;
                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("name", userName);
                            jsonObj.put("phone", phone);
                            jsonObj.put("country", country);
                            json = jsonObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // HhConnHelper is given the URL, method, body and content type; its
                        // DataSuccess, NetworkError and ServerError overrides handle the three
                        // outcomes.
                        HhConnHelper conHelper = new HhConnHelper(url, "POST", json, "application/json") {
                            @Override
                            public void DataSuccess() {

                                byte[] respData = getDataBytes();
                                String respStr = Com.byteToString(respData);

                                if (TextUtils.isEmpty(respStr)) {
                                    Toast.makeText(mContext, "响应数据为空", Toast.LENGTH_LONG).show();
                                } else {
                                    try {
                                        JSONObject jObj = new JSONObject(respStr);
                                        Toast.makeText(mContext, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                        // The server replies with JSON carrying a message to show
                                        // and a code; only a code above zero stores the phone on
                                        // the shared user and updates the label, which then shows
                                        // the phone without a country prefix.
                                        if (jObj.getInt("code") > 0) {
                                            MyApp.userInfor.userPhone = phone;
                                            rxl_bindphoneflag.setText(phone);
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void NetworkError() {

                                Toast.makeText(mContext, "获取联网失败", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void ServerError() {
                                Toast.makeText(mContext, "获取服务响应失败", Toast.LENGTH_LONG).show();
                            }
                        };

                    } else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Toast.makeText(mContext, "获取验证码成功", Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        Toast.makeText(mContext, "返回支持发送验证码的国家列表", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "未知验证状态：" + msg.arg1, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "验证错误：" + msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
            else if(msg.what==11)
            {

                // Code 11: fills as many of the three past-exam slots as the list has entries, so
                // a server returning one entry leaves the second and third slots as they were.
                if (top3Years.size() > 0) {
                    T_one_N.setText(top3Years.get(0).getSubjectName());
                    T_one.setText(top3Years.get(0).getYears());
                }
                if(top3Years.size() > 1){
                    T_two_N.setText(top3Years.get(1).getSubjectName());
                    T_two.setText(top3Years.get(1).getYears());
                }
                if(top3Years.size() > 2){
                    T_three_N.setText(top3Years.get(2).getSubjectName());
                    T_three.setText(top3Years.get(2).getYears());
                }
            }
            else if(msg.what==12)
            {

                // Code 12: same slot filling for the mock-exam list.
                if(top3Years_moni.size() > 0) {
                    moni_one_N.setText(top3Years_moni.get(0).getSubjectName());
                    moni_one_T.setText(top3Years_moni.get(0).getYears());

                }if(top3Years_moni.size() > 1) {
                    moni_two_N.setText(top3Years_moni.get(1).getSubjectName());
                    moni_two_T.setText(top3Years_moni.get(1).getYears());

                }
                if(top3Years_moni.size() > 2) {
                    moni_three_N.setText(top3Years_moni.get(2).getSubjectName());
                    moni_three_T.setText(top3Years_moni.get(2).getYears());

                }
            }
            else if(msg.what==13){

                // Code 13 means IfDoneZhenTi found the exam already bought: "yes" opens the points
                // record, "no" continues to the deduction dialog for the same position carried in
                // arg1.
                final int position = msg.arg1;
                final Intent intent=new Intent(mContext,zhtThirdActivity.class);
                final Intent intent1=new Intent(mContext,WqcIntegralActivity.class);
                androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(mContext).create();
                alert.setTitle("温馨提示");
                alert.setMessage("当前试题已经购买，是否跳转到积分记录？");
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "是",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startActivity(intent1);

                            }
                        }

                );
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "否",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ZhentiScore(position,intent);
                            }
                        }

                );
                alert.show();
            }
            else if(msg.what== 14)
            {
                // Code 14: not bought yet, so the deduction dialog opens directly.
                final Intent intent=new Intent(mContext,zhtThirdActivity.class);

                ZhentiScore(msg.arg1,intent);
            }
            else if(msg.what==15){
                // Code 15 is the mock-exam counterpart of 13 and continues to MoniScore.
                final int position = msg.arg1;
                final Intent intent=new Intent(mContext,zhtThirdActivity.class);
                final Intent intent1=new Intent(mContext,WqcIntegralActivity.class);
                androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(mContext).create();
                alert.setTitle("温馨提示");
                alert.setMessage("当前试题已经购买，是否跳转到积分记录？");
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "是",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startActivity(intent1);

                            }
                        }

                );
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "否",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MoniScore(position,intent);
                            }
                        }

                );
                alert.show();
            }
            else if(msg.what==16){
                // Code 16: mock exam not bought, so MoniScore opens directly.
                final Intent intent=new Intent(mContext,zhtThirdActivity.class);
                MoniScore(msg.arg1,intent);
            }
        }

    };

    /**
     * Builds both pages and starts all background loads; handler messages are handled only after
     * onCreate returns because they run on this same main thread, so the views below are ready
     * before any posted update touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colour and dark text are set right after the layout so the white header reads
        // correctly.
        setContentView(R.layout.wqc_ryxl_activity_main);
        mContext = this;
        statusBarUtil.setStatusBar(this,Color.WHITE);
        statusBarUtil.setStatusTextColor(true,this);


        // Pages are inflated with no parent and looked up through v1 and v2, because they join the
        // activity's view tree only when the pager adapter adds them.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View v1 = mInflater.inflate(R.layout.zht_shouye_one, null, false);
        View v2 = mInflater.inflate(R.layout.wqc_fragment_my, null, false);
        yjApp = (MyApp) this.getApplication();
        ll_version = v2.findViewById(R.id.ll_version);
        tv_mryj = v1.findViewById(R.id.tv_mryj);
        tv_zwjs = v1.findViewById(R.id.tv_zwjs);
        imageView=v2.findViewById(R.id.iv_photo);
        tvLogin = v2.findViewById(R.id.tv_login);
        ll_bind1=v2.findViewById(R.id.ll_bind1);
        rxl_bindphoneflag=v2.findViewById(R.id.rxl_bindphoneflag);



        // Download folder, later used by the upgrade button and by downLoad's folder check.
        path = mycon.getFilePath(mContext, "newapk");
//------------年份等初始化，数据回来之后显示--------------------
        T_one_N = v1.findViewById(R.id.T_one_N);
        T_two_N = v1.findViewById(R.id.T_two_N);
        T_three_N = v1.findViewById(R.id.T_three_N);
        T_one=v1.findViewById(R.id.T_one);
        T_two=v1.findViewById(R.id.T_two);
        T_three=v1.findViewById(R.id.T_three);
        moni_one_N = v1.findViewById(R.id.moni_one_N);
        moni_two_N = v1.findViewById(R.id.moni_two_N);
        moni_three_N = v1.findViewById(R.id.moni_three_N);
        moni_one_T = v1.findViewById(R.id.moni_one_T);
        moni_two_T = v1.findViewById(R.id.moni_two_T);
        moni_three_T = v1.findViewById(R.id.moni_three_T);

//---------------------------------------------------------------------------------

        Gettop3Years();
        // Both list fetches start here; their results reach the T_ and moni_ views above through
        // handler codes 11 and 12.
        Gettop3Years_moni();

        // The stored subject overrides the "N1" default only when it is non-empty.
        String subjectName = AnalysisUtils.getSubjectName(this);
        if (!subjectName.equals("")) {
            SubjectName = AnalysisUtils.getSubjectName(this);
        }


        initLoopView(v1);
        initFruits();
        //获取代码
        if(AnalysisUtils.readGetVisitorCode(mContext).equals("")){
            // A visitor code is requested only when none is stored; getVisitorCode writes both the
            // stored value and the Code field when it returns.
            getVisitorCode();
        }
        // Stored credentials and token feed the automatic login in readPsw when no user is in
        // memory.
        UserName=AnalysisUtils.readLoginUserName(mContext);
        passWord=AnalysisUtils.getLoginPsd(mContext);
        final String wechatToken=AnalysisUtils.getWechatToken(mContext);
        // A user already in the static MyApp.userInfor with a name is shown at once; otherwise
        // readPsw logs in on a worker thread and the handler shows the result.
        if (null != MyApp.userInfor && !TextUtils.isEmpty(MyApp.userInfor.name)) {

            if(!MyApp.userInfor.userPhotoUrl.equals("")){
                imageView.setImageURL(MyApp.userInfor.userPhotoUrl);
            }
            if(MyApp.userInfor.IsWeXinBind.equals("1")){
                ll_bind1.setText("已绑定");
            }else
            {
                ll_bind1.setText("未绑定");
            }
            if(!TextUtils.isEmpty(MyApp.userInfor.userPhone)&&!MyApp.userInfor.userPhone.equals("null")){
                String phoneCountry = "86";
                if (!TextUtils.isEmpty(MyApp.userInfor.phoneCountry) && !MyApp.userInfor.phoneCountry.equals("null")) {
                    phoneCountry = MyApp.userInfor.phoneCountry;
                }
                rxl_bindphoneflag.setText("+" + phoneCountry + " " + MyApp.userInfor.userPhone);
            }

            tvLogin.setText(MyApp.userInfor.getName());
            // Rename needs both remaining credits and a token; a count of exactly zero disables
            // the label, and any other case leaves it enabled so a tap opens login.
            if (MyApp.userInfor.renameCount > 0 && !TextUtils.isEmpty(MyApp.userInfor.wechatToken)) {
                renameEnable = true;
            } else if (MyApp.userInfor.renameCount == 0) {
                tvLogin.setEnabled(false);
            }


        } else {
            readPsw(UserName, passWord,wechatToken);
        }
        // Read synchronously, so on a first run this may still be the value from before
        // getVisitorCode's thread returns.
        Code = AnalysisUtils.readGetVisitorCode(mContext);


        // The main pager gets the two pages; this activity listens to it so the bottom radio
        // buttons follow swipes.
        ViewPager vp = findViewById(R.id.main_vp);
        aViewList = new ArrayList<View>();
        aViewList.add(v1);
        aViewList.add(v2);
        aViewTitleList = new ArrayList<String>();
        aViewTitleList.add("考试");
        aViewTitleList.add("我的");
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(aViewList, aViewTitleList);
        //为viewpager设置适配器
        vp.setAdapter(mPagerAdapter);
        //设置viewpager页面滑动监听事件
        vp.addOnPageChangeListener(this);

        // Version check with the stored user name, and the installed version name shown on the
        // personal page.
        getnewversion(UserName);
        ll_version.setText("当前版本号 "+getVersionname());

        // Reports a granted privacy policy to MobSDK; both callbacks ignore the outcome.
        uploadResult(true);


    }


    /**
     * Clearing isRunning stops the carousel loop on its next check, which can be up to five
     * seconds later; SMS event handlers are unregistered so none outlive the activity.
     */
    @Override
    protected void onDestroy() {
        isRunning = false;
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    /**
     * Sends the grant result to MobSDK with an OperationCallback whose completion and failure
     * handlers do nothing.
     */
    private void uploadResult(boolean succeed) {
        MobSDK.submitPolicyGrantResult(succeed, new OperationCallback<Void>() {
            public void onComplete(Void data) {
            }

            public void onFailure(Throwable t) {
            }
        });
    }


    /**
     * Fetches the daily sentence on a worker thread and posts COMPLETED so the handler shows it.
     */
    private void initFruits() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("id", "");
                    String json = jsData.toString();

                    // The API name is passed exactly as written, trailing space included, with a
                    // body whose id is empty.
                    String result = mycon.GetApi("everyday ", json, mContext);
                    if (result != null && result.length() > 0) {
                        //需要解析result
                        JSONArray jsonArray = new JSONArray(result);
                        // Only the first array element is read; an empty result skips parsing but
                        // COMPLETED is still posted, so the views show the fields' current values.
                        JSONObject js_ret = jsonArray.getJSONObject(0);
                        note = js_ret.getString("Note");
                        cNNote = js_ret.getString("CNNote");
                    }


                    // A JSONException jumps past this, so a malformed reply leaves the views
                    // untouched.
                    android.os.Message message = new android.os.Message();
                    message.what = COMPLETED;
                    handler.sendMessage(message);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Bottom radio handler: the header bar is shown only for the exam page, index 0.
     */
    public void onRadioClick(View view) {
        ViewPager vp = findViewById(R.id.main_vp);
        RelativeLayout rl_header_title = findViewById(R.id.rl_header_title);
        switch (view.getId()) {
            case R.id.rb_test:
                rl_header_title.setVisibility(View.VISIBLE);
                //设置viewpager当前显示的页面为指定页面
                vp.setCurrentItem(0);
                break;
            case R.id.rb_my:
                rl_header_title.setVisibility(View.GONE);
                vp.setCurrentItem(1);

                break;
        }
    }



    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps the bottom bar in step with swipes by checking the radio button at the page's own
     * index, which assumes the group's children are in page order.
     */
    @Override
    public void onPageSelected(int pos) {
        RadioGroup rgp_bottombar = findViewById(R.id.radio_group);
        RadioButton rb = (RadioButton) rgp_bottombar.getChildAt(pos);
        RelativeLayout rl_header_title = findViewById(R.id.rl_header_title);

        rb.setChecked(true);
        switch (pos) {
            //页面索引为0，则为第一页
            case 0:
                rl_header_title.setVisibility(View.VISIBLE);

                break;
            case 1:
                rl_header_title.setVisibility(View.GONE);

                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * 真题、模拟题、专项练习入口
     **/

    public void onClick_toZhenTi(View v){

        // The stored subject is re-read on each tap because another screen may have changed it
        // since onCreate.
        String subjectName = AnalysisUtils.getSubjectName(this);
        if (!subjectName.equals("")) {
            SubjectName = AnalysisUtils.getSubjectName(this);
        }

        switch (v.getId()) {


            case R.id.moni_one:

                // Each slot button checks that the list reaches its index, e.g. moni_three needs
                // at least three entries; otherwise a "does not exist" toast is shown.
                if (top3Years_moni.size() > 0) {
                    ToMoni(0);

                } else {
                    mycon.midToast(mContext,"模拟题不存在！！",Toast.LENGTH_LONG,Color.BLACK);
                }
                break;

            case R.id.moni_three:
                if (top3Years_moni.size() > 2) {
                    ToMoni(2);
                } else {
                    mycon.midToast(mContext,"模拟题不存在！！",Toast.LENGTH_LONG,Color.BLACK);
                }
                break;

            case R.id.moni_two:
                if (top3Years_moni.size() > 1) {
                    ToMoni(1);
                } else {
                    mycon.midToast(mContext,"模拟题不存在！！",Toast.LENGTH_LONG,Color.BLACK);
                }
                break;

            case R.id.zhenti_one:
                if (top3Years.size() > 0) {
                    ToZhenTi(0);

                } else {
                    mycon.midToast(mContext,"真题不存在！！",Toast.LENGTH_LONG,Color.BLACK);
                }
                break;
            case R.id.zhenti_three:

                if (top3Years.size() > 2) {
                    ToZhenTi(2);
                } else {
                    mycon.midToast(mContext,"真题不存在！！",Toast.LENGTH_LONG,Color.BLACK);
                }

                break;
            case R.id.zhenti_two:

                if (top3Years.size() > 1) {
                    ToZhenTi(1);
                } else {
                    mycon.midToast(mContext,"真题不存在！！",Toast.LENGTH_LONG,Color.BLACK);
                }

                break;
            // The three special-practice buttons open the same screen and differ only in the
            // category passed as Remark.
            case R.id.zxlx_one:
                Intent intent = new Intent(mContext, ygcActivitySpecialTestIndex.class);
                intent.putExtra("SubjectName", SubjectName);
                intent.putExtra("Remark","分类1");
                startActivity(intent);
                break;
            case R.id.zxlx_three:
                Intent intent3 = new Intent(mContext, ygcActivitySpecialTestIndex.class);
                intent3.putExtra("SubjectName", SubjectName);
                intent3.putExtra("Remark","分类3");
                startActivity(intent3);
                break;
            case R.id.zxlx_two:
                Intent intent2 = new Intent(mContext, ygcActivitySpecialTestIndex.class);
                intent2.putExtra("SubjectName", SubjectName);
                intent2.putExtra("Remark","分类2");
                startActivity(intent2);
                break;

        }
    }

    /**
     * Entry to a past exam: without a user, a dialog offers a visitor attempt or login; with a
     * user the purchase check in IfDoneZhenTi runs.
     */
    public void ToZhenTi(final int position)
    {
        final Intent intent = new Intent(mContext, zhtThirdActivity.class);
        // Code is re-read so the visitor request below sends the latest stored visitor code.
        Code = AnalysisUtils.readGetVisitorCode(mContext);
        //先查看用户信息
        if (MyApp.userInfor == null) {
            // Shown only when MyApp.userInfor is null.
            androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this).create();
            alert.setTitle("温馨提示");
            alert.setMessage("您当前还未登录,确定以游客身份进行考试？");
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "游客登录",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    try {
                                        android.os.Message message = new android.os.Message();
                                        //游客答题次数扣减
                                        JSONObject jsObj = new JSONObject();
                                        jsObj.put("Test_type", "真题");
                                        jsObj.put("Code", Code);
                                        String jsStr = jsObj.toString();
                                        // numscut deducts one visitor attempt for this visitor
                                        // code on the server; the result is compared with "1".
                                        String result = mycon.GetApi("numscut", jsStr, mContext);
                                        // On success the exam opens straight from the worker
                                        // thread with an empty user name and the visitor code; any
                                        // other reply posts code 4.
                                        if (result.equals("1")) {

                                            intent.putExtra("UserName", "");
                                            intent.putExtra("Code", Code);
                                            intent.putExtra("Test_type", "真题");
                                            intent.putExtra("SubjectName", top3Years.get(position).getSubjectName());
                                            intent.putExtra("Years", top3Years.get(position).getYears());
                                            intent.putExtra("Item_type", "");
                                            intent.putExtra("ToAgain","0");
                                            startActivity(intent);


                                        } else {
                                            message.what = 4;
                                            handler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }
                    }

            );
            // The login button passes the current subject to the login screen.
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "去登录",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, yjLoginActivity.class);
                            intent.putExtra("SubjectName", SubjectName);
                            startActivity(intent);
                        }
                    }

            );
            alert.show();

        } else {
            // Logged-in users go through the purchase check before any deduction.
            IfDoneZhenTi(position);
        }

    }

    /**
     * Asks the user to confirm spending the exam's points, then deducts them on a worker thread
     * through pointdeduction and opens the exam when the server answers "1".
     */
    public void ZhentiScore(final int position, final Intent intent){
        final androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alert.setTitle("温馨提示");
        // The cost shown is the score from the top3years entry at this position.
        alert.setMessage("当前试题需扣减积分" + top3Years.get(position).getScore() + "分，是否继续？");
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "继续扣分",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //在子线程中扣减积分
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    android.os.Message message = new android.os.Message();
                                    JSONObject jsObj = new JSONObject();
                                    jsObj.put("name", MyApp.userInfor.getName());
                                    jsObj.put("code", MyApp.userInfor.getCode());
                                    jsObj.put("testType", "真题");
                                    jsObj.put("subjectName", top3Years.get(position).getSubjectName());
                                    jsObj.put("years", top3Years.get(position).getYears());
                                    jsObj.put("Item_type", "");
                                    String jsStr = jsObj.toString();
                                    // The body identifies user, test type, subject and year; only
                                    // the exact reply "1" counts as success.
                                    String result = mycon.GetApi("pointdeduction", jsStr, mContext);
                                    if (result.equals("1")) {

                                        intent.putExtra("UserName", MyApp.userInfor.getName());
                                        intent.putExtra("Code", MyApp.userInfor.getCode());
                                        intent.putExtra("Test_type", "真题");
                                        intent.putExtra("SubjectName", top3Years.get(position).getSubjectName());
                                        intent.putExtra("Years", top3Years.get(position).getYears());
                                        intent.putExtra("Item_type", "");
                                        intent.putExtra("ToAgain","0");
                                        startActivity(intent);

                                        // COMPLETED after a launch makes the handler re-set the
                                        // daily sentence; any other reply posts 3 for the
                                        // not-enough-points toast.
                                        message.what = COMPLETED;
                                    } else {
                                        message.what = 3;
                                    }
                                    handler.sendMessage(message);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                }

        );
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();


                    }
                }

        );
        alert.show();
    }

    /**
     * Asks the server whether this exam was already bought and routes the answer to handler code
     * 13 (bought) or 14 (not bought), carrying the position in arg1.
     */
    public void IfDoneZhenTi(final int position)
    {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    android.os.Message message = new android.os.Message();
                    //查询当前试题是否已购买
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("name", MyApp.userInfor.getName());
                    jsObj.put("code", MyApp.userInfor.getCode());
                    jsObj.put("testType", "真题");
                    jsObj.put("subjectName", top3Years.get(position).getSubjectName());
                    jsObj.put("years", top3Years.get(position).getYears());
                    jsObj.put("Item_type", "");
                    String jsStr = jsObj.toString();
                    // The reply must be a JSON object with an "ifdone" field; a null reply or
                    // malformed JSON throws and the catch ends the thread without posting.
                    String result = mycon.GetApi("getifdoneios", jsStr, mContext);
                    System.out.println("#######"+result);
                    JSONObject object = new JSONObject(result);
                    System.out.println("object1---------------"+object.getString("ifdone"));
                    // Only the text "1" means bought; any other value is treated as not bought.
                    if(object.getString("ifdone").equals("1")){
                        message.what = 13;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }else {
                        message.what = 14;
                        message.arg1 = position;
                        handler.sendMessage(message);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }


    /**
     * Mock exams have no visitor path: without a user only a notice is shown.
     */
    public void ToMoni(final int position)
    {
        String vcode = AnalysisUtils.readGetVisitorCode(mContext);
        final Intent intent = new Intent(mContext, zhtThirdActivity.class);
        // When a user exists, the purchase check in IfDoneMoni runs next.
        if (MyApp.userInfor == null) {
            final androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this).create();
            alert.setTitle("温馨提示");
            alert.setMessage("您尚未登陆，不能进行专家押题考试，请注册登录！");
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                        }
                    });
            alert.show();
        } else {
            IfDoneMoni(position);
        }



    }
    /**
     * Mock-exam counterpart of ZhentiScore, using top3Years_moni and the test type for mock exams.
     */
    public void MoniScore(final int position, final Intent intent){
        final androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alert.setTitle("温馨提示");
        alert.setMessage("模拟题需扣减积分" + top3Years_moni.get(position).getScore() + "分，是否继续？");
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "继续扣分",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //在子线程中扣减积分
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                try {

                                    android.os.Message message = new android.os.Message();
                                    JSONObject jsObj = new JSONObject();
                                    jsObj.put("name", MyApp.userInfor.getName());
                                    jsObj.put("code", MyApp.userInfor.getCode());
                                    jsObj.put("testType", "模拟题");
                                    jsObj.put("subjectName", top3Years_moni.get(position).getSubjectName());
                                    jsObj.put("years", top3Years_moni.get(position).getYears());
                                    jsObj.put("Item_type", "");
                                    String jsStr = jsObj.toString();
                                    String result = mycon.GetApi("pointdeduction", jsStr, mContext);
                                    // On success what is left unset, and Message.what defaults to
                                    // 0, which equals COMPLETED, so the handler reacts as it does
                                    // after ZhentiScore.
                                    if (result.equals("1")) {
                                        intent.putExtra("UserName", MyApp.userInfor.getName());
                                        intent.putExtra("Code", MyApp.userInfor.getCode());
                                        intent.putExtra("Test_type", "模拟题");
                                        intent.putExtra("SubjectName", top3Years_moni.get(position).getSubjectName());
                                        intent.putExtra("Years", top3Years_moni.get(position).getYears());
                                        intent.putExtra("Item_type", "");
                                        intent.putExtra("ToAgain","0");
                                        startActivity(intent);

                                    } else {
                                        message.what = 3;
                                    }
                                    // Sent in both branches: 0 after a launch, 3 when the
                                    // deduction is refused.
                                    handler.sendMessage(message);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                }

        );
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();

                    }
                }

        );
        alert.show();
    }
    /**
     * Mock-exam purchase check; posts 15 when bought and 16 otherwise, with the position in arg1.
     */
    public void IfDoneMoni(final int position)
    {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    android.os.Message message = new android.os.Message();
                    //查询当前试题是否已购买
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("name", MyApp.userInfor.getName());
                    jsObj.put("code", MyApp.userInfor.getCode());
                    jsObj.put("testType", "模拟题");
                    jsObj.put("subjectName", top3Years_moni.get(position).getSubjectName());
                    jsObj.put("years", top3Years_moni.get(position).getYears());
                    jsObj.put("Item_type", "");
                    String jsStr = jsObj.toString();
                    String result = mycon.GetApi("getifdoneios", jsStr, mContext);
                    System.out.println("#######"+result);
                    JSONObject object = new JSONObject(result);
                    System.out.println("object1---------------"+object.getString("ifdone"));

                    if(object.getString("ifdone").equals("1")){
                        message.what = 15;
                        message.arg1 = position;
                        handler.sendMessage(message);

                    }else {
                        message.what = 16;
                        message.arg1 = position;
                        handler.sendMessage(message);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Click handler for the personal page and the "more" links, dispatched by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_bind:
                if (null != MyApp.userInfor && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                    // Binding needs a named user, no existing bind and a non-empty stored password
                    // before the application's weChatAuth("bind") is called; any exception from it
                    // is shown as a toast.
                    if("1".equals(MyApp.userInfor.IsWeXinBind))
                    {
                        Toast.makeText(mContext, "已绑定", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if(TextUtils.isEmpty(MyApp.userInfor.passWord)){
                            Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                        }else{

                            Toast.makeText(mContext, "调取微信客户端授权绑定", Toast.LENGTH_SHORT).show();
                            MyApp app = (MyApp) this.getApplication();
                            try{
                                app.weChatAuth("bind");
                            }
                            catch(Exception ex)
                            {
                                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }



                } else {
                    Toast.makeText(mContext, "尚未登录", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.moni_more:
                String subjectName2 = AnalysisUtils.getSubjectName(this);
                if (!subjectName2.equals("")) {
                    SubjectName = AnalysisUtils.getSubjectName(this);
                }
                Intent intent3 = new Intent(this, zhtMoNiTestsActivity.class);
                intent3.putExtra("SubjectName", SubjectName);
                startActivity(intent3);
                break;

            case R.id.ll_feedback:
                Intent intent01 = new Intent(this, WqcYjfkActivity.class);
                startActivity(intent01);
                break;

            case R.id.ll_set:
                startActivity(new Intent(this, yjSettingActivity.class));
                break;

            // This entry checks only for a non-null user object, while the bind, VIP and phone
            // entries also require a non-empty name.
            case R.id.ll_zan:

                //先查看用户信息

                if (MyApp.userInfor == null) {
                    androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(mContext).create();
                    alert.setTitle("温馨提示");
                    alert.setMessage("您当前还未登录,请先登录。");
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            }

                    );
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "去登录",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, yjLoginActivity.class);
                                    intent.putExtra("SubjectName", SubjectName);
                                    startActivity(intent);
                                }
                            }

                    );
                    alert.show();

                } else
                    startActivity(new Intent(this, MainActivity1.class));
                break;

            case R.id.tv_wdct:

                startActivity(new Intent(this, WqcErrorMusterActivity.class));
                break;
            case R.id.tv_lxtj:

                startActivity(new Intent(this, YgcActivityStatisticsActivity.class));
                break;
            case R.id.rxl_vip:
                // The VIP screen opens only for a named user; otherwise the same cancel-or-login
                // dialog is shown.
                if (null != MyApp.userInfor && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                    startActivity(new Intent(this,rxlVipActivity.class));
                }else{
                    androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(mContext).create();
                    alert.setTitle("温馨提示");
                    alert.setMessage("您当前还未登录,请先登录。");
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {


                                }
                            }

                    );
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "去登录",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(mContext,
                                            yjLoginActivity.class);
                                    intent.putExtra("SubjectName", SubjectName);
                                    startActivity(intent);
                                }
                            }

                    );
                    alert.show();
                }
                break;



            case R.id.tv_login:

                // renameEnable, set in onCreate, chooses between the rename and login screens.
                if (renameEnable) {
                    startActivity(new Intent(this, yjRenameActivity.class));
                } else {
                    startActivity(new Intent(this, yjLoginActivity.class));
                }

                // This screen finishes after either launch, so it is not left behind on the back
                // stack.
                finish();
                break;

            case R.id.rxl_bindphone:
                // A named user gets the SMS verification page; its result comes back as handler
                // code 1000.
                if (null != MyApp.userInfor && !TextUtils.isEmpty(MyApp.userInfor.name)){
                    sendCode(mContext);
                }else{
                    androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(mContext).create();
                    alert.setTitle("温馨提示");
                    alert.setMessage("您当前还未登录,请先登录。");
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {


                                }
                            }

                    );
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "去登录",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(mContext,
                                            yjLoginActivity.class);
                                    intent.putExtra("SubjectName", SubjectName);
                                    startActivity(intent);
                                }
                            }

                    );
                    alert.show();
                }
                break;
            // The "more" links refresh the subject first and pass it on; the special-practice list
            // gets an empty Remark so no single category is chosen.
            case R.id.zhenti_more:
                String subjectName1 = AnalysisUtils.getSubjectName(this);
                if (!subjectName1.equals("")) {
                    SubjectName = AnalysisUtils.getSubjectName(this);
                }
                Intent intent2 = new Intent(this, zhtYearsActivity.class);
                intent2.putExtra("SubjectName", SubjectName);
                startActivity(intent2);
                break;

            case R.id.zxlx_more:
                String subjectName = AnalysisUtils.getSubjectName(this);
                if (!subjectName.equals("")) {
                    SubjectName = AnalysisUtils.getSubjectName(this);
                }
                Intent intent22 = new Intent(mContext, ygcActivitySpecialTestIndex.class);
                intent22.putExtra("SubjectName", SubjectName);
                intent22.putExtra("Remark","");
                startActivity(intent22);
                break;
            case R.id.tv_jfcx:

                startActivity(new Intent(this, WqcIntegralActivity.class));
                break;
        }
    }

    //发送验证码绑定手机号，弹出验证页面
    public void sendCode(Context context) {

        // Opens the SMS library's registration page with the given template code.
        RegisterPage rp = new RegisterPage();
        rp.setTempCode("15303831");

        // The callback forwards event, result and data into handler code 1000, so the binding
        // request and its toasts run on the main thread.
        rp.setRegisterCallback(new EventHandler() {

            public void afterEvent(int event, int result, Object data) {

                android.os.Message message = new android.os.Message();

                message.arg1 = event;

                message.arg2 = result;

                message.obj = data;

                message.what = 1000;

                handler.sendMessage(message);

            }

        });

        rp.show(context);

    }

    /**
     * Sharing goes ahead only after a version check returned a non-empty Url_path; the shared link
     * comes from manifest meta-data with the app name, version name and a bundled thumbnail.
     */
    private void shareUrl(boolean toFriend){
        if (newversion != null && !TextUtils.isEmpty(newversion.getUrl_path())) {
            String url = Com.getAppMetaData(mContext, "api_url") + Com.getAppMetaData(mContext, "api_client_open_url");
            Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_img11);
            ((MyApp) getApplication()).shareUrl(url, MyApp.getAppName(mContext), MyApp.getVersionName(mContext), thumbBmp, toFriend);
        }
    }
    /**
     * Loads the user's photo through HhConnHelper and hands the bitmap to the application's
     * sharePicByBitmap; a failed conversion shows the exception message.
     */
    private void shareImg(boolean toFriend){
        HhConnHelper conHelper = new HhConnHelper(MyApp.userInfor.userPhotoUrl) {
            @Override
            public void DataSuccess() {
                try{
                    byte[] picBytes = getDataBytes();
                    Bitmap picBitmap = Com.byteToBitmap(picBytes);
                    ((MyApp) getApplication()).sharePicByBitmap(picBitmap, "一个应用", toFriend);
                }
                catch(Exception e){
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void NetworkError() {
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void ServerError() {
                Toast.makeText(mContext, "服务器发生错误", Toast.LENGTH_SHORT).show();
            }

        };
    }



    /**
     * Requests a visitor code with an empty JSON body, stores it and the Code field, then posts
     * COMPLETED.
     */
    public void getVisitorCode(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsData = new JSONObject();
                    String json = jsData.toString();
                    // The reply must be a JSON object with "Code"; a JSONException ends the thread
                    // without storing anything.
                    String result = mycon.GetApi("getcode", json, mContext);

                    JSONObject jso = new JSONObject(result);
                    Code = jso.getString("Code");
                    AnalysisUtils.setVisitorCode(mContext, Code);

                    Message message01 = new Message();
                    message01.what = COMPLETED;
                    handler.sendMessage(message01);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        }).start();

    }

    /**
     * Sets up the home carousel: three rounded images, one dot per image, a start position deep in
     * the adapter's range and a thread that advances one page every five seconds.
     */
    private void initLoopView(View v1) {
        viewPager = v1.findViewById(R.id.loopviewpager);
        ll_dots_container = v1.findViewById(R.id.ll_dots_loop);
        // Images and their view ids are index-aligned; the ids 1, 2 and 3 are assigned to the
        // ImageViews.
        mImg = new int[]{R.mipmap.backgroup1, R.mipmap.backgroup2, R.mipmap.a};

        mImg_id = new int[]{1, 2, 3};
        //屏幕宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels - 20;
        mImgList = new ArrayList<ImageView>();
        for (int i = 0; i < mImg.length; i++) {
            //初始化要展示的ImageView
            ImageView imageView = new ImageView(this);
            Bitmap b1 = BitmapFactory.decodeResource(getResources(), mImg[i]);
            // Each image is redrawn at screen width minus 20 pixels and its own height with
            // 22-pixel corners, e.g. a 1080-pixel screen gives a 1060-pixel-wide image.
            imageView.setImageBitmap(roundBitmapByShader(b1, screenWidth, b1.getHeight(), 22));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setId(mImg_id[i]);

            mImgList.add(imageView);

            //初始化要展示的小圆点
            dotView = new View(this);
            // Dots are 30 by 30 pixels with a 10-pixel left gap on all but the first; the focus
            // drawable is applied only in onPageSelected.
            dotView.setBackgroundResource(R.drawable.dot_normal);
            //初始化小圆点的参数
            layoutParams = new LinearLayout.LayoutParams(30, 30);
            //设置除第一个点以外的左边距
            if (i != 0) {
                layoutParams.leftMargin = 10;
            }
            dotView.setEnabled(true);
            ll_dots_container.addView(dotView, layoutParams);
        }
        ll_dots_container.getChildAt(0).setEnabled(true);
        previousSelectedPosition = 0;
        // The adapter is given the image list; paging uses positions far beyond its size, and
        // onPageSelected maps each position back with a modulo.
        viewPager.setAdapter(new yjLunbotuAdapter(mImgList));
        //设置当前item为mImgList.size()的倍数
        int currentItem = Integer.MAX_VALUE / 2;
        //设置当前item 为Integer.MAX_VALUE / 2后面要能被数组列表的长度除尽
        int newItem = currentItem - currentItem % mImgList.size();
        // Integer.MAX_VALUE / 2 is 1073741823, which divided by 3 leaves 0, so the start item
        // stays 1073741823; it maps to image 0 and leaves room to swipe far in both directions.
        viewPager.setCurrentItem(newItem);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the adapter position back to a dot, e.g. 1073741824 modulo 3 gives dot 1.
                int newposition = position % mImgList.size();
                ll_dots_container.getChildAt(previousSelectedPosition).setEnabled(false);
                ll_dots_container.getChildAt(newposition).setEnabled(true);
                ll_dots_container.getChildAt(newposition).setBackgroundResource(R.drawable.dot_focus);
                // The old dot is reset after the new one is highlighted; previousSelectedPosition
                // then moves to the new dot for the next change.
                ll_dots_container.getChildAt(previousSelectedPosition).setBackgroundResource(R.drawable.dot_normal);
                previousSelectedPosition = newposition;


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The auto-scroll thread sleeps five seconds per round and checks isRunning before each
        // round, so it stops after onDestroy clears the flag.
        new Thread() {
            @Override
            public void run() {
                isRunning = true;
                while (isRunning) {
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Paging must happen on the UI thread, hence runOnUiThread; each step
                            // goes one position forward.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    });
                }
            }
        }.start();


    }


    //-----------------------------------------自动恢复登录状态
    private void readPsw(String username,String password,String token) {
        // Automatic login on a worker thread with the stored name, password and token; it fills
        // MyApp.userInfor on success and then posts code 5 or 6.
        final String username1=username;
        final String password1=password;
        final String token1=token;
        String vcode = AnalysisUtils.readGetVisitorCode(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("name", username1);
                    jsData.put("pwd", password1);
                    jsData.put("token", token1);

                    String json = jsData.toString();
                    // The reply is either the text "null" or a JSON object with code, msg and, on
                    // success, a data object.
                    String result = mycon.GetApi("login", json, mContext);
                    //需要解析result
                    userInfor user=new userInfor();
                    // A Looper is prepared so a Toast can be made on this worker thread;
                    // quitSafely before loop() makes loop return after messages already due, and
                    // execution then continues to the message below.
                    if(result.equals("null")){
                        Looper.prepare();
                        Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                    else {
                        JSONObject jobj = new JSONObject(result);
                        int code = jobj.getInt("code");
                        String msg = jobj.getString("msg");
                        // A code above zero fills the static user, creating it if needed; name,
                        // password and token come from the stored values rather than the reply.
                        if(code>0){
                            JSONObject jdata = jobj.getJSONObject("data");
                            if(MyApp.userInfor==null)
                                MyApp.userInfor=new userInfor();
                            MyApp.userInfor.setCode(jdata.getString("Code"));
                            MyApp.userInfor.setBindMail(jdata.getString("BindMail"));
                            MyApp.userInfor.setUserPhotoUrl(jdata.getString("UserPhotoUrl"));
                            MyApp.userInfor.setRealName(jdata.getString("RealName"));
                            MyApp.userInfor.setNickName(jdata.getString("NickName"));
                            MyApp.userInfor.setName(username1);
                            MyApp.userInfor.setPassWord(password1);
                            MyApp.userInfor.setWechatToken(token1);
                            // Expiry and server time arrive as strings and are converted with
                            // StrToDate.
                            MyApp.userInfor.setVipExpiryTime(MyApp.userInfor.StrToDate(jdata.getString("VipExpiryTime")));
                            MyApp.userInfor.setSysDbTime(MyApp.userInfor.StrToDate(jdata.getString("SysDbTime")));
                            // The second stamp is computed by DateSecondStamp from the server time
                            // and NowDate.
                            MyApp.userInfor.setSecondStamp(MyApp.userInfor.DateSecondStamp(MyApp.userInfor.getSysDbTime(),MyApp.userInfor.NowDate()));
                            MyApp.userInfor.setUserPhone(jdata.getString("UserPhone"));
                            MyApp.userInfor.setPhoneCountry(jdata.getString("PhoneCountryCode"));
                            MyApp.userInfor.setIsWeXinBind(jdata.getString("IsWeXinBind"));
                        }
                        else{

                            Looper.prepare();
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }

                    // Code 5 needs a user object with a non-null name; in the failure branches
                    // with no user object this posts 6.
                    Message message = new Message();
                    if (MyApp.userInfor != null && MyApp.userInfor.getName() != null) {
                        message.what = 5;
                    } else {
                        message.what = 6;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        }).start();
    }


    /**
     * Fetches the latest version for this user, measures the remote file size and posts code 8 for
     * the handler to compare versions.
     */
    private void getnewversion(final String username) {
        // Assigned before the thread starts, so readers such as shareUrl find an object rather
        // than null while the request is running.
        newversion = new zht_Versioninfo();

        new Thread(new Runnable() {
            public void run() {
                JSONObject mjson = new JSONObject();


                try {


                    mjson.put("UserName", username);

                    String json = mjson.toString();


                    String result = mycon.GetApi("getnewversion", json ,mContext);

                    // An empty or null reply keeps the fresh object from above, and code 8 is
                    // still posted.
                    if (result != null && result.length() > 0) {
                        //需要解析result
                        newversion = getversiondata(result);


                        // The size is fetched only when Url_path is non-empty and not the text
                        // "null"; it becomes the progress bar maximum in loadnewversion.
                        if (newversion.getUrl_path().length() > 0 && !newversion.getUrl_path().equals("null")) {	//获取要下载文件的大小

                            String newpath = Com.getAppMetaData(mContext, "api_url") + newversion.getUrl_path();

                            sumsize = mycon.getFileLength(newpath);
                        }


                    }

                    // A JSONException or IOException skips this, so no update prompt appears.
                    Message message = new Message();
                    message.what = 8;
                    handler.sendMessage(message);

                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }

            }

        }).start();

    }

    /**
     * Installed versionCode, or -1 when the lookup throws.
     */
    private int getVersion() {
        int version = -1;

        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }


    /**
     * Installed version name, with "V1.0.0" kept when the lookup throws.
     */
    private String getVersionname() {
        String versionname = "V1.0.0";

        try {
            versionname = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionname;
    }

    /**
     * Parses the version reply into a zht_Versioninfo; a missing field throws JSONException to the
     * caller.
     */
    private zht_Versioninfo getversiondata(String json) throws JSONException {
        zht_Versioninfo info = new zht_Versioninfo();

        JSONObject mjson = new JSONObject(json);
        info.setID(mjson.getString("ID"));
        // VersionCode arrives as a string and is parsed to int for the comparison in handler code
        // 8.
        info.setVersionCode(Integer.parseInt(mjson.getString("VersionCode")));
        info.setVersionName(mjson.getString("VersionName"));
        info.setInTime(mjson.getString("InTime"));
        info.setUrl_path(mjson.getString("Url_path"));

        return info;
    }

    /**
     * Shows a progress dialog and downloads the new package on a worker thread, which posts 9 with
     * the file ready or -9 on any exception.
     */
    private void loadnewversion() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        builder.setTitle("正在更新");
        //获取当前Activity下的布局
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View v3 = mInflater.inflate(R.layout.zht_update, null);
        //从当前的布局获取进度条控件
        mpg = v3.findViewById(R.id.update_progress);
        mpgtxt2 = v3.findViewById(R.id.zht_mpgtxt);
        //将布局文件设置给Dialog
        builder.setView(v3);
        //为Dialog设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses the dialog; the worker started below is not told, so a
                // finished download still posts 9.
                dialog.dismiss();
            }
        });

        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // The maximum is the size measured during the version check, matching the byte counts that
        // code 7 feeds to setProgress.
        mpg.setMax(sumsize);

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    String newpath = Com.getAppMetaData(mContext, "api_url") + newversion.getUrl_path();
                    // The file is named after the new version name and the extension of the
                    // download URL.
                    apkfile = downLoad(newpath, newversion.getVersionName());

                    Message message = new Message();
                    message.what = 9;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = -9;
                    handler.sendMessage(message);
                }

            }
        }).start();
    }

    /**
     * Streams the file at address into the download folder as version plus extension, posting code
     * 7 per chunk, and returns the saved path.
     */
    public String downLoad(String address, String version) throws Exception {

        // Takes everything from the last dot, e.g. an address ending in "app.apk" with version
        // "2.1" gives "2.1.apk"; an address without a dot makes substring(-1) throw, which
        // loadnewversion reports as -9.
        int pos = address.lastIndexOf(".");
        String endspc = address.substring(pos);

        String apkfile = path + File.separator + version + endspc;

        // Both paths are made canonical so a version containing separators or ".." that would put
        // the file in another folder throws IOException before anything is written.
        File baseDir = new File(path + File.separator).getCanonicalFile();
        File targetParent = new File(apkfile).getCanonicalFile().getParentFile();
        if (targetParent == null || !baseDir.equals(targetParent)) {
            throw new IOException("Invalid file name: " + version + endspc);
        }

        // The stream is opened before the output file is created.
        URL url = new URL(address);
        InputStream is = url.openStream();

        FileOutputStream fos = new FileOutputStream(apkfile);
        try {
            byte b[] = new byte[1024];

            int j = 0;
            // Reads in 1 KB chunks until read returns -1; each chunk adds to downsize, is written,
            // and posts one progress message.
            while ((j = is.read(b)) > 0) {
                downsize += j;
                fos.write(b, 0, j);
                Message message = new Message();
                message.what = 7;
                handler.sendMessage(message);

            }
        } finally {
            // Both streams are closed even when a read or write throws, and the exception still
            // reaches the caller.
            is.close();
            fos.close();
        }
        return apkfile;
    }

    /**
     * 安装apk
     *
     * @param file
     */
    public void installApk(String file) {
        // A null path does nothing; any exception while building or starting the install intent is
        // only printed.
        if (null != file) {
            try {
                File apkfile = new File(file);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // From Android N on, the file is exposed through a FileProvider content URI plus a
                // read grant, since a plain file URI cannot be handed to another app there; older
                // versions use a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The authority string has to match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri apkUri = FileProvider.getUriForFile(mContext, "hh.jpexamapp.fileprovider", apkfile);
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    installIntent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // NEW_TASK is added again for both branches along with the read grant.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(installIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*分享*/
    public void onclick_share(View v) {


        // Share dialog: cancel closes it; the two share targets call shareUrl with true and false
        // and both require a named user.
        myDialog = new ShareDialog(mContext, new ShareDialog.LeaveMyDialogListener() {

            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    case R.id.cancel:
                        Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
                        myDialog.cancel();
                        break;
                    case R.id.shareFriend2:
                        if (null != MyApp.userInfor && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                            Toast.makeText(mContext, "开始分享给朋友", Toast.LENGTH_SHORT).show();
                            shareUrl(true);
                        }else{
                            Toast.makeText(mContext, "尚未登录", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.shareFriend3:
                        if (null != MyApp.userInfor && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                            Toast.makeText(mContext, "开始分享到朋友圈", Toast.LENGTH_SHORT).show();
                            shareUrl(false);
                        }else{
                            Toast.makeText(mContext, "尚未登录", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:

                        break;
                }

            }
        });

        myDialog.show();


    }

    //获取可考性列表
    private void Gettop3Years() {

        // Fetches the past-exam top entries on a worker thread, replaces top3Years and posts 11,
        // or 2 when the reply is empty.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = new Message();
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("Category", "真题");
                    String jsStr = jsObj.toString();
                    String result = mycon.GetApi("top3years", jsStr, mContext);
                    // The list is replaced before the message is sent, so handler code 11 reads
                    // the new entries.
                    if (result != null && result.length() > 0) {
                        top3Years = GetYearsList(result);
                        message.what = 11;
                    } else {
                        message.what = 2;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same fetch for the mock-exam category, filling top3Years_moni and posting 12.
     */
    private void Gettop3Years_moni() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Message message = new Message();
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("Category", "模拟题");
                    String jsStr = jsObj.toString();
                    String result = mycon.GetApi("top3years", jsStr, mContext);
                    if (result != null && result.length() > 0) {
                        top3Years_moni = GetYearsList(result);
                        message.what = 12;
                    } else {
                        message.what = 2;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Turns a JSON array of objects with Years, score and SubjectName into zht_Years entries,
     * keeping the server's order so index 0 is the first entry.
     */
    public ArrayList<zht_Years> GetYearsList(String jsonObject) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonObject);
        ArrayList<zht_Years> years = new ArrayList<zht_Years>();
        // An empty array yields an empty list; a missing field throws JSONException to the caller.
        for (int i = 0; i < jsonArray.length(); i++) {
            zht_Years y = new zht_Years();
            JSONObject jsObj = jsonArray.getJSONObject(i);
            y.setYears(jsObj.getString("Years"));
            y.setScore(jsObj.getString("score"));
            y.setSubjectName(jsObj.getString("SubjectName"));
            years.add(y);
        }
        return years;
    }


    /**
     * Carousel image views, drawable resources and view ids, all set in initLoopView.
     */
    private ArrayList<ImageView> mImgList;
    private int[] mImg;
    private int[] mImg_id;
    private String[] mDec;

    /**
     * Scales a bitmap to the given size and draws it into a new ARGB_8888 bitmap as a rounded
     * rectangle, so the corners outside the curve stay transparent.
     */
    private Bitmap roundBitmapByShader(Bitmap bitmap, int outWidth, int outHeight, int radius) {
        if (null == bitmap) {
            throw new NullPointerException("Bitmap can't be null");
        }
        //对图片进行缩放
        float widthScale = outWidth * 1f / bitmap.getWidth();
        float heightScale = outHeight * 1f / bitmap.getHeight();
        //通过Matrix进行缩放
        Matrix matrix = new Matrix();
        // The shader's matrix stretches the source to exactly fill the output, e.g. a
        // 1000-pixel-wide image drawn 1060 wide gets a width scale of 1.06 and a height scale of
        // 1.0 when heights match.
        matrix.setScale(widthScale, heightScale);
        // CLAMP only matters outside the scaled image, where it repeats the edge pixels.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        //通过得到的BitmapShader创建要生成的Bitmap（实际上就是一个画布）
        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        //画圆角矩形
        RectF rectF = new RectF(0, 0, outWidth, outHeight);
        // The radius is used for both corner axes, giving circular corners.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return output;
    }
}
