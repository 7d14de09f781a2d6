/*
 * Daily sign-in screen showing the user's points, streak and a calendar grid of the current month.
 * onCreate starts two worker threads, initCredit for points and streak and initDate for the
 * month's signed days, and the button starts sign. Each worker writes shared fields (creditCount,
 * continuity, checkBeanList, mAdapter) and then posts a code to handler, which applies them to the
 * views on the main thread. sign edits the checkBeanList that initDate built, so it relies on
 * initDate having finished first. Whether today is signed is also tracked through the sign status
 * held by AnalysisUtils.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Bll.yj_creditAdapter;
import hh.jpexamapp.Model.CheckBean;
import hh.jpexamapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity1 extends AppCompatActivity{

    private GridView mGridview;
    private TextView textView,textview3,textView4;
    private Button button,button2;
    private yj_creditAdapter mAdapter;
    private Context mContext;
    private HttpConn mycon=new HttpConn();
    private StatusBarUtil statusBarUtil=new StatusBarUtil();

    /*是否色带变色flag*/
    private  boolean signStatus;

    private List<CheckBean> checkBeanList;
    private List<String> signList;
    private List<String> signNumList;

    /**
     * Text of the points balance and the consecutive-day count, written by worker threads and read
     * by handler.
     */
    private String creditCount;
    private String continuity;
    /**
     * Today's day of month as two zero-padded digits, set in onCreate and compared with the day
     * strings from the server.
     */
    private String date;
    private String status;
    private String numInte;

    private ColorStateList colorStateList;
    /**
     * Message codes for handler: COMPLETED refreshes the points and streak labels, COMPLETED3
     * shows the grid with the not-yet-signed button (red text), COMPLETED1 shows it with the
     * signed button (gray), and COMPLETED2 applies the result of sign.
     */
    private static final int COMPLETED = 0;
    private static final int COMPLETED1 = 1;
    private static final int COMPLETED2 = 2;
    private static final int COMPLETED3 = 3;
    /**
     * Created on the main thread, so handleMessage runs there; this is how the worker threads'
     * results reach the views.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //更新UI
            if (msg.what==COMPLETED){
                textView.setText("可用积分 "+creditCount);
                textView4.setText("您已连续签到"+continuity+"天");
            }
            if (msg.what==COMPLETED3){
                mGridview.setAdapter(mAdapter);
                button.setTextColor(Color.RED);//选择状态显示的字体颜色
                button.setBackground(getResources().getDrawable(R.drawable.button_color2));
            }
            if (msg.what==COMPLETED1){
                mGridview.setAdapter(mAdapter);
                button.setTextColor(Color.GRAY);//选择状态显示的字体颜色
                button.setBackground(getResources().getDrawable(R.drawable.button_color));
            }
            if (msg.what==COMPLETED2){
                // mAdapter is whichever adapter was built last: by sign() when succ is "1",
                // otherwise by initDate(); null while neither has, e.g. when the grid failed to load.
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                textView.setText("可用积分 "+creditCount);
                textView4.setText("您已连续签到"+continuity+"天");
                mGridview.setAdapter(mAdapter);
                button.setTextColor(Color.GRAY);//选择状态显示的字体颜色
                button.setBackground(getResources().getDrawable(R.drawable.button_color));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_getcredit);
        //透明状态栏
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        //状态栏字体深色
        statusBarUtil.setStatusTextColor(false,MainActivity1.this);
        mContext=this;

        //获取当月有多少天和当前天
        Calendar a = Calendar.getInstance(Locale.CHINA);
        // Number of days in the current month, such as 30 or 31; it sets how many cells initDate
        // builds.
        final int dayNum=a.getActualMaximum(Calendar.DATE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateT=new Date(System.currentTimeMillis());
        date  = sdf.format(dateT);
        // The yyyy-MM-dd pattern puts the day at index 8, so the substring keeps two digits such
        // as "07"; Integer.parseInt later turns that into 7.
        date=date.substring(8);

        button=findViewById(R.id.button2);
        textView=findViewById(R.id.tv_done);
        textview3=findViewById(R.id.textView3);
        textView4=findViewById(R.id.textView4);
        mGridview=findViewById(R.id.main_gridview);

        // 给gridview设置数据
        if (MyApp.userInfor!=null){
            if (MyApp.userInfor.getName()!=null) {
                String userName=MyApp.userInfor.getName();
                initCredit(userName);
                initDate(dayNum, date, userName);
                //页面启动时根据已保存的签到状态设置按钮颜色，然后清除该状态
                if (AnalysisUtils.getSignStatus(mContext)){
                    button.setTextColor(Color.GRAY);//选择状态显示的字体颜色
                    button.setBackground(getResources().getDrawable(R.drawable.button_color));
                    AnalysisUtils.cleanSignStatus(mContext);
                }

                // Without a logged-in user there is no one to sign in, and the button does nothing.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //请求签到
                        sign(MyApp.userInfor.getName());
                    }
                });
            }
        }
    }

    /**
     * Signs in on a worker thread: it posts the same request to signInDate, getIntegral and
     * integralIn in that order, but parses only the integralIn answer, for score, continuity and
     * succ.
     */
    private void sign(String userName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("name", userName);
                    jsonRequest.put("rMethod", "签到");
                    String strRequest = jsonRequest.toString();

                    String resultSignInDate = mycon.GetApi("signInDate", strRequest, mContext);
                    String resultgetIntegral = mycon.GetApi("getIntegral", strRequest, mContext);
                    String resultIntegralIn = mycon.GetApi("integralIn", strRequest, mContext);

                    System.out.println("integralIn========================" + resultIntegralIn);
                    System.out.println("getIntegral========================" + resultgetIntegral);
                    System.out.println("signInDate========================" + resultSignInDate);

                    JSONObject jsonIntegralInResult=new JSONObject(resultIntegralIn);
                    creditCount = jsonIntegralInResult.getString("score");
                    continuity = jsonIntegralInResult.getString("continuity");
                    status=jsonIntegralInResult.getString("succ");
                    // When succ is "1", today's cell is marked signed and the adapter is rebuilt;
                    // any other value keeps the previous adapter, yet the labels still show the
                    // returned score and streak.
                    if (status.equals("1")){
                        for (int j = 0; j<checkBeanList.size(); j++) {
                            if (checkBeanList.get(j).getDay()==Integer.parseInt(date)){
                                checkBeanList.get(j).setCheck_status(3);
                                // The reward grows by 5 per consecutive day up to 25: a streak of
                                // 3 gives 15, while a streak of 7 gives 35 and is capped at 25.
                                int numInter=Math.min(Integer.parseInt(continuity)*5, 25);//最高25积分
                                checkBeanList.get(j).setNum(numInter);
                            }
                        }
                        mAdapter=new yj_creditAdapter(MainActivity1.this);
                        mAdapter.setListData(checkBeanList);
                    }

                    Message msg=new Message();
                    msg.what=COMPLETED2;

                    //签过到了，变更UI
                    AnalysisUtils.setSignStatus(mContext,true);
                    AnalysisUtils.getSignStatus(mContext);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();

    }


    /**
     * Fetches points and streak with getIntegral on a worker thread and posts COMPLETED. An empty
     * score or continuity is shown as "0", and a failed request or parse posts nothing, leaving
     * the labels as they were.
     */
    private void initCredit(String userName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("name", userName);
                    String strRequest = jsonRequest.toString();

                    String resultIntegral = mycon.GetApi("getIntegral", strRequest, mContext);
                    JSONObject jsonintegralResult = new JSONObject(resultIntegral);

                    if (!jsonintegralResult.getString("score").equals("")){
                        creditCount = jsonintegralResult.getString("score");
                    }else {
                        creditCount = "0";
                    }
                    if (!jsonintegralResult.getString("continuity").equals("")){
                        continuity = jsonintegralResult.getString("continuity");
                    }else {
                        continuity = "0";
                    }
                    //发消息，告诉主线程，可以更新UI了
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Builds one CheckBean per day of the month on a worker thread: status 3 for days the server
     * lists as signed, with their points; 2 for unlisted days up to today; and 1 for later days.
     * The three lists are recreated first, so each call starts from empty.
     */
    private void initDate(int dayNum, String date,String userName) {
        mGridview=findViewById(R.id.main_gridview);
        checkBeanList=new ArrayList<>();
        signList=new ArrayList<>();
        signNumList=new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("name", userName);
                    String strRequest = jsonRequest.toString();

                    String resultSignInDate = mycon.GetApi("signInDate", strRequest, mContext);
                    JSONArray jsonSignInDateResult = new JSONArray(resultSignInDate);
                    // signList and signNumList are filled in step, so index j of one matches index
                    // j of the other; cDate must carry the day at index 8, in the same two-digit
                    // form as date, for the later matches to work.
                    for (int i = 0; i < jsonSignInDateResult.length(); i++) {
                        JSONObject object = jsonSignInDateResult.getJSONObject(i);
                        String resultDate = object.getString("cDate");
                        if (!resultDate.equals("") && resultDate.substring(8,9).equals("0")) {
                            signList.add(resultDate.substring(8));
                        }else {
                            signList.add(resultDate.substring(8));
                        }

                        // An empty numInte counts as 0 points.
                        if (!object.getString("numInte").equals("")){
                            numInte=object.getString("numInte");
                            signNumList.add(numInte);
                        }else {
                            numInte="0";
                            signNumList.add(numInte);
                        }
                    }
                    // If today is among the server's days, the signed status is set, and that
                    // picks COMPLETED1 below.
                    if (signList.contains(date)){
                        AnalysisUtils.setSignStatus(mContext,true);
                    }

                    // Example with today the 5th and signList ["03"]: day 3 gets status 3 and its
                    // points, days 1, 2, 4 and 5 get status 2, and days 6 to the end of the month
                    // get status 1.
                    for (int i = 1; i < dayNum+1; i++) {
                        CheckBean cb=new CheckBean();
                        if (i<=Integer.parseInt(date)){
                            if (signList.size()>0){
                                for (int j = 0; j < signList.size(); j++) {
                                    // Stops at the first matching entry; when none matches, the
                                    // else branch has already given the day status 2.
                                    if (Integer.parseInt(signList.get(j)) == i) {
                                        cb.setDay(i);
                                        cb.setNum(Integer.parseInt(signNumList.get(j)));//签到在当天可获得的积分数
                                        cb.setCheck_status(3);//已签到
                                        break;
                                    } else {
                                        cb.setDay(i);
                                        cb.setCheck_status(2);
                                    }
                                }
                            }else {
                                cb.setDay(i);
                                cb.setCheck_status(2);
                            }
                        }else {
                            cb.setDay(i);
                            cb.setCheck_status(1);
                        }
                        checkBeanList.add(cb);
                    }
                    mAdapter=new yj_creditAdapter(MainActivity1.this);
                    mAdapter.setListData(checkBeanList);

                    //发消息，告诉主线程，可以更新UI了
                    Message msg = new Message();

                    //判断是否签过到了，判断颜色变化
                    if (AnalysisUtils.getSignStatus(mContext)){
                        msg.what = COMPLETED1;
                    }else{
                        msg.what = COMPLETED3;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }


    /**
     * Click target for the header back image and the rules link; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView:
                finish();
                break;
            case R.id.textView2:
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                TextView textView=new TextView(MainActivity1.this);//进行标题样式设置
                textView.setText("签到规则");
                textView.setPadding(0, 25, 0, 0);
                textView.setGravity(Gravity.CENTER);//设置字体居中
                textView.setTextSize(18);//设置字体大小
                textView.setTextColor(Color.BLACK);//设置显示字体颜色
                builder.setCustomTitle(textView);
                builder.setMessage("1.每天签到获得5积分\n"+"2.连续签到每天递增5积分，最高25积分\n"+
                        "3.如果签到中断，则重新开始计算天数");
                builder.setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alertDialog=builder.create();
                alertDialog.show();
                // getButton only returns the button once show() has built the dialog, so these
                // layout changes come after show; they stretch the neutral button across the
                // dialog's full width.
                Button b=alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
                params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity= Gravity.CENTER;
                b.setLayoutParams(params);
                break;
        }
    }
}
