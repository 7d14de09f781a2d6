/*
 * Sets an activity's status bar colour and icon tone; since the transparent path replaces all
 * visibility flags, setStatusTextColor should be called after setStatusBar.
 */
package hh.jpexamapp.Bll;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import hh.comlib.Com;

//沉浸式状态栏
public class StatusBarUtil {

    //设置状态栏颜色，透明(0)时内容延伸到状态栏下
    public void setStatusBar(Activity activity, int color) {
        if (color == Color.TRANSPARENT) {
            Com.setStatusBarFullTransparent(activity);
        } else {
            Window window = activity.getWindow();
            // This flag lets setStatusBarColor paint the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    //dark为true时状态栏深色字体
    public void setStatusTextColor(boolean dark, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags and flips only the light-bar bit, so the layout flags set
        // earlier survive.
        int vis = decor.getSystemUiVisibility();
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(vis);
    }
}
