// Stand-in for the Mob SMS SDK GUI (SMSSDKGUI) RegisterPage, written for this project: only what the app
// calls. A plain dialog: country code, phone, a button that asks SMSSDK for a code (printed as the SMS),
// the code, and a submit button; a right code calls the register callback with
// EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE and {"country", "phone"}.
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class RegisterPage {
    private EventHandler callback;

    public void setTempCode(String tempCode) {
        //短信模板编号，这里不发真短信，不用
    }

    public void setRegisterCallback(EventHandler callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        final EditText country = field(context, "国家代码");
        country.setText("86");
        final EditText phone = field(context, "手机号");
        final EditText code = field(context, "验证码");
        Button getCode = new Button(context);
        getCode.setText("获取验证码");
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SMSSDK.getVerificationCode(country.getText().toString(), phone.getText().toString());
                Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(country);
        layout.addView(phone);
        layout.addView(getCode);
        layout.addView(code);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("绑定手机号")
                .setView(layout)
                .setPositiveButton("提交", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        //提交后验证码不对时对话框不关
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String c = country.getText().toString();
                String p = phone.getText().toString();
                // Unlike the Mob SDK, whose page checks the code through its server, this stub
                // checks locally with SMSSDK.checkCode, so a wrong code keeps the dialog open and
                // marks the field, and registered SMSSDK handlers are never told.
                if (!SMSSDK.checkCode(c, p, code.getText().toString())) {
                    code.setError("验证码错误");
                    return;
                }
                dialog.dismiss();
                HashMap<String, Object> data = new HashMap<>();
                data.put("country", c);
                data.put("phone", p);
                callback.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_COMPLETE, data);
            }
        });
    }

    private static EditText field(Context context, String hint) {
        EditText e = new EditText(context);
        e.setHint(hint);
        e.setInputType(InputType.TYPE_CLASS_PHONE);
        return e;
    }
}
