/*
 * String-only bean for one points-spending entry; every field but userId has a getter and a
 * setter, so the method, paper name, item type, points and time can be read back for display.
 */
package hh.jpexamapp.Model;

//积分消费记录
public class IntegralRecordItem {
    private String id;
    /**
     * Has only a setter.
     */
    private String userId;
    private String cMethod;//消费方式
    private String testName;//考卷名字
    private String item_type;
    private String integral;
    private String inTime;
    public IntegralRecordItem() {
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getcMethod() {
        return cMethod;
    }
    public void setcMethod(String cMethod) {
        this.cMethod = cMethod;
    }
    public String getTestName() {
        return testName;
    }
    public void setTestName(String testName) {
        this.testName = testName;
    }
    public String getItem_type() {
        return item_type;
    }
    public void setItem_type(String item_type) {
        this.item_type = item_type;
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
