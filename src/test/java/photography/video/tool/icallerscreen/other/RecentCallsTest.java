/*
 * Robolectric tests drive the recent-calls list and its details screen against calls and contacts
 * seeded through PhoneProvider. recents() builds the list adapter inside a bare activity, and
 * details() clicks a row's info icon and builds RecentFullInfo from the intent that click started.
 * Tests then check row labels and icons, the grouped call details, the contact-saving intents, the
 * copy and location-share actions, and block state kept in the DataBase table tblblock. Every test
 * depends on setUp's noon-based timestamps so that "Today" and "Yesterday" labels are predictable
 * whatever time the suite runs.
 */
package photography.video.tool.icallerscreen.other;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.RecentArraylist;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.GetAllrecentitems;
import photography.video.tool.icallerscreen.host.Host;
import photography.video.tool.icallerscreen.host.PhoneProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photography.video.tool.icallerscreen.Screens.nextScreen;
import static photography.video.tool.icallerscreen.Screens.shows;
import static photography.video.tool.icallerscreen.Screens.simsReady;
import static photography.video.tool.icallerscreen.Screens.tap;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * today is noon of the current day and yesterday is exactly 24 hours earlier, so a call a
     * minute or two before today stays on the same date.
     */
    private long today, yesterday;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Granted on the application's shadow so permission checks in the code under test pass;
        // location permission is granted later and only in the test that needs it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE);
        // A saved contact for 555-0111, so rows for that number resolve to "Ben Carter" with the
        // "mobile" type label.
        PhoneProvider.contact("Ben Carter", false, null, "555-0111", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // Only hour and minute are set, so seconds and milliseconds of the current time remain in
        // today.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        today = noon.getTimeInMillis();
        // 24 * 3600 * 1000L is 86,400,000 ms, one day; the L keeps the product a long before it is
        // subtracted from the long timestamp.
        yesterday = today - 24 * 3600 * 1000L;
    }

    /** The recents list as RecentListFragment builds it, in a plain activity. */
    private static SwipeMenuListView recents(Activity host) {
        SwipeMenuListView list = new SwipeMenuListView(host);
        host.setContentView(list);
        list.setAdapter(new RecentArraylist(host, new GetAllrecentitems(host).getAll(0), 1, list));
        // Idling the main looper runs posted layout work, so the rows exist before callers use
        // getChildAt.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps the info icon of a recents row and opens the details screen it asks for. */
    private static RecentFullInfo details(Activity host, ListView list, int row) throws Exception {
        // row counts among the currently laid-out children, not adapter positions.
        list.getChildAt(row).findViewById(R.id.info).performClick();
        // getNextStartedActivity consumes the intent the click started, and the assert checks it
        // targets the details screen before that screen is built.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RecentFullInfo.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecentFullInfo.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsLabelTodayYesterdayAndRejectedCalls() {
        // A zero-second incoming call one minute before noon; its returned id is stored as a
        // string in tblreject's contact_id column, which is the data behind the reject icon on row
        // 0.
        long rejected = PhoneProvider.call("555-0122", today - 60000, 0, CallLog.Calls.INCOMING_TYPE);
        PhoneProvider.call("555-0111", yesterday, 10, CallLog.Calls.OUTGOING_TYPE);
        DataBase db = new DataBase(app);
        db.open();
        ContentValues values = new ContentValues();
        values.put("contact_id", "" + rejected);
        db.insert("tblreject", values);
        db.close();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = recents(host);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // A call from today shows its clock time in hh:mm a form, while the 555-0111 call from the
        // day before shows "Yesterday".
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date(today - 60000)),
                ((TextView) first.findViewById(R.id.type_time)).getText().toString());
        assertEquals(R.drawable.ic_reject,
                shadowOf(((ImageView) first.findViewById(R.id.img_con1)).getDrawable()).getCreatedFromResId());
        assertTrue(first.findViewById(R.id.img_con1).isShown());
        assertEquals("Ben Carter", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("mobile", ((TextView) second.findViewById(R.id.tp)).getText().toString());
        assertEquals("Yesterday", ((TextView) second.findViewById(R.id.type_time)).getText().toString());

        // Scrolled down, the rejected call's row comes back for outgoing calls.
        for (int i = 0; i < 15; i++) {
            // Fifteen outgoing calls to 555-0210 through 555-0224, each a further minute before
            // yesterday's call, so they sort below the first two rows.
            PhoneProvider.call("555-02" + (10 + i), yesterday - (i + 1) * 60000, 10, CallLog.Calls.OUTGOING_TYPE);
        }
        list = recents(host);
        // Scrolling to position 8 and then to the last row, with an idle after each, forces the
        // list to recycle row views.
        for (int position : new int[]{8, list.getCount() - 1}) {
            list.setSelection(position);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The first visible position past 8 proves the scroll took place, so the loop below checks
        // rows made from recycled views, and each of them must show the outgoing icon.
        assertTrue(list.getFirstVisiblePosition() > 8);
        for (int row = 0; row < list.getChildCount(); row++) {
            assertEquals(R.drawable.ic_list_outgoing,
                    shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.img_con1)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void detailsShowEachCallOfTheGroupAndCallHistoryListsTheNumber() throws Exception {
        // Two incoming calls today and one missed call yesterday, all from the same unknown
        // number.
        PhoneProvider.call("555-0199", today - 60000, 95, CallLog.Calls.INCOMING_TYPE);
        PhoneProvider.call("555-0199", today - 120000, 30, CallLog.Calls.INCOMING_TYPE);
        PhoneProvider.call("555-0199", yesterday, 0, CallLog.Calls.MISSED_TYPE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = recents(host);
        // Only the two calls from today are folded into the first row, giving the count of 2 in
        // its label.
        assertEquals("555-0199 (2)", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // simsReady(2) is called before the details screen opens, so the screen sees two SIMs when
        // it sets up its call buttons.
        simsReady(2);
        RecentFullInfo details = details(host, list, 0);
        assertTrue(details.findViewById(R.id.img_call_sim1).isShown());
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
        assertEquals("Today", text(details, R.id.day));
        // Each call of the group is a line in the time, type and duration fields, newest first and
        // in matching order.
        assertEquals(time.format(new Date(today - 60000)) + "\n" + time.format(new Date(today - 120000)), text(details, R.id.time));
        assertEquals("Incoming\nIncoming", text(details, R.id.io));
        assertEquals("95 seconds\n30 seconds", text(details, R.id.sec));
        // An unknown number offers creating a contact and adding to one, but not adding to
        // favourites.
        assertTrue(details.findViewById(R.id.lout_create).isShown());
        assertTrue(details.findViewById(R.id.lout_addto).isShown());
        assertFalse(details.findViewById(R.id.lout_fav).isShown());

        details.findViewById(R.id.time).performClick();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity on the
        // following line returns the same one.
        assertEquals(CallHistory.class.getName(), shadowOf(details).peekNextStartedActivity().getComponent().getClassName());
        CallHistory history = Robolectric.buildActivity(CallHistory.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ListView calls = (ListView) history.findViewById(R.id.list_history);
        // The history covers all three calls of the number, including yesterday's missed call in
        // the last row.
        assertEquals(3, calls.getCount());
        assertTrue(((TextView) calls.getChildAt(0).findViewById(R.id.txt_type_date)).getText().toString().contains("Today"));
        assertTrue(((TextView) calls.getChildAt(2).findViewById(R.id.txt_type_date)).getText().toString().contains("Yesterday"));
        assertEquals(R.drawable.ic_missedcall,
                shadowOf(((ImageView) calls.getChildAt(2).findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anUnknownNumberCanBeSavedAsANewOrAnExistingContact() throws Exception {
        PhoneProvider.call("555-0199", today, 20, CallLog.Calls.INCOMING_TYPE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecentFullInfo details = details(host, recents(host), 0);
        // tap finds the view showing the given text; creating a contact is started for a result,
        // while adding to an existing one is a plain start.
        tap(details.getWindow().getDecorView(), "Create New Contact");
        Intent create = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, create.getAction());
        assertEquals("555-0199", create.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        tap(details.getWindow().getDecorView(), "Add to Existing Contact");
        Intent existing = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, existing.getAction());
        assertEquals("555-0199", existing.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void detailsWithoutANumberCopyNothingAndTheLocationShareStopsTheGpsWithTheScreen() throws Exception {
        long id = PhoneProvider.call("555-0199", today, 20, CallLog.Calls.INCOMING_TYPE);
        // The screen is started by hand with an "unknown" contact type and no number extra, with
        // day1 in dd-MMM-yyyy form, for example 05-Mar-2024.
        Intent intent = new Intent(app, RecentFullInfo.class).putExtra("id", "" + id).putExtra("name", "Unknown")
                .putExtra("day", new SimpleDateFormat("dd-MM-yyyy").format(new Date(today)))
                .putExtra("day1", new SimpleDateFormat("dd-MMM-yyyy").format(new Date(today))).putExtra("contact_type", "unknown");
        ActivityController<RecentFullInfo> controller = Robolectric.buildActivity(RecentFullInfo.class, intent).setup();
        RecentFullInfo details = controller.get();
        assertEquals("No number", text(details, R.id.num));
        tap(details.getWindow().getDecorView(), "Copy Number");
        // Copying with no number gives a toast instead of copying anything.
        assertEquals("Number not found", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so the share-location click can register for updates.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        details.findViewById(R.id.lout_share_loc).performClick();
        assertFalse(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Taking the screen through pause, stop and destroy must remove the GPS listener the share
        // click registered.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void blockAndUnblockFromTheDetails() throws Exception {
        PhoneProvider.call("555-0111", today, 20, CallLog.Calls.OUTGOING_TYPE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecentFullInfo details = details(host, recents(host), 0);
        tap(details.getWindow().getDecorView(), "Block this Caller");
        // Blocking asks for confirmation in a dialog, and the tap goes to that dialog's window.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Block Contact");
        assertTrue(shows(details, "Unblock this Caller"));
        DataBase db = new DataBase(app);
        db.open();
        // Blocking writes one tblblock row for the number.
        assertEquals(1, db.select("tblblock", new String[]{"id"}, "number = ?", new String[]{"555-0111"}).getCount());
        tap(details.getWindow().getDecorView(), "Unblock this Caller");
        // Unblocking empties tblblock, and the button label switches back.
        assertEquals(0, db.fetchAll("tblblock").getCount());
        db.close();
        assertTrue(shows(details, "Block this Caller"));
    }
}
