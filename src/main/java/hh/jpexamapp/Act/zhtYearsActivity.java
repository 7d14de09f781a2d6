/*
 * Lists the past-exam years for one level, chosen from N1 to N5 with a spinner. The years are
 * fetched from the "years" API on a worker thread and handed to a Handler created with the
 * activity, which applies them on the main thread according to message codes: 0 loaded or
 * deducted, 2 network failure, 3 points refused, 4 visitor quota used up, 5 no years, 6 already
 * bought, 7 not bought. Two parallel lists are built from the same JSON array in the same order.
 * yearsListJLPT holds the labelled rows the list view shows, and yearsList holds the raw rows
 * whose fields go into requests and extras, so a tapped position indexes both. Tapping a year
 * offers a visitor or login path when MyApp.userInfor is null. Otherwise it checks the purchase
 * state with "getifdoneios", then runs the point deduction through "pointdeduction" before
 * starting zhtThirdActivity.
 */
package hh.jpexamapp.Act;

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

public class zhtYearsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
    private TextView txtSubject;
    private ListView lvYears;
    private HttpConn mycon = new HttpConn();
    private String Code;
    private zhtLVyearsAdapter YearsAdapter;
    private ArrayList<zht_Years> yearsList = new ArrayList<zht_Years>();
    private ArrayList<zht_Years> yearsListJLPT = new ArrayList<zht_Years>();
    private ProgressBar mpg1;
    /**
     * Message code for a finished load or a successful deduction; the other codes are written as
     * literals in the handler.
     */
    private static final int COMPLETED = 0;
    private String SubjectName;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    private Spinner testSpinner;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zht_years);
        statusBarUtil.setStatusBar(zhtYearsActivity.this, Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false, zhtYearsActivity.this);
        mContext = zhtYearsActivity.this;
        // Visitor code sent with the "numscut" request when someone takes a test without logging
        // in.
        Code = AnalysisUtils.readGetVisitorCode(mContext);
        lvYears = findViewById(R.id.zhtyears);
        txtSubject = findViewById(R.id.txtsubject);
        // Created in code rather than from the layout; createProgressBar attaches it to the
        // content frame on each load.
        mpg1 = new ProgressBar(mContext);
        lvYears.setOnItemClickListener(this);
        Intent intent = getIntent();
        SubjectName = intent.getStringExtra("SubjectName");
        //获取Spinner控件
        testSpinner = findViewById(R.id.spin_zhenti);
        testSpinner.setOnItemSelectedListener(this);
        // Only when AnalysisUtils.getSubjectName returns a non-empty name is the spinner
        // preselected at SubjectName's index in this array, e.g. "N3" gives index 2.
        // onItemSelected also calls GetData, and loads are not deduplicated.
        String[] items=new String[]{"N1","N2","N3","N4","N5"};
        if (!AnalysisUtils.getSubjectName(zhtYearsActivity.this).equals("")) {
            for (int i = 0; i < items.length; i++) {
                if (SubjectName.equals(items[i])){
                    testSpinner.setSelection(i,true);
                    break;
                }
            }
        }
        // The adapter is bound to the labelled list; yearsList stays the source for request fields
        // and prices.
        YearsAdapter = new zhtLVyearsAdapter(mContext,yearsListJLPT);
        lvYears.setAdapter(YearsAdapter);
        GetData(SubjectName);
    }

    /**
     * @Title onItemSelected
     * @Description 科目spinner响应函数
     * @param parent
     * (映射AdapterView的ID,即要添加监听器的AdapterView。)
     * void
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String a = parent.getItemAtPosition(position).toString();
        SubjectName = a;
        //保存科目名到偏好参数
        AnalysisUtils.setSubjectName(zhtYearsActivity.this, a);
        GetData(SubjectName);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                if (msg.obj != null) {   // a load hands over both lists; a deduction sends none
                    // Index 0 is the raw list and index 1 the labelled one, in the order GetData
                    // builds the array.
                    ArrayList<zht_Years>[] lists = (ArrayList<zht_Years>[]) msg.obj;
                    yearsList.clear();
                    yearsList.addAll(lists[0]);
                    yearsListJLPT.clear();
                    yearsListJLPT.addAll(lists[1]);
                }
                YearsAdapter.notifyDataSetChanged();
                mpg1.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                mpg1.setVisibility(View.GONE);
                mycon.midToast(mContext, "网络访问失败！！", Toast.LENGTH_LONG, Color.BLACK);
            } else if (msg.what == 3) {
                mycon.midToast(mContext, "积分不足！！", Toast.LENGTH_LONG, Color.BLACK);
            }else if(msg.what == 4){
                mycon.midToast(mContext, "您的答题次数已用完，可通过注册登录获得继续答题权限", Toast.LENGTH_LONG, Color.BLACK);
            }else if(msg.what == 5) {
                yearsList.clear();
                yearsListJLPT.clear();
                YearsAdapter.notifyDataSetChanged();
                mpg1.setVisibility(View.GONE);
                final AlertDialog alert = new AlertDialog.Builder(mContext).create();
                alert.setTitle("温馨提示");
                alert.setMessage("平台尚未上传"+SubjectName+"的真题！！");
                // 设置按钮
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }else if (msg.what == 6){
                int position = msg.arg1;
                System.out.println("测试----------------"+position);
                Intent intent = new Intent(mContext,zhtThirdActivity.class);
                Intent intent2 = new Intent(mContext,WqcIntegralActivity.class);
                final AlertDialog alert = new AlertDialog.Builder(mContext).create();
                alert.setTitle("温馨提示");
                alert.setMessage("当前试题已经购买，是否跳转到积分记录？");
                // 设置按钮
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent2);
                    }
                });
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ZhentiScore(position,intent);
                    }
                });
                alert.show();
            }else if (msg.what == 7){
                Intent intent = new Intent(mContext,zhtThirdActivity.class);
                int position = msg.arg1;
                ZhentiScore(position,intent);
            }
        }
    };
    /**
     * The parameter shadows the field of the same name. The parsers take it too, so the rows keep
     * the level they were loaded for even if the spinner changes the field meanwhile.
     */
    private void GetData(String SubjectName) {
        txtSubject.setText(SubjectName);
        createProgressBar();
        // 创建子类线程取得数据
        new Thread(new Runnable() {
            public void run() {
                try {
                    Message message = new Message();
                    // 真题年份查询
                    JSONObject json_state = new JSONObject();
                    json_state.put("SubjectName", SubjectName);
                    String info_state = json_state.toString();
                    ArrayList<String> list = new ArrayList<String>();
                    ArrayList<zht_Years> listyears = new ArrayList<zht_Years>();
                    // Sends {"SubjectName": level}. A null or empty reply becomes code 2, and a
                    // reply parsing to no rows becomes code 5.
                    String val = mycon.GetApi("years", info_state, mContext);
                    if (val != null && val.length() > 0) {
                        listyears = GetYearsList(val, SubjectName);
                        ArrayList<zht_Years> listyearsJLPT = GetYearsListJLPT(val, SubjectName);
                        // The handler replaces the shared lists on the main thread, only after both
                        // parses succeed, so a parse exception leaves the previous contents in place.
                        message.obj = new ArrayList[]{listyears, listyearsJLPT};
                        if(listyears.size()==0){
                            message.what = 5;
                        }else{
                            message.what = COMPLETED;
                        }
                    }else {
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
     * @Title GetYearsList
     * @Description 解析真题年份列表
     */
    public ArrayList<zht_Years> GetYearsList(String response, String SubjectName) throws JSONException {
        JSONArray jsonarray = new JSONArray(response);
        zht_Years zht_years;
        ArrayList<zht_Years> list = new ArrayList<zht_Years>();
        for (int i = 0; i < jsonarray.length(); i++) {
            zht_years = new zht_Years();
            JSONObject object = jsonarray.getJSONObject(i);
            zht_years.setYears(object.getString("Years"));
            zht_years.setScore(object.getString("score"));
            zht_years.setSubjectName(SubjectName);
            list.add(zht_years);
        }
        return list;
    }
    /**
     * Same parse as GetYearsList, but appends " JLPT真题" to each year, so "2019" is shown as "2019
     * JLPT真题". The index order matches GetYearsList.
     */
    public ArrayList<zht_Years> GetYearsListJLPT(String response, String SubjectName) throws JSONException {
        JSONArray jsonarray = new JSONArray(response);
        zht_Years zht_years;
        ArrayList<zht_Years> list = new ArrayList<zht_Years>();
        for (int i = 0; i < jsonarray.length(); i++) {
            zht_years = new zht_Years();
            JSONObject object = jsonarray.getJSONObject(i);
            zht_years.setYears(object.getString("Years")+" JLPT真题");
            zht_years.setScore(object.getString("score"));
            zht_years.setSubjectName(SubjectName);
            list.add(zht_years);
        }
        return list;
    }



    // 进度条
    public void createProgressBar() {
        // 创建FrameLayout.LayoutParams对象
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout layout = this.findViewById(android.R.id.content);
        layout.removeView(mpg1);
        lp.gravity = Gravity.CENTER;
        mpg1.setLayoutParams(lp);// 设置指定位置
        mpg1.setVisibility(View.VISIBLE);
        layout.addView(mpg1);// 绘制到当前屏幕上
    }
    //列表项点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured by the worker thread below and filled there only when the visitor check
        // succeeds.
        final Intent intent = new Intent(mContext,zhtThirdActivity.class);
        if (MyApp.userInfor==null){
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("温馨提示");
            alert.setMessage("您当前还未登录,确定以游客身份进行考试？");
            // 设置按钮
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "游客登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Message message = new Message();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("Test_type","真题");
                                jsonObject.put("Code",Code);
                                String info = jsonObject.toString();
                                // Asks the server to count one visitor attempt at a past exam.
                                // Only the reply "1" starts the exam, with an empty UserName, the
                                // visitor Code and ToAgain "0"; any other reply sends code 4.
                                String val = mycon.GetApi("numscut", info, mContext);
                                if (val.equals("1")) {
                                    intent.putExtra("UserName", "");
                                    intent.putExtra("Code", Code);
                                    intent.putExtra("Test_type", "真题");
                                    intent.putExtra("SubjectName",yearsList.get(position).getSubjectName());
                                    intent.putExtra("Years", yearsList.get(position).getYears());
                                    intent.putExtra("Item_type","");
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
            });
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "去登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, yjLoginActivity.class);
                    intent.putExtra("SubjectName",SubjectName);
                    startActivity(intent);
                }
            });
            alert.show();
        }else{
            IfDoneZhenTi(position);
        }

    }
    //积分扣除
    public void ZhentiScore(final int position, final Intent intent){
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("温馨提示");
        alert.setMessage("当前试题需扣减积分"+yearsList.get(position).getScore()+"分，是否继续？");
        // 设置按钮
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "继续扣分", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Message message = new Message();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name",MyApp.userInfor.getName());
                            jsonObject.put("code",MyApp.userInfor.getCode());
                            jsonObject.put("testType","真题");
                            jsonObject.put("subjectName",yearsList.get(position).getSubjectName());
                            jsonObject.put("years",yearsList.get(position).getYears());
                            jsonObject.put("Item_type","");
                            String info = jsonObject.toString();
                            String val = mycon.GetApi("pointdeduction", info, mContext);
                            if (val.equals("1")) {
                                intent.putExtra("UserName",MyApp.userInfor.getName());
                                intent.putExtra("Code",MyApp.userInfor.getCode());
                                intent.putExtra("Test_type", "真题");
                                intent.putExtra("SubjectName",yearsList.get(position).getSubjectName());
                                intent.putExtra("Years", yearsList.get(position).getYears());
                                intent.putExtra("Item_type","");
                                intent.putExtra("ToAgain","0");
                                startActivity(intent);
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
        });
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.show();
    }
    //判断此试题是否已购买
    public void IfDoneZhenTi(final int position){
        new Thread(new Runnable() {
            public void run() {
                try {
                    Message message = new Message();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name",MyApp.userInfor.getName());
                    jsonObject.put("code",MyApp.userInfor.getCode());
                    jsonObject.put("testType","真题");
                    jsonObject.put("subjectName",yearsList.get(position).getSubjectName());
                    jsonObject.put("years",yearsList.get(position).getYears());
                    jsonObject.put("Item_type","");
                    String info = jsonObject.toString();
                    String val = mycon.GetApi("getifdoneios", info, mContext);
                    System.out.println("#######"+val);
                    JSONObject object1 = new JSONObject(val);
                    System.out.println("object1---------------"+object1.getString("ifdone"));
                    if (object1.getString("ifdone").equals("1")){
                        message.what = 6 ;
                        message.arg1 = position;
                    }else{
                        message.what = 7 ;
                        message.arg1 = position;
                    }
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void onlickback(View v){
        finish();
    }

}
