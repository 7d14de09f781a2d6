/*
 * Settings screen with a terms and privacy link line and entries for changing the password,
 * logging out and setting the invitation code. Each entry checks MyApp.userInfor first and shows a
 * toast instead when nobody is logged in. Logging out asks for confirmation, then clears the
 * stored password and WeChat token, sets userInfor to null, and returns to ZhtMainActivity. The
 * page-change and item-selection callbacks required by the implemented interfaces are empty.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.R;

public class yjSettingActivity extends AppCompatActivity
    implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {
    private TextView xiugaiPassword;
    private TextView exitLogin;
    private TextView TxtInvitation;
    private TextView xieyi;
    private Context mContext;

    // 沉浸式状态栏
    private StatusBarUtil statusBarUtil=new StatusBarUtil();
    private MyApp yjApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_setting_index);

        // 设置状态栏
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        statusBarUtil.setStatusTextColor(false,this);

        mContext = this;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        exitLogin = findViewById(R.id.exit_login);
        xiugaiPassword = findViewById(R.id.xiugaipassword);
        xieyi = findViewById(R.id.xieyi);

        // Index 0–3 holds 用户协议 and index 5–8 holds 隐私条款; the 和 at index 4 and the trailing space
        // are left plain.
        SpannableString spannableString = new SpannableString("用户协议和隐私条款 ");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(yjSettingActivity.this, TermsActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link style so each span is drawn in the app's green, with
                // no underline.
                ds.setColor(ContextCompat.getColor(yjSettingActivity.this, R.color.green));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(yjSettingActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(yjSettingActivity.this, R.color.green));
                ds.setUnderlineText(false);
            }
        };

        // End indices are exclusive, so (0,4) covers only the first phrase and (5,9) only the
        // second; each opens its own activity.
        spannableString.setSpan(clickableSpan, 0,4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, 5,9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置显示颜色
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green)),
            0,4,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green)),
            5,9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        xieyi.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither link would open.
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());

        // 重置密码功能
        xiugaiPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.userInfor != null) {
                    Intent intent = new Intent(yjSettingActivity.this, yjResetPsdActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(yjSettingActivity.this.mContext, "还未登录，无法进行密码修改", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 退出登录功能
        exitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.userInfor != null) {
                    AlertDialog dialog = new AlertDialog.Builder(yjSettingActivity.this).create();
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("确定要退出登录吗？");
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the saved password and the WeChat token first, then nulls
                            // userInfor, so every later userInfor check sees a logged-out user.
                            AnalysisUtils.cleanLoginPsd(yjSettingActivity.this);
                            AnalysisUtils.cleanWechatToken(yjSettingActivity.this);
                            MyApp.userInfor = null;
                            Intent mainIntent = new Intent();
                            mainIntent.setClass(yjSettingActivity.this, ZhtMainActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                            // ZhtMainActivity in the task, and finish() also closes this screen.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainIntent);
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(yjSettingActivity.this.mContext, "还未登录，无法退出登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*邀请码设置*/
        TxtInvitation = findViewById(R.id.my_invitation);
        TxtInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invitation screen, like the password screen, opens only for a logged-in
                // user.
                if (MyApp.userInfor != null) {
                    Intent intent = new Intent(yjSettingActivity.this, MyInvitationActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(yjSettingActivity.this.mContext, "还未登录，无法进行邀请码设置", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 头部返回键
    public void onClickYj(View v) {
        // 返回
        if(v.getId() == R.id.wdct_header_left_iv)
        {
            finish();
        }
    }

    /**
     * Reacts only to the rxl_btnresetpwd view: it opens rxlResetPwdActivity with CLEAR_TOP and
     * then closes this screen, so pressing back from that screen does not come back here.
     */
    public void onBtnClick(View v) {
        if (v.getId() == R.id.rxl_btnresetpwd) {//修改密码
            Intent mainIntent = new Intent();
            mainIntent.setClass(this, rxlResetPwdActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Empty: nothing on this screen reacts to page or item-selection events.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
