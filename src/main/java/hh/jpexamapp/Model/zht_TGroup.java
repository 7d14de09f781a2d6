/*
 * Data holder for one question group: its name, kind, reading HTML, listening file path and its
 * questions. zht_TGFragment hides the reading area when Read_content is empty and the audio block
 * when Hear_content is empty, so "" is the marker for absent parts. It is Serializable so it can
 * be put into a fragment's argument Bundle together with its zht_ShiTi list.
 */
package hh.jpexamapp.Model;

import java.io.Serializable;
import java.util.ArrayList;

//题组类
public class zht_TGroup implements Serializable {
    private String ID;//ID
    private String TypeName;//题组名称
    private String Type_jap;//读文章或读图片
    private String Read_content;//读文章时的读文章字符串  读图片的字符串
    private String Hear_content;//听力文件  图片文件
    private ArrayList<zht_ShiTi> STlist;//存放该题型下的所有题目
    /**
     * Leaves every field null; zht_TGFragment calls equals on the two content strings, so it needs
     * them set, at least to "".
     */
    public zht_TGroup(){}
    public zht_TGroup(String ID, String typeName,String type_jap, String read_content, String hear_content, ArrayList<zht_ShiTi> STlist) {
        this.ID = ID;
        TypeName = typeName;
        Type_jap = type_jap;
        Read_content = read_content;
        Hear_content = hear_content;
        this.STlist = STlist;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getType_jap() {
        return Type_jap;
    }

    public void setType_jap(String type_jap) {
        Type_jap = type_jap;
    }

    public String getRead_content() {
        return Read_content;
    }

    public void setRead_content(String read_content) {
        Read_content = read_content;
    }

    public String getHear_content() {
        return Hear_content;
    }

    public void setHear_content(String hear_content) {
        Hear_content = hear_content;
    }

    /**
     * Returns the stored list itself, which zht_TGFragment hands straight to its list adapters.
     */
    public ArrayList<zht_ShiTi> getSTlist() {
        return STlist;
    }

    public void setSTlist(ArrayList<zht_ShiTi> STlist) {
        this.STlist = STlist;
    }

}
