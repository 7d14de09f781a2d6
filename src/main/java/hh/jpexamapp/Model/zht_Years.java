/*
 * Data holder for one subject's score in one year. Score is a String here, while zht_ShiTi holds
 * its score as a double.
 */
package hh.jpexamapp.Model;

import java.io.Serializable;

//年度成绩类
public class zht_Years implements Serializable {
    private String Years;
    private String Score;
    private String SubjectName;
    public zht_Years() {
    }
    /**
     * Arguments come in the order year, score, subject, unlike the field order for SubjectName.
     */
    public zht_Years(String years, String score, String subjectName) {
        Years = years;
        Score = score;
        SubjectName = subjectName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getYears() {
        return Years;
    }

    public void setYears(String years) {
        Years = years;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }
}
