/*
 * Serializable bean for one exam record, also used as the submit result; every value is a string,
 * and the part scores pair score1 to score3 with score_name1 to score_name3.
 */
package hh.jpexamapp.Model;

import java.io.Serializable;

//考试记录，也用作交卷结果
public class Wqc_Ksjl implements Serializable {
    private String id;//记录ID
    private String testDate;//考试日期
    private String score;//总分
    private String timeCost;//用时(分钟)
    /**
     * Stored and returned as given; this class does not interpret it.
     */
    private String testType;
    private String subject;//科目
    private String year;
    private String specialType;//专项题型
    private String dfxq;//得分详情
    private String eligible;//是否合格
    /**
     * Part scores in order; each pairs with the score_name of the same number.
     */
    private String score1;
    private String score2;
    private String score3;
    /**
     * Labels for score1 to score3, in the same order.
     */
    private String score_name1;
    private String score_name2;
    private String score_name3;
    /**
     * Leaves every field null until its setter runs.
     */
    public Wqc_Ksjl() {
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTestDate() {
        return testDate;
    }
    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }
    public String getScore() {
        return score;
    }
    public void setScore(String score) {
        this.score = score;
    }
    public String getTimeCost() {
        return timeCost;
    }
    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }
    public String getTestType() {
        return testType;
    }
    public void setTestType(String testType) {
        this.testType = testType;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getYear() {
        return year;
    }
    public void setYear(String year) {
        this.year = year;
    }
    public String getSpecialType() {
        return specialType;
    }
    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }
    public String getDfxq() {
        return dfxq;
    }
    public void setDfxq(String dfxq) {
        this.dfxq = dfxq;
    }
    public String getEligible() {
        return eligible;
    }
    public void setEligible(String eligible) {
        this.eligible = eligible;
    }
    public String getScore1() {
        return score1;
    }
    public void setScore1(String score1) {
        this.score1 = score1;
    }
    public String getScore2() {
        return score2;
    }
    public void setScore2(String score2) {
        this.score2 = score2;
    }
    public String getScore3() {
        return score3;
    }
    public void setScore3(String score3) {
        this.score3 = score3;
    }
    public String getScore_name1() {
        return score_name1;
    }
    public void setScore_name1(String score_name1) {
        this.score_name1 = score_name1;
    }
    public String getScore_name2() {
        return score_name2;
    }
    public void setScore_name2(String score_name2) {
        this.score_name2 = score_name2;
    }
    public String getScore_name3() {
        return score_name3;
    }
    public void setScore_name3(String score_name3) {
        this.score_name3 = score_name3;
    }
}
