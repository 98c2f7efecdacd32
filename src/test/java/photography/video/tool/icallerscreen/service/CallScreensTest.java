/*
 * Runs the call screens end to end under Robolectric. Phone-state and outgoing-call broadcasts go
 * to the app's receivers, and the test plays the system's part by creating, starting and
 * destroying the services the app starts or stops, then reading their views. The phone, state and
 * tap helpers each end in runServices, so after any step the running map holds the services the
 * app has started and not stopped. service(type) returns null for one that is gone.
 */
package photography.video.tool.icallerscreen.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.pref_keys;
import photography.video.tool.icallerscreen.host.Host;
import photography.video.tool.icallerscreen.host.PhoneProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The services the phone runs for the app, started and stopped as the app asks. */
    private final Map<Class<?>, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    /**
     * Runs before every test. The single contact added here is the one the number 5550111 resolves
     * to in the name assertions below.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        PhoneProvider.contact("Ben Carter", false, null, "5550111", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
    }

    /** Sends what the phone broadcasts and runs the services the app starts or stops on it. */
    private void phone(Intent broadcast) {
        app.sendBroadcast(broadcast);
        runServices();
    }

    /**
     * Builds a phone-state broadcast with a state (RINGING, OFFHOOK or IDLE) and an incoming
     * number, which may be null; the first ringing test uses null to check that no screen appears.
     */
    private void state(String state, String number) {
        phone(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /**
     * Repeats until a pass changes nothing. Each pass drains the main looper, then handles at most
     * one started and one stopped service intent, so a service started from another service's code
     * is picked up on a later pass. The loop always ends with one pass that finds nothing queued.
     */
    private void runServices() {
        boolean changed;
        do {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService(), stopped = shadowOf(app).getNextStoppedService();
            changed = started != null || stopped != null;
            // The first start creates the service and keeps its controller. A later start of the
            // same class reuses that instance and only delivers another onStartCommand, as the
            // platform keeps one instance per service class.
            if (started != null) {
                Class<? extends Service> type = classOf(started).asSubclass(Service.class);
                if (!running.containsKey(type)) {
                    running.put(type, Robolectric.buildService(type, started).create());
                }
                running.get(type).withIntent(started).startCommand(0, 1);
            }
            // A stop request for a class that is not in the map is ignored, so stopping a service
            // that never started does not throw.
            if (stopped != null && running.containsKey(classOf(stopped))) {
                running.remove(classOf(stopped)).destroy();
            }
            // Services that stopped themselves are destroyed as well. Looping over a copy of the
            // keys allows removal during the loop, and each removal counts as a change, so another
            // pass follows.
            for (Class<?> type : new ArrayList<>(running.keySet())) {
                if (shadowOf(running.get(type).get()).isStoppedBySelf()) {
                    running.remove(type).destroy();
                    changed = true;
                }
            }
            // Publishes the running set to the shadow ActivityManager, so app code that asks which
            // services run sees the same list as the map.
            List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
            for (Class<?> type : running.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new android.content.ComponentName(app, type);
                infos.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        } while (changed);
    }

    /**
     * Loads the class named by the intent's explicit component. An unknown name fails the test
     * with an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the live instance, or null if the service was never started or has been destroyed;
     * the tests rely on null to show that a screen is gone.
     */
    @SuppressWarnings("unchecked")
    private <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = running.get(type);
        return controller == null ? null : (T) controller.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A click can make the app start or stop services, so it is followed by runServices just like
     * a broadcast.
     */
    private void tap(View view) {
        view.performClick();
        runServices();
    }

    /** Whether the phone's lock screen is on; a keyguard lock of the app can lift it. */
    private boolean keyguardOn() {
        // Reads the enabled state of a keyguard lock from the shadow KeyguardManager. The
        // answered-call test expects it off while the call screen shows and on again after the
        // call ends.
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled();
    }

    @Test
    public void aRingingContactGetsTheCallScreen() {
        // A ringing state without a number must not start the incoming screen; only the second
        // broadcast, which carries the contact's number, does.
        state(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertNull(service(IncomingCallscreen.class));
        state(TelephonyManager.EXTRA_STATE_RINGING, "5550111");
        IncomingCallscreen screen = service(IncomingCallscreen.class);
        // The screen's view must be attached to a window and show the contact name looked up from
        // the number, and the number must be stored under in_number.
        assertTrue(screen._Screen.isAttachedToWindow());
        assertEquals("Ben Carter", text(screen._Screen, R.id.txt_name));
        assertEquals("5550111", text(screen._Screen, R.id.txt_number));
        assertEquals("5550111", app.getSharedPreferences("pref", 0).getString(pref_keys.in_number, null));
    }

    @Test
    public void aBlockedNumberGetsNoScreenAndIsHungUp() {
        // Writes 5550111 straight into tblblock, while the receiver is later given "+5550111", so
        // the block check has to match the number despite the leading plus.
        DataBase db = new DataBase(app);
        db.open();
        ContentValues values = new ContentValues();
        values.put("contact_id", "0");
        values.put("number", "5550111");
        db.insert("tblblock", values);
        db.close();
        final boolean[] ended = {false};
        // The subclass records the hang-up in disconnectCall instead of ending a call. onReceive
        // is called directly rather than through a broadcast, so runServices is needed afterwards
        // to confirm that no screen service was started.
        new Callreceiver_os10callscreen() {
            @Override
            public void disconnectCall() {
                ended[0] = true;
            }
        }.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+5550111"));
        assertTrue(ended[0]);
        runServices();
        assertNull(service(IncomingCallscreen.class));
    }

    /** The telecom service, counting the calls it is asked to end. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Test
    @Config(shadows = Telecom.class)
    public void aDeclinedCallIsEndedAndMarkedRejectedOnceItEnds() {
        // Declining must call endCall exactly once. The REJECTED_TYPE call-log row is added only
        // after the decline, as the system would log it. After IDLE, the looper is advanced three
        // seconds before tblreject is read, whose contact_id must equal that call-log row id.
        Telecom.ended = 0;
        state(TelephonyManager.EXTRA_STATE_RINGING, "5550111");
        tap(service(IncomingCallscreen.class)._Screen.findViewById(R.id.btn_decline));
        assertEquals(1, Telecom.ended);
        long id = PhoneProvider.call("5550111", System.currentTimeMillis(), 0, CallLog.Calls.REJECTED_TYPE);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(service(IncomingCallscreen.class));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DataBase db = new DataBase(app);
        db.open();
        Cursor reject = db.fetchAll("tblreject");
        assertTrue(reject.moveToFirst());
        assertEquals("" + id, reject.getString(reject.getColumnIndex("contact_id")));
        db.close();
    }

    @Test
    public void anAnsweredCallShowsTheInCallViewAndThenTheAfterCallPanel() {
        // The lock screen is off while the incoming screen shows. OFFHOOK switches the same view
        // to its in-call layout.
        state(TelephonyManager.EXTRA_STATE_RINGING, "5550111");
        assertFalse(keyguardOn());
        View screen = service(IncomingCallscreen.class)._Screen;
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyout_incall).getVisibility());
        // Advancing 2500 ms must show "00:02", so the timer shows whole elapsed seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", text(screen, R.id.txt_timer));

        // IDLE must detach the call screen, turn the lock screen back on and start Call_container,
        // whose panel shows the number.
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(screen.isAttachedToWindow());
        assertTrue(keyguardOn());
        Call_container panel = service(Call_container.class);
        assertEquals("5550111", text(panel._Panel, R.id.txt_number));
    }

    @Test
    public void anOutgoingCallGetsItsScreenUnlessItIsAShortOrServiceCodeUntilTheCallEnds() {
        // Turns callback_dialog_out off before dialing. "123456" and "*1235550111", a short number
        // and a service code, must start no outgoing screen; only the plain 5550111 does.
        app.getSharedPreferences("pref", 0).edit().putBoolean(pref_keys.callback_dialog_out, false).commit();
        phone(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "123456"));
        phone(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "*1235550111"));
        assertNull(service(OutgoingCallscreen.class));
        phone(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550111"));
        OutgoingCallscreen screen = service(OutgoingCallscreen.class);
        assertEquals("5550111", text(screen._Screen, R.id.txt_number));
        // The outgoing screen hides its answer button, and IDLE stops the service.
        assertEquals(View.GONE, screen._Screen.findViewById(R.id.btn_answer).getVisibility());
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(service(OutgoingCallscreen.class));
    }

    @Test
    public void theAfterCallPanelSendsAQuickMessageAndSetsAReminder() {
        // Stores "On my way" in quick-message slot "2" and starts the panel directly with the
        // number extra. Tapping message and then msg2 must start an sms: intent to the number with
        // that text as sms_body, and the panel must stop.
        app.getSharedPreferences("pref", 0).edit().putString("2", "On my way").commit();
        app.startService(new Intent(app, Call_container.class).putExtra("number", "5550111"));
        runServices();
        View panel = service(Call_container.class)._Panel;
        tap(panel.findViewById(R.id.btn_message));
        tap(panel.findViewById(R.id.msg2));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("sms:5550111", sms.getDataString());
        assertEquals("On my way", sms.getStringExtra("sms_body"));
        assertNull(service(Call_container.class));

        // A second panel sets a reminder for the current hour and minute. Saving it must start
        // BgService and post notification 0, titled with the contact's name looked up from the
        // number, and leave tblmain with no rows.
        app.startService(new Intent(app, Call_container.class).putExtra("number", "5550111"));
        runServices();
        panel = service(Call_container.class)._Panel;
        tap(panel.findViewById(R.id.btn_remind));
        Calendar now = Calendar.getInstance();
        TimePicker picker = (TimePicker) panel.findViewById(R.id.time_picker);
        picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(now.get(Calendar.MINUTE));
        tap(panel.findViewById(R.id.btn_save));
        assertTrue(running.containsKey(BgService.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(0);
        assertEquals("You have to call Ben Carter", shadowOf(reminder).getContentTitle().toString());
        DataBase db = new DataBase(app);
        db.open();
        assertEquals(0, db.fetchAll("tblmain").getCount());
        db.close();
    }

    @Test
    public void minimisingShowsTheAvatarAndTappingItBringsTheScreenBack() {
        // Minimising hides the call screen, and ChatHeadService shows the contact name on
        // _toucher. Tapping _toucher shows the screen again. IDLE must stop the head service and
        // leave no receiver for "enable_avtar".
        state(TelephonyManager.EXTRA_STATE_RINGING, "5550111");
        View screen = service(IncomingCallscreen.class)._Screen;
        tap(screen.findViewById(R.id.btn_minimise));
        assertEquals(View.GONE, screen.getVisibility());
        ChatHeadService head = service(ChatHeadService.class);
        assertEquals("Ben Carter", text(head._toucher, R.id.txt_name));
        tap(head._toucher);
        assertEquals(View.VISIBLE, screen.getVisibility());
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(service(ChatHeadService.class));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("enable_avtar")));
    }

    @Test
    public void theRecordButtonRecordsUntilTheCallEnds() {
        // Recording is started only after OFFHOOK. RecordCall's _Recorder must be set while it
        // runs and cleared once IDLE destroys the service; the instance held in recorder is
        // checked after destruction.
        state(TelephonyManager.EXTRA_STATE_RINGING, "5550111");
        View screen = service(IncomingCallscreen.class)._Screen;
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        tap(screen.findViewById(R.id.btn_record));
        RecordCall recorder = service(RecordCall.class);
        assertTrue(recorder._Recorder != null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(service(RecordCall.class));
        assertNull(recorder._Recorder);
    }
}
