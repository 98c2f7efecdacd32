package photography.video.tool.icallerscreen.host;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import photography.video.tool.icallerscreen.splash.global.Globals;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone would give the app, done for Robolectric by the start and the tests: the
 * app-list server stand-in with Globals.strURL pointed at it through its setting, and the sticky
 * connectivity broadcast that the system keeps.
 */
public class Host {

    public static void start() throws Exception {
        AppListServer.start(new File("stubs/host/applist.json"), new File("src/main/res/mipmap-mdpi/ic_launcher.png"));
        Globals.strURL = System.getProperty(AppListServer.URL_PROPERTY);
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Runs the main looper until the condition holds (true) or the time is up (false); replies
     * from the loopback server arrive on other threads meanwhile.
     */
    public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
