/*
 * Runs the app's main screen, a two-page ViewPager with an exam home page (an auto-scrolling
 * banner, the daily sentence and the N1/N2/N3 subject) and a personal page (login name, photo,
 * WeChat and phone binding, version label). Network calls run on worker threads through HttpConn
 * or HhConnHelper. Worker threads post a numeric `what` code to the shared `handler`, which is the
 * only place they update views on the main thread. Login state lives in the static
 * MyApp.userInfor, which is filled here by readPsw or read from memory and is also checked by the
 * click handlers. The update flow runs in order: getnewversion fills newversion and sumsize,
 * message 8 offers the upgrade, loadnewversion runs downLoad with progress messages 7, and message
 * 9 hands the saved file to installApk.
 */
package hh.jpexamapp.Act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.AdapterView;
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

/**
 * Implements the outer pager's page listener so the bottom radio group and header follow swipes,
 * and the spinner listener so a subject change reloads the score and is persisted.
 */
public class wqcFruitMainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener , AdapterView.OnItemSelectedListener {
    private ViewPager viewPager;
    private LinearLayout ll_dots_container;
    private int[] mImg;
    /**
     * View ids given to the banner images, one per entry of mImg, so the arrays must stay the same
     * length.
     */
    private int[] mImg_id;
    private String[] mDec;
    private View dotView;
    private LinearLayout.LayoutParams layoutParams;
    private ArrayList<ImageView> mImgList;
    /**
     * Index of the banner dot currently highlighted, kept between 0 and the image count minus one
     * so the next page change can reset that dot.
     */
    private int previousSelectedPosition = 0;
    private TextView tv_mryj;
    private TextView tv_zwjs;
    private ImageView imageview2,imageview3;
    private ArrayList<View> aViewList;
    private ArrayList<String> aViewTitleList;
    private String note, cNNote, Code;
    private TextView txtscore;
    /**
     * Controls the banner timer loop started in initLoopView; onDestroy clears it so the loop
     * stops after its current sleep.
     */
    boolean isRunning = false;
    private String UserName;
    private String passWord;
    private TextView vipstatus;
    private MyApp yjApp;
    private Context mContext;
    private Spinner    testSpinner=null;
    /**
     * Current subject, defaulting to N1, replaced by the saved subject in onCreate and by spinner
     * picks, and passed as the SubjectName extra to the practice screens.
     */
    private String     SubjectName="N1";
    /**
     * Local folder for downloaded update packages, obtained once in onCreate and used both for
     * clearing before an upgrade and as the only allowed target of downLoad.
     */
    private String 	path;
    private static final int COMPLETED = 0;
    private HttpConn mycon = new HttpConn();
    private TextView tvLogin;
    private TextView ll_bind1;
    private TextView ll_version;
    /**
     * True only when the user still has renames left and a WeChat token; decides whether tapping
     * the name opens the rename screen or the login screen.
     */
    private Boolean renameEnable=false;
    private TextView rxl_bindphoneflag;
    private HhImageView imageView;
    private LinearLayout share1;
    private RelativeLayout share1111;
    /**
     * Raw server reply of the last GetScore call, written from a worker thread.
     */
    private  String score="";
    private StatusBarUtil statusBarUtil=new StatusBarUtil();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two pages are inflated by hand below and handed to the pager adapter, so their views
        // are found on v1 and v3 rather than on the activity.
        setContentView(R.layout.wqc_ryxl_activity_main);
        mContext = this;
        statusBarUtil.setStatusBar(this, Color.WHITE);
        statusBarUtil.setStatusTextColor(true, this);
        View v1 = LayoutInflater.from(this).inflate(R.layout.zht_shouye_one,
                null, false);


        View v3 = LayoutInflater.from(this).inflate(R.layout.wqc_fragment_my,
                null, false);

        yjApp = (MyApp) getApplication();
        tv_mryj = v1.findViewById(R.id.tv_mryj);
        ll_version=v3.findViewById(R.id.ll_version);
        tv_zwjs = v1.findViewById(R.id.tv_zwjs);
        imageView=v3.findViewById(R.id.iv_photo);
        tvLogin=v3.findViewById(R.id.tv_login);
        ll_bind1=v3.findViewById(R.id.ll_bind1);
        rxl_bindphoneflag=v3.findViewById(R.id.rxl_bindphoneflag);
        // Resolved before any download can start, because both the upgrade button and downLoad
        // depend on this folder.
        path=mycon.getFilePath(mContext, "newapk");
        initLoopView(v1);
        // Starts the daily-sentence fetch; its result reaches the views later through message 0.
        initFruits();
        /* 获取数据标识*/
        if (AnalysisUtils.readGetVisitorCode(this).equals(""))
        { getVisitorCode();}

        //登录用户名
        UserName=AnalysisUtils.readLoginUserName(mContext);
        //登录密码
        passWord=AnalysisUtils.getLoginPsd(mContext);
        //微信授权key
        String token = AnalysisUtils.getWechatToken(mContext);
        // When another screen has already filled MyApp.userInfor with a name, the personal page is
        // filled from memory and no login request is made; otherwise the stored name, password and
        // WeChat token are sent to the server by readPsw.
        if(MyApp.userInfor!=null && !TextUtils.isEmpty(MyApp.userInfor.name)){
            if (!MyApp.userInfor.userPhotoUrl.equals("")){
                imageView.setImageURL(MyApp.userInfor.userPhotoUrl);
            }

            // The server can send the text "null", so both an empty value and the literal "null"
            // count as no WeChat binding.
            if (TextUtils.isEmpty(MyApp.userInfor.wechatToken) ==false && MyApp.userInfor.wechatToken.equals("null") ==false){
                ll_bind1.setText("已绑定");
            }else{
                ll_bind1.setText("未绑定");
            }

            if (TextUtils.isEmpty(MyApp.userInfor.userPhone) ==false && MyApp.userInfor.userPhone.equals("null")==false) {
                // The phone is shown with a country prefix, defaulting to 86 when the stored
                // country is empty or "null"; for example phone 13800000000 with no country shows
                // "+86 13800000000".
                String countryCode = "86";
                if (TextUtils.isEmpty(MyApp.userInfor.phoneCountry) == false && MyApp.userInfor.phoneCountry.equals("null") == false){
                    countryCode = MyApp.userInfor.phoneCountry;
                }

                this.rxl_bindphoneflag.setText("+" + countryCode + " " + MyApp.userInfor.userPhone);
            }

            tvLogin.setText(MyApp.userInfor.getName());
            // Renaming is allowed only with renames left and a WeChat token; with zero renames the
            // name label is disabled, so tapping it does nothing.
            if (MyApp.userInfor.renameCount >0 && !TextUtils.isEmpty(MyApp.userInfor.wechatToken)){
                renameEnable=true;
            }else if (MyApp.userInfor.renameCount ==0){
                this.tvLogin.setEnabled(false);
            }
        }else{
            readPsw(UserName, passWord,token);}

        String[] spinnerData= {"N1","N2","N3"};
        // Only a previously saved subject triggers the score fetch and moves the spinner to that
        // subject's index in spinnerData; for example a saved "N2" selects index 1.
        if (!AnalysisUtils.getSubjectName(this) .equals("")) {
            SubjectName = AnalysisUtils.getSubjectName(this);
            GetScore(SubjectName);
            for (int i = 0; i < spinnerData.length; i++) {
                if (SubjectName.equals(spinnerData[i])) {
                    // The selection is skipped when no spinner is attached to testSpinner.
                    if (testSpinner != null) {
                        testSpinner.setSelection(i, true);
                    }
                    break;
                }
            }
        }
        // Read after getVisitorCode may have been started, so on a first launch this can still be
        // the empty stored value while the fetch is in flight.
        Code=AnalysisUtils.readGetVisitorCode(mContext);

        ViewPager mainPager = findViewById(R.id.main_vp);

        /** 初始化view数据*/
        aViewList = new ArrayList<View>();
        // Page order matters: index 0 is the exam page and index 1 the personal page, matching the
        // radio buttons and the header visibility rules in onRadioClick and onPageSelected.
        aViewList.add(v1);
        aViewList.add(v3);

        /** 初始化title */
        aViewTitleList = new ArrayList<String>();
        aViewTitleList.add("考试");
        aViewTitleList.add("我的");
        //填充ViewPager的数据适配器
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(aViewList, aViewTitleList);

        mainPager.setAdapter(mPagerAdapter);
        mainPager.addOnPageChangeListener(this);
        //判断是否有新版本
        getnewversion(UserName);
        // The label is built from the integer versionCode, so code 3 shows as "v3.0"; a failed
        // package lookup shows "v-1.0".
        ll_version.setText("当前版本号v"+getVersion()+".0");

        // Reports to MobSDK that the privacy policy was accepted, which the SMS verification used
        // by sendCode relies on.
        uploadResult(true);
    }

    @Override
    protected void onDestroy() {
        // Stops the banner timer loop and drops all SMSSDK event handlers so no verification
        // results are delivered after the screen is gone.
        isRunning = false;
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }


    private void uploadResult(boolean confirmed) {
        // Both callbacks are empty, so the outcome of the consent report is ignored.
        MobSDK.submitPolicyGrantResult(confirmed, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void v) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    //获取服务器数据
    private void initFruits() {

        // Fetches the daily sentence off the main thread and takes the English text and the
        // Chinese text from the first element of the returned array.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    /// 创建Json对象
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", "");
                    String jsonString = jsonObj.toString();
                    String resultString= mycon.GetApi("everyday ", jsonString,mContext);
                    // An empty or null reply leaves note and cNNote unchanged, but message 0 is
                    // still posted below, so the views are refreshed with whatever they held.
                    if(resultString!=null&&resultString.length() > 0) {
                        JSONArray jsonArr = new JSONArray(resultString);
                        JSONObject jsonObject = jsonArr.getJSONObject(0);
                        note = jsonObject.getString("Note");
                        cNNote = jsonObject.getString("CNNote");
                    }
                    //更新数据
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    // Views cannot be touched from this worker thread, so the result goes back
                    // through the handler.
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A Handler created with no looper argument binds to the thread that builds it; as a field
     * initializer of the activity that is the main thread, so every branch below may safely update
     * views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //更新UI上显示数据
            if (msg.what == COMPLETED) {
                // The leading spaces indent the first line of each paragraph.
                tv_mryj.setText("      "+note);
                tv_zwjs.setText("      "+cNNote);
            }
            //积分不足的提示
            if (msg.what == 3) {
                mycon.midToast(mContext, "积分不足！！", Toast.LENGTH_LONG, Color.BLACK);
            }
            //真题浏览次数已用完
            if (msg.what == 4) {
                mycon.midToast(mContext, "您的真题浏览次数已用完，请注册登录！！", Toast.LENGTH_LONG, Color.BLACK);
            }
            //显示用户名
            if (msg.what == 5) {
                // Message 5 is posted by readPsw only after a successful login has filled
                // MyApp.userInfor, so the fields read here are set; this repeats the personal-page
                // fill from onCreate and then disables the name label.
                if (!MyApp.userInfor.userPhotoUrl.equals("")){
                    imageView.setImageURL(MyApp.userInfor.userPhotoUrl);
                }
                if (TextUtils.isEmpty(MyApp.userInfor.wechatToken) ==false && MyApp.userInfor.wechatToken.equals("null") ==false){
                    ll_bind1.setText("已绑定");
                }else{
                    ll_bind1.setText("未绑定");
                }

                if (TextUtils.isEmpty(MyApp.userInfor.userPhone) ==false && MyApp.userInfor.userPhone.equals("null")==false) {
                    String countryCode = "86";
                    if (TextUtils.isEmpty(MyApp.userInfor.phoneCountry) == false && MyApp.userInfor.phoneCountry.equals("null") == false){
                        countryCode = MyApp.userInfor.phoneCountry;
                    }

                    rxl_bindphoneflag.setText("+" + countryCode + " " + MyApp.userInfor.userPhone);
                }

                tvLogin.setText(MyApp.userInfor.getName());
                tvLogin.setEnabled(false);
            }
            //密码错误
            if (msg.what == 6) {
                // Message 6 means the login did not produce a user name, so the label turns back
                // into a tappable login prompt.
                tvLogin.setText("点击登录");
                tvLogin.setEnabled(true);
            }
            if (msg.what == 8) {
                //判断是否有新版本
                if( newversion.getVersionCode()> getVersion()){
                    final AlertDialog alert = new AlertDialog.Builder(mContext).create();
                    alert.setTitle("温馨提示：");
                    alert.setMessage("发现新版本" + newversion.getVersionName());
                    // The negative button carries the upgrade action and the positive button only
                    // closes the dialog.
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, "升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            //点击确定后实现更新
                            try {
                                // Clears the download folder first, so the new package is written
                                // into an empty folder by downLoad.
                                File file = new File(path);
                                mycon.deleteFile(file);
                                loadnewversion();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    alert.dismiss();
                                }
                            });
                    alert.show();
                }
            }
            if (msg.what == 7) {
                // The bar's maximum is sumsize, so downsize is drawn directly; the label shows the
                // same ratio as a percentage, for example 512000 of 2048000 bytes gives "25.00%".
                mpg.setProgress(downsize);
                double data1 = downsize;
                double data2 = sumsize;
                DecimalFormat df    =new DecimalFormat("0.00");
                mpgtxt2.setText("已下载  "+ df.format(data1*100.00/data2)+"%");
            }
            if (msg.what == 9) {
                mDownloadDialog.dismiss();
                // apkfile is assigned by the download thread before it posts message 9, so the
                // path is ready here.
                installApk(apkfile);
            }
            if (msg.what == -9) {
                // Message -9 covers any exception from the download, including an invalid target
                // name rejected by downLoad.
                mDownloadDialog.dismiss();
                mycon.midToast(mContext, "新版本下载失败！！", Toast.LENGTH_SHORT, Color.BLACK);
            }
            //获取验证码返回处理
            if (msg.what == 1000) {
                Object data = msg.obj;
                // arg1 holds the SMSSDK event and arg2 its result, as packed by the callback in
                // sendCode; any result other than complete is shown together with the SDK's error
                // object.
                if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
                    if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                        Toast.makeText(mContext, "提交验证码成功", Toast.LENGTH_SHORT).show();

                        //提交绑定
                        HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                        final String  phoneCountry = (String) phoneMap.get("country");
                        final String  phone = (String) phoneMap.get("phone");
                        // The bind endpoint is assembled from three manifest metadata values plus
                        // the path "bindphone".
                        String url = Com.getAppMetaData(mContext, "api_url")+Com.getAppMetaData(mContext, "api_path")
                                + Com.getAppMetaData(mContext, "api_post_com")+"bindphone";
                        String postJsonStr=null;
                        try {
                            /// 创建Json对象
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("name", MyApp.userInfor.name);
                            jsonObj.put("phone", phone);
                            jsonObj.put("country", phoneCountry);
                            postJsonStr = jsonObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The bind result is handled in the helper's callbacks: on success the
                        // reply must be a JSON object with "msg" and "code", and the message is
                        // always shown.
                        HhConnHelper helper=new HhConnHelper(url,"POST",postJsonStr,"application/json") {
                            @Override
                            public void DataSuccess() {
                                String resultStr= Com.byteToString(this.getDataBytes());
                                if(TextUtils.isEmpty(resultStr)) {
                                    Toast.makeText(mContext,"响应数据为空",Toast.LENGTH_LONG).show();
                                }else{
                                    JSONObject jsonObj = null;
                                    try {
                                        jsonObj = new JSONObject(resultStr);
                                        String msg=jsonObj.getString("msg");
                                        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                                        // Only a positive code updates the stored phone, and the
                                        // label then shows the bare number without the country
                                        // prefix used elsewhere.
                                        if(jsonObj.getInt("code")>0){
                                            MyApp.userInfor.userPhone = phone;
                                            rxl_bindphoneflag.setText(phone);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void NetworkError() {
                                Toast.makeText(mContext,"获取联网失败",Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void ServerError() {
                                Toast.makeText(mContext,"获取服务响应失败",Toast.LENGTH_LONG).show();
                            }
                        };

                    } else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
                        Toast.makeText(mContext, "获取验证码成功", Toast.LENGTH_SHORT).show();

                    } else if (msg.arg1 == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//返回支持发送验证码的国家列表
                        Toast.makeText(mContext, "返回支持发送验证码的国家列表", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "未知验证状态："+msg.arg1, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext,"验证错误："+ msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

  /**
   * Bottom tab handler: each tab selects its pager page and shows the header only on the exam
   * page. This is the same rule onPageSelected applies when the user swipes.
   */
  public void onRadioClick(View view) {
        ViewPager viewPager = findViewById(R.id.main_vp);
        RelativeLayout relativeLayout = findViewById(R.id.rl_header_title);
        switch (view.getId()) {

            case R.id.rb_test:
                relativeLayout.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_my:
                relativeLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
                break;
        }


    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        // Relies on the radio group's children being in page order, so child 0 is the exam tab and
        // child 1 the personal tab.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
        RelativeLayout relativeLayout = findViewById(R.id.rl_header_title);
        radioButton.setChecked(true);
        switch (position) {
            case 0:
                relativeLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                relativeLayout.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public  void  onClick(View v)
    {
        switch (v.getId()) {
            // Practice entries pass the current subject so the next screen opens on the same N
            // level.
            case R.id.iv_pb_average_score:
                Intent intent1 = new Intent(this, zhtMoNiTestsActivity.class);
                intent1.putExtra("SubjectName", SubjectName);
                startActivity(intent1);
                break;
            case R.id.iv_pb_done:
                Intent intent4 = new Intent(this, zhtYearsActivity.class);
                //传入是N1，N2，N3哪个科目
                intent4.putExtra("SubjectName", SubjectName);
                startActivity(intent4);
                break;


            case R.id.ll_bind:
                // WeChat binding is offered only to a logged-in user with no token yet and with a
                // stored password; each refused case shows a toast and returns.
                if(MyApp.userInfor!=null && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                    if (!TextUtils.isEmpty(MyApp.userInfor.wechatToken)){
                        Toast.makeText(mContext, "已绑定", Toast.LENGTH_SHORT).show();return;
                    }
                    if (TextUtils.isEmpty(MyApp.userInfor.passWord)){
                        Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();return;
                    }

                    Toast.makeText(mContext, "调取微信客户端授权绑定", Toast.LENGTH_SHORT).show();
                    final MyApp myapp=(MyApp)this.getApplication();
                    try {
                        // The WeChat authorization itself is handled by MyApp; any exception it
                        // throws is shown as a toast.
                        myapp.weChatAuth("bind");
                    }catch (Exception e){
                        Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                       return;

                } else {
                    Toast.makeText(mContext, "尚未登录", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.tv_login:
                // finish() follows either launch, so this screen is closed and is rebuilt with the
                // new login state when it is opened again.
                if (renameEnable)
                { startActivity(new Intent(this, yjRenameActivity.class));}
                else {
                    startActivity(new Intent(this, yjLoginActivity.class));
                }
                finish();
                break;
            case R.id.tv_jfcx:
                startActivity(new Intent(this, WqcIntegralActivity.class));
                break;
            case R.id.tv_vip:
                // Logged-out users get a dialog whose confirm button opens the login screen with
                // the current subject; cancel only closes it.
                if(MyApp.userInfor!=null && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                    startActivity(new Intent(this,rxlVipActivity.class));
                    break;
                }else{
                    androidx.appcompat.app.AlertDialog dialog1 = new androidx.appcompat.app.AlertDialog.Builder(this).create();
                    dialog1.setTitle("温馨提示");
                    dialog1.setMessage("您当前还未登录,请先登录。");
                    dialog1.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog1.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext,yjLoginActivity.class);
                            intent.putExtra("SubjectName", SubjectName);
                            startActivity(intent);
                        }
                    });
                    dialog1.show();
                }break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, WqcYjfkActivity.class));
                break;
            case R.id.ll_set:
                startActivity(new Intent(this, yjSettingActivity.class));
                break;
            case R.id.rxl_bindphone:
            {
                // Phone binding starts the SMS verification flow only for a logged-in user,
                // because the bind request sends MyApp.userInfor.name.
                if(MyApp.userInfor!=null && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                    sendCode(mContext);
                        break;
                    }else{
                        androidx.appcompat.app.AlertDialog dialog1 = new androidx.appcompat.app.AlertDialog.Builder(this).create();
                        dialog1.setTitle("温馨提示");
                        dialog1.setMessage("您当前还未登录,请先登录。");
                        dialog1.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog1.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext,yjLoginActivity.class);
                                intent.putExtra("SubjectName", SubjectName);
                                startActivity(intent);
                            }
                        });
                        dialog1.show();
                    }
                break;
            }
            case R.id.tv_wdct:
                startActivity(new Intent(this, WqcErrorMusterActivity.class));
                break;
            case R.id.tv_zxlx:
                Intent intent8 = new Intent(mContext, ygcActivitySpecialTestIndex.class);
                intent8.putExtra("SubjectName", SubjectName);
                startActivity(intent8);
                break;
            case R.id.tv_lxtj:
                startActivity(new Intent(this, YgcActivityStatisticsActivity.class));
                break;
            case R.id.ll_zan:
                // Unlike the other checks, this branch treats only a null MyApp.userInfor as
                // logged out and does not look at the name.
                if(MyApp.userInfor==null){
                    androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("您当前还未登录,请先登录。");
                    dialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext,yjLoginActivity.class);
                            intent.putExtra("SubjectName", SubjectName);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                    break;
                }else{
                    startActivity(new Intent(this, MainActivity1.class));
                }
                break;
        }
    }

    private void shareUrl(boolean isWechatFriend){
        // Sharing is skipped until the version check has supplied a download path; the shared link
        // itself comes from manifest metadata, not from that path.
        if(newversion==null || TextUtils.isEmpty(newversion.getUrl_path())){
            return;
        }

        String shareUrl= Com.getAppMetaData(mContext, "api_url") +Com.getAppMetaData(mContext, "api_client_open_url");
        // The app icon bitmap is decoded from resources and used as the share thumbnail.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.ha);
        final MyApp myapp=(MyApp)this.getApplication();
        myapp.shareUrl(shareUrl, MyApp.getAppName(mContext),MyApp.getVersionName(mContext), bitmap,isWechatFriend);
    }

    private void shareImg(final boolean isWechatFriend){
        // Downloads the user's photo through HhConnHelper and shares the bytes as a bitmap, so
        // MyApp.userInfor must be non-null; decode or share errors become a toast.
        HhConnHelper connHelper=new HhConnHelper(MyApp.userInfor.userPhotoUrl) {
            @Override
            public void DataSuccess() {
                try{
                   Bitmap bitmap=Com.byteToBitmap(this.getDataBytes());
                   final MyApp myapp=(MyApp)getApplication();
                   myapp.sharePicByBitmap(bitmap,"一个应用",isWechatFriend);
                }catch (Exception e){
                    Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void NetworkError() {
                Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void ServerError() {
                Toast.makeText(mContext,"服务器发生错误",Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Persists the chosen subject so the next launch restores it in onCreate, and refreshes
        // the score for it.
        SubjectName=adapterView.getItemAtPosition(position).toString();
        GetScore(SubjectName);
        AnalysisUtils.setSubjectName(this,SubjectName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    /**
     * 获取游客访问标识
     */
    public  void getVisitorCode() {
        // The server returns a JSON object whose "Code" is stored as the visitor code; message 0
        // is reused afterwards, which only redraws the daily sentence.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 从服务端读取数据
                    /// 创建Json对象
                    JSONObject jsonObj = new JSONObject();
                    String jsonString = jsonObj.toString();
                    String resultString= mycon.GetApi("getcode", jsonString,mContext);
                    // A null or non-object reply raises JSONException here, and no code is stored,
                    // so the next launch tries again.
                    JSONObject jsonObject = new JSONObject(resultString);
                    String Code = jsonObject.getString("Code");
                    AnalysisUtils.setVisitorCode(wqcFruitMainActivity.this,Code);
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 获取平均分数
     */
    public  void GetScore(final String subjectName2){
        // The score query is fixed to mock tests with empty year and item type, varying only by
        // subject; the raw reply is kept in score and message 2 is posted.
        new  Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("Test_type", "模拟题");
                    jsonObj.put("SubjectName", subjectName2);
                    jsonObj.put("Years", "");
                    jsonObj.put("Item_type", "");
                    String json = jsonObj.toString();
                    score = mycon.GetApi("getscore", json,mContext);
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 初始化轮播图
     */


    private void initLoopView(View loopView) {

        //获取ViewPager
        viewPager = loopView.findViewById(R.id.loopviewpager);
        //获取点的容器,在android中,使用容器LinearLayout维护多个点
        ll_dots_container = loopView.findViewById(R.id.ll_dots_loop);
        //1.获取图片数据(使用集合型数组)
        mImg = new int[]{R.mipmap.backgroup1,R.mipmap.backgroup2,R.mipmap.a};
        mImg_id = new int[]{1, 2, 3};
        mImgList = new ArrayList<ImageView>();
        //2.初始化图片数据集合
        for (int i = 0; i < mImg.length; i++) {
            ImageView loopImageView = new ImageView(this);
            loopImageView.setBackgroundResource(mImg[i]);
            //设置id区分图片
            loopImageView.setId(mImg_id[i]);
            //填充图片集合
            mImgList.add(loopImageView);
            //2.2点数据思路类似图片数据
            //2.21创建点对象
            dotView = new View(this);
            dotView.setBackgroundResource(R.drawable.dot_normal);
            // Each dot is 30 by 30 pixels, with a 10 pixel gap before every dot except the first.
            layoutParams = new LinearLayout.LayoutParams(30, 30);
            if (i != 0) {
                layoutParams.leftMargin = 10;
            }
            dotView.setEnabled(true);
            ll_dots_container.addView(dotView,layoutParams);
        }
        //默认第一个点可用
        ll_dots_container.getChildAt(0).setEnabled(true);
        previousSelectedPosition = 0;
        //给ViewPager设置适配器
        viewPager.setAdapter(new yjLunbotuAdapter(mImgList));
        //预先把ViewPager设置在中间位置
        int i = Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % mImgList.size();
        viewPager.setCurrentItem(i);
        //监听ViewPager页面状态
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * 当页面滑动时,调用此方法
             * @param position 滑动页面的位置
             * @param positionOffset 滑动页面的百分比
             * @param positionOffsetPixels 滑动页面的像素
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 当页面被选中调用此方法
             * @param position 被选中的页面的位置
             */
            @Override
            public void onPageSelected(int position) {
                //获取当前图片对应的索引
                int realPosition = position % mImgList.size();
                //把之前选中的点设为不可用
                ll_dots_container.getChildAt(previousSelectedPosition).setEnabled(false);
                //把当前位置索引对应的点设为可用
                ll_dots_container.getChildAt(realPosition).setEnabled(true);
                //为dot背景设置焦点
                ll_dots_container.getChildAt(realPosition).setBackgroundResource(R.drawable.dot_focus);
                ll_dots_container.getChildAt(previousSelectedPosition).setBackgroundResource(R.drawable.dot_normal);

                // The dot highlight moves by disabling and resetting the old dot before
                // remembering the new index, so only one dot stays focused.
                previousSelectedPosition = realPosition;
            }

            /**
             * 当页面状态发生变化时候调用此方法
             * @param state 表示页面状态的值
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //★★★添加定时器
        //①启动子线程
        new Thread() {
            @Override
            public void run() {
                //②准备一个开关对象
                isRunning = true;
                //运行
                while (isRunning) {
                    //让子线程每5秒执行一次
                    try {
                        // The thread sleeps 5 seconds, then advances the banner by one page on the
                        // UI thread, because ViewPager may only be changed from the main thread.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //切换回主线程更新UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int currentItem = viewPager.getCurrentItem();
                            currentItem++;
                            //设置ViewPager显示当前item
                            viewPager.setCurrentItem(currentItem);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     *用户登入，信息验证
     */
    private void readPsw(final String userName1, final String psw1, final String token1)
    {
        // Sends the stored name, password and WeChat token to the login API. On success it fills
        // MyApp.userInfor and reports message 5; otherwise it reports message 6.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 从服务端读取数据
                    /// 创建Json对象
                    JSONObject jsonObj = new JSONObject();
					jsonObj.put("name", userName1);
                    jsonObj.put("pwd", psw1);
					jsonObj.put("token", token1);
                    String json = jsonObj.toString();
                    String resultString = mycon.GetApi("login", json,mContext);
                    // A reply of the text "null" means wrong credentials; a null reply throws
                    // inside the try and is caught, so neither message 5 nor 6 is posted.
                    if (!resultString.equals("null")) {
                        JSONObject jsonObject = new JSONObject(resultString);
						int statusCode = jsonObject.getInt("code");
                        String statusMsg = jsonObject.getString("msg");
						// A positive code means success; the user object is created on first use
						// and overwritten field by field from the reply's data object.
						if(statusCode>0)
						{
							JSONObject jsonData = jsonObject.getJSONObject("data");
							//初始化userinfor对象
							if (MyApp.userInfor==null){
                                MyApp.userInfor = new userInfor();
                            }
							MyApp.userInfor.setBindMail(jsonData.getString("BindMail"));
                            MyApp.userInfor.setUserPhotoUrl(jsonData.getString("UserPhotoUrl"));
                            MyApp.userInfor.setRealName(jsonData.getString("RealName"));
                            MyApp.userInfor.setNickName(jsonData.getString("NickName"));
                            // Name, password and token come from the request rather than the
                            // reply, so they match what was stored on the device.
                            MyApp.userInfor.setName(userName1);
                            MyApp.userInfor.setPassWord(psw1);
                            MyApp.userInfor.setWechatToken(token1);
                            MyApp.userInfor.setVipExpiryTime(userInfor.StrToDate(jsonData.getString("VipExpiryTime")));
							MyApp.userInfor.setSysDbTime(userInfor.StrToDate(jsonData.getString("SysDbTime")));

                            /*时间戳校时*/
                            MyApp.userInfor.setSecondStamp(userInfor.DateSecondStamp(MyApp.userInfor.getSysDbTime(),userInfor.NowDate()));
                            MyApp.userInfor.setUserPhone(jsonData.getString("UserPhone"));
                            MyApp.userInfor.setPhoneCountry(jsonData.getString("PhoneCountryCode"));
						}
						else
						{
							// A Toast needs a looper on the calling thread, so one is prepared for
							// this worker; quitSafely before loop makes loop run the already
							// queued toast work and return, so the thread can continue to post its
							// message.
							Looper.prepare();
							Toast.makeText(wqcFruitMainActivity.this, statusMsg,
                                    Toast.LENGTH_SHORT).show();
							Looper.myLooper().quitSafely();
							Looper.loop();
						}
                    } else {
                        Looper.prepare();
                        Toast.makeText(wqcFruitMainActivity.this, "用户名或密码错误",
                                Toast.LENGTH_SHORT).show();
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }

                    // 发送用户信息到handler
                    Message msg = new Message();
                    // The message is chosen from the shared user object, not from this reply, so a
                    // user already held in memory still yields message 5.
                    if (MyApp.userInfor != null && MyApp.userInfor.getName() !=null) {
                        msg.what = 5;
                    } else {
                        msg.what = 6;
                    }

                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 判断是否有新版本
     * @param UserName
     */
    //更新
    private zht_Versioninfo newversion;
    /**
     * newversion is set to an empty record before the thread starts, so message 8 and shareUrl
     * never see null. The thread replaces it with the server record and, when a download path
     * exists, fetches the remote package size into sumsize for the progress bar.
     */
    private void getnewversion(final String UserName) {
         newversion = new zht_Versioninfo();
        new Thread(new Runnable() {
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("UserName", UserName);
                    String json = jsonObj.toString();
                    String resultString = mycon.GetApi("getnewversion", json,mContext);
                    if(resultString!=null&&resultString.length()>0){
                        newversion = getversiondata(resultString);
                        String newapkUrl_path=newversion.getUrl_path();
                        // The server may send the text "null" for a missing path; only a real path
                        // triggers the size request.
                        if((newapkUrl_path.length()>0)&&(newapkUrl_path.equals("null")==false)){
                            //远程文件地址
                            String remoteurl = Com.getAppMetaData(wqcFruitMainActivity.this, "api_url") + newapkUrl_path;
                            //获取新版本文件大小
                            sumsize = mycon.getFileLength(remoteurl);
                        }
                    }
                    //向Handler发送消息,更新UI
                    Message msg = new Message();
                    msg.what =8;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //获取当前版本号
    private int getVersion(){
        try{
            // Returns the installed versionCode, or -1 when the package lookup fails, which makes
            // any server version count as newer.
            PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(),0);
            //版本号
            return pi.versionCode;
        }catch(Exception e){
            e.printStackTrace();
            return -1;
        }
    }
    //返回一个更新的对象（保存从服务器获取到的数据）
    private zht_Versioninfo getversiondata(String resultString) throws JSONException {
        zht_Versioninfo  newversion = new zht_Versioninfo();
        JSONObject jsonObject = new JSONObject(resultString);

        newversion.setID(jsonObject.getString("ID"));
        // VersionCode arrives as a string and must be a decimal integer, because it is parsed with
        // Integer.parseInt.
        newversion.setVersionCode(Integer.parseInt(jsonObject.getString("VersionCode")));
        newversion.setVersionName(jsonObject.getString("VersionName"));
        newversion.setInTime(jsonObject.getString("InTime"));
        newversion.setUrl_path(jsonObject.getString("Url_path"));
        return newversion;
    }

    //加载更新对话框
    private ProgressBar mpg;//定义进度条
    private TextView mpgtxt2;//定义进度条文字显示
    /**
     * Bytes written so far, added to by downLoad for each chunk and read by message 7 to move the
     * bar.
     */
    private int downsize;
    /**
     * Total package size from the version check, used as the bar maximum and as the percentage
     * denominator.
     */
    private int sumsize;
    /**
     * Shows the progress dialog and then downloads the package on a worker thread; message 9
     * carries success to installation and message -9 reports any failure. The dialog's cancel
     * button only closes the dialog.
     */
    private void loadnewversion() {
        //使用Builder类来构建自定义的对话框
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        builder.setTitle("正在更新");
        View layout = LayoutInflater.from(mContext).inflate(R.layout.zht_update, null);
        mpg = layout.findViewById(R.id.update_progress);
        mpgtxt2=layout.findViewById(R.id.zht_mpgtxt);
        builder.setView(layout);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // The bar maximum must be set before progress messages arrive; it is whatever sumsize held
        // when the upgrade was tapped.
        mpg.setMax(sumsize);
        //下载文件,在子线程中执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //远程文件地址
                    String apkUrl= Com.getAppMetaData(wqcFruitMainActivity.this, "api_url") + newversion.getUrl_path();
                    // The file is named after the version name, so version 2.1 with an .apk URL is
                    // saved as "2.1.apk" in the download folder.
                    apkfile=downLoad(apkUrl,newversion.getVersionName());
                    Message msg = new Message();
                    msg.what = 9;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -9;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The progress dialog, which messages 9 and -9 close.
     */
    private Dialog mDownloadDialog;
    /**
     * Local path of the finished download, written by the download thread before it posts message
     * 9.
     */
    private String apkfile;

    /**
     * Streams the remote file to the download folder in 1 KB chunks. It adds each chunk to
     * downsize and posts message 7 per chunk, then returns the saved path.
     */
    public String downLoad(String remoteurl,String fname) throws Exception{
        String filename="";
        URL url = new URL(remoteurl);
        //获取服务器上文件的扩展名
        String   extend=remoteurl.substring(remoteurl.lastIndexOf("."));
        //在本地保存
        filename=this.path + File.separator + fname + extend;
        // Rejects names that would resolve outside the download folder, for example a version name
        // containing "../", before any file is opened.
        if (!isInsideFolder(this.path, filename)) {
            throw new IOException("Invalid file name: " + fname + extend);
        }
        InputStream inputStream = url.openStream();
        FileOutputStream outputStream = new FileOutputStream(filename);
        try {
            byte[] bytes = new byte[1024];
            int length;
            // read returns -1 at end of stream, ending the loop; the finally block closes both
            // streams even when a read or write fails.
            while ((length = inputStream.read(bytes)) > 0) {
                downsize+=length;
                outputStream.write(bytes, 0, length);
                Message msg = new Message();
                msg.what =7;
                handler.sendMessage(msg);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
        return filename;
    }

    private static boolean isInsideFolder(String folder, String filename) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(filename).getCanonicalPath();
        // Appending the separator makes the prefix test match whole folder names, so a folder
        // "/x/newapk" does not accept "/x/newapk2/a.apk".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    //安装APK
    public void installApk(String apkfile)
    {
        // A null path does nothing; any error while building or starting the install intent is
        // only logged.
        if(apkfile!=null){
            File file=null;
            try {
                file = new File(apkfile);
                Intent i;
                i = new Intent(Intent.ACTION_VIEW);
                //兼容android7.0 解析安装包
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri contentUri = FileProvider.getUriForFile(mContext, "hh.jpexamapp.fileprovider", file);
                    i.setDataAndType(contentUri,
                            "application/vnd.android.package-archive");
                } else {
                    i.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // NEW_TASK is added on both paths and the read grant is added even on older
                // versions, where it is harmless.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ShareDialog myDialog;
    /**
     * Opens the share dialog; button taps come back through itemsOnClick.
     */
    public void onclick_share(View v) {
        myDialog = new ShareDialog(mContext,itemsOnClick);
        myDialog.show();
    }

    //为弹出窗口实现监听类
    private ShareDialog.LeaveMyDialogListener itemsOnClick = new ShareDialog.LeaveMyDialogListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Both share buttons require a logged-in user: the first shares to a WeChat friend
                // (true), the second shares with false, the other WeChat target.
                case R.id.shareFriend2:
                    if(MyApp.userInfor!=null && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                        Toast.makeText(mContext, "开始分享给朋友", Toast.LENGTH_SHORT).show();
                        wqcFruitMainActivity.this.shareUrl(true);
                    }else{
                        Toast.makeText(mContext, "尚未登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.shareFriend3:
                    if(MyApp.userInfor!=null && !TextUtils.isEmpty(MyApp.userInfor.name)) {
                        Toast.makeText(mContext, "开始分享到朋友圈", Toast.LENGTH_SHORT).show();
                        wqcFruitMainActivity.this.shareUrl(false);
                    }else{
                        Toast.makeText(mContext, "尚未登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.cancel:
                    Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
                    myDialog.cancel();
                    break;
            }

        }

    };

    /**
     * Opens the SDK's SMS verification page. Its callback may run off the main thread, so event,
     * result and data are packed into arg1, arg2 and obj of message 1000 for the handler.
     */
    public void sendCode(Context context)
    {
        RegisterPage registerPage = new RegisterPage();
        registerPage.setTempCode("15303831");
       registerPage.setRegisterCallback(new EventHandler() {
           @Override
           public void afterEvent(int event, int result, Object data) {
                  Message msg = new Message();
                  msg.arg1 = event;
                  msg.arg2 = result;
                  msg.obj = data;
                   msg.what = 1000;
                  handler.sendMessage(msg);
              }
          });
        registerPage.show(context);
    }
}
