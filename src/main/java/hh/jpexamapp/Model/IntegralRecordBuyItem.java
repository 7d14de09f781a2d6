/*
 * String-only bean for one points-earned entry; id, userId and continuity have only setters, while
 * the method, points and time also have getters for display.
 */
package hh.jpexamapp.Model;

//积分获得记录
public class IntegralRecordBuyItem {
    /**
     * Set through setId; no getter here.
     */
    private String id;
    private String userId;
    private String rMethod;//获得方式
    private String continuity;//连续签到天数
    private String integral;
    private String inTime;
    public IntegralRecordBuyItem() {
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getrMethod() {
        return rMethod;
    }
    public void setrMethod(String rMethod) {
        this.rMethod = rMethod;
    }
    public void setContinuity(String continuity) {
        this.continuity = continuity;
    }
    public String getIntegral() {
        return integral;
    }
    public void setIntegral(String integral) {
        this.integral = integral;
    }
    public String getInTime() {
        return inTime;
    }
    public void setInTime(String inTime) {
        this.inTime = inTime;
    }
}
