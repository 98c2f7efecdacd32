/*
 * Checks how GetAllrecentitems folds the call log into CallLogGroup rows. Neighbouring calls with
 * the same number and type join into one group whose id lists their call ids joined by commas. A
 * call listed in tblreject stays on its own, and filter 1 keeps only missed calls. setUp writes
 * four calls one second apart, newest first, and each test reads them back through getAll.
 */
package photography.video.tool.icallerscreen.helpers;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.host.Host;
import photography.video.tool.icallerscreen.host.PhoneProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetAllrecentitemsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long missed1, missed2;

    @Before
    public void setUp() throws Exception {
        Host.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        long now = System.currentTimeMillis();
        // missed1 and missed2 differ only by the dash in the number yet are expected in one group,
        // so grouping compares numbers without their formatting; the ids returned here are what
        // the group id string is checked against.
        missed1 = PhoneProvider.call("555-0101", now - 1000, 0, CallLog.Calls.MISSED_TYPE);
        missed2 = PhoneProvider.call("5550101", now - 2000, 0, CallLog.Calls.MISSED_TYPE);
        // Same number as the two missed calls but incoming, so it starts a new group; the four
        // calls therefore give three groups under getAll(0).
        PhoneProvider.call("555-0101", now - 3000, 40, CallLog.Calls.INCOMING_TYPE);
        PhoneProvider.call("555-0111", now - 4000, 0, CallLog.Calls.MISSED_TYPE);
    }

    @Test
    public void neighbouringCallsOfOneNumberAndTypeMakeOneGroup() {
        ArrayList<CallLogGroup> all = new GetAllrecentitems(app).getAll(0);
        assertEquals(3, all.size());
        assertEquals(2, all.get(0).getCOUNT());
        assertEquals(missed1 + "," + missed2, all.get(0).get_ID());
        assertEquals("" + CallLog.Calls.INCOMING_TYPE, all.get(1).getTYPE());
        assertEquals(1, all.get(1).getCOUNT());
        assertEquals("555-0111", all.get(2).getNUMBER());

        // With filter 1 the incoming call drops out, leaving the missed pair and the lone 555-0111
        // call, which stay apart because their numbers differ.
        ArrayList<CallLogGroup> missed = new GetAllrecentitems(app).getAll(1);
        assertEquals(2, missed.size());
        assertEquals(2, missed.get(0).getCOUNT());
        assertEquals("555-0111", missed.get(1).getNUMBER());
    }

    @Test
    public void aRejectedCallIsNotJoinedWithTheNext() {
        DataBase db = new DataBase(app);
        db.open();
        ContentValues values = new ContentValues();
        // Listing missed1 in tblreject splits it from missed2, so the same four calls now give
        // four groups, the first holding missed1 alone.
        values.put("contact_id", "" + missed1);
        db.insert("tblreject", values);
        db.close();
        ArrayList<CallLogGroup> all = new GetAllrecentitems(app).getAll(0);
        assertEquals(4, all.size());
        assertEquals("" + missed1, all.get(0).get_ID());
        assertEquals(1, all.get(0).getCOUNT());
    }

    @Test
    public void withoutTheCallLogPermissionNothingIsRead() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        assertTrue(new GetAllrecentitems(app).getAll(0).isEmpty());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }
}
