/*
 * Data holder tying a question ID to its place in the paper (group index and list index), the
 * correct option ID, the user's chosen option ID, the correct flag and a mark flag. It is
 * Serializable, so it can be passed in a Bundle, and it has no behavior beyond getters and
 * setters.
 */
package hh.jpexamapp.Model;

import java.io.Serializable;

public class zht_grid implements Serializable {
    /**
     * Leaves iId, grpindex and lvindex at 0 and every String null.
     */
    public zht_grid() {
    }
    /**
     * Argument order differs from the field order: the two ints grpindex and lvindex sit between
     * the answer option ID and the user's option ID, so positional callers must follow this
     * signature.
     */
    public zht_grid(int iId, String iName, String t_ID, String answer_opsID, int grpindex, int lvindex, String tanswer_opsID, String correct,String mark) {
        this.iId = iId;
        this.iName = iName;
        T_ID = t_ID;
        this.answer_opsID = answer_opsID;
        this.grpindex = grpindex;
        this.lvindex = lvindex;
        Tanswer_opsID = tanswer_opsID;
        Correct = correct;
        this.mark = mark;
    }
    private int iId;
    private String iName;
    private String T_ID;//试题标号
    private String answer_opsID;//记录为正确答案的ID
    /**
     * grpindex and lvindex together locate the question, first by its group and then by its
     * position within that group's list.
     */
    private int grpindex;//题型记录
    private int lvindex;//题目记录
    private String Tanswer_opsID;//记录用户所选答案ID
    private String Correct;//记录是否正确
    private String mark;//记录是否标记

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getCorrect() {
        return Correct;
    }

    public void setCorrect(String correct) {
        Correct = correct;
    }

    public String getTanswer_opsID() {
        return Tanswer_opsID;
    }

    public void setTanswer_opsID(String tanswer_opsID) {
        Tanswer_opsID = tanswer_opsID;
    }

    public int getLvindex() {
        return lvindex;
    }

    public void setLvindex(int lvindex) {
        this.lvindex = lvindex;
    }

    public int getGrpindex() {
        return grpindex;
    }

    public void setGrpindex(int grpindex) {
        this.grpindex = grpindex;
    }

    public String getT_ID() {
        return T_ID;
    }

    public void setT_ID(String t_ID) {
        T_ID = t_ID;
    }

    public String getAnswer_opsID() {
        return answer_opsID;
    }

    public void setAnswer_opsID(String answer_opsID) {
        this.answer_opsID = answer_opsID;
    }

    public int getiId() {
        return iId;
    }

    public void setiId(int iId) {
        this.iId = iId;
    }

    public String getiName() {
        return iName;
    }

    public void setiName(String iName) {
        this.iName = iName;
    }

}
