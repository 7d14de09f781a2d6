/*
 * Plain holder of public string fields for payment request parameters, filled field by field by
 * its user.
 */
package hh.jpexamapp.Model;

//微信支付预支付参数
public class WxPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packagevalue;//json中的package
    public String noncestr;
    public String timestamp;
    public String sign;
}
