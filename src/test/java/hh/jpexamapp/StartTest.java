package hh.jpexamapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        List<String> texts = Ui.texts(Ui.home());
        assertTrue(texts.toString(), texts.contains("考试") && texts.contains("我的"));
    }
}
