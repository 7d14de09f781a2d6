/*
 * Data holder for one question: its text, listening file path, type and subject labels, score,
 * explanation, option list, the correct answer, the user's answer and whether it was right. Being
 * Serializable lets a question travel inside the STlist of a zht_TGroup, which zht_TGFragment puts
 * into its argument Bundle.
 */
package hh.jpexamapp.Model;

import java.io.Serializable;
import java.util.ArrayList;

//试题类
public class zht_ShiTi implements Serializable {
    /**
     * All of these are kept as strings, including Number and Years, so any numeric use of them
     * needs parsing by the caller.
     */
    private String ID,Parent_ID,Number,T_content,Hear_content, Type_ID,TypeName,SubjectName,Years,Category;
    /**
     * Score is the only numeric field and is a double, while zht_Years keeps its score as a
     * String.
     */
    private double Score;
    private String Parse_content;
    private ArrayList<zht_Options> optionsList;//选项列表
    private String answer_ops,answer_Number;//答案所在选项,题目序号
    private String Tanswer_Number,Tanswer_ops;//用户所选答案所在列表项和选项  默认为不选
    private String Correct;//是否正确
    /**
     * Leaves every String and the list null and Score at 0.0, so callers must set what they later
     * read.
     */
    public zht_ShiTi(){}
    /**
     * The answer pairs are taken in opposite orders: answer_ops comes before answer_Number, but
     * tanswer_Number comes before tanswer_ops. Positional callers must follow this order exactly
     * or the values land in the wrong fields.
     */
    public zht_ShiTi(String ID, String parent_ID, String number, String t_content, String hear_content, String type_ID, String typeName, String subjectName, String years, String category, double score, String parse_content, ArrayList<zht_Options> optionsList, String answer_ops, String answer_Number, String tanswer_Number, String tanswer_ops, String correct) {
        this.ID = ID;
        Parent_ID = parent_ID;
        Number = number;
        T_content = t_content;
        Hear_content = hear_content;
        Type_ID = type_ID;
        TypeName = typeName;
        SubjectName = subjectName;
        Years = years;
        Category = category;
        Score = score;
        Parse_content = parse_content;
        this.optionsList = optionsList;
        this.answer_ops = answer_ops;
        this.answer_Number = answer_Number;
        Tanswer_Number = tanswer_Number;
        Tanswer_ops = tanswer_ops;
        Correct = correct;
    }

    public String getAnswer_Number() {
        return answer_Number;
    }

    public void setAnswer_Number(String answer_Number) {
        this.answer_Number = answer_Number;
    }

    public String getHear_content() {
        return Hear_content;
    }

    public void setHear_content(String hear_content) {
        Hear_content = hear_content;
    }

    public String getTanswer_Number() {
        return Tanswer_Number;
    }

    public void setTanswer_Number(String tanswer_Number) {
        Tanswer_Number = tanswer_Number;
    }

    public String getTanswer_ops() {
        return Tanswer_ops;
    }

    public void setTanswer_ops(String tanswer_ops) {
        Tanswer_ops = tanswer_ops;
    }

    public String getCorrect() {
        return Correct;
    }

    public void setCorrect(String correct) {
        Correct = correct;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getAnswer_ops() {
        return answer_ops;
    }

    public void setAnswer_ops(String answer_ops) {
        this.answer_ops = answer_ops;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getParent_ID() {
        return Parent_ID;
    }

    public void setParent_ID(String parent_ID) {
        Parent_ID = parent_ID;
    }

    public String getT_content() {
        return T_content;
    }

    public void setT_content(String t_content) {
        T_content = t_content;
    }

    public String getType_ID() {
        return Type_ID;
    }

    public void setType_ID(String type_ID) {
        Type_ID = type_ID;
    }

    public String getYears() {
        return Years;
    }

    public void setYears(String years) {
        Years = years;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        Score = score;
    }

    public String getParse_content() {
        return Parse_content;
    }

    public void setParse_content(String parse_content) {
        Parse_content = parse_content;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes options changes
     * this question.
     */
    public ArrayList<zht_Options> getOptionsList() {
        return optionsList;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up here.
     */
    public void setOptionsList(ArrayList<zht_Options> optionsList) {
        this.optionsList = optionsList;
    }
}
