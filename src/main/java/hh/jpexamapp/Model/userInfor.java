/*
 * Holds the logged-in user's profile and VIP timing. Server times are parsed with StrToDate, the
 * gap between server and device clocks is kept in secondStamp from DateSecondStamp, and CountDown
 * combines them to show VIP time left by server time. Most string fields start as "" so they can
 * be shown without null checks, while name starts null.
 */
package hh.jpexamapp.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//登录用户信息，MyApp.userInfor
public class userInfor {
    /**
     * Defaults to "" like the other profile strings.
     */
    public String code = "";
    public String name;//null为未登录
    public String bindMail = "";
    public String realName = "";
    public String nickName = "";
    public String userPhotoUrl = "";
    public String wechatToken = "";
    public String userPhone = "";
    public String phoneCountry = "";
    public String passWord = "";
    public String IsWeXinBind = "";//"1"为已绑定微信
    public int renameCount;//剩余改名次数
    private Date vipExpiryTime;//Vip过期时间
    private Date sysDbTime;//系统时间
    private long secondStamp;//系统时间与本机时间的差值(秒)
    public userInfor() {
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setBindMail(String bindMail) {
        this.bindMail = bindMail;
    }
    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }
    public void setRealName(String realName) {
        this.realName = realName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
    public void setWechatToken(String wechatToken) {
        this.wechatToken = wechatToken;
    }
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
    public void setPhoneCountry(String phoneCountry) {
        this.phoneCountry = phoneCountry;
    }
    public void setIsWeXinBind(String isWeXinBind) {
        IsWeXinBind = isWeXinBind;
    }
    public void setRenameCount(int renameCount) {
        this.renameCount = renameCount;
    }
    public void setVipExpiryTime(Date vipExpiryTime) {
        this.vipExpiryTime = vipExpiryTime;
    }
    public Date getSysDbTime() {
        return sysDbTime;
    }
    public void setSysDbTime(Date sysDbTime) {
        this.sysDbTime = sysDbTime;
    }
    public void setSecondStamp(long secondStamp) {
        this.secondStamp = secondStamp;
    }

    //服务器时间串转Date，格式yyyy-MM-dd HH:mm:ss，解析不了为null(如非VIP的空串)
    public static Date StrToDate(String str) {
        try {
            // A new formatter on each call uses the device's default time zone; text that does not
            // match throws ParseException, which gives null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
    public static Date NowDate() {
        return new Date();
    }
    //系统时间减本机时间，单位秒
    public static long DateSecondStamp(Date sysDbTime, Date now) {
        // With no server time there is no offset, so device time is used as is.
        if (sysDbTime == null) {
            return 0;
        }
        // Example: server 10:00:30 and device 10:00:00 give 30; integer division drops leftover
        // milliseconds.
        return (sysDbTime.getTime() - now.getTime()) / 1000;
    }
    //VIP剩余时间，按系统时间计；不是VIP或已过期返回""
    public String CountDown() {
        if (vipExpiryTime == null) {
            return "";
        }
        // Remaining seconds by server time: expiry minus device now minus the clock offset.
        long left = (vipExpiryTime.getTime() - NowDate().getTime()) / 1000 - secondStamp;
        if (left <= 0) {
            return "";
        }
        // Example: 90061 seconds left gives 1 day, 1 hour and 1 minute; leftover seconds are
        // dropped.
        return "VIP剩余" + left / 86400 + "天" + left % 86400 / 3600 + "小时" + left % 3600 / 60 + "分";
    }
}
