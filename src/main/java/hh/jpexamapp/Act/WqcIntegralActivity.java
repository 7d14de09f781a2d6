/*
 * Shows the user's score and two paged record lists, consumption and purchase, on two ViewPager
 * pages that radio buttons switch between. Worker threads call the API, parse the JSON reply and
 * pass results to the main-thread handler, which updates the score text, the lists and their
 * adapters. A scroll listener on each list requests the next page of ten rows when scrolling stops
 * with the last loaded row visible. It adds a footer while that page loads, and the handler
 * removes the footer when a reply or failure arrives. Each list keeps its own page counter: a
 * scroll raises it before the request, and the handler lowers it again when the request fails.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.IntegralRecordAdapter;
import hh.jpexamapp.Bll.IntegralRecordBuyAdapter;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.MyPagerAdapter;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Model.IntegralRecordBuyItem;
import hh.jpexamapp.Model.IntegralRecordItem;
import hh.jpexamapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WqcIntegralActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener{

    private HttpConn mycon = new HttpConn();
    private View jfxqView,gmjlView;
    private Context mContext;
    private ListView integralListView,integralListViewBuy;
    private IntegralRecordAdapter integralRecordAdapter;
    private IntegralRecordBuyAdapter integralRecordBuyAdapter;
    private ArrayList<IntegralRecordItem> integralRecordList;
    private ArrayList<IntegralRecordBuyItem> integralRecordBuyList;
    /**
     * Index 0 is the consumption page and index 1 the purchase page; onPageSelected and
     * onIntegralRadioClick rely on this order.
     */
    private ArrayList<View> aViewList;
    /**
     * Set from the getIntegral reply's "score" key; stays null when the reply is empty.
     */
    private String myIntegral;
    private boolean status;
    private View footer,footerBuy;
    /**
     * Empty when no user info is loaded, so requests then carry an empty name.
     */
    private String userName,code;
    private TextView tv_myIntegral;

    private static final int COMPLETED = 0;

    /**
     * Visible-row counts from the last onScroll; they only feed the two visibleLastIndex values.
     */
    private int visibleItemCount_sum;
    private int visibleItemCount_sum2;

    /**
     * Rows per page, sent as a string with each page request.
     */
    private final int pageSize = 10;
    /**
     * 1-based number of the consumption page last requested.
     */
    private int nowPage = 1;
    /**
     * One past the last visible position, e.g. first row 3 with 7 rows visible gives 10. It equals
     * the adapter count when the last loaded row is on screen.
     */
    private int visibleLastIndex = 0;

    /**
     * Same pair for the purchase list, moved by ScrollListener_buy and by code 7.
     */
    private int visibleLastIndex2 = 0;
    private int nowPage2 = 1;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wqc_integral);
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false,this);
        mContext = WqcIntegralActivity.this;
        code = AnalysisUtils.readGetVisitorCode(this);
        if(MyApp.userInfor==null){
            userName="";
        }else{
            userName = MyApp.userInfor.getName();
        }
        tv_myIntegral = findViewById(R.id.tv_myIntegral);

        jfxqView = LayoutInflater.from(this).inflate(R.layout.wqc_fragment_integral,null,false);
        gmjlView = LayoutInflater.from(this).inflate(R.layout.wqc_fragment_integral_buy,null,false);
        // A footer view in each list marks a page load in progress. The scroll listeners add it and
        // the handler removes it when a response arrives.
        footer = LayoutInflater.from(this).inflate(R.layout.footer,null,false);
        footerBuy = LayoutInflater.from(this).inflate(R.layout.footer,null,false);
        integralListView = jfxqView.findViewById(R.id.view_list_integral);
        integralListView.setOnItemClickListener(this);
        integralListViewBuy = gmjlView.findViewById(R.id.view_list_integral_buy);

        // 在子线程中获取当前积分
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", userName);
                    String strJson = jsonObject.toString();
                    String method = "getIntegral ";
                    String strResult = mycon.GetApi(method, strJson,
                            mContext);
                    System.out.println("111*************getIntegral" + strResult);

                    // With a null or empty reply, the score is left unset but COMPLETED is still
                    // sent; the text view then gets null and shows empty text.
                    if (strResult != null && strResult.length() > 0) {
                        JSONObject json = new JSONObject(strResult);
                        myIntegral = json.getString("score");
                    }
                    // This thread starts before the adapters exist. Its COMPLETED message is still
                    // handled safely because the main thread reads it only after onCreate returns,
                    // and by then integralRecordAdapter is set.
                    Message msg = new Message();
                    msg.what =COMPLETED;

                    handler.sendMessage(msg);

                } catch (Exception e) {
                    // A failure here sends no message, so the score text keeps the layout's value.
                    e.printStackTrace();
                }
            }
        }).start();

        // The list and adapter must exist before GetData_Integral runs, because its posted
        // runnable adds rows to integralRecordList.
        integralRecordList = new ArrayList<>();
        integralRecordAdapter = new IntegralRecordAdapter(mContext,integralRecordList);
        integralListView.setAdapter(integralRecordAdapter);
        GetData_Integral(userName, pageSize, nowPage);
        // The first page loads without a footer; paging beyond it starts with this listener.
        integralListView.setOnScrollListener(new ScrollListener());

        integralRecordBuyList = new ArrayList<>();
        integralRecordBuyAdapter = new IntegralRecordBuyAdapter(mContext,integralRecordBuyList);
        integralListViewBuy.setAdapter(integralRecordBuyAdapter);
        GetData_IntegralBuy(userName, pageSize, nowPage2);
        integralListViewBuy.setOnScrollListener(new ScrollListener_buy());

        ViewPager viewPager = findViewById(R.id.jfcx_vp);

        aViewList = new ArrayList<>();
        aViewList.add(jfxqView);
        aViewList.add(gmjlView);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(aViewList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }


    /**
     * Fetches one page of consumption records on a worker thread. The arguments are copies, so
     * nowPage changing during the request does not alter which page is asked for.
     */
    private void GetData_Integral(final String userName, final int pageSize,
                                  final int nowPage) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Created on the worker thread but filled in on the main thread by the posted
                    // runnable, which captures it.
                    Message msg = new Message();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserName", userName);
                    // Numbers are sent as strings, e.g. pageSize "10" and nowPage "2".
                    jsonObject.put("pageSize", pageSize + "");
                    jsonObject.put("nowPage", nowPage + "");
                    String strJson = jsonObject.toString();

                    String method = "getmemberpurchase ";
                    // 获取积分消费记录
                    String strResult = mycon.GetApi(method, strJson,
                            mContext);
                    System.out.println("222*************getmemberpurchase"
                            + strResult);
                    ArrayList<IntegralRecordItem> newList = new ArrayList<>();
                    // A bad or non-array response throws into the catch, which sends code 6: the list
                    // keeps its rows and the page is asked for again at the next scroll to the end.
                    newList = getIntegralRecordList(strResult);
                    final ArrayList<IntegralRecordItem> page = newList;

                    // Pages accumulate, and the size check covers the whole list. Code 5 therefore
                    // fires only while nothing has loaded at all; an empty later page still
                    // reports COMPLETED. The list grows on the main thread, with its refresh.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            integralRecordList.addAll(page);
                            if (integralRecordList.size() == 0) {
                                msg.what = 5;
                            } else {
                                msg.what = COMPLETED;
                            }
                            // Called directly instead of sent, because this runnable already runs
                            // on the main thread through handler.post; the message is handled at
                            // once.
                            handler.handleMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(6);
                }
            }
        }).start();
    }

    //购买记录数据
    private void GetData_IntegralBuy(final String userName, final int pageSize,
                                     final int nowPage) {
        // Same flow as GetData_Integral, for recharge records. Every result reports code 1, so an
        // empty page shows no dialog. A failure sends code 7, so only nowPage2 is rolled back.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserName", userName);
                    jsonObject.put("pageSize", pageSize + "");
                    jsonObject.put("nowPage", nowPage + "");
                    String strJson = jsonObject.toString();

                    String method = "getmemberrecharge ";
                    // 获取充值记录
                    String strResult = mycon.GetApi(method, strJson,
                            mContext);
                    System.out.println("333*************getmemberrecharge"
                            + strResult);
                    ArrayList<IntegralRecordBuyItem> newList = new ArrayList<>();
                    newList = getMemberRechargeList(strResult);
                    final ArrayList<IntegralRecordBuyItem> page = newList;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            integralRecordBuyList.addAll(page);

                            Message msg = new Message();
                            msg.what = 1;
                            handler.handleMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so view updates from the worker threads are posted here. Code 0
     * is score plus consumption list, 1 is the purchase list, and 5 is an empty consumption list.
     * 6 and 7 are a failed page of the consumption and the purchase list.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                // Both the score thread and each consumption page send code 0, so either one sets
                // the score text again and refreshes the list.
                tv_myIntegral.setText(myIntegral);
                integralRecordAdapter.notifyDataSetChanged();
                // removeFooterView does nothing when the footer is not attached, as after the
                // first page, which loads without it.
                integralListView.removeFooterView(footer);
            }else if(msg.what==1){
                integralRecordBuyAdapter.notifyDataSetChanged();
                integralListViewBuy.removeFooterView(footerBuy);
            }else if(msg.what == 5){
                integralRecordAdapter.notifyDataSetChanged();
                integralListView.removeFooterView(footer);

                // The whole consumption list is empty at this point, which means the first page
                // came back with no rows.
                final AlertDialog alert = new AlertDialog.Builder(mContext).create();
                alert.setTitle("温馨提示");
                alert.setMessage("没有积分消费记录！！");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new
                        DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭对话框
                        alert.dismiss();
                    }
                });
                // A finishing activity's window is going away, and showing the dialog on it would
                // fail.
                if (!isFinishing()) {
                    alert.show();
                }
            }else if(msg.what == 6){
                // Rolls back the failed page: if page 3 fails, nowPage drops to 2 and the next
                // scroll asks for 3 again. A failed first load drops it to 0, so the retry asks
                // for 1.
                nowPage--;
                integralListView.removeFooterView(footer);
                mycon.midToast(mContext,"网络访问失败！！",Toast.LENGTH_LONG,Color.BLACK);
            }else if(msg.what == 7){
                // Same rollback for the purchase list's counter, after a code 7 failure.
                nowPage2--;
                integralListViewBuy.removeFooterView(footerBuy);
                mycon.midToast(mContext,"网络访问失败！！",Toast.LENGTH_LONG,Color.BLACK);
            }
        }
    };

    /**
     * Button-to-page direction of the sync: rb_jfxq shows page 0 and rb_gmjl shows page 1.
     */
    public void onIntegralRadioClick(View view){
        ViewPager viewPager = findViewById(R.id.jfcx_vp);
        switch (view.getId()){
            case R.id.rb_jfxq:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_gmjl:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        RadioGroup rgs = findViewById(R.id.radio_group_jfcx);
        //根据position来让对应ID的Rb选中
        ((RadioButton) rgs.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public ArrayList<IntegralRecordItem> getIntegralRecordList(String json)
            throws JSONException {
        // Each element must be an object with all seven keys. A missing key or bad JSON throws,
        // and GetData_Integral reports code 6; "[]" gives an empty page.
        ArrayList<IntegralRecordItem> recordList = new ArrayList<>();
        JSONArray jsonArr = new JSONArray(json);
        for (int i = 0; i < jsonArr.length(); i++) {
            IntegralRecordItem record = new IntegralRecordItem();
            JSONObject jsonObj = jsonArr.getJSONObject(i);
            record.setId(jsonObj.getString("ID"));
            record.setUserId(jsonObj.getString("UserId"));
            record.setcMethod(jsonObj.getString("CMethod"));
            record.setTestName(jsonObj.getString("TestName"));
            record.setItem_type(jsonObj.getString("Item_type"));
            record.setIntegral(jsonObj.getString("Integral"));
            record.setInTime(jsonObj.getString("InTime"));
            recordList.add(record);
        }
        return recordList;
    }

    public ArrayList<IntegralRecordBuyItem> getMemberRechargeList(String json)
            throws JSONException {
        // Six keys per element; a parse failure makes GetData_IntegralBuy send code 7.
        ArrayList<IntegralRecordBuyItem> recordList = new ArrayList<>();
        JSONArray jsonArr = new JSONArray(json);
        for (int i = 0; i < jsonArr.length(); i++) {
            IntegralRecordBuyItem record = new IntegralRecordBuyItem();
            JSONObject jsonObj = jsonArr.getJSONObject(i);
            record.setId(jsonObj.getString("ID"));
            record.setUserId(jsonObj.getString("UserId"));
            record.setrMethod(jsonObj.getString("RMethod"));
            record.setContinuity(jsonObj.getString("continuity"));
            record.setIntegral(jsonObj.getString("Integral"));
            record.setInTime(jsonObj.getString("InTime"));
            recordList.add(record);
        }
        return recordList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes integralRecordList directly. The footer comes after all rows and is
        // added as not selectable, so only record rows reach here. The next screen gets the row's
        // test name and id, a fixed Test_type label and ToAgain "0".
        IntegralRecordItem record = new IntegralRecordItem();
        record = integralRecordList.get(position);
        Intent intent = new Intent();
        intent.setClass(WqcIntegralActivity.this, zhtThirdActivity.class);
        intent.putExtra("UserName", userName);//用户名
        intent.putExtra("Code", code);//登录code
        intent.putExtra("Test_type", "消费记录");
        intent.putExtra("TestName", record.getTestName());//考卷名字
        intent.putExtra("Record_Id", record.getId());//记录的id
        intent.putExtra("ToAgain", "0");
        startActivity(intent);
    }

    /**
     * End-of-list paging for the purchase list, driving nowPage2 and GetData_IntegralBuy.
     */
    public final class ScrollListener_buy implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 已加载的数据条数
            int lastItemIndex =integralRecordBuyAdapter.getCount()-1+1;

            // Example: with 20 rows loaded and rows 14 to 19 visible, visibleLastIndex is 14 + 6 =
            // 20, which matches the row count, so the next page is requested once scrolling stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && visibleLastIndex2 == lastItemIndex ) {

                // While the footer is on screen it counts as a visible item. visibleLastIndex then
                // runs one past the row count, so stopping again does not request another page
                // until the handler removes the footer.
                integralListViewBuy.addFooterView(footerBuy);
                // Raised before the request; code 7 lowers it again if the request fails.
                nowPage2++;

                GetData_IntegralBuy(userName, pageSize, nowPage2);

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            visibleItemCount_sum2 = visibleItemCount;
            // Updated on every scroll callback, so onScrollStateChanged sees the position at the
            // moment scrolling stops.
            visibleLastIndex2 = firstVisibleItem + visibleItemCount_sum2;

        }

    }

    /**
     * Same end-of-list paging for the consumption list, driving nowPage and GetData_Integral.
     */
    public final class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 已加载的数据条数
            int lastItemIndex =integralRecordAdapter.getCount()-1+1;

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && visibleLastIndex == lastItemIndex ) {

                // The footer is no row to open, so a tap on it is not an item click.
                integralListView.addFooterView(footer, null, false);
                // An empty page leaves nowPage raised. After three full pages and an empty fourth,
                // the next scroll to the end asks for page 5.
                nowPage++;

                GetData_Integral(userName, pageSize, nowPage);

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            visibleItemCount_sum = visibleItemCount;
            visibleLastIndex = firstVisibleItem + visibleItemCount_sum;

        }

    }

    public void onBackClick(View view){
        // Only the header's left icon closes the screen; other ids fall to default.
        switch(view.getId()){
            case R.id.header_integral_left_iv:
                finish();
            default:
                break;
        }
    }

}
