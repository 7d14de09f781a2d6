/*
 * Pairs a paper title with its total score, both kept as strings. Unlike the other models it is
 * not Serializable, so it cannot go through putSerializable.
 */
package hh.jpexamapp.Model;

public class zht_Ttype {
    private String Typename;//试卷标题
    private String Integral;//总分
    public zht_Ttype() {
    }
    public zht_Ttype(String typename, String integral) {
        Typename = typename;
        Integral = integral;
    }
    public String getTypename() {
        return Typename;
    }
    public void setTypename(String typename) {
        Typename = typename;
    }
    public String getIntegral() {
        return Integral;
    }
    public void setIntegral(String integral) {
        Integral = integral;
    }

}
