/*
 * Receives WeChat's payment result the same way the login callback does: the Intent goes through
 * MyApp's IWXAPI and the screen finishes at once. onResp never reads the response, so success,
 * failure and cancel all lead to the same broadcast.
 */
package hh.jpexamapp.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.MyBoradReceiver;

//微信支付的回调：广播给MyBoradReceiver刷新vip状态
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // setPackage limits the broadcast to this app's own receivers.
        sendBroadcast(new Intent(MyBoradReceiver.ACTION_WX_PAY).setPackage(getPackageName()));
    }
}
