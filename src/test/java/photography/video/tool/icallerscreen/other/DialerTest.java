/*
 * Drives DilerHolderMain, the dialer with keypad, favourites, contacts, recents and settings tabs,
 * using PhoneProvider data. setUp grants the contact, call, SMS and call log permissions, prepares
 * one SIM and adds a starred contact with two numbers and an unstarred one with one. dialer()
 * marks the tutorial as seen before the screen is built. Tests press keypad keys by view id and
 * tap labels, then check the started call intents, dialogs, toasts, preferences and tables.
 * CallsNeedThePermission replaces the platform's activity start so a test can see how the dialer
 * handles a refused call.
 */
package photography.video.tool.icallerscreen.other;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCallLogCalls;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.pref_keys;
import photography.video.tool.icallerscreen.host.Host;
import photography.video.tool.icallerscreen.host.PhoneProvider;
import photography.video.tool.icallerscreen.splash.WebActivity;

import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photography.video.tool.icallerscreen.Screens.nextScreen;
import static photography.video.tool.icallerscreen.Screens.shows;
import static photography.video.tool.icallerscreen.Screens.simsReady;
import static photography.video.tool.icallerscreen.Screens.swipeLeft;
import static photography.video.tool.icallerscreen.Screens.tap;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long anna, ben;

    @Before
    public void setUp() throws Exception {
        Host.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        simsReady(1);
        // Anna is created starred and Ben not, so only Anna appears in the favourites tab.
        anna = PhoneProvider.contact("Anna Berg", true, null, "555-0101", TYPE_MOBILE, "555-0102", TYPE_HOME);
        ben = PhoneProvider.contact("Ben Carter", false, null, "555-0111", TYPE_MOBILE);
    }

    /** The dialer as it opens once its tutorial has been seen. */
    private DilerHolderMain dialer() {
        // speed_tut set to 1 is the value the tutorial stores when finished, so screens built here
        // open without it.
        app.getSharedPreferences("pref", 0).edit().putString("speed_tut", "1").commit();
        return Robolectric.buildActivity(DilerHolderMain.class).setup().get();
    }

    private static void press(DilerHolderMain dialer, String keys) {
        // Each character becomes a view id name, e.g. '2' clicks lout_num2, so keys must be
        // characters that have such a view.
        for (char key : keys.toCharArray()) {
            dialer.findViewById(dialer.getResources().getIdentifier("lout_num" + key, "id", dialer.getPackageName())).performClick();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity and requires it to be a call; a test calling it twice
     * expects two separate starts.
     */
    private static Intent lastCall(DilerHolderMain dialer) {
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }

    private static String speedDial(String key) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        Cursor cursor = db.select("tblspeeddial", new String[]{"number"}, "dial_no = ?", new String[]{key});
        // Null means no row exists for the key.
        String number = cursor.moveToFirst() ? cursor.getString(0) : null;
        db.close();
        return number;
    }

    @Test
    public void theDialerOpensOnTheKeypadAndItsTutorialShowsOnce() {
        // Built without dialer(), so the tutorial preference is unset and the tutorial shows.
        DilerHolderMain dialer = Robolectric.buildActivity(DilerHolderMain.class).setup().get();
        assertTrue(dialer.findViewById(R.id.lyout_tutorial).isShown());
        // Two Next taps and a Got it finish the tutorial.
        tap(dialer.getWindow().getDecorView(), "Next");
        tap(dialer.getWindow().getDecorView(), "Next");
        tap(dialer.getWindow().getDecorView(), "Got it");
        assertFalse(dialer.findViewById(R.id.lyout_tutorial).isShown());
        assertEquals("1", app.getSharedPreferences("pref", 0).getString("speed_tut", "0"));

        DilerHolderMain again = Robolectric.buildActivity(DilerHolderMain.class).setup().get();
        assertFalse(again.findViewById(R.id.lyout_tutorial).isShown());
        // A second dialer reads the stored flag and opens straight on the keypad.
        assertTrue(again.findViewById(R.id.lout_num5).isShown());
    }

    @Test
    public void aTabWithoutTheContactCallAndSmsPermissionsAsksForThem() {
        // Only READ_SMS is denied.
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        ShadowSettings.setCanDrawOverlays(true);
        DilerHolderMain dialer = dialer();
        // Read before any tab is clicked, so it shows what the dialer asks for on its own at
        // launch, with request code 1.
        ShadowActivity.PermissionsRequest atLaunch = shadowOf(dialer).getLastRequestedPermission();
        assertEquals(1, atLaunch.requestCode);
        assertTrue(Arrays.asList(atLaunch.requestedPermissions).contains(Manifest.permission.READ_SMS));
        dialer.findViewById(R.id.fav_main).performClick();
        // Idles the main looper so the dialog the tab click leads to is shown before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Permission not granted!"));
        tap(dialog.getWindow().getDecorView(), "OK");
        ShadowActivity.PermissionsRequest request = shadowOf(dialer).getLastRequestedPermission();
        // Confirming the dialog requests again, now with request code 0.
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_SMS));
    }

    @Test
    public void theKeypadTypesFindsByLettersAndCalls() throws Exception {
        // The last outgoing number is what the call button fills in when the keypad is empty.
        ShadowCallLogCalls.setLastOutgoingCall("555-0199");
        DilerHolderMain dialer = dialer();
        press(dialer, "236");
        assertEquals("236", text(dialer.getWindow().getDecorView(), R.id.num));
        assertTrue(Host.idleUntil(() -> text(dialer.getWindow().getDecorView(), R.id.txt_contact_name).startsWith("Ben Carter"), 3000));
        assertEquals("555-0111", text(dialer.getWindow().getDecorView(), R.id.txt_contact_no));
        assertTrue(dialer.findViewById(R.id.img_delete).isShown());
        assertTrue(dialer.findViewById(R.id.img_more).isShown());
        dialer.findViewById(R.id.lout_call_accept).performClick();
        // The call uses the digits typed, not the matched contact's number.
        assertEquals("tel:236", lastCall(dialer).getDataString());

        dialer.findViewById(R.id.img_delete).performLongClick();
        // A long press on delete clears every digit at once and hides the delete button.
        assertEquals("", text(dialer.getWindow().getDecorView(), R.id.num));
        assertFalse(dialer.findViewById(R.id.img_delete).isShown());
        dialer.findViewById(R.id.lout_call_accept).performClick();
        // With an empty field the call button puts the last outgoing number, 555-0199, into the
        // field.
        assertEquals("555-0199", text(dialer.getWindow().getDecorView(), R.id.num));

        dialer.findViewById(R.id.img_delete).performLongClick();
        press(dialer, "999");
        // 999 matches no contact, so the name line offers Add Number; the check trims the text
        // around it.
        assertTrue(Host.idleUntil(() -> text(dialer.getWindow().getDecorView(), R.id.txt_contact_name).trim().equals("Add Number"), 3000));
        dialer.findViewById(R.id.txt_contact_name).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create New Contact");
        Intent create = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, create.getAction());
        // Create New Contact starts an insert with the typed digits as the phone.
        assertEquals("999", create.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** Types the digits and opens the keypad's list of the contacts they match, the first being that one. */
    private static View matches(DilerHolderMain dialer, String keys, String name) throws Exception {
        // The long click on delete clears any earlier digits first.
        dialer.findViewById(R.id.img_delete).performLongClick();
        press(dialer, keys);
        assertTrue(Host.idleUntil(() -> text(dialer.getWindow().getDecorView(), R.id.txt_contact_name).startsWith(name), 3000));
        dialer.findViewById(R.id.img_more).performClick();
        // img_more opens the list of matches; the returned view is the container to tap a name
        // inside.
        return dialer.findViewById(R.id.lyout_detail);
    }

    @Test
    public void aNumberPickedFromSeveralIsCalledOnTheChosenSimWithoutTheCarrierNames() throws Exception {
        // Two SIMs, and no READ_PHONE_STATE for the subscription manager, so the SIM chooser is
        // expected to label the SIMs without carrier names.
        simsReady(2);
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setReadPhoneStatePermission(false);
        DilerHolderMain dialer = dialer();
        // 2662 spells ANNA on the keypad; tapping her opens a chooser of her two numbers.
        tap(matches(dialer, "2662", "Anna Berg"), "Anna Berg");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5550102");
        // The SIM chooser follows the number chooser.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SIM 2");
        Intent call = lastCall(dialer);
        assertEquals("tel:5550102", call.getDataString());
        // SIM 2 maps to slot 1 in the call extra, slots being counted from 0.
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    /** The phone's side of a call: without CALL_PHONE it refuses it with a SecurityException. */
    @Implements(Instrumentation.class)
    public static class CallsNeedThePermission extends ShadowInstrumentation {
        /**
         * Only ACTION_CALL intents are checked; any other start passes through unchanged.
         */
        private static void check(Context who, Intent intent) {
            if (Intent.ACTION_CALL.equals(intent.getAction())
                    && who.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: " + Manifest.permission.CALL_PHONE);
            }
        }

        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target,
                Intent intent, int requestCode, Bundle options) {
            // Both overloads run the check before delegating, so a call is refused whichever
            // overload the start goes through.
            check(who, intent);
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }

        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, String target,
                Intent intent, int requestCode, Bundle options) {
            check(who, intent);
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }

    /** Takes the call permission away, taps the text and checks that the app says so. */
    private void refusedTap(View root, String text) {
        // Denying CALL_PHONE makes CallsNeedThePermission throw on the call start when that shadow
        // is active.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        // Clearing toasts first keeps an earlier toast from satisfying the check.
        ShadowToast.reset();
        tap(root, text);
        assertEquals("Permission not granted!", ShadowToast.getTextOfLatestToast());
        // Granted back so the next step of the test can reach its own call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @Test
    @Config(shadows = CallsNeedThePermission.class)
    public void aCallThePhoneRefusesIsReportedAndNotTriedAgain() throws Exception {
        DilerHolderMain dialer = dialer();
        View root = dialer.getWindow().getDecorView();
        // A single-number match is called on tap, so the refusal comes straight from the match
        // list.
        refusedTap(matches(dialer, "236", "Ben Carter"), "Ben Carter");
        tap(matches(dialer, "2662", "Anna Berg"), "Anna Berg");
        // For Anna the refusal comes after picking a number from her chooser.
        refusedTap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5550102");

        dialer.findViewById(R.id.fav_main).performClick();
        assertTrue(Host.idleUntil(() -> shows(dialer, "Anna Berg"), 3000));
        refusedTap(root, "Anna Berg");

        // With directcall on, tapping a name in the contacts tab calls instead of opening the
        // card, so the refusal is checked there too.
        app.getSharedPreferences("pref", 0).edit().putBoolean(pref_keys.directcall, true).commit();
        dialer.findViewById(R.id.con_main).performClick();
        assertTrue(Host.idleUntil(() -> shows(dialer, "Anna Berg"), 3000));
        ((EditText) dialer.findViewById(R.id.search)).setText("ben");
        assertTrue(Host.idleUntil(() -> shows(dialer, "Ben Carter") && !shows(dialer, "Anna Berg"), 3000));
        refusedTap(root, "Ben Carter");
    }

    @Test
    public void speedDialAddsCallsAndRemovesAKey() {
        DilerHolderMain dialer = dialer();
        // A long press on a key with no speed dial entry opens Add_To_SpeedDial for that key in
        // add mode.
        dialer.findViewById(R.id.lout_num3).performLongClick();
        Intent add = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Add_To_SpeedDial.class.getName(), add.getComponent().getClassName());
        assertEquals("3", add.getStringExtra("num"));
        assertEquals("add", add.getStringExtra("type"));

        DataBase db = new DataBase(app);
        db.open();
        ContentValues values = new ContentValues();
        values.put("dial_no", "3");
        values.put("number", "555-0111");
        // Writes the entry directly instead of going through the picker.
        db.insert("tblspeeddial", values);
        db.close();
        dialer.findViewById(R.id.img_delete).performLongClick();
        // A single key with a speed dial entry calls the stored number, dashes kept.
        press(dialer, "3");
        dialer.findViewById(R.id.lout_call_accept).performClick();
        assertEquals("tel:555-0111", lastCall(dialer).getDataString());

        // Now that key 3 is set, a long press asks to remove it; the positive button deletes the
        // row.
        dialer.findViewById(R.id.lout_num3).performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(speedDial("3"));
    }

    @Test
    public void theContactsTabListsSearchesOpensAndCalls() throws Exception {
        DilerHolderMain dialer = dialer();
        dialer.findViewById(R.id.con_main).performClick();
        // Waits for both the name and the full list count before searching, so the filter runs on
        // loaded data.
        assertTrue(Host.idleUntil(() -> shows(dialer, "Anna Berg")
                && ((StickyListHeadersListView) dialer.findViewById(R.id.list)).getCount() == 3, 3000));
        ((EditText) dialer.findViewById(R.id.search)).setText("ben");
        assertTrue(Host.idleUntil(() -> shows(dialer, "Ben Carter") && !shows(dialer, "Anna Berg"), 3000));
        tap(dialer.getWindow().getDecorView(), "Ben Carter");
        Intent card = shadowOf(dialer).getNextStartedActivity();
        assertEquals(ContactFullInfo.class.getName(), card.getComponent().getClassName());
        // By default a tap opens the card, passing the contact's lookup key.
        assertEquals("lookup-" + ben, card.getStringExtra("lookup"));

        // With directcall on the same tap calls the dashless number instead.
        app.getSharedPreferences("pref", 0).edit().putBoolean(pref_keys.directcall, true).commit();
        tap(dialer.getWindow().getDecorView(), "Ben Carter");
        assertEquals("tel:5550111", lastCall(dialer).getDataString());

        // The profile dialog's first name, last name and number show on the tab after Done, the
        // names joined by a space.
        dialer.findViewById(R.id.mynum_main).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        ((EditText) profile.findViewById(R.id.edit_fname)).setText("Mia");
        ((EditText) profile.findViewById(R.id.edit_lname)).setText("Lund");
        ((EditText) profile.findViewById(R.id.edit_number)).setText("5550177");
        profile.findViewById(R.id.btn_done).performClick();
        assertTrue(shows(dialer, "5550177"));
        assertTrue(shows(dialer, "Mia Lund"));
    }

    @Test
    public void theFavouritesTabCallsUnstarsAndAdds() throws Exception {
        DilerHolderMain dialer = dialer();
        dialer.findViewById(R.id.fav_main).performClick();
        assertTrue(Host.idleUntil(() -> shows(dialer, "Anna Berg"), 3000));
        assertFalse(shows(dialer, "Ben Carter"));
        tap(dialer.getWindow().getDecorView(), "Anna Berg");
        // A favourite with one SIM is called at once on its first number, dashes kept.
        assertEquals("tel:555-0101", lastCall(dialer).getDataString());
        simsReady(2);
        tap(dialer.getWindow().getDecorView(), "Anna Berg");
        // Here the chooser labels include the carrier name, e.g. SIM 2 Carrier 2, which picks slot
        // 1.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SIM 2 Carrier 2");
        assertEquals(1, lastCall(dialer).getIntExtra("com.android.phone.extra.slot", -1));

        ListView list = (ListView) dialer.findViewById(R.id.listView);
        swipeLeft(list, 0);
        // Delete on a favourite unstars the contact rather than removing it.
        tap(dialer.getWindow().getDecorView(), "Delete");
        Cursor starred = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"starred"},
                "_id = ?", new String[]{"" + anna}, null);
        starred.moveToFirst();
        assertEquals(0, starred.getInt(0));
        assertTrue(Host.idleUntil(() -> shows(dialer, "No favourites"), 3000));

        dialer.findViewById(R.id.add).performClick();
        assertEquals(AddToFavourite.class.getName(), nextScreen(dialer));
    }

    @Test
    public void theRecentsTabGroupsFiltersDeletesAndOpensDetails() throws Exception {
        long now = System.currentTimeMillis();
        // Two incoming calls from Ben and one missed call from an unknown number; the two
        // neighbouring calls from Ben group into one row labelled Ben Carter (2).
        PhoneProvider.call("555-0111", now - 1000, 40, CallLog.Calls.INCOMING_TYPE);
        PhoneProvider.call("555-0111", now - 2000, 20, CallLog.Calls.INCOMING_TYPE);
        PhoneProvider.call("555-0199", now - 3000, 0, CallLog.Calls.MISSED_TYPE);
        DilerHolderMain dialer = dialer();
        dialer.findViewById(R.id.rec_main).performClick();
        assertTrue(Host.idleUntil(() -> shows(dialer, "Ben Carter (2)") && shows(dialer, "555-0199"), 3000));

        // Missed hides Ben's incoming group and keeps 555-0199.
        tap(dialer.getWindow().getDecorView(), "Missed");
        assertTrue(Host.idleUntil(() -> !shows(dialer, "Ben Carter (2)") && shows(dialer, "555-0199"), 3000));
        tap(dialer.getWindow().getDecorView(), "All");
        ListView list = (ListView) dialer.findViewById(R.id.list_recent);
        // Back on All there are two rows: the Ben group and the missed call.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 3000));

        // The info button of row 1 opens RecentFullInfo with that row's number.
        list.getChildAt(1).findViewById(R.id.info).performClick();
        Intent details = shadowOf(dialer).getNextStartedActivity();
        assertEquals(RecentFullInfo.class.getName(), details.getComponent().getClassName());
        // The number is passed as stored in the call log.
        assertEquals("555-0199", details.getStringExtra("num"));

        swipeLeft(list, 0);
        tap(dialer.getWindow().getDecorView(), "Delete");
        Cursor calls = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        // Deleting the group row removes both of Ben's calls from the call log: 3 calls minus 2
        // leaves 1.
        assertEquals(1, calls.getCount());
        assertTrue(Host.idleUntil(() -> !shows(dialer, "Ben Carter (2)"), 3000));
    }

    @Test
    public void theSettingsTabKeepsItsSwitchesAndOpensItsScreens() throws Exception {
        DilerHolderMain dialer = dialer();
        dialer.findViewById(R.id.setting_main).performClick();
        // One click on each of the three switches must leave directcall and formate on and
        // onlynumber off.
        assertTrue(Host.idleUntil(() -> shows(dialer, "Block list"), 3000));
        ((CompoundButton) dialer.findViewById(R.id.switch_onetap)).performClick();
        ((CompoundButton) dialer.findViewById(R.id.switch_display)).performClick();
        ((CompoundButton) dialer.findViewById(R.id.switch_international)).performClick();
        android.content.SharedPreferences pref = app.getSharedPreferences("pref", 0);
        assertTrue(pref.getBoolean(pref_keys.directcall, false));
        assertFalse(pref.getBoolean(pref_keys.onlynumber, true));
        assertTrue(pref.getBoolean(pref_keys.formate, false));

        // Each row only names the screen it starts; none of them is built here.
        tap(dialer.getWindow().getDecorView(), "Block list");
        assertEquals(BlockList.class.getName(), nextScreen(dialer));
        tap(dialer.getWindow().getDecorView(), "Callback settings");
        assertEquals(CBDialog_SettingsActivity.class.getName(), nextScreen(dialer));
        tap(dialer.getWindow().getDecorView(), "Privacy policy");
        assertEquals(WebActivity.class.getName(), nextScreen(dialer));
        tap(dialer.getWindow().getDecorView(), "Call screen");
        assertEquals(CallScreenSettingsActivity.class.getName(), nextScreen(dialer));
    }

    @Test
    public void backFromTheDialerOpensTheHomeScreen() throws Exception {
        DilerHolderMain dialer = dialer();
        // Back does not just close the dialer; it starts CallScreenSettingsActivity and finishes
        // itself.
        dialer.onBackPressed();
        assertEquals(CallScreenSettingsActivity.class.getName(), nextScreen(dialer));
        assertTrue(dialer.isFinishing());
    }
}
