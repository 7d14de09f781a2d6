/*
 * A screen with no UI of its own that receives WeChat's login and share results. onCreate passes
 * its Intent to the IWXAPI held by MyApp, naming this activity as the event handler, and then
 * finishes. onResp first records the result in the private preferences file "WxSpName" and then
 * sends a broadcast to this package, so a receiver has to read those preferences after the
 * broadcast arrives.
 */
package hh.jpexamapp.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.MyBoradReceiver;

//微信授权登录、分享的回调：保存code和请求标识，广播给MyBoradReceiver
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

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
        SharedPreferences.Editor editor = getSharedPreferences("WxSpName", MODE_PRIVATE).edit();
        // Any response that is not a SendAuth.Resp is treated as a share.
        String action = MyBoradReceiver.ACTION_WX_SHARE;
        if (resp instanceof SendAuth.Resp) {
            // Only a login response writes Code; a share leaves in place whatever Code an earlier
            // login stored.
            editor.putString("Code", ((SendAuth.Resp) resp).code);
            action = MyBoradReceiver.ACTION_AUTH_LOGIN;
        }
        //取消或失败时不记请求标识，分享不提示成功
        editor.putString("Tran", resp.errCode == BaseResp.ErrCode.ERR_OK ? resp.transaction : "");
        // commit writes synchronously, so both values are saved before the broadcast goes out.
        editor.commit();
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }
}
