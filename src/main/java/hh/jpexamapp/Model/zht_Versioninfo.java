/*
 * Data holder for one version record: an ID, a numeric version code, a version name, an update
 * time and the path to the new version. It has no behavior beyond getters and setters.
 */
package hh.jpexamapp.Model;

public class zht_Versioninfo {
    /*
    ID：ID
　　VersionCode：版本码
　　VersionName：版本名
　　InTime：更新时间
　　Url_path：新版本路径
    */
    private String ID;//ID
    /**
     * The only numeric field; the name, time and path are kept as strings.
     */
    private int VersionCode;//版本码
    private String VersionName;//版本名
    private String InTime;//更新时间
    private String Url_path;//新版本路径
    /**
     * Leaves the strings null and VersionCode at 0.
     */
    public zht_Versioninfo() {
    }
    public zht_Versioninfo(String ID, int versionCode, String versionName, String inTime, String url_path) {
        this.ID = ID;
        VersionCode = versionCode;
        VersionName = versionName;
        InTime = inTime;
        Url_path = url_path;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getInTime() {
        return InTime;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public String getUrl_path() {
        return Url_path;
    }

    public void setUrl_path(String url_path) {
        Url_path = url_path;
    }
}
