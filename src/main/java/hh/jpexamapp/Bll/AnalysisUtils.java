/*
 * Static helpers that read and write one private SharedPreferences file, "loginInfo", which holds
 * the account, login flag, visitor code, subject name, sign-in flag, password slot, token and
 * binding flag. Each call fetches the file from the Context it is given, so the class keeps no
 * state of its own and every Context of the app sees the same values. Writers commit() their
 * editor, which saves on the calling thread before returning; readers fall back to "" or false
 * when a key was never written.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.content.SharedPreferences;

public class AnalysisUtils {

    // 读取登录的用户名
    public static String readLoginUserName(Context context) {

        // Returns "" rather than null when no account has been saved, so callers can test for an
        // empty string.
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        return userSettings.getString("account", "");
    }
    /*逛一逛，游客编号*/
    public static String readGetVisitorCode(Context context) {

        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Same file and empty-string default as the account but a separate key, so a visitor code
        // and an account can both be stored at once.
        return userSettings.getString("visitorCode", "");
    }

    // 读取登录的状态

    public static boolean readLoginStatus(Context context) {

        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reads as logged out.
        return userSettings.getBoolean("isLogin", false);
    }

    // 清除登录状态

    public static void cleanLoginStatus(Context context) {

        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        // Only the flag is reset; the account, token and other keys stay in the file, so
        // readLoginUserName still returns the last account afterwards.
        editor.putBoolean("isLogin", false);
        editor.commit();// 提交修改
    }
	  /*逛一逛游客编号*/
	  public static void setVisitorCode(Context context, String visitorCode) {
	        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
	        editor.putString("visitorCode", visitorCode);
	        editor.commit();
	    }

    // 保存登录成功的用户账号
    public static void setLoginUserName(Context context, String loginName) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        // Writing the account leaves the isLogin flag untouched; the two live under separate keys.
        editor.putString("account", loginName);
        editor.commit();
    }
    // 记录登录时科目的名字
    public static void setSubjectName(Context context, String SubjectName) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        // The key is "SubjectName" with a capital S; getSubjectName reads the same spelling, and
        // any other case would be a different key.
        editor.putString("SubjectName", SubjectName);
        editor.commit();
    }
    public static String getSubjectName(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        return userSettings.getString("SubjectName", "");
    }
    // 记录签到状态
    public static void setSignStatus(Context context, boolean signStatus) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        // cleanSignStatus writes false to this same key, so setSignStatus(context, false) has the
        // same effect.
        editor.putBoolean("signStatus", signStatus);
        editor.commit();
    }
    public static boolean getSignStatus(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        return userSettings.getBoolean("signStatus", false);
    }
    public static void cleanSignStatus(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        editor.putBoolean("signStatus", false);
        editor.commit();
    }
    // 读取登录时的密码
    public static String getLoginPsd(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Within this class the password key is only written with "", by setLoginPsd and
        // cleanLoginPsd, so this returns "" unless another writer of the file stores something
        // else.
        return userSettings.getString("password", "");
    }
    // 密码不保存，始终写入空串
    public static void setLoginPsd(Context context, String password) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        editor.putString("password", "");
        editor.commit();
    }
    // 记录微信的token
    public static void setWechatToken(Context context, String token) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        editor.putString("wechatToken", token);
        editor.commit();
    }
    public static String getWechatToken(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        return userSettings.getString("wechatToken", "");
    }
    public static void cleanWechatToken(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        // The token is overwritten with "" rather than removed, so getWechatToken cannot tell a
        // cleared token from one never set.
        editor.putString("wechatToken", "");
        editor.commit();
    }
    public static void cleanLoginPsd(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        editor.putString("password", "");
        editor.commit();
    }
    //记录是否微信绑定
    public static void setIsWeXinBind(Context context, String isWeXinBind) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSettings.edit();// 获取编辑器
        // Kept as a String, not a boolean, so callers compare text; "" comes back when nothing was
        // recorded.
        editor.putString("IsWeXinBind", isWeXinBind);
        editor.commit();
    }
    public static String getIsWeXinBind(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        return userSettings.getString("IsWeXinBind", "");
    }
}
