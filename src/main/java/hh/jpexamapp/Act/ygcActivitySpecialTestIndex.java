/*
 * Lets the user pick a level from the spinner and loads that level's groups of question types on a
 * worker thread. The list's adapter keeps the ticked types and their point values. Worker threads
 * never touch views: they send a Message to handler, which refills listViewData1 or shows a toast
 * or dialog according to msg.what. The start button joins the selected keys into a comma list and
 * sums their values. If a user with a non-empty name is logged in, it asks for confirmation, sends
 * the point deduction on a worker thread, and on a "1" reply opens zhtThirdActivity with the level
 * and the chosen types. SubjectName starts as the intent extra, each spinner selection replaces
 * it, and both GetData and the deduction request send it.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Bll.yj_listViewAdapter;
import hh.jpexamapp.Model.yj_Listview;
import hh.jpexamapp.Model.zht_Ttype;
import hh.jpexamapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//专题练习框架
public class ygcActivitySpecialTestIndex extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Used for both API calls ("typelist" and "pointdeduction") and for the centered toasts shown
     * by handler and the start button.
     */
    private HttpConn mycon = new HttpConn();
    private Context mContext;
    private Spinner testSpinner;    //试卷级别
    private yj_listViewAdapter listViewAdapter;  //专项练习项目适配器
    private ListView listView;  //专项项目列表
    private GridView gridPhoto;  //专项类型列表
    private Button button1;  //开始
    private Button button2;  //重置
    private ImageView back; //返回
    /**
     * Level used in every request and shown in the empty-types dialog; onItemSelected overwrites
     * it, so a worker thread started earlier may read a newer value.
     */
    private String SubjectName; //级别
    private ArrayList<yj_Listview> shitiTypeList;//按类型试题列表
    /**
     * The adapter is built over this exact list object, so handler replaces its contents in place
     * instead of assigning a new list.
     */
    private ArrayList<yj_Listview> listViewData1 = new ArrayList<>();
    private Boolean resetStatus = false;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    /**
     * Passed in by the launching intent and sent unchanged with every type-list request.
     */
    private String Remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygc_activity_special_test_index);
        statusBarUtil.setStatusBar(this, Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false, this);
        mContext = this;
        Intent intent1 = getIntent();
        SubjectName = intent1.getStringExtra("SubjectName");//若值为null，获取到数据为null
        Remark = intent1.getStringExtra("Remark");
        // initView must run first, because initListView attaches the adapter to the listView found
        // there. The adapter must exist before cleanedMap and the click listeners below use it.
        initView();
        initListView();
        listViewAdapter.cleanedMap(); //清空map数据
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset asks for a redraw and then clears the adapter's selection map, so the next
                // start press sees no selections.
                listViewAdapter.notifyDataSetChanged();
                listViewAdapter.cleanedMap(); //清空map数据
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传参选择的是哪个专项
                StringBuffer sb = new StringBuffer();
                //获取map数据
                Map<String, String> map = new HashMap<>();
                // Each key is a selected type name that goes into the comma list; each value must
                // parse as an int or Integer.parseInt throws on the UI thread. For example,
                // {"A":"2","B":"3"} gives sb "A,B" (in HashMap order) and allPoint 5.
                map = listViewAdapter.selectedMap();
                int allPoint = 0;  //记录所有项目的扣分总数
                int n = map.size();
                if (n > 0) { //如果有记录
                    for (String key : map.keySet()) {
                        sb.append(key + ",");
                    }
                    //获取扣分总数
                    for (String value : map.values()) {
                        allPoint += Integer.parseInt(value);
                    }
                    // Drops the trailing comma; this is safe only because n > 0 guarantees at
                    // least one append.
                    sb.deleteCharAt(sb.length() - 1);
                    // Read on the UI thread before the dialog so the worker thread below can
                    // capture it as an effectively final local.
                    String visitorCode = AnalysisUtils.readGetVisitorCode(mContext);
                    Intent intent = new Intent(mContext, zhtThirdActivity.class);
                    //已登录时扣分进入练习
                    if (MyApp.userInfor != null && !"".equals(MyApp.userInfor.getName())) {
                        final AlertDialog alert = new AlertDialog.Builder(mContext).create();
                        alert.setTitle("温馨提示");
                        alert.setMessage("您所选练习(" + sb + ")需扣减积分" + allPoint + "分，是否继续？");
                        // The negative button ("continue") performs the deduction and the positive
                        // button cancels, so changing either button's role means swapping these
                        // constants.
                        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "继续扣分", new DialogInterface.OnClickListener() {
                            //button中的Click监听事件：
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The deduction request runs off the UI thread; the only feedback
                                // that goes through handler is a failure code.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Message msg = new Message();
                                            JSONObject tmpParam = new JSONObject();
                                            tmpParam.put("name", MyApp.userInfor.getName());
                                            tmpParam.put("code", visitorCode);
                                            tmpParam.put("testType", "专项练习");
                                            tmpParam.put("subjectName", SubjectName);
                                            tmpParam.put("years", "");
                                            // The same comma list the dialog showed, so the server
                                            // deducts for exactly what the user confirmed.
                                            tmpParam.put("Item_type", sb.toString());
                                            String text = tmpParam.toString();
                                            String status = mycon.GetApi("pointdeduction", text, mContext);
                                            // Only the exact string "1" counts as success; any
                                            // other reply is reported as too few points (code 3).
                                            // A null status throws, and the catch reports it as
                                            // code 2.
                                            if (status.equals("1")) {  //状态：扣分成功
                                                //传参考试科目名称和类型
                                                intent.putExtra("UserName", MyApp.userInfor.getName());
                                                // The extras repeat the request's fields so the next
                                                // activity knows who is practicing which types at
                                                // which level; ToAgain is fixed at "0" here.
                                                intent.putExtra("Code", visitorCode);
                                                intent.putExtra("Test_type", "专项练习");
                                                intent.putExtra("Item_type", sb.toString());
                                                intent.putExtra("SubjectName", SubjectName);
                                                intent.putExtra("Years", "");
                                                intent.putExtra("ToAgain", "0");
                                                startActivity(intent);  //专题选择试题
                                            } else {   //积分不足！！
                                                msg.what = 3;
                                                handler.sendMessage(msg);
                                            }
                                        } catch (Exception e) {
                                            // Any failure while building the request or calling
                                            // the API, including a JSONException, is shown as a
                                            // network failure.
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(2);
                                        }
                                    }
                                }).start();
                            }
                        });
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                            //button中的Click监听事件：
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                    } else {
                        AlertDialog alert = new AlertDialog.Builder(mContext).create();
                        alert.setTitle("温馨提示");
                        alert.setMessage("您尚未登陆，不能进行专项练习考试，请注册登录！");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.dismiss();
                            }
                        });
                        alert.show();
                    }
                } else {
                    // Shown when no type is ticked; no dialog and no request follow.
                    mycon.midToast(mContext, "请选择试题类型！！", Toast.LENGTH_SHORT, Color.BLACK);
                }
            }
        });
    }

    /**
     * 初始化布局
     */

    private void initView() {
        gridPhoto = findViewById(R.id.grid_photo);
        listView = findViewById(R.id.listview);
        button1 = this.findViewById(R.id.button3);
        button2 = this.findViewById(R.id.button2);
        testSpinner = findViewById(R.id.spin_zxlx);
        testSpinner.setOnItemSelectedListener(this);
        // Index i is passed to setSelection as the spinner position, so this order must match the
        // spinner's entries; for example, SubjectName "N3" gives i = 2.
        String[] JPlevel = new String[]{"N1", "N2", "N3", "N4", "N5"};   //级别
        // The spinner is moved only when a level has been saved earlier; otherwise it keeps its
        // default position.
        if (!AnalysisUtils.getSubjectName(this).equals("")) {  //已保存过级别
            for (int i = 0; i < JPlevel.length; i++) {
                if (SubjectName.equals(JPlevel[i])) {
                    testSpinner.setSelection(i, true); //按级别名称找到选择项的位置
                    break;
                }

            }
        }
    }

    /**
     * 初始化数据
     */
    private void initListView() {
        //初始化扣分列表的数据
        //设置适配器
        listViewAdapter = new yj_listViewAdapter(this, listViewData1);
        listView.setAdapter(listViewAdapter);
        // First load uses the level from the intent; later loads come from onItemSelected.
        GetData(SubjectName);
    }

    /**
     * 根据考试科目获取类型
     */
    public void GetData(final String SubjectName) {
        // Request body is {"SubjectName":…,"Remark":…}. A null or empty reply gives code 2, a
        // parsed reply with no groups gives code 5, and otherwise COMPLETED with the list in
        // msg.obj. Parse errors are caught and sent as code 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    JSONObject tmpParam = new JSONObject();
                    tmpParam.put("SubjectName",SubjectName);
                    tmpParam.put("Remark",Remark);
                    String text = tmpParam.toString();
                    String ListStr = mycon.GetApi("typelist",text,mContext);
                    ArrayList<yj_Listview> temp = new ArrayList<yj_Listview>();
                    if (ListStr != null && ListStr.length()>0) {
                        temp = getTypeList(ListStr);
                        // obj is also set for code 5, but handler ignores it in that branch.
                        msg.obj = temp;
                        if(temp.size()==0)
                        {
                            msg.what=5;
                        }else
                        {
                            msg.what = COMPLETED;
                        }

                    }else
                    {
                        msg.what = 2;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    //试题类型获取
    public ArrayList<yj_Listview> getTypeList(String Listjson) throws JSONException {
        // Builds a fresh list on each call; the field of the same name is left untouched. For
        // example, [{"Name":"X","Typelist":[{"typeName":"a","Integral":"2"}]}] yields one group X
        // holding one type a with integral "2". A missing key throws JSONException up to GetData's
        // catch.
        ArrayList<yj_Listview> shitiTypeList = new ArrayList<yj_Listview>();
        JSONArray jsonArray = new JSONArray(Listjson);
        for (int i = 0; i < jsonArray.length(); i++) {
            ArrayList<zht_Ttype> gridViewList = new ArrayList<>();
            yj_Listview tiku = new yj_Listview();
            JSONObject object = jsonArray.getJSONObject(i);
            tiku.setTypeName(object.getString("Name"));
            JSONArray gridview = object.getJSONArray("Typelist");
            for (int g = 0; g < gridview.length(); g++) {
                zht_Ttype tt = new zht_Ttype();
                JSONObject object2 = gridview.getJSONObject(g);
                tt.setTypename(object2.getString("typeName"));
                tt.setIntegral(object2.getString("Integral"));
                gridViewList.add(tt);
            }
            tiku.setGridViewList(gridViewList);
            shitiTypeList.add(tiku);
        }
        return shitiTypeList;
    }

    /**
     * 消息处理
     */
    private final static int COMPLETED = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so handleMessage may change views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                // Clears before adding so a reload replaces the old level's groups instead of
                // appending to them.
                listViewData1.clear();
                listViewData1.addAll((ArrayList<yj_Listview>) msg.obj);
                listViewAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {  //网络访问失败
                mycon.midToast(mContext, "网络访问失败！！", Toast.LENGTH_LONG, Color.BLACK);
            } else if (msg.what == 3) {  //积分不足
                mycon.midToast(mContext, "积分不足，您可通过签到/邀请/充值获得积分", Toast.LENGTH_LONG, Color.BLACK);
            }else if (msg.what == 4) {  //未登录
                mycon.midToast(mContext, "您尚未登录，只能试做一套真题!", Toast.LENGTH_LONG, Color.BLACK);
            }else if (msg.what == 5) {  //试题类型为空
                // Clears the previous level's rows before telling the user that the currently
                // selected level has no questions.
                listViewData1.clear();
                listViewAdapter.notifyDataSetChanged();
                AlertDialog alert = new AlertDialog.Builder(mContext).create();
                alert.setTitle("温馨提示");
                alert.setMessage("平台尚未上传"+SubjectName+"的试题！！");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }

        }
    };


    /**
     * Only the header-left view id finishes the activity; any other id does nothing.
     */
    public void onClickYj(View v) {
        switch (v.getId()) {
            case R.id.wdct_header_left_iv:
                finish();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//监听试题级别，点击切换加载数据
        // The spinner's item text becomes the new level; it is saved through AnalysisUtils, which
        // initView checks on later launches, and then the list is reloaded. The adapter's
        // selection map is not cleared here.
        SubjectName = parent.getItemAtPosition(position).toString();
        //切换级别保存到全局
        AnalysisUtils.setSubjectName(this, SubjectName);
        GetData(SubjectName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Leaves the screen without setting a result.
     */
    public void backonClick(View v) {
        finish();
    }
}
