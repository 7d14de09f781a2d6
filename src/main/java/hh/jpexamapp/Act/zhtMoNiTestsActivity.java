/*
 * Lists the mock tests for the level picked in a spinner and lets a logged-in user spend points to
 * open one. Loading, the purchase check and the point deduction each send a request through
 * HttpConn.GetApi on a new thread. Each reports back to the handler with a code in msg.what: 0
 * loaded or done, 2 failure, 3 too few points, 5 no tests, 6 already bought, 7 not bought. A row
 * click goes onItemClick, then IfDoneMoni, then code 6 or 7, then MoniScore's confirm dialog, then
 * the deduction request, then zhtThirdActivity. yearsList is shared by the adapter, the handler
 * and the worker threads, and only the handler changes it.
 */
package hh.jpexamapp.Act;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Bll.zhtLVyearsAdapter;
import hh.jpexamapp.Model.zht_Years;
import hh.jpexamapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for both the list rows and the spinner; onCreate wires both callbacks
 * to this instance.
 */
public class zhtMoNiTestsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener  {


    /**
     * Holds the current level; onItemSelected overwrites it, and the code 5 dialog reads it, so
     * that message names the level selected last.
     */
    private String SubjectName;
    private Spinner testSpinner;
    private HttpConn mycon = new HttpConn();
    private Context mContext;
    private ListView lvYears;
    private zhtLVyearsAdapter YearsAdapter;
    /**
     * Worker threads read rows from this list by position, so a position only means the row that
     * was on screen when it was clicked.
     */
    private ArrayList<zht_Years> yearsList = new ArrayList<zht_Years>();
    /**
     * Code 0 also arrives after a successful deduction, because that message leaves what at its
     * default of 0.
     */
    private static final int COMPLETED = 0;
    private ProgressBar mpg1;
    private TextView txtSubject;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    /**
     * Created on the main thread with no Looper given, so it binds to the main Looper and each
     * branch can touch views and show dialogs.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                if (msg.obj != null) {   // a load hands over its rows; a deduction sends none
                    yearsList.clear();
                    yearsList.addAll((ArrayList<zht_Years>) msg.obj);
                }
                YearsAdapter.notifyDataSetChanged();
                mpg1.setVisibility(View.GONE);
            }
            else if (msg.what == 2)
            {
                mpg1.setVisibility(View.GONE);
                mycon.midToast(mContext, "网络访问失败！！", Toast.LENGTH_LONG, Color.BLACK);
            } else if (msg.what == 3) {
                mycon.midToast(mContext, "积分不足！！", Toast.LENGTH_LONG, Color.BLACK);
            } else if (msg.what == 4) {
                mycon.midToast(mContext, "游客只能试做真题！", Toast.LENGTH_LONG, Color.BLACK);
            } else if (msg.what == 5) {
                // The level has no tests, so the list is emptied and refreshed to show no rows.
                yearsList.clear();
                YearsAdapter.notifyDataSetChanged();
                mpg1.setVisibility(View.GONE);
                final AlertDialog alert2 = new AlertDialog.Builder(mContext).create();
                alert2.setTitle("温馨提示");
                alert2.setMessage("平台尚未上传" + SubjectName + "的模拟题！！");
                alert2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 按钮事件
                                alert2.dismiss();

                            }
                        });
                alert2.show();
            } else if (msg.what == 6) {
                // arg1 carries the clicked row's index from IfDoneMoni.
                final int position = msg.arg1;
                final Intent intent = new Intent(mContext, zhtThirdActivity.class);
                final Intent intent2 = new Intent(mContext, WqcIntegralActivity.class);
                final AlertDialog alert1 = new AlertDialog.Builder(mContext).create();
                alert1.setTitle("温馨提示");
                alert1.setMessage("当前试题已经购买，是否跳转到积分记录？");
                // The negative slot is labelled "是" and opens the points record; the positive
                // slot, "否", goes on to MoniScore with a zhtThirdActivity intent.
                alert1.setButton(DialogInterface.BUTTON_NEGATIVE, "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到积分记录
                        startActivity(intent2);

                    }
                });
                alert1.setButton(DialogInterface.BUTTON_POSITIVE, "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //继续扣分
                        MoniScore(position,intent);
                    }
                });
                alert1.show();

            } else if (msg.what == 7) {
                int p = msg.arg1;
                final Intent intent = new Intent(mContext, zhtThirdActivity.class);
                // Not yet bought, so the question is skipped and the deduction dialog opens
                // directly.
                MoniScore(p, intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zht_monitest);
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false,this);
        mContext = this;

        lvYears = findViewById(R.id.zhtyears);
        txtSubject = findViewById(R.id.txtsubject);
        // The bar is made in code rather than taken from the layout; createProgressBar attaches it
        // to the content frame for each load.
        mpg1 = new ProgressBar(mContext);
        lvYears.setOnItemClickListener(this);
        Intent intent = getIntent();
        SubjectName = intent.getStringExtra("SubjectName");
        testSpinner = findViewById(R.id.spin_moni);
        testSpinner.setOnItemSelectedListener(this);
        // The order must match the spinner's entries, since index i is used as the spinner
        // position: SubjectName "N3" selects position 2.
        String[] items={"N1","N2","N3","N4","N5"};
        // Runs only when a level was stored earlier; SubjectName from the intent must then be
        // non-null or equals throws.
        if(!AnalysisUtils.getSubjectName(this).equals("")){
            for(int i=0;i<items.length;i++)
            {
                if(SubjectName.equals(items[i]))
                {
                    // With the listener already set, this selection can call onItemSelected, which
                    // stores the level and loads again on top of the GetData call below.
                    testSpinner.setSelection(i,true);
                    break;
                }
            }
        }
        // Adapter and list must exist before GetData, since the handler calls notifyDataSetChanged
        // on YearsAdapter.
        YearsAdapter = new zhtLVyearsAdapter(mContext, yearsList);
        lvYears.setAdapter(YearsAdapter);
        GetData(SubjectName);
    }
    /**
     * Each call loads the level's rows on a worker thread and reports 0 with the rows (the handler
     * puts them into yearsList), 5 or 2. If parsing or the request throws, it reports 2.
     */
    public void GetData(final String SubjectName){
        txtSubject.setText(SubjectName);
        // Shown before the thread starts; codes 0, 2 and 5 hide it again, while codes 3, 6 and 7
        // leave it as it is.
        createProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    JSONObject json = new JSONObject();
                    // The request body is a one-key object, such as {"SubjectName":"N2"}.
                    json.put("SubjectName",SubjectName);
                    String jsonString = json.toString();
                    ArrayList<zht_Years> list = new ArrayList<zht_Years>();
                    String url = "monilist";
                    String result = mycon.GetApi(url, jsonString,mContext);
                    // A null or empty reply sends code 2 with no rows. A reply such as
                    // [{"Years":"A","score":"5"}] gives one row and code 0, while [] gives code 5.
                    if(result != null && result.length() > 0){
                        list = GetYearsList(result, SubjectName);
                        msg.obj = list;
                        if(list.size()==0)
                        {
                            msg.what = 5;
                        }else {
                            msg.what = COMPLETED;
                        }
                    }else
                    {
                        msg.what = 2;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers both request and JSON failures, so a malformed reply looks the same
                    // to the user as no network.
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner item's toString is the level name that is sent to the server.
        SubjectName = adapterView.getItemAtPosition(i).toString();
        // Stored so that onCreate's check later finds a non-empty saved name and moves the spinner
        // to the incoming level.
        AnalysisUtils.setSubjectName(this,SubjectName);
        GetData(SubjectName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    //Json转化
    public ArrayList<zht_Years> GetYearsList(String json, String SubjectName) throws JSONException {
        // Each element needs "Years" and "score" keys, or getString throws. Every item takes the
        // SubjectName the request was made for, since the reply does not carry it.
        JSONArray jsonarr = new JSONArray(json);
        ArrayList<zht_Years> lst = new ArrayList<zht_Years>();
        // An empty array yields an empty list, which GetData reports as code 5.
        for(int i=0;i<jsonarr.length();i++){
            zht_Years years=new zht_Years();
            JSONObject object=jsonarr.getJSONObject(i);
            years.setYears(object.getString("Years"));
            years.setScore(object.getString("score"));
            years.setSubjectName(SubjectName);
            lst.add(years);
        }
        return lst;
    }

    public void createProgressBar() {
        FrameLayout layout=findViewById(android.R.id.content);

        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);

        // Removing the bar first keeps repeated loads from adding it twice; addView throws for a
        // view that already has a parent.
        layout.removeView(mpg1);
        lp.gravity=Gravity.CENTER;
        mpg1.setLayoutParams(lp);
        mpg1.setVisibility(View.VISIBLE);
        layout.addView(mpg1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        String visitorCode = AnalysisUtils.readGetVisitorCode(mContext);
        Intent intent = new Intent(mContext, zhtThirdActivity.class);
        // Login is the only check here; any logged-in user goes on to the purchase check with the
        // row index.
        if (MyApp.userInfor == null) {
            final AlertDialog alert2 = new AlertDialog.Builder(this).create();
            alert2.setTitle("温馨提示");
            alert2.setMessage("您尚未登陆，不能进行专家押题考试，请注册登录！");
            alert2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 按钮事件
                            alert2.dismiss();

                        }
                    });
            alert2.show();
        } else {

            IfDoneMoni(i);
        }
    }

    //判断是否购买
    public void IfDoneMoni(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    JSONObject json = new JSONObject();
                    // The same six keys go to pointdeduction in MoniScore; they name the user, the
                    // test type, the level and the row's Years value.
                    json.put("name", MyApp.userInfor.getName());
                    json.put("code", MyApp.userInfor.getCode());
                    json.put("testType", "模拟题");
                    json.put("subjectName", yearsList.get(position).getSubjectName());
                    json.put("years", yearsList.get(position).getYears());
                    json.put("Item_type", "");
                    String jsonString = json.toString();
                    String url = "getifdoneios";
                    String result = mycon.GetApi(url, jsonString,mContext);
                    System.out.println("#######" + result);
                    JSONObject object = new JSONObject(result);
                    System.out.println("object1---------------" + object.getString("ifdone"));
                    // "1" from the server means this test was already bought (code 6). Any other
                    // value asks for a deduction (code 7). A reply that isn't a JSON object
                    // throws and reports a failed request (code 2).
                    if (object.getString("ifdone").equals("1")) {
                        //已经购买
                        msg.what = 6;
                        msg.arg1 = position;
                        handler.sendMessage(msg);

                    } else {
                        msg.what = 7;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    //模拟题提交扣分
    public void MoniScore(final int position, final Intent intent) {
        final AlertDialog alert2 = new AlertDialog.Builder(this).create();
        alert2.setTitle("温馨提示");
        // The dialog quotes the row's score as the points to deduct, so a score of "5" reads
        // 扣减积分5分.
        alert2.setMessage("模拟题需扣减积分" + yearsList.get(position).getScore() + "分" + "，是否继续？");
        // The deduction request runs on a new thread only after this negative button is pressed.
        alert2.setButton(DialogInterface.BUTTON_NEGATIVE, "继续扣分",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 按钮事件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = new Message();
                                    JSONObject json = new JSONObject();
                                    json.put("name", MyApp.userInfor.getName());
                                    json.put("code", MyApp.userInfor.getCode());
                                    json.put("testType", "模拟题");
                                    json.put("subjectName", yearsList.get(position).getSubjectName());
                                    json.put("years", yearsList.get(position).getYears());
                                    json.put("Item_type", "");
                                    String jsonString = json.toString();
                                    String url = "pointdeduction";
                                    String result = mycon.GetApi(url, jsonString,mContext);
                                    // Only the exact reply "1" counts as success; a null reply
                                    // makes equals throw, which lands in the catch below.
                                    if (result.equals("1")) {
                                        //交易成功后跳转界面
                                        intent.putExtra("UserName", MyApp.userInfor.getName());
                                        intent.putExtra("Code", MyApp.userInfor.getCode());
                                        intent.putExtra("Test_type", "模拟题");
                                        intent.putExtra("SubjectName", yearsList.get(position).getSubjectName());
                                        intent.putExtra("Years", yearsList.get(position).getYears());
                                        intent.putExtra("Item_type", "");
                                        intent.putExtra("ToAgain","0");
                                        // The extras tell the next screen the user, level and
                                        // Years to open. After it starts, msg still has what 0 and
                                        // no obj, so the handler only refreshes the list and hides
                                        // the bar.
                                        startActivity(intent);
                                    } else {
                                        // Any other reply shows the too-few-points toast through
                                        // code 3.
                                        msg.what = 3;
                                    }
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    // A failure here is only printed; no code reaches the handler,
                                    // so no toast appears.
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
        // Cancelling just closes the dialog, and no request is made.
        alert2.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 按钮事件
                        alert2.dismiss();

                    }
                });
        alert2.show();
    }
    /**
     * Closes the screen; the View parameter lets it serve as a click handler.
     */
    public void onlickback(View view){
        finish();
    }
}
