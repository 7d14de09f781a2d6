/*
 * Mutable bean for one day on the check-in calendar; the fields are public and can be set directly
 * or through the setters.
 */
package hh.jpexamapp.Model;

//签到日历中的一天
public class CheckBean {
    public int day;//日
    public int check_status;//1未到 2未签到 3已签到
    public int num;//签到获得的积分
    public CheckBean() {
    }
    public int getDay() {
        return day;
    }
    public void setDay(int day) {
        this.day = day;
    }
    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }
    public void setNum(int num) {
        this.num = num;
    }
}
