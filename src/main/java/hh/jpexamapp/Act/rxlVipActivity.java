/*
 * Shows a two-page VIP recharge screen. One page lists recharge cards fetched by GET from
 * vipcardlist; the other lists the user's recharge orders, fetched by POST from viporderlist page
 * by page as that list reaches its bottom. Every endpoint URL is built by joining the api_url,
 * api_path and a GET or POST prefix read from app metadata. Tapping a card stores its name in
 * cardType, which the pay button sends to viprecharge, and a positive response code passes the
 * returned fields to startWechatPay. Tapping an order queries its current state, updates that row
 * and shows the details in a dialog, while onCreate also re-sends the stored login to refresh
 * MyApp.userInfor.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import hh.comlib.Com;
import hh.comlib.HhBaseAdapter;
import hh.comlib.HhBaseHolder;
import hh.comlib.HhConnHelper;
import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.MyPagerAdapter;
import hh.jpexamapp.Model.WxPayBean;
import hh.jpexamapp.Model.userInfor;
import hh.jpexamapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the pager so the radio buttons follow the visible page, and to item clicks on both
 * lists, telling them apart by the list's view id in onItemClick.
 */
public class rxlVipActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    private Context mContext;

    /**
     * Pager over aViewList: page 0 is the card list (view2) and page 1 is the order list (view1),
     * matching the indexes used by rb_gmjl and rb_jfxq in onBtnClick.
     */
    private ViewPager vp;
    private ArrayList<View> aViewList;
    private TextView tv_myIntegral;

    private View view1;
    private View view2;

    private ListView listView1;
    private ListView listView2;
    private View footer;
    /**
     * Shown when the card page is chosen with rb_gmjl and hidden with rb_jfxq; its label is
     * rewritten with the chosen card's name and fee in onItemClick.
     */
    private Button btnPay;

    /**
     * Backing list shared with mAdapter1; order pages are only appended to it, and after each
     * append mAdapter1 is notified so the list redraws.
     */
    private ArrayList<TempOrder> tempItemList1;
    private BaseAdapter mAdapter1;
    /**
     * Backing list shared with mAdapter2, filled the same way from the card endpoint.
     */
    private ArrayList<TempCard> tempItemList2;
    private BaseAdapter mAdapter2;

    //充值记录分页
    private final int pageSize = 10;
    /**
     * Next order page to request, starting at 1; it is incremented only when a response brings at
     * least one row, so an empty page leaves it unchanged and the next bottom scroll asks for the
     * same page again.
     */
    private int nowPage1 = 1;
    /**
     * Set in ScrollListener1.onScroll to firstVisibleItem + visibleItemCount, which is one past
     * the last visible position and equals the adapter count when the last row is on screen.
     */
    private int visibleLastIndex1 = 0;   // 最后的可视项索引
    private int visibleItemCount_sum1;       // 当前窗口可见项总数

    /**
     * Next card page number, advanced in SetPageData2 only when a response is non-empty.
     */
    private int nowPage2 = 1;
    private int visibleLastIndex2 = 0;   // 最后的可视项索引
    private int visibleItemCount_sum2;       // 当前窗口可见项总数


    /**
     * Name of the last tapped card; it stays empty until a card row is clicked, and while it is
     * empty the pay button only shows a prompt.
     */
    private String cardType = "";

    /**
     * Views inside the order row last tapped; nowStatus receives the status returned by
     * viporderquery.
     */
    private TextView nowNo;
    private TextView nowStatus;

    /**
     * Builds both pager pages and their adapters, then starts the first card and order requests
     * and the login refresh; the replies arrive through HhConnHelper callbacks, so the lists start
     * empty and fill in when data comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rxl_vip);
        Com.setStatusBarFullTransparent(this);
        mContext = this;

        btnPay = findViewById(R.id.rxl_btnPay);
        tv_myIntegral = findViewById(R.id.tv_myIntegral);
        // Inflated without a parent because MyPagerAdapter receives the views in aViewList and
        // places them in the pager.
        view1 = LayoutInflater.from(this).inflate(R.layout.rxl_fragment_viprecharge_list, null, false);
        view2 = LayoutInflater.from(this).inflate(R.layout.rxl_fragment_vipcard_list, null, false);
        listView1 = view1.findViewById(R.id.rxl_recharge_list);
        listView1.setOnItemClickListener(this);
        listView2 = view2.findViewById(R.id.rxl_card_list);
        listView2.setOnItemClickListener(this);


        //实例化ViewPager实例
        vp = findViewById(R.id.rxl_vp);
        //实例化ArrayList对象
        aViewList = new ArrayList<>();
        // The add order fixes the page indexes: cards first at 0, orders second at 1.
        aViewList.add(view2);
        aViewList.add(view1);
        // Made visible here because the pager opens on page 0, the card page the button pays for.
        btnPay.setVisibility(View.VISIBLE);

        //实例化自定义的适配器
        MyPagerAdapter mAdapter = new MyPagerAdapter(aViewList);
        //给ViewPager设置适配器
        vp.setAdapter(mAdapter);
        //给ViewPager设置页面改变监听事件
        vp.addOnPageChangeListener(this);

        //初始化充值记录list
        tempItemList1 = new ArrayList<TempOrder>();
        // Binds each TempOrder's body, status, number and formatted time into the row layout;
        // since the adapter holds tempItemList1 itself, changes to that list show after
        // notifyDataSetChanged.
        mAdapter1 = new HhBaseAdapter<TempOrder>(tempItemList1, R.layout.rxl_fragment_viprecharge_item) {
            @Override
            public void bindView(HhBaseHolder holder, TempOrder obj) {
                holder.setText(R.id.rxl_order_body, obj.body);
                holder.setText(R.id.rxl_order_status, obj.status);
                holder.setText(R.id.rxl_order_no, obj.no);
                holder.setText(R.id.rxl_order_time, obj.time);
            }
        };
        listView1.setAdapter(mAdapter1);
        // Requests page 1 of the orders; further pages are asked for by ScrollListener1 once the
        // user scrolls to the end.
        this.SetPageData1(pageSize, nowPage1);
        listView1.setOnScrollListener(new ScrollListener1());

        //初始化充值卡list
        tempItemList2 = new ArrayList<TempCard>();

        // Binds the card name, fee, comment and unit text into each card row.
        mAdapter2 = new HhBaseAdapter<TempCard>(tempItemList2, R.layout.rxl_fragment_vipcard_item) {
            @Override
            public void bindView(HhBaseHolder holder, TempCard obj) {
                holder.setText(R.id.rxl_card_name, obj.name);
                holder.setText(R.id.rxl_card_fee, obj.fee);
                holder.setText(R.id.rxl_card_comment, obj.comment);
                holder.setText(R.id.rxl_card_feetype, obj.feetype);
            }
        };
        listView2.setAdapter(mAdapter2);

        // Requests the card list with nowPage2 at its starting value of 1.
        this.SetPageData2(pageSize, nowPage2);


        // Re-runs the stored login so MyApp.userInfor and the remaining-time text are current on
        // this screen.
        this.RefreshUserInfo(mContext);
    }


    /*
        *充值记录分页
        * */
    private void SetPageData1(int pageSize, int nowPage) {
        // With no user (MyApp.userInfor null) the name is null and left out of the request.
        final String userName = MyApp.userInfor == null ? null : MyApp.userInfor.name;

        // Posts userName, pageSize and nowPage as JSON to the viporderlist endpoint; the reply is
        // expected to be an object whose "data" array holds one object per order.
        String s_api_url = Com.getAppMetaData(mContext, "api_url");
        String s_api_path = Com.getAppMetaData(mContext, "api_path");
        String s_api_com = Com.getAppMetaData(mContext, "api_post_com");
        String s_url = s_api_url + s_api_path + s_api_com + "viporderlist";
        // If building the JSON throws, jsonData stays null and the request is still sent with no
        // body.
        String jsonData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("nowPage", nowPage);
            jsonData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callbacks in this anonymous HhConnHelper receive the outcome: DataSuccess with the
        // response bytes, or one of the two error methods, each of which only shows a toast.
        new HhConnHelper(s_url, "POST", jsonData, "application/json") {
            @Override
            public void DataSuccess() {
                String s = Com.byteToString(this.getDataBytes());
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(mContext, "充值卡数据为空", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        ArrayList<TempOrder> itemList = new ArrayList<TempOrder>();
                        JSONArray dataArry = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArry.length(); i++) {
                            JSONObject objInfo = dataArry.getJSONObject(i);
                            String orderTime = objInfo.getString("TimeStart");
                            // A 14-character TimeStart is split into 4-2-2 and 2-2-2 digit groups
                            // and rejoined as yyyy-MM-dd HH:mm:ss; a value of any other length is
                            // shown as received.
                            if (orderTime.length() == 14) {
                                orderTime = orderTime.substring(0, 4) + "-" + orderTime.substring(4, 6) + "-" + orderTime.substring(6, 8)
                                        + " " + orderTime.substring(8, 10) + ":" + orderTime.substring(10, 12) + ":" + orderTime.substring(12);
                            }

                            // getString throws if Body, Status or OutTradeNo is missing, which
                            // jumps to the catch below and drops the whole page, because rows are
                            // only appended after the loop finishes.
                            itemList.add(new TempOrder(objInfo.getString("Body"), objInfo.getString("Status")
                                    , objInfo.getString("OutTradeNo"), orderTime));

                        }

                        System.out.println(itemList.size() + "===++++++++++++++++");
                        // Only a non-empty page advances nowPage1 and extends the list.
                        if (itemList.size() > 0) {
                            nowPage1++;
                            tempItemList1.addAll(itemList);
                            mAdapter1.notifyDataSetChanged();
                        } else {
                            itemList.size();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
    }

    /*
    *充值卡分页
    * */
    private void SetPageData2(int pageSize, int nowPage) {
        // Sends a GET with no body to vipcardlist and expects a bare JSON array of cards; the
        // pageSize and nowPage arguments are not put into the request, so the request is the same
        // on every call.
        String s_api_url = Com.getAppMetaData(mContext, "api_url");
        String s_api_path = Com.getAppMetaData(mContext, "api_path");
        String s_api_com = Com.getAppMetaData(mContext, "api_get_com");
        String s_url = s_api_url + s_api_path + s_api_com + "vipcardlist";

        String jsonData = null;
        new HhConnHelper(s_url, "GET", jsonData, "application/json") {
            @Override
            public void DataSuccess() {
                String s = Com.byteToString(this.getDataBytes());
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(mContext, "充值卡数据为空", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        ArrayList<TempCard> itemList = new ArrayList<TempCard>();
                        JSONArray dataArry = new JSONArray(s);
                        for (int i = 0; i < dataArry.length(); i++) {
                            JSONObject objInfo = dataArry.getJSONObject(i);

                            // The unit text is fixed to the currency character and isSelected to
                            // "0" for every card; only Name, Fee and Comment come from the server,
                            // and a missing one aborts the whole list through the catch below.
                            itemList.add(new TempCard(objInfo.getString("Name")
                                    , objInfo.getString("Fee")
                                    , objInfo.getString("Comment")
                                    , "元"
                                    , "0"));
                        }

                        // As with orders, only a non-empty reply advances nowPage2 and is
                        // appended.
                        if (itemList.size() > 0) {
                            nowPage2++;
                            tempItemList2.addAll(itemList);
                            mAdapter2.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
    }

    /**
     * 多个按钮的点击事件*
     */
    public void onBtnClick(View view) {
        // Dispatches by view id: the header back icon closes the screen, the two radio buttons
        // switch pages, and the pay button starts a recharge.
        switch (view.getId()) {

            case R.id.header_integral_left_iv:
                this.finish();
                break;
            case R.id.rb_gmjl:
                // Selecting a page through its radio button also sets the pay button, which
                // belongs to the card page only.
                vp.setCurrentItem(0);
                btnPay.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_jfxq:
                vp.setCurrentItem(1);
                btnPay.setVisibility(View.GONE);
                break;
            case R.id.rxl_btnPay:
                // Paying needs a chosen card first, then a logged-in user with a non-empty name;
                // each failed check stops here with a toast or dialog and sends nothing.
                if (TextUtils.isEmpty(cardType)) {
                    Toast.makeText(mContext, "请选择充值卡", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    if (MyApp.userInfor == null || TextUtils.isEmpty(MyApp.userInfor.name)) {
                        // Offers a choice of cancelling, which does nothing, or opening
                        // yjLoginActivity with the current subject name as an extra.
                        final AlertDialog dialogConfirm = new AlertDialog.Builder(mContext).create();
                        dialogConfirm.setTitle("温馨提示");
                        dialogConfirm.setMessage("您当前还未登录,请先登录。");
                        dialogConfirm.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialogConfirm.setButton(DialogInterface.BUTTON_POSITIVE, "去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(mContext, yjLoginActivity.class);
                                intent.putExtra("SubjectName", AnalysisUtils.getSubjectName(mContext));
                                startActivity(intent);
                            }
                        });
                        dialogConfirm.show();
                        // After the dialog is shown no request is made; the user has to press pay
                        // again once logged in.
                        break;
                    }
                    Toast.makeText(mContext, "发起预支付", Toast.LENGTH_SHORT).show();

                    String s_api_url = Com.getAppMetaData(mContext, "api_url");
                    String s_api_path = Com.getAppMetaData(mContext, "api_path");
                    String s_api_com = Com.getAppMetaData(mContext, "api_post_com");
                    // The recharge request posts the user name and the chosen card name as
                    // "cardtype" to viprecharge.
                    String s_url = s_api_url + s_api_path + s_api_com + "viprecharge";

                    String jsonData = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", MyApp.userInfor.name);
                        jsonObject.put("cardtype", cardType);
                        jsonData = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new HhConnHelper(s_url, "POST", jsonData, "application/json") {
                        @Override
                        public void DataSuccess() {
                            String s = Com.byteToString(this.getDataBytes());
                            if (TextUtils.isEmpty(s)) {
                                Toast.makeText(mContext, "预支付数据为空", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // The server's msg is toasted whatever the code; only a
                                    // positive code is treated as success and read further.
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                    int msgCode = jsonObject.getInt("code");
                                    if (msgCode > 0) {
                                        JSONObject info = jsonObject.getJSONObject("data");
                                        // Copies the prepay fields from "data" into a WxPayBean,
                                        // with the JSON key "package" stored in packagevalue.
                                        WxPayBean wxPayBack = new WxPayBean();
                                        wxPayBack.appid = info.getString("appid");
                                        wxPayBack.partnerid = info.getString("partnerid");
                                        wxPayBack.prepayid = info.getString("prepayid");
                                        wxPayBack.packagevalue = info.getString("package");
                                        wxPayBack.noncestr = info.getString("noncestr");
                                        wxPayBack.timestamp = info.getString("timestamp");
                                        wxPayBack.sign = info.getString("sign");

                                        MyApp application = (MyApp) getApplication();
                                        Toast.makeText(mContext, "发起支付", Toast.LENGTH_SHORT).show();
                                        // Any exception from startWechatPay is shown as a toast
                                        // rather than thrown out of the callback.
                                        try {
                                            application.startWechatPay(wxPayBack);
                                        } catch (Exception e) {
                                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
                    break;
                }


            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Child views exist only for rows on screen, so child index plus the first visible
        // position gives the adapter position; for example, with first visible position 5 and a
        // tap on position 7, child 2 is highlighted and the others turn white.
        int selectedIndex = parent.getFirstVisiblePosition();
        switch (parent.getId()) {
            case R.id.rxl_card_list:
                TextView tvFee;
                // 只有可见项有子View，按首个可见位置换算列表位置
                for (int index = 0; index < parent.getChildCount(); index++) {
                    View childLayout = parent.getChildAt(index);
                    if (position == selectedIndex + index)
                        childLayout.setBackgroundColor(Color.parseColor("#E6F5F0"));
                    else
                        childLayout.setBackgroundColor(Color.WHITE);
                }
                tvFee = view.findViewById(R.id.rxl_card_fee);
                // The card name is read back from the tapped row's TextView and becomes cardType;
                // the button label joins that name with the fee and unit.
                cardType = "" + ((TextView) view.findViewById(R.id.rxl_card_name)).getText();

                btnPay.setText("微信支付" + cardType + tvFee.getText() + "元");
                break;
            case R.id.rxl_recharge_list:
                // Keeps the tapped row's number and status views so the reply can update the
                // status in place.
                nowNo = view.findViewById(R.id.rxl_order_no);
                nowStatus = view.findViewById(R.id.rxl_order_status);

                // A row with an empty order number sends no query.
                String orderNo = "" + nowNo.getText();
                if (!TextUtils.isEmpty(orderNo)) {
                    Toast.makeText(mContext, "订单查询并同步", Toast.LENGTH_SHORT).show();
                    String s_api_url = Com.getAppMetaData(mContext, "api_url");
                    String s_api_path = Com.getAppMetaData(mContext, "api_path");
                    String s_api_com = Com.getAppMetaData(mContext, "api_post_com");
                    // Posts the order number as "no" to viporderquery; the reply follows the same
                    // msg, code and data shape as the recharge request.
                    String s_url = s_api_url + s_api_path + s_api_com + "viporderquery";
                    String jsonData = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("no", orderNo);
                        jsonData = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new HhConnHelper(s_url, "POST", jsonData, "application/json") {
                        @Override
                        public void DataSuccess() {
                            String s = Com.byteToString(this.getDataBytes());
                            if (TextUtils.isEmpty(s)) {
                                Toast.makeText(mContext, "预支付数据为空", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                    int msgCode = jsonObject.getInt("code");
                                    if (msgCode > 0) {
                                        JSONObject info = jsonObject.getJSONObject("data");
                                        String time = info.getString("TimeStart");
                                        // Same 14-character split as in SetPageData1, so the
                                        // dialog shows the time in yyyy-MM-dd HH:mm:ss form.
                                        if (time.length() == 14) {
                                            time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                                                    + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12);
                                        }

                                        String status = info.getString("Status");
                                        // The new status goes both to the visible row and to the
                                        // backing TempOrder at the tapped position, so the next
                                        // redraw after notifyDataSetChanged keeps it.
                                        nowStatus.setText(status);
                                        tempItemList1.get(position).status = status;
                                        mAdapter1.notifyDataSetChanged();

                                        // The dialog's title is the order body, and its message
                                        // lists order number, status, amount and time, one per
                                        // line.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setTitle(info.getString("Body"));
                                        String msgStrTips = "订单编号：" + info.getString("OutTradeNo") + "\r\n";
                                        msgStrTips += "状态：" + status + "\r\n";
                                        // TotalFee is in fen: 1999 displays as 19.99.
                                        msgStrTips += "金额：" + String.format("%.2f", info.getInt("TotalFee")/100.0) + "元\r\n";
                                        msgStrTips += "时间：" + time + "\r\n";

                                        builder.setMessage(msgStrTips);
                                        builder.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Checks the radio button whose child index equals the pager position, so the group's
        // children must be RadioButtons in page order; during a swipe position is the left-hand
        // page, and the check moves once the pager settles on the new page.
        RadioGroup group_jfcx = findViewById(R.id.radio_group_jfcx);
        //得到组中所对应的子RadioButton组件
        RadioButton radioButton = (RadioButton) group_jfcx.getChildAt(position);
        radioButton.setChecked(true);  //选中当前页对应的按钮
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Loads the next order page when scrolling stops with the last row on screen.
     */
    public final class ScrollListener1 implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // lastIndex equals the adapter count; for example, with 10 rows, first visible 4 and 6
            // rows visible, visibleLastIndex1 is 10, so an idle stop requests nowPage1.
            int itemsLastIndex = mAdapter1.getCount() - 1;  //数据集最后一项的索引
            int lastIndex = itemsLastIndex + 1;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && visibleLastIndex1 == lastIndex) {
                //滑动到底部时加载下一页
                SetPageData1(pageSize, nowPage1);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Records the visible range on every scroll so onScrollStateChanged can test whether
            // the bottom is reached.
            visibleItemCount_sum1 = visibleItemCount;
            visibleLastIndex1 = firstVisibleItem + visibleItemCount_sum1;
        }
    }

    /**
     * Same bottom test as ScrollListener1, but over the card adapter and visibleLastIndex2.
     */
    public final class ScrollListener2 implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int itemsLastIndex = mAdapter2.getCount() - 1;  //数据集最后一项的索引
            int lastIndex = itemsLastIndex + 1;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && visibleLastIndex2 == lastIndex) {
                //滑动到底部时加载下一页
                SetPageData2(pageSize, nowPage2 + 1);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            visibleItemCount_sum2 = visibleItemCount;
            visibleLastIndex2 = firstVisibleItem + visibleItemCount_sum2;
        }
    }

    public void RefreshUserInfo(final Context context) {
        // Reads the saved login name, password and token through AnalysisUtils, posts them to the
        // login endpoint, and on success copies the returned profile into the shared
        // MyApp.userInfor.
        final String name = AnalysisUtils.readLoginUserName(context);
        final String pwd = AnalysisUtils.getLoginPsd(context);
        final String token = AnalysisUtils.getWechatToken(context);
        String s_api_url = Com.getAppMetaData(context, "api_url");
        String s_api_path = Com.getAppMetaData(context, "api_path");
        String s_api_com = Com.getAppMetaData(context, "api_post_com");
        String s_url = s_api_url + s_api_path + s_api_com + "login";

        String jsonData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("pwd", pwd);
            jsonObject.put("token", token);
            jsonData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HhConnHelper(s_url, "post", jsonData, "application/json") {
            @Override
            public void DataSuccess() {
                String s = Com.byteToString(this.getDataBytes());
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(context, "登录数据为空", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int msgCode = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if (msgCode > 0) {
                            JSONObject info = jsonObject.getJSONObject("data");
                            String Code = info.getString("Code");
                            String UserName = info.getString("Name");
                            String WechatToken = info.getString("WechatToken");

                            // Creates the shared user object only if none exists, then overwrites
                            // its fields, so other screens reading MyApp.userInfor see the
                            // refreshed values.
                            if (MyApp.userInfor == null) {
                                MyApp.userInfor = new userInfor();
                            }
                            MyApp.userInfor.code = Code;
                            MyApp.userInfor.name = UserName;
                            MyApp.userInfor.bindMail = info.getString("BindMail");
                            MyApp.userInfor.realName = info.getString("RealName");
                            MyApp.userInfor.nickName = info.getString("NickName");
                            MyApp.userInfor.userPhotoUrl = info.getString("UserPhotoUrl");
                            MyApp.userInfor.wechatToken = WechatToken;
                            MyApp.userInfor.renameCount = info.getInt("RenameCount");
                            //时间信息
                            MyApp.userInfor.setVipExpiryTime(userInfor.StrToDate(info.getString("VipExpiryTime")));//vip
                            MyApp.userInfor.setSysDbTime(userInfor.StrToDate(info.getString("SysDbTime")));//系统
                            MyApp.userInfor.setSecondStamp(userInfor.DateSecondStamp(MyApp.userInfor.getSysDbTime(), userInfor.NowDate()));

                            MyApp.userInfor.setUserPhone(info.getString("UserPhone"));
                            MyApp.userInfor.setPhoneCountry(info.getString("PhoneCountryCode"));
                            if (MyApp.userInfor.CountDown() != "") {

                                // The text from CountDown is written into tv_myIntegral.
                                tv_myIntegral.setText(MyApp.userInfor.CountDown());

                            }


                        } else {
                            // A non-positive code only shows the server message, and the user
                            // object keeps its earlier values.
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A reply missing any expected field closes this screen, shows the
                        // parser's message and starts ZhtMainActivity with FLAG_ACTIVITY_NEW_TASK.
                        e.printStackTrace();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        rxlVipActivity.this.finish();
                        Intent intent = new Intent(context, ZhtMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void NetworkError() {
                Toast.makeText(context, "获取授权联网失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void ServerError() {
                Toast.makeText(context, "获取授权服务响应失败", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * One order row: body, status, order number and formatted time; status is the only field
     * changed later, by the order query.
     */
    private class TempOrder {
        public String body;
        public String status;
        public String no;
        public String time;

        public TempOrder() {

        }

        public TempOrder(String body, String status, String no, String time) {
            this.body = body;
            this.status = status;
            this.no = no;
            this.time = time;
        }
    }

    /**
     * One card row as bound by mAdapter2; isSelected is set to "0" on load and is not read by the
     * adapter's bindView.
     */
    private class TempCard {
        public String name;
        public String fee;
        public String comment;
        public String feetype;
        public String isSelected;

        public TempCard() {

        }

        public TempCard(String name, String fee, String comment, String feetype, String isSelected) {
            this.name = name;
            this.fee = fee;
            this.comment = comment;
            this.feetype = feetype;
            this.isSelected = isSelected;
        }

        public String getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(String isSelected) {
            this.isSelected = isSelected;
        }
    }
}
