/*
 * Immutable kana-chart cell holding the three spellings of one sound, all set once in the
 * constructor.
 */
package hh.jpexamapp.Model;

//五十音图的一格
public class WsytBean {
    private String pingjTV;//平假名
    private String pianjTV;//片假名
    private String luomTV;//罗马字
    public WsytBean(String pingjTV, String pianjTV, String luomTV) {
        this.pingjTV = pingjTV;
        this.pianjTV = pianjTV;
        this.luomTV = luomTV;
    }
    public String getPingjTV() {
        return pingjTV;
    }
    public String getPianjTV() {
        return pianjTV;
    }
    public String getLuomTV() {
        return luomTV;
    }
}
