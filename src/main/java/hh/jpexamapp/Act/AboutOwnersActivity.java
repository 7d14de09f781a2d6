/*
 * Static about screen: it applies the transparent status bar and the status text setting, then
 * waits for the header back icon.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.R;

public class AboutOwnersActivity extends AppCompatActivity {
    private Context mContext;
    private StatusBarUtil statusBarUtil = new StatusBarUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_about_owners);
        //透明状态栏
        statusBarUtil.setStatusBar(this,Color.TRANSPARENT);
        //状态栏字体深色
        statusBarUtil.setStatusTextColor(false,AboutOwnersActivity.this);
        mContext=this;
    }
    public void onClickYj(View v){
        // Only the header's left icon is handled, and it closes the screen; clicks from any other
        // view fall through and do nothing.
        switch (v.getId()){
            case R.id.wdct_header_left_iv:
                finish();
                break;
        }
    }
}
