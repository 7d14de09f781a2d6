/*
 * Shows the outcome of a finished test. The exam record passed in the Intent fills three sub-score
 * lines and their progress bars, the total, the time taken and the pass status, while the grid
 * below is filled from a list held by the MyApp application object. onCreate first reads every
 * extra and finds every view, then uses the test type to choose which sections are visible before
 * filling them in. The extras are kept in fields so that toJieXi can open zhtRecordActivity on
 * this record and To_again can start zhtThirdActivity again with the same parameters.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Bll.zhtGrid2Adapter;
import hh.jpexamapp.Model.Wqc_Ksjl;
import hh.jpexamapp.Model.zht_grid;
import hh.jpexamapp.R;

import java.util.ArrayList;

public class zhtResultActivity extends AppCompatActivity {
    /**
     * Exam record received from the caller. onCreate uses it without a null check, so the
     * "result_ks" extra has to be present; toJieXi also reuses its id.
     */
    private Wqc_Ksjl result_ks;
    /**
     * Launch parameters copied from the Intent; To_again forwards all of them unchanged to the
     * next attempt.
     */
    private String UserName;
    private String Code;
    private String Test_type;
    private String SubjectName;
    private String Years;
    private String Item_type;
    private String Record_Id;
    private String TestName;
    private TextView time_sum;
    private TextView score_sum;
    private TextView txt_score1;
    private TextView txt_score2;
    private TextView txt_score3;
    private TextView zxlx_bz;
    private LinearLayout ll_fenlei;
    private RelativeLayout ll_eligible;
    private ProgressBar score1_bar;
    private ProgressBar score2_bar;
    private ProgressBar score3_bar;
    private TextView Eligible;
    private ArrayList<zht_grid> gridList;
    private zhtGrid2Adapter GridAdapter;
    private ImageView result_back;
    private GridView result_grid;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    private Context mContext;
    private MyApp zhtapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zht_result);
        statusBarUtil.setStatusBar(zhtResultActivity.this, Color.WHITE);
        statusBarUtil.setStatusTextColor(true, zhtResultActivity.this);
        mContext = zhtResultActivity.this;
        Intent intent = getIntent();
        result_ks = (Wqc_Ksjl) intent.getSerializableExtra("result_ks");
        UserName = intent.getStringExtra("UserName");
        Code = intent.getStringExtra("Code");
        Test_type = intent.getStringExtra("Test_type");
        SubjectName = intent.getStringExtra("SubjectName");
        Years = intent.getStringExtra("Years");
        Item_type = intent.getStringExtra("Item_type");
        Record_Id = intent.getStringExtra("Record_Id");
        TestName = intent.getStringExtra("TestName");

        result_back = findViewById(R.id.result_back);
        result_grid = findViewById(R.id.result_grid);
        score_sum = findViewById(R.id.score_sum);
        time_sum = findViewById(R.id.time_sum);
        score1_bar = findViewById(R.id.score1_bar);
        score2_bar = findViewById(R.id.score2_bar);
        score3_bar = findViewById(R.id.score3_bar);
        txt_score1 = findViewById(R.id.txt_score1);
        txt_score2 = findViewById(R.id.txt_score2);
        txt_score3 = findViewById(R.id.txt_score3);
        zxlx_bz = findViewById(R.id.zxlx_bz);
        ll_fenlei = findViewById(R.id.ll_fenlei);
        Eligible = findViewById(R.id.eligible);
        ll_eligible = findViewById(R.id.ll_eligible);

        // Test_type is used directly while Item_type is null-checked first. If either one equals
        // "专项练习", the first layout is chosen, e.g. Test_type "真题" with Item_type "专项练习" still
        // shows zxlx_bz and hides ll_fenlei and ll_eligible.
        if (Test_type.equals("专项练习") || (Item_type != null && Item_type.equals("专项练习"))) {
            zxlx_bz.setVisibility(View.VISIBLE);
            ll_fenlei.setVisibility(View.GONE);
            ll_eligible.setVisibility(View.GONE);
        } else {
            zxlx_bz.setVisibility(View.GONE);
            ll_fenlei.setVisibility(View.VISIBLE);
            ll_eligible.setVisibility(View.VISIBLE);
        }
        //设置文字内容
        txt_score1.setText(result_ks.getScore_name1() + "：" + result_ks.getScore1() + "分");
        txt_score2.setText(result_ks.getScore_name2() + "：" + result_ks.getScore2() + "分");
        txt_score3.setText(result_ks.getScore_name3() + "：" + result_ks.getScore3() + "分");
        //设置进度条进度
        int score1 = Integer.parseInt(result_ks.getScore1());
        int score2 = Integer.parseInt(result_ks.getScore2());
        int score3 = Integer.parseInt(result_ks.getScore3());
        score1_bar.setProgress(score1);
        score2_bar.setProgress(score2);
        score3_bar.setProgress(score3);
        //设置总分、用时和合格情况
        score_sum.setText(result_ks.getScore() + "分");
        time_sum.setText(result_ks.getTimeCost() + "分钟");
        Eligible.setText(result_ks.getEligible());
        // Putting the constant first keeps a null status from throwing; anything other than
        // exactly "合格", null included, is drawn in red.
        if ("合格".equals(result_ks.getEligible())){
            Eligible.setTextColor(Color.GREEN);
        }else{
            Eligible.setTextColor(Color.RED);
        }
        //设置表格内容
        zhtapp = (MyApp)getApplication();
        // Grid rows come from the application object rather than from the Intent, so they reflect
        // whatever list MyApp holds when this screen opens.
        gridList = zhtapp.getSTresultlist();
        GridAdapter = new zhtGrid2Adapter(mContext,gridList);
        result_grid.setAdapter(GridAdapter);

    }
    //返回键
    public void onClickback(View v) {
        finish();
    }
    //题目解析
    public void toJieXi(View v){
        Intent intent = new Intent(mContext,zhtRecordActivity.class);
        // zhtYearsActivity's visitor path starts the exam with an empty UserName and the visitor
        // Code, so in that case the Code is sent under the "UserName" key instead.
        if (UserName.equals("")){
            intent.putExtra("UserName", Code);
        }else {
            intent.putExtra("UserName", UserName);
        }
        intent.putExtra("Test_type", "考试记录");
        // The record id is taken from result_ks, not from the Record_Id extra that To_again
        // forwards.
        intent.putExtra("Record_Id",result_ks.getId());
        intent.putExtra("Record_state","1");
        startActivity(intent);
    }
    /**
     * @Title To_again
     * @Description 再次考试
     */
    public void To_again(View v) {
        Intent intent = new Intent(mContext,zhtThirdActivity.class);
        intent.putExtra("UserName", UserName);
        intent.putExtra("Code", Code);
        intent.putExtra("Test_type", Test_type);
        intent.putExtra("SubjectName", SubjectName);
        intent.putExtra("Years", Years);
        intent.putExtra("Item_type",Item_type);
        intent.putExtra("TestName",TestName);
        intent.putExtra("Record_Id",Record_Id);
        // ToAgain "1" marks a repeat attempt; zhtYearsActivity starts first attempts with "0".
        intent.putExtra("ToAgain", "1");
        startActivity(intent);


    }


}
