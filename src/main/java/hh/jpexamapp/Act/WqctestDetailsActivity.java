/*
 * Shows the details of one exam record passed in by the launching intent and lets the user reopen
 * that record. onCreate reads login status, user name and visitor code from the stored cache
 * before init fills the labels, and onKsxqClick later reuses those values to choose which identity
 * to pass on. Both record buttons start the same record screen with the same extras except
 * Record_state. A third tap target shows a dialog listing fixed pass rules.
 */
package hh.jpexamapp.Act;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Model.Wqc_Ksjl;
import hh.jpexamapp.R;

public class WqctestDetailsActivity extends AppCompatActivity {

    private Context mContext;
    private TextView text_name;
    private TextView text_subject;
    private TextView text_test_type;
    private TextView year;
    private TextView text_score;
    private TextView text_time_cost;
    private TextView text_special_type;
    private TextView text_dfxq;
    private TextView tv_score;
    private Button btn_hgsj;
    private Button btn_bcct;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();
    private TextView standard;
    private String userName;
    private String code;
    private String Record_Id;
    /**
     * Cached login status; together with a non-empty userName it decides whether the user name or
     * the visitor code is passed to the record screen.
     */
    private boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wqc_ksxq_statistics);
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false,this);
        mContext = this;
        // Must run before init and before any click, since both read these cached values.
        status = AnalysisUtils.readLoginStatus(this);
        userName =AnalysisUtils.readLoginUserName(mContext);//读取用户缓存登录名称
        code = AnalysisUtils.readGetVisitorCode(mContext);//读取用户缓存访客码
        init();
    }

    private void init() {
        // Null when the extra is absent, in which case no label is filled and Record_Id stays null
        // for the record buttons.
        Wqc_Ksjl ksjl = (Wqc_Ksjl) getIntent().getSerializableExtra("listdetail");
        text_name = findViewById(R.id.text_name);
        text_subject = findViewById(R.id.text_subject);
        text_test_type = findViewById(R.id.text_test_type);
        year = findViewById(R.id.year);
        text_score = findViewById(R.id.text_score);
        text_time_cost = findViewById(R.id.text_time_cost);
        text_special_type = findViewById(R.id.text_special_type);
        text_dfxq = findViewById(R.id.text_dfxq);
        tv_score = findViewById(R.id.tv_score);
        standard = findViewById(R.id.standard);

        if (ksjl!=null){
            Record_Id = ksjl.getId();
            text_name.setText(userName);
            text_subject.setText(ksjl.getSubject());
            text_test_type.setText(ksjl.getTestType());
            year.setText(ksjl.getYear());
            text_score.setText(ksjl.getScore());
            // Cost is shown in minutes, e.g. 45 becomes "45分钟".
            text_time_cost.setText(ksjl.getTimeCost()+"分钟");

            // Each comma starts a new line, so "A,B" is shown as two lines.
            String SpecialType = ksjl.getSpecialType().replace(",","\n");
            text_special_type.setText(SpecialType);
            tv_score.setText(ksjl.getScore());
            text_dfxq.setText(ksjl.getDfxq());
            // Only "1" and "0" set a verdict; any other value leaves standard with whatever text
            // the layout gave it.
            switch (ksjl.getEligible()){
                case "1":
                    standard.setText("合格");
                    break;
                case "0":
                    standard.setText("不合格");
                    break;
            }
        }


    }

    public void onKsxqClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            case R.id.ksxq_header_left_iv:
                finish();
                break;
            // Identical to the btn_hgsj case below except that Record_state is "2" instead of "1".
            case R.id.btn_bcct:
                intent = new Intent(this,zhtRecordActivity.class);
                // A cached name alone is not enough: status must also be true, otherwise the
                // visitor code is sent under the UserName key.
                if (!userName.equals("") && status == true){
                    intent.putExtra("UserName", userName);
                }else {
                    intent.putExtra("UserName", code);
                }
                intent.putExtra("Test_type", "考试记录");
                intent.putExtra("Record_Id", Record_Id);
                intent.putExtra("Record_state", "2");
                startActivity(intent);
                break;
            case R.id.btn_hgsj:
                intent = new Intent(this,zhtRecordActivity.class);
                if (!userName.equals("") && status == true){
                    intent.putExtra("UserName", userName);
                }else {
                    intent.putExtra("UserName", code);
                }
                intent.putExtra("Test_type", "考试记录");
                intent.putExtra("Record_Id", Record_Id);
                intent.putExtra("Record_state", "1");
                startActivity(intent);
                break;
            case R.id.tv_hggz:
                // A custom TextView title is used so its size, colour, top padding and centring
                // can be set.
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                TextView title = new TextView(this);
                title.setText("合格规则");
                title.setPadding(0,25,0,0);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(18);
                title.setTextColor(Color.BLACK);
                builder.setCustomTitle(title);//赋值标题
                //设置内容
                builder.setMessage("N1：满分180，合格分100分\n" +
                        "语言知识（文字、词汇、语法）：满分60，及格分19\n" +
                        "阅读：满分60，及格分19\n" +
                        "听力：满分60，及格分19\n" +
                        "N2：满分180，合格分90分\n" +
                        "语言知识（文字、词汇、语法）：满分60，及格分19\n" +
                        "阅读：满分60，及格分19\n" +
                        "听力：满分60，及格分19\n" +
                        "N3：满分180，合格分95分\n" +
                        "语言知识（文字、词汇、语法）：满分60，及格分19\n" +
                        "阅读：满分60，及格分19\n" +
                        "听力：满分60，及格分19");
                //设置按钮
                builder.setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
                    // Left empty; pressing the button still closes the dialog, as AlertDialog
                    // buttons do by default.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Buttons exist only after show(), so this lookup must follow it.
                Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                // The cast expects the button to sit in a LinearLayout; the new params make the
                // single button span the dialog width, centred.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)neutralButton.getLayoutParams();
                params.height =WRAP_CONTENT;
                params.width = MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                neutralButton.setLayoutParams(params);
                break;
        }
    }

}
