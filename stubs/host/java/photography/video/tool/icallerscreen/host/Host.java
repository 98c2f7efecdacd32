package photography.video.tool.icallerscreen.host;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import photography.video.tool.icallerscreen.splash.global.Globals;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone would give the app, done for Robolectric by the start and the tests: the
 * app-list server stand-in with Globals.strURL pointed at it through its setting, the contacts and
 * call-log stand-in (filled from the data file that the system property phone.data names, if it
 * is set), and the sticky connectivity broadcast that the system keeps.
 */
public class Host {

    public static void start() throws Exception {
        PhoneProvider.reset();
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
        if (System.getProperty("phone.data") != null) {
            fillPhone(new File(System.getProperty("phone.data")));
        }
        AppListServer.start(new File("stubs/host/applist.json"), new File("src/main/res/mipmap-mdpi/ic_launcher.png"));
        Globals.strURL = System.getProperty(AppListServer.URL_PROPERTY);
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Contacts {name, starred, email, numbers: [[number, Phone.TYPE]], whatsapp: [number]} and calls {number,
     * minutes_ago, duration, type} from a JSON file.
     */
    private static void fillPhone(File file) throws Exception {
        JSONObject phone = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray contacts = phone.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            JSONArray numbers = contact.getJSONArray("numbers");
            Object[] numbersAndTypes = new Object[numbers.length() * 2];
            for (int j = 0; j < numbers.length(); j++) {
                numbersAndTypes[2 * j] = numbers.getJSONArray(j).getString(0);
                numbersAndTypes[2 * j + 1] = numbers.getJSONArray(j).getInt(1);
            }
            long id = PhoneProvider.contact(contact.getString("name"), contact.optBoolean("starred"),
                    contact.optString("email", null), numbersAndTypes);
            JSONArray whatsapp = contact.optJSONArray("whatsapp");
            for (int j = 0; whatsapp != null && j < whatsapp.length(); j++) {
                PhoneProvider.whatsapp(id, whatsapp.getString(j));
            }
        }
        JSONArray calls = phone.getJSONArray("calls");
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            PhoneProvider.call(call.getString("number"), System.currentTimeMillis() - call.getLong("minutes_ago") * 60000,
                    call.getInt("duration"), call.getInt("type"));
        }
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
