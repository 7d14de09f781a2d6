/*
 * Broadcast receiver that dispatches on the intent action. Boot, WeChat refresh and connectivity
 * changes only produce toasts. A share result toasts according to the "Tran" stored in the
 * "WxSpName" preferences, and a pay result opens rxlVipActivity. An auth result posts the stored
 * WeChat "Code" to the app server, using login or bind depending on "Tran". On success it fills
 * MyApp.userInfor, saves the login preferences and opens ZhtMainActivity.
 */
package hh.jpexamapp.Bll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import hh.comlib.Com;
import hh.comlib.HhConnHelper;
import hh.comlib.HhNetworkUtil;
import hh.jpexamapp.Act.ZhtMainActivity;
import hh.jpexamapp.Act.rxlVipActivity;
import hh.jpexamapp.Model.userInfor;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBoradReceiver extends BroadcastReceiver {


    public static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";//开机启动完成;
    public static final String ACTION_DOWNLOAD = "android.intent.action.DOWNLOAD_COMPLETE";//下载完毕广播;
    public static final String ACTION_CONNECTIVITY = "android.net.conn.CONNECTIVITY_CHANGE";//网络状态变化;

    //登陆授权广播
    public static final String ACTION_AUTH_LOGIN = "rxl_authlogin";
    //微信分享信息，回调
    public static final String ACTION_WX_SHARE = "rxl_wx_share";


    /**
     * 微信SDK广播
     */
    public static final String ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

    /**
     * 微信支付
     */
    public static final String ACTION_WX_PAY = "rxl_wx_pay";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // getAction must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (intent.getAction()) {
            case ACTION_BOOT:
                Toast.makeText(context, "开机完毕~", Toast.LENGTH_LONG).show();
                break;
            case ACTION_DOWNLOAD:

                break;
            case ACTION_REFRESH_WXAPP:
                Toast.makeText(context, "微信客户端授权", Toast.LENGTH_LONG).show();
                break;
            case ACTION_WX_SHARE:
                //分享完毕回调，广播
                Toast.makeText(context, "正在获取分享信息", Toast.LENGTH_LONG).show();
                SharedPreferences sharedPreferences = context.getSharedPreferences("WxSpName", Context.MODE_PRIVATE);
                // "sharef" and "sharek" are the transaction strings MyApp sets for friend and
                // timeline shares; any other value shows only the first toast.
                String tran = sharedPreferences.getString("Tran", "");
                if (tran.equals("sharef")) {
                    Toast.makeText(context, "分享给朋友成功", Toast.LENGTH_LONG).show();
                } else if (tran.equals("sharek")) {
                    Toast.makeText(context, "分享到朋友圈成功", Toast.LENGTH_LONG).show();
                }
                break;
            case ACTION_WX_PAY:
                //支付完毕后帅新vip状态
                Intent intent1 = new Intent(context, rxlVipActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
                break;
            case ACTION_AUTH_LOGIN:
                //登录广播
                Toast.makeText(context, "正在获取授权信息", Toast.LENGTH_LONG).show();
                SharedPreferences preferences = context.getSharedPreferences("WxSpName", Context.MODE_PRIVATE);
                // "Tran" chooses the server call: "login" posts only the code to adauthlogin, and
                // "bind" posts the stored user name and password plus the code to adauthbind.
                String trans = preferences.getString("Tran", "");
                String wxcode = preferences.getString("Code", "");
                // With no stored code the branch stops after the toast and no request is made.
                if (TextUtils.isEmpty(wxcode)) {
                    Toast.makeText(context, "获取授权code失败", Toast.LENGTH_LONG).show();
                } else {
                    String apiName = null;
                    String jsondata = null;
                    JSONObject strJson = null;
                    if (trans.equals("login")) {
                        //使用微信授权登录
                        try {
                            strJson = new JSONObject();
                            strJson.put("code", wxcode);
                            jsondata = strJson.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        apiName = "adauthlogin";

                    } else if (trans.equals("bind")) {
                        //到主页面绑定
                        try {
                            strJson = new JSONObject();
                            strJson.put("name", AnalysisUtils.readLoginUserName(context));
                            strJson.put("pwd", AnalysisUtils.getLoginPsd(context));
                            strJson.put("code", wxcode);
                            jsondata = strJson.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        apiName = "adauthbind";
                    }
                    // The endpoint is three manifest meta-data values joined in order, followed by
                    // apiName, for example api_url + api_path + api_post_com + "adauthlogin".
                    String url = Com.getAppMetaData(context, "api_url") + Com.getAppMetaData(context, "api_path") + Com.getAppMetaData(context, "api_post_com") + apiName;
                    // Posts jsondata with content type application/json; each callback reports its
                    // outcome by toast.
                    HhConnHelper connHelper = new HhConnHelper(url, "post", jsondata, "application/json") {
                        @Override
                        public void DataSuccess() {
                            String strData = Com.byteToString(getDataBytes());//Json字符串
                            // An empty response body gets its own toast and is never parsed.
                            if (TextUtils.isEmpty(strData)) {
                                Toast.makeText(context, "授权数据为空", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(strData);
                                    // The server replies with an envelope of an integer code, a
                                    // msg and a data object; code > 0 means success, and for any
                                    // other code, for example 0, msg is shown as a toast.
                                    int RESULT_CODE = jsonObject.getInt("code");
                                    String RESULT_Msg = jsonObject.getString("msg");
                                    if (RESULT_CODE > 0) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        String Code = dataObject.getString("Code");
                                        String username = dataObject.getString("Name");
                                        String WechatToken = dataObject.getString("WechatToken");
                                        //保存信息
                                        if (MyApp.userInfor == null) {
                                            MyApp.userInfor = new userInfor();
                                        }
                                        MyApp.userInfor.code = Code;
                                        MyApp.userInfor.name = username;
                                        MyApp.userInfor.bindMail = dataObject.getString("BindMail");
                                        MyApp.userInfor.realName = dataObject.getString("RealName");
                                        MyApp.userInfor.nickName = dataObject.getString("NickName");
                                        MyApp.userInfor.userPhotoUrl = dataObject.getString("UserPhotoUrl");
                                        MyApp.userInfor.wechatToken = WechatToken;
                                        MyApp.userInfor.renameCount = dataObject.getInt("RenameCount");

                                        //Vip过期时间、系统时间，以及系统时间与本机时间的差值
                                        MyApp.userInfor.setVipExpiryTime(userInfor.StrToDate(dataObject.getString("VipExpiryTime")));
                                        MyApp.userInfor.setSysDbTime(userInfor.StrToDate(dataObject.getString("SysDbTime")));
                                        // Computed after setSysDbTime so that getSysDbTime returns
                                        // the server time just parsed.
                                        MyApp.userInfor.setSecondStamp(userInfor.DateSecondStamp(MyApp.userInfor.getSysDbTime(), userInfor.NowDate()));

                                        MyApp.userInfor.setUserPhone(dataObject.getString("UserPhone"));//用户手机号
                                        MyApp.userInfor.setPhoneCountry(dataObject.getString("PhoneCountryCode"));//国家代码
                                        MyApp.userInfor.setIsWeXinBind("1");//是否微信登录，默认是

                                        //保存到偏好设置
                                        SharedPreferences config_login = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor config_login_editor = config_login.edit();
                                        config_login_editor.putString("visitorCode", Code);
                                        config_login_editor.putString("account", username);
                                        config_login_editor.putString("wechatToken", WechatToken);
                                        // commit writes synchronously, so the visitor code,
                                        // account and token are stored before ZhtMainActivity is
                                        // started.
                                        config_login_editor.commit();//提交到偏好设置

                                        Toast.makeText(context, "授权登录成功进入主页", Toast.LENGTH_LONG).show();
                                        Intent intent1 = new Intent(context, ZhtMainActivity.class);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 使用非Activity跳转Activity必须添加此行
                                        context.startActivity(intent1);

                                    } else {
                                        Toast.makeText(context, RESULT_Msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // A non-JSON body or any missing key ends up here, and the
                                    // exception message is shown.
                                    e.printStackTrace();
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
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

                break;
            case ACTION_CONNECTIVITY:
                // Mobile and wifi stay silent, -1 toasts that the network is gone, and any other
                // type, such as TYPE_ETHERNET, toasts as an unknown network.
                int netState = HhNetworkUtil.getNetWorkStates(context);
                switch (netState) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_WIFI:
                        break;
                    case -1:
                        Toast.makeText(context, "断网了", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(context, "未知网络", Toast.LENGTH_LONG).show();
                        break;
                }


                break;

            default:
                // Any action not matched above shows a generic toast.
                Toast.makeText(context, "未知广播", Toast.LENGTH_LONG).show();
                break;
        }

    }
}
