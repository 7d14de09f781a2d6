/*
 * Application subclass that holds process-wide state and drives the WeChat login, share and pay
 * requests. onCreate stores a static self reference, creates and registers the IWXAPI handle, and
 * registers MyBoradReceiver for the connectivity, auth, share and pay actions. Share methods wrap
 * content in a WXMediaMessage inside a SendMessageToWX.Req, tagged with the transaction "sharef"
 * or "sharek"; the receiver later compares a stored "Tran" value against these same strings.
 * getAccessToken reads a "Code" from the "WxSpName" preferences, exchanges it for tokens, stores
 * them there, then requests the user profile. The share and pay methods use the api field
 * directly, so they rely on onCreate having run first.
 */
package hh.jpexamapp.Bll;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hh.comlib.Com;
import hh.comlib.HhConnHelper;
import hh.jpexamapp.Model.WxPayBean;
import hh.jpexamapp.Model.userInfor;
import hh.jpexamapp.Model.zht_grid;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义app 用于整个项目的管理
 */
public class MyApp extends Application {
    /**
     * The app id passed to createWXAPI and registerApp, and put into the access-token URL as the
     * appid query parameter.
     */
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    /**
     * Sent as the secret query parameter in the code-for-token exchange in getAccessToken.
     */
    public static final String WX_APPSecret = "";

    private IWXAPI api;
    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static MyApp instance;

    public static String ApkName = "JpExamApp";

    /**
     * Holds the reference last passed to setSTresultlist; the list is stored as is, so the
     * setter's caller and later getters share the same list object.
     */
    private ArrayList<zht_grid> STresultlist;

    /**
     * Static user record that MyBoradReceiver creates on the first successful auth login and fills
     * from the server response.
     */
    public static userInfor userInfor;

    public static MyApp getInstance() {
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public ArrayList<zht_grid> getSTresultlist() {
        return STresultlist;
    }

    public void setSTresultlist(ArrayList<zht_grid> _STresultlist) {
        STresultlist = _STresultlist;
    }

    @Override
    public void onCreate() {//系统创建app的时候，回调，在app中有且只有一次，先于所有组件被创建，全局初始化工作 可以做所有对象的初始化
        super.onCreate();
        // Assigned before the other setup so that getInstance already works for anything this
        // setup triggers.
        instance = this;

        // The third argument false turns off the SDK's app signature check for this handle.
        api = WXAPIFactory.createWXAPI(this, WX_APPID, false);//appId 为 APP_ID
        // 将该app注册到微信
        api.registerApp(WX_APPID);

        // The receiver is registered on the application context, so it stays registered for the
        // life of the process.
        registerBroadcast();

    }

    MyBoradReceiver myBoradReceiver;

    private void registerBroadcast() {

        //生成广播处理
        myBoradReceiver = new MyBoradReceiver();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        // Only these four actions reach this registration; each one has a matching case in
        // MyBoradReceiver.onReceive.
        intentFilter.addAction(MyBoradReceiver.ACTION_CONNECTIVITY);//网络状态变化广播
        intentFilter.addAction(MyBoradReceiver.ACTION_AUTH_LOGIN);//微信授权广播
        intentFilter.addAction(MyBoradReceiver.ACTION_WX_SHARE);//微信分享广播
        intentFilter.addAction(MyBoradReceiver.ACTION_WX_PAY);//微信支付回调广播
        //注册广播接收
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the flagged overload is used; RECEIVER_NOT_EXPORTED keeps other apps
            // from delivering the custom rxl_ actions to this receiver.
            registerReceiver(myBoradReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBoradReceiver, intentFilter);
        }
    }


    public void weChatAuth(String tran) {
        // Recreates the handle if it is missing; unlike onCreate, this path does not call
        // registerApp.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, WX_APPID, false);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Fixed state string that WeChat returns unchanged with the auth response.
        req.state = "wx_login_rxl";
        // The receiver's auth branch later reads a stored "Tran" and acts only on "login" or
        // "bind".
        req.transaction = tran;
        api.sendReq(req);

    }

    /**
     * 获取access_token
     */
    public void getAccessToken() {
        // Same "WxSpName" file the receiver reads; "Code" falls back to an empty string when
        // nothing is stored.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("WxSpName", MODE_PRIVATE);
        String WX_CODE = preferences.getString("Code", "");
        final SharedPreferences.Editor WX_SpEditor = preferences.edit();
        String WxAccessUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APPID + "&secret=" + WX_APPSecret + "&code=" + WX_CODE + "&grant_type=authorization_code";
        // DataSuccess gets the response bytes; ServerError and NetworkError are empty, so a failed
        // exchange produces no message.
        HhConnHelper conn_wxaccesstoken = new HhConnHelper(WxAccessUrl) {
            @Override
            public void DataSuccess() {
                String jsonString = Com.byteToString(getDataBytes());
                try {
                    JSONObject json = new JSONObject(jsonString);//String转为JSONOBject
                    // getString throws JSONException when a key is absent, for example when the
                    // reply is an error object; control then goes to the catch and nothing is
                    // saved.
                    String access_token = json.getString("access_token"); //获取accessToken值
                    String open_id = json.getString("openid"); //获取openid值
                    System.out.println("---------open_id---------" + open_id);
                    String refresh_token = json.getString("refresh_token"); //刷新令牌

                    // Each non-empty value is put and applied separately; apply writes
                    // asynchronously through the same editor.
                    if (!access_token.equals("")) {
                        WX_SpEditor.putString("AccessToken", access_token);
                        WX_SpEditor.apply();
                    }
                    if (!refresh_token.equals("")) {
                        WX_SpEditor.putString("RefreshToken", refresh_token);
                        WX_SpEditor.apply();
                    }
                    // The profile is requested only when an openid came back, and it uses the
                    // access_token from this same reply.
                    if (!open_id.equals("")) {
                        WX_SpEditor.putString("OpenID", open_id);
                        WX_SpEditor.apply();

                        //获取用户信息
                        ThirdLoginWeChat(access_token, open_id);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void ServerError() {
            }

            @Override
            public void NetworkError() {
            }
        };
    }


    /**
     * 获取微信用户个人信息
     *
     * @param access_token 授权得到的access_token
     * @param open_id      授权用户的openid
     */
    private void ThirdLoginWeChat(String access_token, String open_id) {
        // The userinfo endpoint takes the token and openid from the exchange as query parameters.
        String WxUserUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + open_id;
        final HhConnHelper conn_wxuserInfo = new HhConnHelper(WxUserUrl) {
            @Override
            public void DataSuccess() {
                //获取个人信息
                String jsonString = Com.byteToString(getDataBytes());
                try {
                    // A missing key, such as unionid, raises JSONException; the catch only prints
                    // the stack trace.
                    JSONObject json = new JSONObject(jsonString);//String转为JSONOBject
                    System.out.println(json.toString() + "-------获取个人信息---");
                    String nickname = json.getString("nickname"); //昵称
                    String sex = json.getString("sex"); //性别
                    String province = json.getString("province"); //所在省份
                    String city = json.getString("city"); //所在城市
                    String country = json.getString("country"); //所在国家
                    String headimgurl = json.getString("headimgurl");  //头像地址
                    String privilege = json.getString("privilege");  //用户特权信息
                    String unionid = json.getString("unionid");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void ServerError() {

            }

            @Override
            public void NetworkError() {

            }
        };
    }

    //微信分享接口 分享web url分享
    public void shareUrl(String strurl, String strtitle, String strdes, Bitmap bmpthumb, boolean toFriend) {

        //初始化一个WXWebpageObject对象，填写分享的网页地址
        if (TextUtils.isEmpty(strurl)) return;
        // Reached only with a non-empty url, because a null or empty one returns before anything
        // is built.
        WXWebpageObject ownpageOBJ = new WXWebpageObject();
        ownpageOBJ.webpageUrl = strurl;

        //包装
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = ownpageOBJ;
        msg.title = strtitle;
        msg.description = strdes;

        if (bmpthumb != null) {
            // The thumbnail is scaled to exactly 150x150 whatever the aspect ratio, so a 600x300
            // bitmap is squashed to 150x150; Com.bitmapToByte then turns it into bytes.
            Bitmap thumbnew = Bitmap.createScaledBitmap(bmpthumb, 150, 150, true);
            msg.thumbData = Com.bitmapToByte(thumbnew);
        }

        //将包装好的对象封装到Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        //标记分享给谁 0:对话  1：朋友圈  2：收藏

        if (toFriend) {
            // toFriend picks a chat session, otherwise the timeline; the receiver's share branch
            // matches "sharef" and "sharek" against the stored "Tran".
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.transaction = "sharef";
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.transaction = "sharek";
        }

        //调用api接口
        api.sendReq(req);

    }

    //微信分享接口 分享文本
    public void shareText(String strtext, boolean toFriend) {
        // Null or empty text returns without sending a request.
        if (TextUtils.isEmpty(strtext)) return;
        //初始化一个WXTextObject对象
        WXTextObject textobj = new WXTextObject();
        textobj.text = strtext;

        //用 WXTextObject 对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textobj;
        // The same text is used as both the text object and the message description.
        msg.description = strtext;

        //构造一个req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        //标记分享给谁
        if (toFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.transaction = "sharef";
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.transaction = "sharek";
        }

        api.sendReq(req);
    }


    //微信分享接口 分享图片,bitmap形式
    public void sharePicByBitmap(Bitmap bitmap, String picdescription, boolean toFriend) {
        // A null bitmap returns early; the full bitmap goes into the image object, and a 150x150
        // copy becomes the thumbnail.
        if (bitmap == null) return;
        //初始化WXImageObject 和 WXMediaMessage对象
        WXImageObject imgobj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgobj;
        // The description is left unset when it is null or empty.
        if (!TextUtils.isEmpty(picdescription))
            msg.description = picdescription;

        Bitmap thumbnew = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = Com.bitmapToByte(thumbnew);

        //构造一个req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        //标记分享给谁
        if (toFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.transaction = "sharef";
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.transaction = "sharek";
        }
        //调用api接口
        api.sendReq(req);

    }

    //微信支付


    public void startWechatPay(WxPayBean bean) {
        // Copies the seven WxPayBean fields into PayReq unchanged, so sign must already be
        // computed before this call. The pay result later reaches the receiver's pay branch, which
        // opens rxlVipActivity.
        PayReq request = new PayReq();
        request.appId = bean.appid;
        request.partnerId = bean.partnerid;
        request.prepayId = bean.prepayid;
        request.packageValue = bean.packagevalue;
        request.nonceStr = bean.noncestr;
        request.timeStamp = bean.timestamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * 获取当前程序的名称
     */
    public static synchronized String getAppName(Context context) {
        // Resolves the label resource id from this package's info; any exception is printed and
        // null is returned.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前程序的版本号
     */
    public static synchronized String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // Returns the package versionName; any failure is printed and gives null.
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
