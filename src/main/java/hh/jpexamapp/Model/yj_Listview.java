/*
 * A plain holder that pairs one display name with a list of zht_Ttype entries. Both fields start
 * null and are set only through the setters, so a caller that reads getGridViewList before
 * setGridViewList gets null.
 */
package hh.jpexamapp.Model;

import java.util.ArrayList;

//专项练习的一个类别及其题型
public class yj_Listview {
    private String typeName;
    private ArrayList<zht_Ttype> gridViewList;
    public yj_Listview() {
    }
    public String getTypeName() {
        return typeName;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    public ArrayList<zht_Ttype> getGridViewList() {
        return gridViewList;
    }
    public void setGridViewList(ArrayList<zht_Ttype> gridViewList) {
        this.gridViewList = gridViewList;
    }
}
