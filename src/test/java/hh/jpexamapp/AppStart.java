package hh.jpexamapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start (README): the stub server, then the launcher activity under Robolectric, which is the host here;
 * prints the texts the home screen shows once its data has loaded. Not a test: `mvn test` does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8719);
        try {
            Activity home = Ui.home();
            Ui.settle(() -> Ui.texts(home).toString().contains("年"));
            Thread.sleep(500);
            Ui.settle(() -> true);
            System.out.println("== the home screen shows ==");
            for (String t : Ui.texts(home)) System.out.println(t);
        } finally {
            server.stop();
        }
    }
}
