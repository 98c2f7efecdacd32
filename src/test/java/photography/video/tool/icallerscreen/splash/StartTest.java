/*
 * Follows the app's start path under Robolectric. A first online run of the splash screen fetches
 * the app list and opens the intro, while other runs open the home screen directly. The intro
 * holds the user until permissions are granted, the home screen saves the chosen theme and opens
 * store links, and back leads to the exit screen. Host.start() runs before each test.
 */
package photography.video.tool.icallerscreen.splash;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.pref_keys;
import photography.video.tool.icallerscreen.host.Host;
import photography.video.tool.icallerscreen.other.CallScreenSettingsActivity;
import photography.video.tool.icallerscreen.other.WellcomeActivity;
import photography.video.tool.icallerscreen.service.NotificationListener;
import photography.video.tool.icallerscreen.splash.global.AppList;
import photography.video.tool.icallerscreen.splash.global.Globals;

import static org.junit.Assert.assertEquals;
import static photography.video.tool.icallerscreen.Screens.nextScreen;
import static photography.video.tool.icallerscreen.Screens.viewWithText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The Globals lists and privacy link are static, so each test starts with empty lists and
        // no link to keep one test's fetch from showing in the next.
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        Globals.privacyPolicy = null;
    }

    @Test
    public void firstRunOnlineFetchesTheAppListAndOpensTheIntro() throws Exception {
        // With no stored "firsttime" flag and default connectivity, the splash fetches 8 entries,
        // first "Photo Frames", plus the privacy link, opens the intro and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WellcomeActivity.class.getName(), nextScreen(splash));
        assertEquals(8, Globals.splashAppList.size());
        assertEquals("Photo Frames", Globals.splashAppList.get(0).getAppName());
        assertEquals("https://apps.example/privacy", Globals.privacyPolicy);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSecondRunOpensTheHomeScreenWithoutFetching() throws Exception {
        // No active network and "firsttime" stored as false: the splash goes straight home and
        // fetches nothing, so the list stays empty and the link null as setUp left them.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.getSharedPreferences("pref", 0).edit().putBoolean("firsttime", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(CallScreenSettingsActivity.class.getName(), nextScreen(splash));
        assertTrue(Globals.splashAppList.isEmpty());
        assertNull(Globals.privacyPolicy);
    }

    @Test
    public void aListTheServerDoesNotKnowLeavesNoListAndTheAppGoesOn() throws Exception {
        // Points splashstr at a list the server does not know. The fetch then leaves splashAppList
        // null rather than empty, and the home screen's more-apps grid still builds with zero
        // items. The finally restores the static for later tests.
        String known = Globals.splashstr;
        Globals.splashstr = "app_link/unknown_list";
        try {
            app.getSharedPreferences("pref", 0).edit().putBoolean("firsttime", false).commit();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(CallScreenSettingsActivity.class.getName(), nextScreen(splash));
            assertNull(Globals.splashAppList);
            CallScreenSettingsActivity home = Robolectric.buildActivity(CallScreenSettingsActivity.class).setup().get();
            assertEquals(0, ((GridView) home.findViewById(R.id.gridview_two)).getCount());
        } finally {
            Globals.splashstr = known;
        }
    }

    @Test
    public void introStaysOnAMissingPermissionAndFinishesToTheHomeScreen() throws Exception {
        // The intro first shows the grant button. "Next" without permissions shows the prompt and
        // starts nothing, and Grant requests a set that includes ANSWER_PHONE_CALLS.
        WellcomeActivity intro = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        View root = intro.getWindow().getDecorView();
        assertTrue(intro.findViewById(R.id.btn_grant).isShown());
        viewWithText(root, "Next").performClick();
        assertTrue(viewWithText(root, "Allow permission to move further").isShown());
        assertTrue(intro.findViewById(R.id.btn_grant).isShown());
        assertNull(shadowOf(intro).getNextStartedActivity());
        intro.findViewById(R.id.btn_grant).performClick();
        assertTrue(Arrays.asList(shadowOf(intro).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ANSWER_PHONE_CALLS));

        // Grants the other permissions, allows overlays and enables the app's NotificationListener
        // through the secure setting. A fresh intro then lets "Finish" open the home screen and
        // store "firsttime" as false.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.BLUETOOTH, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        intro = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        viewWithText(intro.getWindow().getDecorView(), "Finish").performClick();
        assertEquals(CallScreenSettingsActivity.class.getName(), nextScreen(intro));
        assertFalse(app.getSharedPreferences("pref", 0).getBoolean("firsttime", true));
    }

    @Test
    public void homeSavesTheTappedThemeAndOpensTheMoreAppsStoreLinks() throws Exception {
        // Eight entries fill the list. The more-apps grid must show two items, "App 7" first, so
        // it takes the last two of the eight.
        for (int i = 1; i <= 8; i++) {
            AppList entry = new AppList();
            entry.setAppName("App " + i);
            entry.setAppUrl("com.example.app" + i);
            entry.setAppImage(Globals.strURL + "icon/" + i + ".png");
            Globals.splashAppList.add(entry);
        }
        CallScreenSettingsActivity home = Robolectric.buildActivity(CallScreenSettingsActivity.class).setup().get();
        GridView themes = (GridView) home.findViewById(R.id.grid_theme);
        // Theme 0 starts checked. Clicking item 1 must store "1" under OS10CALLSCREEN_positionid
        // and move the check mark once the grid redraws, which idleUntil waits for.
        assertTrue(themes.getChildAt(0).findViewById(R.id.lyout_check).isShown());
        themes.performItemClick(themes.getChildAt(1), 1, 1);
        Host.idleUntil(() -> themes.getChildAt(1).findViewById(R.id.lyout_check).isShown(), 1000);
        assertEquals("1", app.getSharedPreferences("pref", 0).getString(pref_keys.OS10CALLSCREEN_positionid, null));
        assertTrue(themes.getChildAt(1).findViewById(R.id.lyout_check).isShown());
        assertFalse(themes.getChildAt(0).findViewById(R.id.lyout_check).isShown());

        GridView more = (GridView) home.findViewById(R.id.gridview_two);
        assertEquals(2, more.getCount());
        assertEquals("App 7", ((TextView) more.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        // The second more-apps item opens a market details link built from its application_link,
        // com.example.app8.
        more.performItemClick(more.getChildAt(1), 1, 1);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app8", store.getDataString());
    }

    @Test
    public void backOnTheHomeScreenOpensTheExitScreenWithItsApps() throws Exception {
        // Back opens ExitActivity. Its grid fills asynchronously, so the test waits for three
        // children. Item 1, "Video Maker", opens its market link, and the exit button finishes the
        // activity.
        CallScreenSettingsActivity home = Robolectric.buildActivity(CallScreenSettingsActivity.class).setup().get();
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextScreen(home));

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        GridView apps = (GridView) exit.findViewById(R.id.grid_exit);
        assertTrue(Host.idleUntil(() -> apps.getChildCount() == 3, 5000));
        assertEquals("Video Maker", ((TextView) apps.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        apps.performItemClick(apps.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.videomaker", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(exit.isFinishing());
    }
}
