/*
 * Runs one exam session of grouped questions. On create it reads the exam parameters from the
 * launching Intent, shows a loading indicator and starts a background thread. That thread asks the
 * server for the question groups, either by Record_Id (repeat or points-record mode) or by type,
 * subject, year and item type. The JSON reply is parsed into groups, each with its questions and
 * options, and also flattened into an answer grid kept on the application object, from which
 * review and submit read it back. Worker threads post codes to the shared handler: 0 fills the
 * ViewPager with one fragment per group and starts the timer, 3 and -3 report network failure, 2
 * opens the result screen and 4 reports a failed submit. Page changes, grid taps, arrow buttons
 * and back all treat myposition as the shown group index and stop audio in the group being left.
 */
package hh.jpexamapp.Act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import hh.comlib.Com;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Bll.zhtFGAdatper2;
import hh.jpexamapp.Bll.zhtGridAdapter;
import hh.jpexamapp.Bll.zhtLVAdapter2;
import hh.jpexamapp.Model.Wqc_Ksjl;
import hh.jpexamapp.Model.zht_Options;
import hh.jpexamapp.Model.zht_ShiTi;
import hh.jpexamapp.Model.zht_TGFragment;
import hh.jpexamapp.Model.zht_TGroup;
import hh.jpexamapp.Model.zht_grid;
import hh.jpexamapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zhtThirdActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private int sumsize;
    /**
     * Running byte count added to by downLoad across every file it writes.
     */
    private int downsize;
    private Context mContext;
    private ViewPager viewPager;
    private HttpConn mycon = new HttpConn();
    /**
     * Question groups from the server; group i is ViewPager page i and the grpindex of its grid
     * cells.
     */
    private ArrayList<zht_TGroup> TGList;
    /**
     * One fragment per group, in TGList order; it stays null until message 0 arrives, which is why
     * the back-key path checks it.
     */
    private ArrayList<zht_TGFragment> fragmentList;
    /**
     * Other handler codes used here are 2 (submit parsed), 3 (load failed), 4 (null submit result)
     * and -3 (submit threw).
     */
    private static final int COMPLETED = 0;//完成下载
    /**
     * mpg1 and mpgtxt1 show while questions load, mpg3 is laid out but starts hidden, and mpg2 is
     * a centred spinner used during submit and grid jumps; all are built in code, not taken from
     * the layout.
     */
    private ProgressBar mpg1;
    private TextView mpgtxt1;
    private ProgressBar mpg3;
    private ProgressBar mpg2;
    private TextView zhttxt1;
    private TextView zhttxt2;
    /**
     * Index of the group page now shown; it is updated only after that page's audio is closed.
     */
    private int myposition = 0;
    private ImageView back;
    /**
     * Directory for listening audio from getFilePath with "tingli"; it is passed to deleteFile at
     * load start and is where downLoad writes.
     */
    private String path;
    private  Button btnsubmit;
    private zhtFGAdatper2 myAdapter;
    private String UserName;
    private String Code;
    private String Test_type;
    private String SubjectName;
    private String Years;
    private String Item_type;
    /**
     * Sent in repeat and points-record mode, then overwritten by getTGList with each group's
     * PurchaseId, so the last group's value is what reaches the result screen.
     */
    private String Record_Id = "";
    /**
     * Equal to "1" when the session reloads questions by Record_Id.
     */
    private String ToAgain = "";
    private String TestName;

    private String submitresult;
    private Wqc_Ksjl T_result;
    /**
     * One cell per question across all groups; this list is stored in zhtapp and fetched back from
     * there before review and submit.
     */
    private ArrayList<zht_grid> gridList;
    private GridView zhtresult;
    private Button btnHG;
    private zhtGridAdapter GridAdapter;
    private MyApp zhtapp;
    private Chronometer chronometer;
    private Button toLeft;
    private Button toRight;
    /**
     * Becomes true only when a submit succeeds (message 2); back then leaves without asking.
     */
    private Boolean issave = false;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    /**
     * Created by a field initializer on the main thread, so handleMessage runs on the UI thread
     * and may touch views posted from the worker threads.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(msg.what == COMPLETED) {
                fragmentList = new ArrayList<zht_TGFragment>();
                zht_TGFragment tg;
                for (int i = 0; i < TGList.size(); i++) {
                    tg = zht_TGFragment.newInstance(TGList.get(i),"1");
                    fragmentList.add(tg);
                }
                // The adapter receives the fragment list built above; setting it is what makes the
                // question pages appear.
                myAdapter = new zhtFGAdatper2(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
                viewPager.setAdapter(myAdapter);
                mpg1.setVisibility(View.GONE);
                mpgtxt1.setVisibility(View.GONE);
                mpg3.setVisibility(View.GONE);
                btnsubmit.setVisibility(View.VISIBLE);
                btnHG.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                toLeft.setVisibility(View.VISIBLE);
                toRight.setVisibility(View.VISIBLE);
                // The pager starts at page 0, so the left arrow starts disabled and grey.
                toLeft.setEnabled(false);
                toLeft.setTextColor(Color.LTGRAY);
                toRight.setEnabled(true);
                // An empty group list means there are no questions: a toast is shown and the
                // screen closes. Otherwise the header shows group 0's name over a label, e.g.
                // Test_type "真题", SubjectName "A", Years "B" gives "(A-B)". Any type not matched
                // here falls to the points-record label.
                if(TGList.size()>0)
                {
                    String txt1 = "";
                    if (Test_type.equals("真题")) {
                        txt1 = "(" + SubjectName + "-" + Years + ")";
                    } else if (Test_type.equals("专项练习")) {
                        txt1 = "(" + SubjectName + "-专项练习)";
                    } else if (Test_type.equals("模拟题")) {
                        txt1 = "(" + SubjectName + "-" + Years + ")";
                    } else {
                        txt1 = "(积分记录-" + TestName + ")";
                    }
                    zhttxt1.setText(TGList.get(0).getTypeName() + "\n" + txt1);
                    zhttxt2.setText(TGList.get(0).getType_jap());
                }else{
                    mycon.midToast(mContext,"不好意思，平台未上传相关试题！！",Toast.LENGTH_LONG,Color.BLACK);
                    finish();
                }
                // The timer is created only after the questions are shown, so Time_cost does not
                // include loading time.
                createChronometer();
            }
            else if(msg.what == 2)
            {
                mpg2.setVisibility(View.GONE);
                btnsubmit.setVisibility(View.GONE);
                issave = true;
                Intent intent = new Intent(mContext,zhtResultActivity.class);
                intent.putExtra("result_ks",T_result);
                intent.putExtra("UserName",UserName);
                intent.putExtra("Code",Code);
                intent.putExtra("Test_type",Test_type);
                intent.putExtra("SubjectName",SubjectName);
                intent.putExtra("Years",Years);
                intent.putExtra("Item_type",Item_type);
                intent.putExtra("Record_Id",Record_Id);
                intent.putExtra("TestName",TestName);
                startActivity(intent);
                finish();
                chronometer.stop();
            }else if(msg.what == 4)
            {
                // Only the spinner is hidden, so the submit button stays usable for another try.
                mpg2.setVisibility(View.GONE);
                mycon.midToast(mContext,"提交失败！！",Toast.LENGTH_SHORT,Color.BLACK);
            }
            else if(msg.what == 3)
            {
                // Load failed: the loading bar and text go away, but the pager stays empty.
                mpg1.setVisibility(View.GONE);
                mpgtxt1.setVisibility(View.GONE);
                mycon.midToast(mContext,"网络访问失败！！",Toast.LENGTH_LONG,Color.BLACK);
            }
            else if(msg.what == -3)
            {
                // Sent when the submit thread throws, for example on an unreadable reply.
                mpg2.setVisibility(View.GONE);
                mycon.midToast(mContext,"网络访问失败！！",Toast.LENGTH_LONG,Color.BLACK);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zht_third);
        statusBarUtil.setStatusBar(this, Color.WHITE);
        statusBarUtil.setStatusTextColor(true,this);
        mContext = this;
        viewPager = findViewById(R.id.zht_viewTG);
        zhttxt1 = findViewById(R.id.zhttxt1_2);
        zhttxt2 = findViewById(R.id.zhttxt1_3);
        viewPager.addOnPageChangeListener(this);
        zhtresult = findViewById(R.id.zhtresult);
        zhtapp = (MyApp)getApplication();
        zhtresult.setOnItemClickListener(this);
        // Indicator views are built here but added to the content frame by createProgressBar and
        // createProgressBar2.
        mpg1 = new ProgressBar(mContext,null,android.R.attr.progressBarStyleHorizontal);
        mpgtxt1 = new TextView(mContext);
        mpg3 = new ProgressBar(mContext,null,android.R.attr.progressBarStyleHorizontal);
        mpg2 = new ProgressBar(mContext);
        btnsubmit = findViewById(R.id.zhtSubmit);
        btnHG = findViewById(R.id.zhtHG);
        path = mycon.getFilePath(mContext, "tingli");
        back = findViewById(R.id.zht_back2);
        toLeft = findViewById(R.id.toLeft);
        toRight = findViewById(R.id.toRight);
        Intent intent = getIntent();
        UserName = intent.getStringExtra("UserName");
        Code = intent.getStringExtra("Code");
        Test_type = intent.getStringExtra("Test_type");
        SubjectName = intent.getStringExtra("SubjectName");
        Years = intent.getStringExtra("Years");
        Item_type = intent.getStringExtra("Item_type");
        Record_Id = intent.getStringExtra("Record_Id");
        TestName = intent.getStringExtra("TestName");

        // TestName is defaulted to "" so the length check and split below work when the Intent
        // lacks it.
        TestName = TestName == null ? "" : TestName;
        ToAgain = intent.getStringExtra("ToAgain");
        // Before loading, the header shows only the bracketed label; a type not listed leaves it
        // empty. Message 0 later prefixes the group name.
        String txt1 = "";
        if(Test_type.equals("真题"))
        {
            txt1 = "(" + SubjectName + "-" + Years + ")";
        }else if(Test_type.equals("专项练习"))
        {
            txt1 = "(" + SubjectName + "-专项练习)";
        }else if(Test_type.equals("模拟题"))
        {
            txt1 = "(" + SubjectName + "-" + Years + ")";
        }else if(Test_type.equals("消费记录"))
        {
            txt1 = "(积分记录-" + TestName + ")";
        }
        // TestName is read as hyphen-separated parts whose third part is the item type, e.g.
        // "X-Y-专项练习" sets Item_type to "专项练习" for the request below.
        if(TestName.length()>0) {
            String array[] = TestName.split("-");
            if(array[2].equals("专项练习"))
            {
                Item_type = array[2];
            }
        }
        zhttxt1.setText(txt1);
        createProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The audio directory is passed to deleteFile before each load.
                    File file = new File(path);
                    mycon.deleteFile(file);
                    String str = "";
                    android.os.Message msg = new android.os.Message();
                    // There are three request shapes. Repeat mode and points-record mode send only
                    // Record_Id to "getmembershiti"; every other type sends the filters and user
                    // name to "stgroup".
                    if (ToAgain.equals("1")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Record_Id", Record_Id);
                        String putstring = jsonObject.toString();
                        str = mycon.GetApi("getmembershiti", putstring, mContext);
                    } else {
                        if (Test_type.equals("消费记录")) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Record_Id", Record_Id);
                            String putstring = jsonObject.toString();
                            str = mycon.GetApi("getmembershiti", putstring, mContext);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Test_type", Test_type);
                            jsonObject.put("SubjectName", SubjectName);
                            jsonObject.put("Years", Years);
                            jsonObject.put("Item_type", Item_type);
                            jsonObject.put("name", UserName);
                            String putstring = jsonObject.toString();
                            str = mycon.GetApi("stgroup", putstring, mContext);
                        }
                    }


                    // A null or empty reply is a failed load. Parsing fills TGList and gridList on
                    // this thread before message 0 is sent, so the handler sees both complete.
                    if (str != null && str.length() > 0) {
                        sumsize = 0;
                        TGList = new ArrayList<zht_TGroup>();
                        TGList = getTGList(str);
                        gridList = new ArrayList<zht_grid>();
                        gridList = getGridList(TGList);
                        // The grid is kept on the application object as the shared answer sheet
                        // that review and submit read back.
                        zhtapp.setSTresultlist(gridList);
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // A reply that cannot be read is a failed load too: message 3 clears the
                    // loading indicator and shows the error.
                    handler.sendEmptyMessage(3);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //消除返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is handled on key up and the method returns true, so the default close never runs;
        // the screen closes only through finish here or in the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Before submitting, the user must confirm. Here "确定" sits on the negative button and
            // "取消" on the positive one.
            if(!issave) {
                AlertDialog alert = new AlertDialog.Builder(mContext).create();
                alert.setTitle("温馨提示：");
                alert.setMessage("您还没有提交，确定要返回吗？");
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While questions are still loading fragmentList is null, so there is no
                        // audio to stop.
                        if (fragmentList != null) {
                            zht_TGFragment tgfg = fragmentList.get(myposition);
                            // The group's own player is stopped if the group has audio. The
                            // question list's adapter player is stopped if the first question has
                            // audio; only question 0 is checked.
                            if (TGList.get(myposition).getHear_content().length() != 0) {
                                if (tgfg.mediaPlayer.isPlaying()) {
                                    tgfg.mediaPlayer.stop();
                                }
                            }
                            if (TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
                                ListView lv1 = (tgfg.getView()).findViewById(R.id.zhtlistv1);
                                zhtLVAdapter2 tadp = (zhtLVAdapter2) lv1.getAdapter();
                                if (tadp.mediaPlayer.isPlaying()) {
                                    tadp.mediaPlayer.stop();
                                }
                            }
                        }
                        myFinish();
                    }
                });
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }else{
                if(fragmentList != null) {
                    zht_TGFragment tgfg = fragmentList.get(myposition);
                    if (TGList.get(myposition).getHear_content().length() != 0) {
                        if (tgfg.mediaPlayer.isPlaying()) {
                            tgfg.mediaPlayer.stop();
                        }
                    }
                    if (TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
                        ListView lv1 = (tgfg.getView()).findViewById(R.id.zhtlistv1);
                        zhtLVAdapter2 tadp = (zhtLVAdapter2) lv1.getAdapter();
                        if (tadp.mediaPlayer.isPlaying()) {
                            tadp.mediaPlayer.stop();
                        }
                    }
                }
                // After a successful submit, back leaves without asking.
                finish();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPageSelected(int position) {
        // myposition still holds the page being left, so its audio is closed below before
        // myposition moves to the new page.
        zht_TGroup tgroup = TGList.get(position);
        String txt1 = "";
        if(Test_type.equals("真题"))
        {
            txt1 = "(" + SubjectName + "-" + Years + ")";
        }else if(Test_type.equals("专项练习"))
        {
            txt1 = "(" + SubjectName + "-专项练习)";
        }else if(Test_type.equals("模拟题"))
        {
            txt1 = "(" + SubjectName + "-" + Years + ")";
        }else
        {
            txt1 = "(积分记录-" + TestName + ")";
        }
        zhttxt1.setText(tgroup.getTypeName() + "\n" + txt1);
        zhttxt2.setText(tgroup.getType_jap());
        //关闭播放音乐
        zht_TGFragment tgfg = fragmentList.get(myposition);
        if (TGList.get(myposition).getHear_content().length() != 0) {
            // The old page's fragment must still have a view, because getView is used below to
            // reach its question list.
            tgfg.closeMusic();
        }
        if (TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
            ListView lv1 = (tgfg.getView()).findViewById(R.id.zhtlistv1);
            zhtLVAdapter2 tadp = (zhtLVAdapter2) lv1.getAdapter();
            tadp.closeMusic();
        }
        myposition = position;
        // For 3 groups, position 0 disables left and enables right; position 2 gives 2 >= 2, so
        // right is disabled.
        if(myposition == 0)
        {
            toLeft.setEnabled(false);
            toLeft.setTextColor(Color.LTGRAY);
        }else{
            toLeft.setEnabled(true);
            toLeft.setTextColor(Color.BLACK);
        }
        if(myposition >= TGList.size()-1)
        {
            toRight.setEnabled(false);
            toRight.setTextColor(Color.LTGRAY);
        }else{
            toRight.setEnabled(true);
            toRight.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Builds groups from a JSON array. Each group holds an STlist of questions, and each question
     * holds an optionslist. Nested lists are read with getString and parsed again, so they may
     * come as arrays or as strings holding arrays. A missing key or bad number throws
     * JSONException, which the loading thread turns into message 3.
     */
    public ArrayList<zht_TGroup> getTGList(String str) throws Exception {
        Com.getAppMetaData(mContext, "api_url");
        ArrayList<zht_TGroup> tgList = new ArrayList<zht_TGroup>();
        JSONArray jsonArray = new JSONArray(str);
        System.out.println("9999999999999999" + str);
        for (int i = 0; i < jsonArray.length(); i++) {
            zht_TGroup tgp = new zht_TGroup();
            JSONObject jsonobj = jsonArray.getJSONObject(i);
            tgp.setID(jsonobj.getString("ID"));
            tgp.setTypeName(jsonobj.getString("TypeName"));
            tgp.setType_jap(jsonobj.getString("Type_jap"));
            tgp.setRead_content(jsonobj.getString("Read_content"));
            tgp.setHear_content(jsonobj.getString("Hear_content"));
            // Record_Id is overwritten for every group, so after the loop it holds the last
            // group's PurchaseId.
            Record_Id = jsonobj.getString("PurchaseId");
            ArrayList<zht_ShiTi> zhtlist = new ArrayList<zht_ShiTi>();
            JSONArray jsonArrayst = new JSONArray(jsonobj.getString("STlist"));
            for (int j = 0; j < jsonArrayst.length(); j++) {
                zht_ShiTi st = new zht_ShiTi();
                JSONObject jsonstobj = jsonArrayst.getJSONObject(j);
                st.setID(jsonstobj.getString("ID"));
                st.setParent_ID(jsonstobj.getString("Parent_ID"));
                st.setNumber(jsonstobj.getString("Number"));
                st.setT_content(jsonstobj.getString("T_content"));
                st.setHear_content(jsonstobj.getString("Hear_content"));
                st.setType_ID(jsonstobj.getString("Type_ID"));
                st.setTypeName(jsonstobj.getString("TypeName"));
                st.setSubjectName(jsonstobj.getString("SubjectName"));
                st.setYears(jsonstobj.getString("Years"));
                st.setCategory(jsonstobj.getString("Category"));
                // Score is read as a double and Answer as an int; a value that is not numeric
                // throws.
                st.setScore(jsonstobj.getDouble("Score"));
                st.setParse_content(jsonstobj.getString("Parse_content"));
                st.setTanswer_ops(jsonstobj.getString("T_Answer"));
                JSONArray jsonArrayops = new JSONArray(jsonstobj.getString("optionslist"));
                ArrayList<zht_Options> stoptionslist = new ArrayList<zht_Options>();
                for (int k = 0; k < jsonArrayops.length(); k++) {
                    zht_Options ops = new zht_Options();
                    JSONObject jsonopsobj = jsonArrayops.getJSONObject(k);
                    ops.setID(jsonopsobj.getString("ID"));
                    ops.setT_ID(jsonopsobj.getString("T_ID"));
                    ops.setOptions_Number(jsonopsobj.getString("Options_Number"));
                    ops.setOptions_text(jsonopsobj.getString("Options_text"));
                    ops.setOptions_image(jsonopsobj.getString("Options_image"));
                    ops.setAnswer(jsonopsobj.getInt("Answer"));
                    stoptionslist.add(ops);
                }
                st.setOptionsList(stoptionslist);
                zhtlist.add(st);
            }
            tgp.setSTlist(zhtlist);
            tgList.add(tgp);
        }
        return tgList;
    }

    /**
     * Flattens groups into grid cells in group order, then question order, skipping null
     * questions. Groups of 2 and 3 questions give 5 cells; the third cell has grpindex 1 and
     * lvindex 0, which onItemClick uses to find the page and list row.
     */
    public ArrayList<zht_grid> getGridList(ArrayList<zht_TGroup> tgList) {
        ArrayList<zht_grid> rlist = new ArrayList<zht_grid>();
        for (int i = 0; i < tgList.size(); i++) {
            ArrayList<zht_ShiTi> alist = tgList.get(i).getSTlist();
            for (int j = 0; j < alist.size(); j++) {
                zht_ShiTi subSt = alist.get(j);
                if (subSt != null) {
                    zht_grid subgrid = new zht_grid();
                    subgrid.setiName(subSt.getNumber());
                    subgrid.setiId(R.drawable.tabbar_btn_test_n);
                    subgrid.setT_ID(subSt.getID());
                    // An empty answer id marks the question unanswered; getNo counts exactly
                    // these.
                    subgrid.setAnswer_opsID("");
                    subgrid.setGrpindex(i);
                    subgrid.setLvindex(j);
                    subgrid.setTanswer_opsID(subSt.getTanswer_ops());
                    subgrid.setCorrect("2");
                    subgrid.setMark("0");
                    rlist.add(subgrid);
                }
            }
        }
        return rlist;
    }

    /**
     * Walks each group and its questions and downloads every non-empty Hear_content. The path is
     * appended to the api_url metadata value, and each file is named by its group or question ID.
     */
    private  void downtingli( ArrayList<zht_TGroup> tgList ,Handler handler) throws Exception
    {
        String ApiUrl = Com.getAppMetaData(mContext, "api_url");
        for (int i = 0; i < tgList.size(); i++) {
            zht_TGroup tgp = tgList.get(i);
            if(tgp.getHear_content().length()>0)
            {
                String tid = tgp.getID();
                downLoad(ApiUrl + tgp.getHear_content(),tid);
            }
            ArrayList<zht_ShiTi> alist = tgList.get(i).getSTlist();
            for (int j = 0; j < alist.size(); j++) {
                zht_ShiTi subSt = alist.get(j);
                if(subSt.getHear_content().length()>0)
                {
                    String tid = subSt.getID();
                    downLoad(ApiUrl + subSt.getHear_content(),tid);
                }
            }
        }
    }

    /**
     * Toggles the answer grid. Each time it opens, the adapter is rebuilt from the list stored on
     * the application object, so it shows answers recorded since the last opening.
     */
    public void onclick_huigu(View view)
    {
        if(zhtresult.getVisibility() == View.GONE)
        {
            gridList = zhtapp.getSTresultlist();
            GridAdapter = new zhtGridAdapter(mContext,gridList);
            zhtresult.setAdapter(GridAdapter);
            zhtresult.setVisibility(View.VISIBLE);
        }
        else
            zhtresult.setVisibility(View.GONE);
    }

    public void onclick_submit(View view)
    {
        // The grid is read back from the application object so the answers recorded in the
        // question pages are what gets submitted.
        gridList = zhtapp.getSTresultlist();
        // If any question is unanswered, the user confirms first; both paths end in saveshiti.
        if(getNo(gridList) >0) {
            AlertDialog alert = new AlertDialog.Builder(mContext).create();
            alert.setTitle("温馨提示：");
            alert.setMessage("还有题尚未作答，确定要提交吗？");
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveshiti(gridList);
                }
            });
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert.dismiss();
                }
            });
            alert.show();
        }
        else {
            saveshiti(gridList);
        }
    }

    /**
     * Counts cells whose answer id equals "", e.g. 10 cells with 3 empty gives 3.
     */
    public int getNo(ArrayList<zht_grid> gridList)
    {
        int no = 0;
        for(int i = 0; i<gridList.size(); i++)
        {
            if(gridList.get(i).getAnswer_opsID().equals(""))
            {
                no ++;
            }
        }
        return no;
    }


    public  void saveshiti(final ArrayList<zht_grid> gridList)
    {
        // The spinner stays up until the handler gets 2, 4 or -3.
        createProgressBar2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                double mytime = 0;
                try {
                    // 计时器文本转换为分钟数
                    String[] str = chronometer.getText().toString().split(":");
                    // "H:MM:SS" becomes hours*60 + minutes + seconds/60, e.g. "1:02:30" is 62.5.
                    // "MM:SS" becomes minutes + seconds/60, e.g. "12:30" is 12.5. Any other shape
                    // leaves 0.
                    if (str.length == 3) {
                        mytime = Integer.parseInt(str[0]) * 60 + Integer.parseInt(str[1]) + Integer.parseInt(str[2]) / 60.0;
                    } else if (str.length == 2) {
                        mytime = Integer.parseInt(str[0]) + Integer.parseInt(str[1]) / 60.0;
                    }
                    String minutes = String.valueOf(mytime);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserId", UserName);
                    jsonObject.put("Code", Code);
                    // Score is sent empty; the score comes back in the reply.
                    jsonObject.put("Score", "");
                    jsonObject.put("Time_cost", minutes);
                    jsonObject.put("Test_type", Test_type);
                    jsonObject.put("SubjectName", SubjectName);
                    jsonObject.put("Years", Years);
                    jsonObject.put("Item_type", Item_type);
                    jsonObject.put("TestName", TestName);
                    // The whole grid is serialized by Gson into a JSON string nested inside the
                    // request object.
                    jsonObject.put("shitiresult", new Gson().toJson(gridList));
                    String putstring = jsonObject.toString();
                    submitresult = mycon.GetApi("submit", putstring, mContext);
                    T_result = new Wqc_Ksjl();
                    // getT_result throws on a reply that is not JSON or lacks a key; that reaches
                    // the catch below and sends -3.
                    T_result = getT_result(submitresult);
                    if (T_result != null) {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = -3;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Maps the submit reply onto a result object by key; note that the "Type2" key fills Dfxq. Any
     * missing key throws JSONException.
     */
    public Wqc_Ksjl getT_result(String str) throws JSONException {
        Wqc_Ksjl T_result = new Wqc_Ksjl();
        JSONObject jsonobj = new JSONObject(str);
        T_result.setId(jsonobj.getString("ID"));
        T_result.setScore(jsonobj.getString("Score"));
        T_result.setTimeCost(jsonobj.getString("Time_cost"));
        T_result.setEligible(jsonobj.getString("Eligible"));
        T_result.setDfxq(jsonobj.getString("Type2"));
        T_result.setScore1(jsonobj.getString("score1"));
        T_result.setScore2(jsonobj.getString("score2"));
        T_result.setScore3(jsonobj.getString("score3"));
        T_result.setScore_name1(jsonobj.getString("score_name1"));
        T_result.setScore_name2(jsonobj.getString("score_name2"));
        T_result.setScore_name3(jsonobj.getString("score_name3"));
        return T_result;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // mygrpposition is the target group; myposition is still the page currently shown.
        int mygrpposition = this.gridList.get(position).getGrpindex();
        // The grid cell holds its group index and row index, set by getGridList.
        int mylvposition = this.gridList.get(position).getLvindex();
        // The spinner shows while the pager moves and is hidden again at the end of this method.
        createProgressBar2();
        viewPager.setCurrentItem(mygrpposition);
        zht_TGFragment tgfg = fragmentList.get(mygrpposition);
        // The target fragment must already have a view for its question list to be scrolled to the
        // tapped row.
        ListView lv1 = (tgfg.getView()).findViewById(R.id.zhtlistv1);
        lv1.setSelection(mylvposition);
        if (TGList.get(this.myposition).getHear_content().length() != 0) {
            tgfg.closeMusic();
        }
        if (TGList.get(this.myposition).getSTlist().get(0).getHear_content().length() != 0) {
            zhtLVAdapter2 tadp = (zhtLVAdapter2) lv1.getAdapter();
            tadp.closeMusic();
        }
        // The target group becomes the tracked page for later audio closing and arrow moves.
        this.myposition = mygrpposition;
        mpg2.setVisibility(View.GONE);
    }

    public void createProgressBar() {
        FrameLayout.LayoutParams lp1, mplp1, mplp3;
        mplp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mplp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout content = findViewById(android.R.id.content);
        // The views are removed first so a repeat call does not add a view that already has a
        // parent, which addView rejects.
        content.removeView(mpg1);
        content.removeView(mpgtxt1);
        content.removeView(mpg3);

        //获得屏幕宽度
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        //要设置的宽度为屏幕的80%
        int pbWidth = (int) (screenWidth * 0.8);
        mplp1.gravity = Gravity.CENTER;
        mplp1.width = pbWidth;
        mpg1.setLayoutParams(mplp1);
        mpg1.setVisibility(View.VISIBLE);
        mpg1.setIndeterminate(true);

        mplp3.gravity = Gravity.CENTER;
        mplp3.width = pbWidth;

        mpg3.setLayoutParams(mplp3);
        mpg3.setVisibility(View.GONE);

        //居中显示一个提示的文字
        lp1.gravity = Gravity.CENTER;
        mpgtxt1.setLayoutParams(lp1);
        mpgtxt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mpgtxt1.setVisibility(View.VISIBLE);
        mpgtxt1.setText("试题生成中");

        // Children added later draw on top in a FrameLayout, so the text sits over both bars.
        content.addView(mpg1);


        content.addView(mpg3);
        content.addView(mpgtxt1);
    }

    public void createProgressBar2() {
        FrameLayout.LayoutParams lp2;
        lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout content = findViewById(android.R.id.content);
        // Removing first lets this run again for each submit or grid jump without a second parent.
        content.removeView(mpg2);

        lp2.gravity = Gravity.CENTER;
        mpg2.setLayoutParams(lp2);
        mpg2.setVisibility(View.VISIBLE);

        content.addView(mpg2);
    }

    public void createChronometer() {
        // A new Chronometer starts counting from its creation time. Its "MM:SS" or "H:MM:SS" text
        // is what saveshiti parses into minutes.
        chronometer = new Chronometer(mContext);
        FrameLayout content = findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START|Gravity.TOP;
        // Margins are in raw pixels: 120 from the left and 90 from the top of the content frame.
        params.setMargins(120,90,0,0);
        chronometer.setLayoutParams(params);
        chronometer.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        chronometer.setTextColor(Color.RED);
        chronometer.setVisibility(View.VISIBLE);
        chronometer.start();

        content.addView(chronometer);
    }

    /**
     * Back arrow in the layout; it follows the same confirm-then-stop-audio steps as the back key.
     */
    public void onlickback(View v) {
        if(!issave) {
            final AlertDialog alert = new AlertDialog.Builder(mContext).create();
            alert.setTitle("温馨提示：");
            alert.setMessage("您还没有提交，确定要返回吗？");
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    zht_TGFragment tgfg = fragmentList.get(myposition);
                    if (TGList.get(myposition).getHear_content().length() != 0) {
                        if (tgfg.mediaPlayer.isPlaying()) {
                            tgfg.mediaPlayer.stop();
                        }
                    }
                    if (TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
                        ListView lv1 = (tgfg.getView()).findViewById(R.id.zhtlistv1);
                        zhtLVAdapter2 tadp = (zhtLVAdapter2) lv1.getAdapter();
                        if (tadp.mediaPlayer.isPlaying()) {
                            tadp.mediaPlayer.stop();
                        }
                    }
                    myFinish();
                }
            });
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert.dismiss();
                }
            });
            alert.show();
        }else{
            zht_TGFragment tgfg = fragmentList.get(myposition);
            if (TGList.get(myposition).getHear_content().length() != 0) {
                if (tgfg.mediaPlayer.isPlaying()) {
                    tgfg.mediaPlayer.stop();
                }
            }
            if (TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
                ListView lv1 = (tgfg.getView()).findViewById(R.id.zhtlistv1);
                zhtLVAdapter2 tadp = (zhtLVAdapter2) lv1.getAdapter();
                if (tadp.mediaPlayer.isPlaying()) {
                    tadp.mediaPlayer.stop();
                }
            }
            finish();
        }
    }


    public void myFinish()
    {
        finish();
    }

    /**
     * Streams a URL into the audio directory under the given id plus the URL's extension. The
     * extension runs from the last "." of the whole URL, e.g. ".../b.mp3" with id "17" is written
     * as path/17.mp3. Each 1024-byte chunk adds to downsize and posts code 7 to the handler.
     */
    public void downLoad(String down_url, String myid) throws Exception{
        // 下载函数
        URL url = new URL(down_url);
        InputStream inputstream = url.openStream();
        String fileType = down_url.substring(down_url.lastIndexOf("."));
        String filePath = path + File.separator + myid + fileType;
        //写入到文件
        FileOutputStream fileoutputstream = new FileOutputStream(filePath);
        byte[] buffer = new byte[1024];
        int byteread = 0;
        while ((byteread = inputstream.read(buffer)) > 0) {
            downsize += byteread;
            fileoutputstream.write(buffer, 0, byteread);
            Message msg = new Message();
            msg.what = 7;
            handler.sendMessage(msg);
        }
        inputstream.close();
        fileoutputstream.close();
    }

    /**
     * Moves one page; onPageSelected then updates myposition and the arrow states.
     */
    public void toRight(View v)
    {
        viewPager.setCurrentItem(myposition + 1);
    }

    /**
     * The left arrow is disabled on page 0, so this is not reached there by tapping.
     */
    public void toLeft(View v)
    {
        viewPager.setCurrentItem(myposition - 1);
    }

}
