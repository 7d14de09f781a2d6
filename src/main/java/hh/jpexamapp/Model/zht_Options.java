/*
 * A serializable bean for one answer option of a question, built with the no-argument constructor
 * and then filled field by field through setters. The ID, option number, text and image can be
 * read back. In this class T_ID and Answer have setters only. Every field stays null, or 0 for
 * Answer, until it is set.
 */
package hh.jpexamapp.Model;

import java.io.Serializable;

//试题的一个选项
public class zht_Options implements Serializable {
    private String ID;
    private String T_ID;//试题ID
    private String Options_Number;//选项号
    private String Options_text;
    private String Options_image;//空串为无图片
    private int Answer;
    public zht_Options() {
    }
    public String getID() {
        return ID;
    }
    public void setID(String ID) {
        this.ID = ID;
    }
    public void setT_ID(String t_ID) {
        T_ID = t_ID;
    }
    public String getOptions_Number() {
        return Options_Number;
    }
    public void setOptions_Number(String options_Number) {
        Options_Number = options_Number;
    }
    public String getOptions_text() {
        return Options_text;
    }
    public void setOptions_text(String options_text) {
        Options_text = options_text;
    }
    public String getOptions_image() {
        return Options_image;
    }
    public void setOptions_image(String options_image) {
        Options_image = options_image;
    }
    public void setAnswer(int answer) {
        Answer = answer;
    }
}
