/*
 * Shows a user's exam totals and a paged list of past exam records, loading both from the server
 * on worker threads and applying every result on the main thread through one Handler. onCreate
 * starts a thread that fetches three totals for the top text views, loads the first page with
 * GetData, and wires the scroll, item-click and long-press listeners. Worker threads report by
 * message code: 0 refreshes counters and list, 2 and 3 report a delete, 5 reports an empty history
 * and 6 a failed page load. ScrollListener requests the next page when the list comes to rest at
 * its last row, and the rows live in wqc_KsjlList, which the adapter shows.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.KsjlAdapter;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Model.Wqc_Ksjl;
import hh.jpexamapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click listener, so a tap on a record row opens that record's detail screen.
 */
public class YgcActivityStatisticsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private Context mContext;
    private HttpConn mycon = new HttpConn();
    /**
     * Backs ksjlAdapter; pages are appended here only on the main thread and a confirmed delete
     * removes one entry, so its indices stay equal to the list row positions.
     */
    private List<Wqc_Ksjl> wqc_KsjlList;
    private ListView listView;
    private KsjlAdapter ksjlAdapter;
    /**
     * Message code 0, shared by the totals thread and by GetData; both end in the same refresh of
     * counters, list and footer.
     */
    private static final int COMPLETED = 0;
    private View footer;


    private final int pageSize = 10;            //定义每一页显示条数
    /**
     * Page number sent to the server; starts at 1, ScrollListener adds one before each further
     * load and the handler takes one back on code 6.
     */
    private int nowPage = 1;                    //定义每次读取页数
    private int visibleItemCount_sum;            //每一页可见个数
    /**
     * Written by onScroll as first visible position plus visible count, e.g. 4 + 6 = 10 when rows
     * 4 to 9 show, and compared with the adapter count to detect the end of the list.
     */
    private int visibleLastIndex = 0;            //最后一个可见项之后的位置
    private int myposition=0;                    //删除的项的序号
    private StatusBarUtil statusBarUtil=new StatusBarUtil();


    private String code,userName;//用户code  和 客户姓名
    private TextView tv_done, tv_hgcs, tv_ljcs;//顶部数据数据
    private String numsSum, numsEligible, maxScore;//顶部数据信息


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygc_activity_statistics);

        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false,this);

        // Stored before any thread starts, since the worker threads pass it to GetApi and the
        // handler uses it for toasts and dialogs.
        mContext=this;

        tv_done = findViewById(R.id.tv_done);
        tv_hgcs = findViewById(R.id.tv_hgcs);
        tv_ljcs = findViewById(R.id.tv_ljcs);

        code=AnalysisUtils.readGetVisitorCode(mContext);//定义为用户code
        // Without user info every request sends an empty UserId.
        if(MyApp.userInfor==null){
            userName="";
        }else {
            userName=MyApp.userInfor.getName();//用户姓名
        }

        //开一个子线程获取自定的三个信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    JSONObject findJson = new JSONObject();
                    findJson.put("UserId", userName);
                    findJson.put("Code", code);
                    String apiargs = findJson.toString();
                    String method = "getuserresult ";  //注意：这里 getuserresult后面 有个空格
                    String jsonapiresult = mycon.GetApi(method, apiargs, mContext);//获得答题统计信息
                    // An empty or null reply leaves the three strings as they were, but COMPLETED
                    // is still sent, so the counters and list are refreshed anyway.
                    if (jsonapiresult != null && jsonapiresult.length() > 0) {
                         JSONObject object2 = new JSONObject(jsonapiresult);
                         numsSum=object2.getString("Nums_sum");
                         numsEligible=object2.getString("Nums_Eligible");
                         maxScore=object2.getString("MaxScore");
                    }
                    msg = new Message();
                    msg.what = COMPLETED;//发送请求完成信息
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }).start();

        listView = findViewById(R.id.view_list);
        // Inflated once and reused: ScrollListener attaches it while a page loads and the handler
        // detaches it when the load ends.
        footer = LayoutInflater.from(this).inflate(R.layout.footer, null, false);

        wqc_KsjlList = new ArrayList<>();
        ksjlAdapter=new KsjlAdapter(mContext,wqc_KsjlList);//适配器
        listView.setAdapter(ksjlAdapter);

        //获取答题记录集合
        GetData(userName, code, pageSize, nowPage);

        //加载listview监听
        listView.setOnScrollListener(new ScrollListener());

        //条目点击监听
        listView.setOnItemClickListener(this);

        //长按listview删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
               //先记录position
                myposition=position;
                //弹出警告对话框
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(YgcActivityStatisticsActivity.this);
                builder.setMessage("确定删除?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //发起删除请求；
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = new Message();
                                    JSONObject findJson = new JSONObject();
                                    // The record is looked up by the long-pressed position, which
                                    // is final and also sent back in arg1.
                                    findJson.put("Record_Id", wqc_KsjlList.get(position).getId());
                                    String apiargs = findJson.toString();
                                    // The method name ends with a space, like the other two
                                    // request names.
                                    String method = "deltestrecord ";
                                    String jsonapiresult = mycon.GetApi(method, apiargs, mContext);
                                    // Only the reply "1" counts as a successful delete; any other
                                    // reply, or none, shows the failure toast.
                                    if ("1".equals(jsonapiresult)) {
                                        msg.what = 2;
                                        msg.arg1 = position;
                                        handler.sendMessage(msg);
                                    } else {
                                        msg.what = 3;
                                        handler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    //子线程获取多条件组合条件获取一定范围内的答题记录
    private void GetData(final String UserName, final String Code, final int pageSize,final int nowPage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    JSONObject findJson = new JSONObject();
                    findJson.put("UserId", UserName);
                    findJson.put("Code", Code);
                    // Both numbers go as strings, e.g. "10" and "2" for the second page.
                    findJson.put("pageSize",String.valueOf(pageSize));
                    findJson.put("nowPage",String.valueOf(nowPage));
                    String apiargs = findJson.toString();
                    String method = "testrecord ";
                    String jsonapiresult = mycon.GetApi(method, apiargs, mContext);
                    ArrayList<Wqc_Ksjl> tempKsjlList = new ArrayList<Wqc_Ksjl>();
                    // A reply that is not a JSON array of record objects makes getKsjlList throw,
                    // and the catch below turns that into code 6.
                    tempKsjlList = getKsjlList(jsonapiresult);
                    final ArrayList<Wqc_Ksjl> page = tempKsjlList;
                    // The list grows on the main thread, with its refresh.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wqc_KsjlList.addAll(page);
                            if (wqc_KsjlList.size()==0){
                                msg.what=5;
                            }else {
                                msg.what = COMPLETED;//发送请求完成信息
                            }
                            // handleMessage is called directly, not queued, so the refresh runs in
                            // the same main-thread step as addAll; code 5 is chosen only when the
                            // whole list, not just this page, is empty.
                            handler.handleMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during the request or parsing ends in code 6, which takes back
                    // the page number and drops the footer.
                    handler.sendEmptyMessage(6);
                }

            }
        }).start();
    }


    /**
     * Closes the screen when the clicked view is header_left_iv; any other view id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_iv: {
                this.finish();
                break;
            }
        }
    }


    /**
     * 异步消息处理机制
     */
    Handler handler = new Handler() {
        // The Handler is built with the no-argument constructor while the activity object is
        // created on the main thread, so every message here runs on the main thread and may touch
        // the views.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                //顶部显示结果
                tv_ljcs.setText(numsSum);
                tv_hgcs.setText(numsEligible);
                tv_done.setText(maxScore);

                ksjlAdapter.notifyDataSetChanged();//动态更新答题记录列表
                // removeFooterView just returns false when the footer is not attached, as after
                // the totals reply or the first page.
                listView.removeFooterView(footer);//移除页脚视图
            }else if(msg.what==2){
                // This removes the row of the deleted record, whose index the request carries in
                // arg1, whatever row a later long press picked.
                wqc_KsjlList.remove(msg.arg1);//从答题记录列表中移除该项；
                ksjlAdapter.notifyDataSetChanged();//动态更新答题记录列表
                // arg1 is zero-based, so the toast adds one, e.g. arg1 2 shows item 3.
                mycon.midToast(mContext, "成功删除列表第" + (msg.arg1+1) + "项", Toast.LENGTH_SHORT, Color.BLACK);
            } else if (msg.what == 3) {
                mycon.midToast(mContext, "删除失败", Toast.LENGTH_SHORT, Color.BLACK);
            }else if(msg.what==5){
                ksjlAdapter.notifyDataSetChanged();//动态更新答题记录列表
                listView.removeFooterView(footer);//移除页脚视图

                AlertDialog alert = new AlertDialog.Builder(mContext).create();
                alert.setTitle("温馨提示");
                alert.setMessage("您尚未答题，没有答题记录！！");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                });
                // The dialog is skipped if the activity is already finishing, since the page reply
                // can arrive after the user has left.
                if (!isFinishing()) {
                    alert.show();
                }

            }else if(msg.what==6){
                // A failed page is asked for again at the next scroll to the end.
                nowPage--;
                listView.removeFooterView(footer);//移除页脚视图
                mycon.midToast(mContext, "网络访问失败！！", Toast.LENGTH_LONG, Color.BLACK);
            }

        }
    };

    /**
     * 解析后台返回的答题记录JSON为列表
     * @param  json 答题记录JSON数组
     * @return 答题记录列表
     */
    public ArrayList<Wqc_Ksjl> getKsjlList(String json) throws JSONException {
        ArrayList<Wqc_Ksjl> list = new ArrayList<Wqc_Ksjl>();
        JSONArray jsonArr = new JSONArray(json);
        Wqc_Ksjl model;
        // Each object must hold all ten keys; getString throws JSONException on a missing key, so
        // one bad entry loses the whole page, while an empty array yields an empty list.
        for (int i = 0; i < jsonArr.length(); i++) {
            model = new Wqc_Ksjl();
            JSONObject jsonObj = jsonArr
                    .getJSONObject(i);
            {
                model.setId(jsonObj.getString("ID"));
                model.setTestDate(jsonObj.getString("Test_date"));
                model.setScore(jsonObj.getString("Score"));
                model.setTimeCost(jsonObj.getString("Time_cost"));
                model.setTestType(jsonObj.getString("Test_type"));
                model.setSubject(jsonObj.getString("SubjectName"));
                model.setYear(jsonObj.getString("Years"));
                model.setSpecialType(jsonObj.getString("Item_type"));
                model.setDfxq(jsonObj.getString("Type2"));
                model.setEligible(jsonObj.getString("Eligible"));
            }
            list.add(model);
        }
        return list;

    }

    /**
     * 滚动到底部时加载下一页的监听类
     */
    public final class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


            // Counts rows from the adapter, so an attached footer is not included.
            int itemsLastIndex = ksjlAdapter.getCount() - 1;    //数据集最后一项的索引
            int lastIndex = itemsLastIndex +1; //总数据条数
            // Example: with 10 records, showing rows 4 to 9 gives visibleLastIndex 10, equal to
            // lastIndex 10, so coming to rest there loads page 2.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && visibleLastIndex == lastIndex) {
                // The footer stays until the handler removes it on code 0, 5 or 6 (a failed page
                // load). It is no row to open, so a tap on it is not an item click.
                listView.addFooterView(footer, null, false);
                //加载下一页
                nowPage++;
                GetData(userName, code, pageSize, nowPage);

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Runs on every scroll step, so visibleLastIndex is current when the scroll state
            // later turns idle.
            visibleItemCount_sum = visibleItemCount;
            visibleLastIndex = firstVisibleItem + visibleItemCount_sum;

        }

    }

    //跳转至答题详情页面
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows map one to one onto wqc_KsjlList, so position indexes the record in the tapped row,
        // which is handed to the detail screen under the key "listdetail".
        Wqc_Ksjl mywqcKsjl =new Wqc_Ksjl();
        mywqcKsjl=wqc_KsjlList.get(position);
        //点击条目获取
        Intent intent = new Intent(this, WqctestDetailsActivity.class);
        intent.putExtra("listdetail",mywqcKsjl);
        startActivity(intent);

    }
}
