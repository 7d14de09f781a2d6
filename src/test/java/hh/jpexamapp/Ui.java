package hh.jpexamapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts screens as Android does and reads what they show. */
public class Ui {
    /** The manifest's MAIN/LAUNCHER activity, created, started and resumed. */
    public static Activity home() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("hh.jpexamapp");
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    /** Runs the main looper while the app's worker threads answer, until cond holds (or 10 s pass). */
    public static boolean settle(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) return true;
        }
        return false;
    }

    /** Scrolls a list to its end as a finger does: the list reports the scroll, then comes to rest. */
    public static void scrollToEnd(android.widget.AbsListView lv) throws Exception {
        java.lang.reflect.Method report = android.widget.AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        report.setAccessible(true);
        report.invoke(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        lv.setSelection(lv.getCount() - 1);
        ShadowLooper.idleMainLooper();
        report.invoke(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts of the shown TextViews (buttons and tabs too) of an activity. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
