/*
 * Checks the app-list JSON parser and the preference helpers in Globals. The parser is expected to
 * return every entry when each has application_name, application_link and icon_link, null when any
 * entry lacks one, and an empty list for an empty array. The preference helpers must give false or
 * "" for unset keys and for a null context.
 */
package photography.video.tool.icallerscreen.splash;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.splash.global.AppList;
import photography.video.tool.icallerscreen.splash.global.Globals;
import photography.video.tool.icallerscreen.splash.parser.AppListJSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Test
    public void parsesEveryEntryOrNoneAtAll() throws Exception {
        AppListJSONParser parser = new AppListJSONParser();
        // Entries keep the order of the array, so index 1 is "Clock", with application_link read
        // back through getAppUrl and icon_link through getAppImage.
        ArrayList<AppList> apps = parser.SetAppListPropertiesFromJSONArray(new JSONArray(
                "[{\"application_name\":\"Notes\",\"application_link\":\"com.example.notes\",\"icon_link\":\"http://x/n.png\"},"
                        + "{\"application_name\":\"Clock\",\"application_link\":\"com.example.clock\",\"icon_link\":\"http://x/c.png\"}]"));
        assertEquals(2, apps.size());
        assertEquals("Clock", apps.get(1).getAppName());
        assertEquals("com.example.clock", apps.get(1).getAppUrl());
        assertEquals("http://x/c.png", apps.get(1).getAppImage());

        // Only the second entry lacks icon_link, yet the whole result must be null rather than a
        // one-item list.
        assertNull(parser.SetAppListPropertiesFromJSONArray(new JSONArray(
                "[{\"application_name\":\"Notes\",\"application_link\":\"com.example.notes\",\"icon_link\":\"i\"},"
                        + "{\"application_name\":\"Clock\",\"application_link\":\"com.example.clock\"}]")));
        assertTrue(parser.SetAppListPropertiesFromJSONArray(new JSONArray("[]")).isEmpty());
    }

    @Test
    public void preferencesKeepWhatWasSetAndDefaultWhenUnset() {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh app, unset keys read as false and "", and a null context gives the same
        // defaults instead of throwing.
        assertFalse(Globals.getPrefBoolean(context, "rated"));
        assertEquals("", Globals.getPrefString(context, Globals.SPLASH_JSON));
        assertFalse(Globals.getPrefBoolean(null, "rated"));

        // Values written through the setters read back unchanged, while a null context still
        // yields "" although a value is now stored.
        Globals.setPrefBoolean(context, "rated", true);
        Globals.setPrefString(context, Globals.SPLASH_JSON, "{\"status\":false}");
        assertTrue(Globals.getPrefBoolean(context, "rated"));
        assertEquals("{\"status\":false}", Globals.getPrefString(context, Globals.SPLASH_JSON));
        assertEquals("", Globals.getPrefString(null, Globals.SPLASH_JSON));
    }
}
