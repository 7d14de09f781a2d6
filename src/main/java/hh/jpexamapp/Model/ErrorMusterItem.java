/*
 * Bean for one question type in the wrong-answer collection; the counts and the percentage are all
 * strings, so callers parse them before any arithmetic.
 */
package hh.jpexamapp.Model;

//错题集的一个题型
public class ErrorMusterItem {
    private String id;//Type_ID
    private String typeName;
    private String stNum;//错题数
    private String sumnum;//总题数
    private String percentage;//错题比例
    private String subjectName;
    public ErrorMusterItem() {
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTypeName() {
        return typeName;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    public String getStNum() {
        return stNum;
    }
    public void setStNum(String stNum) {
        this.stNum = stNum;
    }
    /**
     * sumnum has a setter but no getter here.
     */
    public void setSumnum(String sumnum) {
        this.sumnum = sumnum;
    }
    public String getPercentage() {
        return percentage;
    }
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
    public String getSubjectName() {
        return subjectName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
