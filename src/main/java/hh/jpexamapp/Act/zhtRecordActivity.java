/*
 * Shows the questions and answers of a finished exam record, or of the user's error list, as pages
 * the user can move through. onCreate starts a worker thread that calls the server API and parses
 * the JSON reply into question groups (TGList). It also builds a flat grid of question numbers
 * (gridList) and stores it in the application object. The thread posts to handler, which builds
 * one fragment per group in the ViewPager and reveals the navigation buttons. Page swipes, the
 * left/right buttons and taps on the number grid all move the ViewPager. onPageSelected stops the
 * previous group's audio and keeps myposition in step with the shown page. fragmentList stays null
 * until handler has processed COMPLETED.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

import hh.comlib.Com;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Bll.zhtFGAdatper2;
import hh.jpexamapp.Bll.zhtGridAdapter;
import hh.jpexamapp.Bll.zhtLVAdapter2R;
import hh.jpexamapp.Model.zht_Options;
import hh.jpexamapp.Model.zht_ShiTi;
import hh.jpexamapp.Model.zht_TGFragment;
import hh.jpexamapp.Model.zht_TGroup;
import hh.jpexamapp.Model.zht_grid;
import hh.jpexamapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself listens for ViewPager page changes and for taps on the question-number grid.
 */
public class zhtRecordActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener {
    /**
     * downsize accumulates the bytes written by downLoad across every file it saves.
     */
    private int sumsize,downsize;
    private Context mContext;
    /**
     * Helper used for the local audio folder, API requests, file deletion and centred toasts.
     */
    private HttpConn mycon=new HttpConn();
    /**
     * Filled on the worker thread and read on the main thread only after handler receives
     * COMPLETED.
     */
    private ArrayList<zht_TGroup> TGList;
    /**
     * Stays null until handler builds the pages. The back-key path checks for this before indexing
     * it.
     */
    private ArrayList<zht_TGFragment> fragmentList;
    private ViewPager viewPager;
    private zhtFGAdatper2 myAdapter;
    private TextView zhttxt1, zhttxt2;
    /**
     * One entry per question, in group order and then in-list order, so a grid position maps
     * straight to an index here.
     */
    private ArrayList<zht_grid> gridList;
    private zhtGridAdapter GridAdapter;
    private GridView zhtresult;
    private MyApp zhtapp;
    private Chronometer chronometer;
    private Button btnHG;
    /**
     * Index of the group page last recorded as shown. The audio-stopping code reads it before it
     * is overwritten, so it can find the page being left.
     */
    private int myposition = 0;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    private Button toLeft,toRight;
    private ImageView back;
    /**
     * mpg1 and mpg3 are horizontal bars added over the layout while loading. mpg2 is a round
     * spinner shown while jumping from the grid.
     */
    private ProgressBar mpg1,mpg2,mpg3;
    private TextView mpgtxt1;
    /**
     * Local folder for listening audio. onCreate clears it, and downLoad writes files into it.
     */
    private String path;
    /**
     * handler acts on COMPLETED and on 2. downLoad's message 7 has no branch there, so it causes
     * no change.
     */
    private static final int COMPLETED = 0;
    private String UserName,Code,Test_type,Recordid,Record_state,Type_ID;
    private String Years,SubjectName,Item_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zht_record);
        statusBarUtil.setStatusBar(this, Color.WHITE);
        statusBarUtil.setStatusTextColor(true, this);
        mContext = this;
        viewPager = findViewById(R.id.zht_viewTGR);
        zhttxt1 = this.findViewById(R.id.zhttxtR1);
        zhttxt2 = this.findViewById(R.id.zhttxtR2);
        viewPager.addOnPageChangeListener(this);
        zhtresult = this.findViewById(R.id.zhtresultR);
        zhtapp = (MyApp) getApplication();
        zhtresult.setOnItemClickListener(this);
        // These progress views are built in code, not in the layout, so createProgressBar can
        // place them on top of the content frame.
        mpg1 = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mpgtxt1 = new TextView(mContext);
        mpg3 = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mpg2 = new ProgressBar(mContext);
        path =mycon.getFilePath(mContext,"tingli");
        btnHG = this.findViewById(R.id.zhtHGR);
        back = this.findViewById(R.id.zht_backR);
        toLeft = this.findViewById(R.id.toLeftR);
        toRight = this.findViewById(R.id.toRightR);

        // An empty Record_Id selects the error-list request, and any other value selects the
        // record request. If the extra is missing, the equals call on the worker thread throws,
        // and the catch turns that into message 2.
        Intent tmpAc = getIntent();
        UserName = tmpAc.getStringExtra("UserName");
        Code = tmpAc.getStringExtra("Code");
        Test_type = tmpAc.getStringExtra("Test_type");
        Recordid = tmpAc.getStringExtra("Record_Id");
        Record_state = tmpAc.getStringExtra("Record_state");
        Type_ID = tmpAc.getStringExtra("Type_ID");

        // The loading bar is added before the thread starts, so it is visible during the request.
        createProgressBar();//进度条
        // Network and JSON parsing run off the main thread; the results reach the UI only through
        // handler. An exception here is reported as message 2, like an empty reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String j2;
                    // The audio folder is handed to deleteFile before any request, so audio from
                    // an earlier record is not kept with this one.
                    File fileh = new File(path);
                    mycon.deleteFile(fileh);
                    Message msg = new Message();
                    // Error-list mode sends UserName, Code and Type_ID. Record mode sends
                    // Record_Id and Record_state.
                    if(Recordid.equals("")){
                        //复习模块
                        JSONObject json2=new JSONObject();
                        String jsonString="";
                        json2.put("UserName",UserName);
                        json2.put("Code",Code);
                        json2.put("Type_ID",Type_ID);
                        jsonString=json2.toString();
                        j2=mycon.GetApi("geterrorlist",jsonString,mContext);
                        System.out.println("geterrorlist#################"+j2);
                    }else{
                        //练习模块
                        JSONObject json=new JSONObject();
                        String jsons="";
                        json.put("Record_Id",Recordid);
                        json.put("Record_state",Record_state);
                        jsons=json.toString();
                        j2=mycon.GetApi("recordlist",jsons,mContext);
                        System.out.println("recordlist#################"+j2);
                    }
                    // A null or empty reply goes to message 2 without parsing. Malformed JSON
                    // makes getTGList throw, which the catch below also reports as 2.
                    if (j2 != null && j2.length() > 0) {
                        TGList = new ArrayList<>();
                        TGList = getTGList(j2);
                        gridList = new ArrayList<>();
                        gridList = getGridList(TGList);
                        // The grid is put in the application object, because onclick_huigu reloads
                        // it from there each time the grid is opened.
                        zhtapp.setSTresultlist(gridList);
                        // COMPLETED builds the pages; 2 only reports failure.
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                        } else {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On release of the back key, stops whatever audio the current group may be playing, then
        // closes the activity and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) { //是否触发按键为back键
            if (fragmentList != null) {
                zht_TGFragment fg = fragmentList.get(myposition);
                // The group-level player belongs to the fragment. It is only touched when the
                // group itself has listening content.
                if(TGList.get(myposition).getHear_content().length() != 0) {
                    if (fg.mediaPlayer.isPlaying()) {
                        fg.mediaPlayer.stop();
                    }
                }
                // Only the first question's Hear_content decides whether the list adapter's player
                // is checked. Any failure reaching the list, such as a fragment with no view yet,
                // is swallowed, so the activity still finishes.
                if(TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
                    try {
                        ListView lv = fg.getView().findViewById(R.id.zhtlistv1);
                        zhtLVAdapter2R lvAdapter = (zhtLVAdapter2R) lv.getAdapter();
                        if (lvAdapter.mediaPlayer.isPlaying()) {
                            lvAdapter.mediaPlayer.stop();
                        }
                    }catch (Exception el){
                        el.toString();
                    }
                }
            }
            finish(); //结束当前的activity的生命周期方法栈 返回到上一个activity
            return true; //不用向上传播了
        }
        return super.onKeyUp(keyCode, event);
    }
    //解析得到List<TGroup>
    public ArrayList<zht_TGroup> getTGList(String j) throws Exception {
        Com.getAppMetaData(mContext, "api_url");
        System.out.println("&&&&&&&&&&&&&&&&&&&&&"+j);
        ArrayList<zht_TGroup> aGR = new ArrayList<zht_TGroup>();
        // Expects a top-level array of groups. Each group's STlist and each question's optionslist
        // are read as text and parsed again as arrays. A missing key or a wrong type anywhere
        // throws JSONException and abandons the whole reply.
        JSONArray jsonArray = new JSONArray(j);
        for (int i = 0; i < jsonArray.length(); i++) {
            zht_TGroup atg = new zht_TGroup();
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            atg.setID(jsonObj.getString("ID"));
            atg.setTypeName(jsonObj.getString("TypeName"));
            atg.setType_jap(jsonObj.getString("Type_jap"));
            atg.setRead_content(jsonObj.getString("Read_content"));
            atg.setHear_content(jsonObj.getString("Hear_content"));
            ArrayList<zht_ShiTi> alst = new ArrayList<zht_ShiTi>();
            JSONArray jsonSTArray = new JSONArray(jsonObj.getString("STlist"));
            for (int j2 = 0; j2 < jsonSTArray.length(); j2++) {
                zht_ShiTi ast = new zht_ShiTi();
                JSONObject jsonSTObj = jsonSTArray.getJSONObject(j2);
                ast.setID(jsonSTObj.getString("ID"));
                ast.setParent_ID(jsonSTObj.getString("Parent_ID"));
                ast.setNumber(jsonSTObj.getString("Number"));
                ast.setT_content(jsonSTObj.getString("T_content"));
                ast.setHear_content(jsonSTObj.getString("Hear_content"));
                ast.setType_ID(jsonSTObj.getString("Type_ID"));
                ast.setTypeName(jsonSTObj.getString("TypeName"));
                ast.setSubjectName(jsonSTObj.getString("SubjectName"));
                ast.setYears(jsonSTObj.getString("Years"));
                ast.setCategory(jsonSTObj.getString("Category"));
                ast.setScore(jsonSTObj.getDouble("Score"));
                ast.setParse_content(jsonSTObj.getString("Parse_content"));
                ast.setAnswer_ops(jsonSTObj.getString("U_Answer"));
                // An empty user answer number is stored as the display text 未作答, meaning
                // unanswered. The raw U_Answer is kept unchanged, and the grid's answered icon
                // depends on it.
                if(jsonSTObj.getString("U_Answer_Number").equals("")){
                    ast.setAnswer_Number("未作答");
                }else {
                    ast.setAnswer_Number(jsonSTObj.getString("U_Answer_Number"));
                }
                ast.setTanswer_ops(jsonSTObj.getString("T_Answer"));
                ast.setTanswer_Number(jsonSTObj.getString("T_Answer_Number"));
                ast.setCorrect(jsonSTObj.getString("Correct"));
                //取出选项列表
                JSONArray jsonOptionsArray = new JSONArray(jsonSTObj.getString("optionslist"));
                ArrayList<zht_Options> aol = new ArrayList<zht_Options>();
                for (int k = 0; k < jsonOptionsArray.length(); k++) {
                    zht_Options ao = new zht_Options();
                    JSONObject jsonOptObj = jsonOptionsArray.getJSONObject(k);
                    ao.setID(jsonOptObj.getString("ID"));
                    ao.setT_ID(jsonOptObj.getString("T_ID"));
                    ao.setOptions_Number(jsonOptObj.getString("Options_Number"));
                    ao.setOptions_text(jsonOptObj.getString("Options_text"));
                    ao.setOptions_image(jsonOptObj.getString("Options_image"));
                    ao.setAnswer(jsonOptObj.getInt("Answer"));
                    //添加到AO
                    aol.add(ao);
                }
                ast.setOptionsList(aol);
                //添加到AST
                alst.add(ast);
            }
            atg.setSTlist(alst);
            //添加到TG
            aGR.add(atg);
        }
        return aGR;
    }

    //获取回顾列表
    public ArrayList<zht_grid> getGridList(ArrayList<zht_TGroup> aTGList) {
        // Flattens the groups into grid cells. For example, groups of 3 and 2 questions give 5
        // cells, and cell 3 gets grpindex 1 and lvindex 0. A null question is skipped, but lvindex
        // still uses its position in the original list.
        ArrayList<zht_grid> alG = new ArrayList<zht_grid>();
        for (int i = 0; i < aTGList.size(); i++) {
            ArrayList<zht_ShiTi> aSt2= aTGList.get(i).getSTlist();
            for (int i2 = 0; i2 < aSt2.size(); i2++) {
                zht_ShiTi agd = aSt2.get(i2);
                if (agd != null) {
                    zht_grid ag = new zht_grid();
                    ag.setiName(agd.getNumber());
                    ag.setT_ID(agd.getID());
                    ag.setAnswer_opsID(agd.getAnswer_ops());
                    // A non-empty stored answer gets the _s icon, and an empty one gets the _n
                    // icon.
                    if (agd.getAnswer_ops().length() > 0) {
                        ag.setiId(R.drawable.tabbar_btn_test_s);
                    } else {
                        ag.setiId(R.drawable.tabbar_btn_test_n);
                    }
                    ag.setGrpindex(i);//表示在哪一组
                    ag.setLvindex(i2);//表示在组内的哪一个
                    ag.setMark("0");
                    alG.add(ag);
                }
            }
        }
        return alG;
    }
    //下载听力
    private void downtingli(ArrayList<zht_TGroup> aTGL, Handler handler2) throws Exception {
        // Downloads each group's and each question's listening file, one after another. The file
        // is named by that item's ID. The first download that throws stops the rest and propagates
        // to the caller.
        String serverUrl = Com.getAppMetaData(mContext, "api_url");
        for (int i = 0; i < aTGL.size(); i++) {
            zht_TGroup atg = aTGL.get(i);
            if (atg.getHear_content().length() > 0) {
                String fname = atg.getID();
                downLoad(serverUrl + atg.getHear_content(), fname);
            }
            ArrayList<zht_ShiTi> aSt2= aTGL.get(i).getSTlist();
            for (int i2 = 0; i2 < aSt2.size(); i2++) {
                zht_ShiTi agd = aSt2.get(i2);
                if (agd.getHear_content().length() > 0) {
                    String fname = agd.getID();
                    downLoad(serverUrl + agd.getHear_content(), fname);
                }
            }
        }
    }

    //试题序号列表的某个序号点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The steps run in this order: show the spinner, switch to the group page, scroll its list
        // to the question, stop audio, record the position, then hide the spinner. When the page
        // changes, ViewPager calls onPageSelected before setCurrentItem returns. That call stops
        // the old group's audio and updates myposition, so by the checks below myposition already
        // equals itemgrpindex.
        zht_grid agr = gridList.get(position);
        int itemgrpindex = agr.getGrpindex();
        int itemlvindex = agr.getLvindex();
        createProgressBar2();
        viewPager.setCurrentItem(itemgrpindex);
        zht_TGFragment fg = fragmentList.get(itemgrpindex);
        // Assumes the target fragment already has a view. If getView() returns null, this line
        // throws.
        ListView runlv = fg.getView().findViewById(R.id.zhtlistv1);
        runlv.setSelection(itemlvindex);
        //myposition表示上一个试题点，itemgrpindex表示当前试题点，判断当前小题是否有listview的听力，有则关闭听力
        if(TGList.get(myposition).getHear_content().length() != 0) {
            fg.closeMusic();
        }
        if(TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
            zhtLVAdapter2R lvAdapter = (zhtLVAdapter2R) runlv.getAdapter();
            lvAdapter.closeMusic();
        }
        myposition = itemgrpindex;
        mpg2.setVisibility(View.GONE);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called when a different page becomes current. It is not called for the first page shown
     * after loading, so handler sets the initial titles and button states itself.
     */
    public void onPageSelected(int position) {
        zht_TGroup tgtmp = TGList.get(position);
        //切换标题及日文
        zhttxt1.setText(tgtmp.getTypeName());
        zhttxt2.setText(tgtmp.getType_jap());

        //关闭上一个组的音乐,先获取上一个组的对象
        zht_TGFragment fg = fragmentList.get(myposition);
        if(TGList.get(myposition).getHear_content().length() != 0) {
            fg.closeMusic();
        }
        if(TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
            ListView runlv = fg.getView().findViewById(R.id.zhtlistv1);
            zhtLVAdapter2R lvAdapter = (zhtLVAdapter2R) runlv.getAdapter();
            lvAdapter.closeMusic();
        }
        //更新页面索引
        myposition = position;
        //若是第一个则关闭左边按钮
        if (position == 0) {
            toLeft.setEnabled(false);
            toLeft.setTextColor(Color.LTGRAY);
        } else {
            toLeft.setEnabled(true);
            toLeft.setTextColor(Color.BLACK);
        }
        //若是最后一个则关闭右边按钮
        if (myposition >= TGList.size() - 1) {
            toRight.setEnabled(false);
            toRight.setTextColor(Color.LTGRAY);
        } else {
            toRight.setEnabled(true);
            toRight.setTextColor(Color.BLACK);
        }

    }

    public void onPageScrollStateChanged(int state) {

    }

    public void createProgressBar() {
        // The views are placed in the window's content frame, so they float centred above the
        // inflated layout.
        FrameLayout mainlayout = zhtRecordActivity.this.findViewById(android.R.id.content);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams flp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams flptxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each view is removed before being added, so a repeated call does not try to give a view
        // a second parent. Removing a view that is not attached has no effect.
        mainlayout.removeView(mpg1);
        mainlayout.removeView(mpgtxt1);
        mainlayout.removeView(mpg3);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;//获取分辨长
        // The bars take 80% of the screen width. For example, 1080 px gives 864.
        int screenWidth2 = (int) (screenWidth * 0.8);
        //设置控件居中
        flp3.gravity = Gravity.CENTER;//居中显示
        flp3.width = screenWidth2;
        mpg1.setLayoutParams(flp3);
        mpg1.setVisibility(ProgressBar.VISIBLE);
        mpg1.setIndeterminate(true);
        //设置控件居中
        flp.gravity = Gravity.CENTER;//居中显示
        flp.width = screenWidth2;
        mpg3.setLayoutParams(flp);
        mpg3.setVisibility(ProgressBar.GONE);
        //设置控件居中
        flptxt.gravity = Gravity.CENTER;//居中显示
        mpgtxt1.setLayoutParams(flptxt);
        mpgtxt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mpgtxt1.setVisibility(TextView.VISIBLE);
        mpgtxt1.setText("试题生成中");
        mainlayout.addView(mpg1);
        mainlayout.addView(mpg3);
        mainlayout.addView(mpgtxt1);
    }
    public void onclick_huigu(View view){
        // Opening the grid re-reads the list from the application object and builds a new adapter.
        // onItemClick then indexes into this refreshed list.
        if (zhtresult.getVisibility() == View.GONE) {
            //返回最新的，上一题点击获取分数后的列表
            gridList = zhtapp.getSTresultlist();
            GridAdapter = new zhtGridAdapter(zhtRecordActivity.this.mContext, gridList);
            zhtresult.setAdapter(GridAdapter);
            zhtresult.setVisibility(View.VISIBLE);
        } else {
            zhtresult.setVisibility(View.GONE);
        }
    }
    public void onlickback(View view) {
        //停止音频的播放，首先获取试题的fg和lv,如果当前在听力状态需要将其关闭
        zht_TGFragment fg = fragmentList.get(myposition);
        if(TGList.get(myposition).getHear_content().length() != 0) {
            if (fg.mediaPlayer.isPlaying()) {
                fg.mediaPlayer.stop();
            }
        }
        if(TGList.get(myposition).getSTlist().get(0).getHear_content().length() != 0) {
            try {
                ListView lv = fg.getView().findViewById(R.id.zhtlistv1);
                zhtLVAdapter2R lvAdapter = (zhtLVAdapter2R) lv.getAdapter();
                if (lvAdapter.mediaPlayer.isPlaying()) {
                    lvAdapter.mediaPlayer.stop();
                }
            }catch (Exception el){
                el.toString();
            }
        }
        zhtRecordActivity.this.finish();
    }
    //handler内告诉系统要做的动作
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //如果数据从网络取得成功，则生成试题页面
            if (msg.what == COMPLETED) {
                fragmentList = new ArrayList<>();
                for (int ii = 0; ii < TGList.size(); ii++) {
                    // Each group gets its own fragment, with "2" passed as the fragment's second
                    // argument.
                    zht_TGFragment fg = zht_TGFragment.newInstance(TGList.get(ii),"2");
                    fragmentList.add(fg);
                }
                // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page in view is resumed.
                // Neighbouring pages are created but held at a lower lifecycle state.
                myAdapter = new zhtFGAdatper2(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
                viewPager.setAdapter(myAdapter);
                mpg1.setVisibility(ProgressBar.GONE);
                mpgtxt1.setVisibility(TextView.GONE);
                mpg3.setVisibility(ProgressBar.GONE);
                btnHG.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                toLeft.setVisibility(View.VISIBLE);
                toRight.setVisibility(View.VISIBLE);
                // Page 0 is shown first, so left starts disabled and right enabled. onPageSelected
                // takes over these button states after the first page change.
                toLeft.setEnabled(false);
                toLeft.setTextColor(Color.LTGRAY);
                toRight.setEnabled(true);
                // A successful but empty array still reaches here. It gets the same failure toast,
                // and the activity closes.
                if (TGList.size() > 0) {
                    zhttxt1.setText(TGList.get(0).getTypeName());
                    zhttxt2.setText(TGList.get(0).getType_jap());
                }else{
                    mycon.midToast(mContext,"网络访问失败！！",Toast.LENGTH_LONG, Color.BLACK);
                    finish();
                }
            } else if (msg.what == 2) {
                // On failure, the bar and its text are hidden and the activity stays open with no
                // pages.
                mpg1.setVisibility(ProgressBar.GONE);
                mpgtxt1.setVisibility(TextView.GONE);
                mycon.midToast(mContext,"网络访问失败！！",Toast.LENGTH_LONG, Color.BLACK);
            }
        }
    };
    //听力下载设置
    public void downLoad(String urlStr, String fname) throws Exception {
        int count1;
        URL url = new URL(urlStr);
        java.io.InputStream inputStream = url.openStream();
        // The extension is everything from the URL's last dot. For example, a URL ending in b.mp3
        // with fname "15" is saved as path/15.mp3. A URL with no dot makes substring throw.
        String ext = urlStr.substring(urlStr.lastIndexOf("."));
        fname = path + File.separator + fname + ext;
        FileOutputStream outputStream = new FileOutputStream(fname);//指定文件保存路径
        // Copies 1 KB at a time. Each chunk adds to downsize and posts message 7.
        byte buf[] = new byte[1024];
        while ((count1 = inputStream.read(buf))>0) {
            downsize= downsize+count1;
            outputStream.write(buf, 0,count1);
            Message msg = new Message();
            msg.what = 7;
            handler.sendMessage(msg);
        }
        inputStream.close();
        outputStream.close();
    }
    //第二次进度条控件,点击试题序号跳转时使用
    public void createProgressBar2() {
        FrameLayout mainlayout = zhtRecordActivity.this.findViewById(android.R.id.content);
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Removing the spinner before adding it again keeps repeated jumps from giving it a second
        // parent.
        mainlayout.removeView(mpg2);
        flp2.gravity = Gravity.CENTER;//居中显示
        mpg2.setLayoutParams(flp2);
        mpg2.setVisibility(ProgressBar.VISIBLE);
        mainlayout.addView(mpg2);
    }
    public void toRightR(View v) {
        // ViewPager clamps an out-of-range index to the first or last page, so pressing at either
        // end stays put. A real page change runs onPageSelected, which updates myposition.
        int currentindex = myposition + 1;
        viewPager.setCurrentItem(currentindex);
    }

    public void toLeftR(View v) {
        int currentindex = myposition -1;
        viewPager.setCurrentItem(currentindex);
    }


}
