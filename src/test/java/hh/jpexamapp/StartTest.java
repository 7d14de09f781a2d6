package hh.jpexamapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hh.jpexamapp.Bll.MyApp;

/** The app starts as Android starts it: the manifest's Application, then its MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheHomeTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("hh.jpexamapp");
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(cls, main).setup().get();
        List<String> texts = Ui.texts(home);
        assertTrue(texts.toString(), texts.contains("考试") && texts.contains("我的"));
    }
}
