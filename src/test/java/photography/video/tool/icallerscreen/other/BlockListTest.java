/*
 * Drives the block list screens through PhoneProvider contacts: contacts are picked through
 * SelectContactActivity and land in tblblock, and rows are removed by a left swipe and the Unblock
 * button, after which the list reloads. addThenUnblock runs the same add-then-remove sequence on
 * BlockList and on BlockListCallScreenSettings, which differ only in the list view id. Each step
 * counts tblblock rows directly so the database and the screen are checked to agree.
 */
package photography.video.tool.icallerscreen.other;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.ListView;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.host.Host;
import photography.video.tool.icallerscreen.host.PhoneProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photography.video.tool.icallerscreen.Screens.holdBackgroundTasks;
import static photography.video.tool.icallerscreen.Screens.nextScreen;
import static photography.video.tool.icallerscreen.Screens.runHeld;
import static photography.video.tool.icallerscreen.Screens.shows;
import static photography.video.tool.icallerscreen.Screens.swipeLeft;
import static photography.video.tool.icallerscreen.Screens.tap;

@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Contact id of Ben Carter as returned by PhoneProvider.contact, used to give that contact a
     * photo.
     */
    private long ben;

    @Before
    public void setUp() throws Exception {
        Host.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneProvider.contact("Anna Berg", false, null, "555-0101", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        ben = PhoneProvider.contact("Ben Carter", false, null, "555-0111", ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
    }

    /**
     * Counts every row of tblblock, so it reflects adds and removals regardless of what the list
     * shows.
     */
    private static int blockedRows(Activity activity) {
        DataBase db = new DataBase(activity);
        db.open();
        Cursor cursor = db.fetchAll("tblblock");
        int count = cursor.getCount();
        db.close();
        return count;
    }

    /** Taps "Add", picks the contact in SelectContactActivity and comes back as the phone would. */
    private static void add(Activity screen, String name) throws Exception {
        tap(screen.getWindow().getDecorView(), "Add");
        // The screen must have started the picker for a result; the same intent is reused to build
        // the picker so it gets the same extras.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        ListView contacts = (ListView) select.findViewById(R.id.list_contacts);
        // Both setUp contacts are listed on each call, so a contact already in the block list is
        // still offered.
        assertEquals(2, contacts.getCount());
        tap(select.getWindow().getDecorView(), name);
        assertTrue(select.isFinishing());
        // The result carries RESULT_OK and no data intent; the row itself is already in tblblock,
        // as blockedRows shows afterwards.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
    }

    private static void addThenUnblock(Activity screen, ListView list) throws Exception {
        // The result of this first wait is ignored; the next line asserts the empty text itself.
        Host.idleUntil(() -> shows(screen, "No blocked numbers"), 3000);
        assertTrue(shows(screen, "No blocked numbers"));
        add(screen, "Ben Carter");
        assertTrue(Host.idleUntil(() -> shows(screen, "Ben Carter"), 3000));
        assertTrue(shows(screen, "555-0111"));
        assertFalse(shows(screen, "No blocked numbers"));
        assertEquals(1, blockedRows(screen));

        // Back from the picker, the list view and its rows stay in step while the list loads again.
        List<Runnable> loading = holdBackgroundTasks();
        add(screen, "Anna Berg");
        // Compared before runHeld, so any mismatch between the ListView's item count and its
        // adapter's count at this moment fails the test.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        runHeld(loading);
        assertTrue(shows(screen, "Anna Berg") && shows(screen, "Ben Carter"));

        // Row 0 is Ben Carter here, since he is the one expected to disappear after this unblock.
        swipeLeft(list, 0);
        tap(screen.getWindow().getDecorView(), "Unblock");
        assertEquals("Removed from blocklist", ShadowToast.getTextOfLatestToast());
        // One tblblock row is left, for Anna Berg.
        assertEquals(1, blockedRows(screen));
        assertTrue(Host.idleUntil(() -> !shows(screen, "Ben Carter"), 3000));
        swipeLeft(list, 0);
        tap(screen.getWindow().getDecorView(), "Unblock");
        assertEquals(0, blockedRows(screen));
        // Removing the last entry shows the empty text at once, with no wait.
        assertTrue(shows(screen, "No blocked numbers"));
    }

    @Test
    public void blockListAddsAPickedContactAndUnblocksItOnASwipe() throws Exception {
        BlockList screen = Robolectric.buildActivity(BlockList.class).setup().get();
        addThenUnblock(screen, (ListView) screen.findViewById(R.id.list_block));
    }

    @Test
    public void aNumberWithoutAContactShowsItsLetterWhereAPhotoWasBefore() throws Exception {
        File photo = new File(app.getFilesDir(), "ben.png");
        // A 40 by 40 PNG in the app's files directory becomes Ben Carter's contact photo through
        // photo_uri.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        ContentValues values = new ContentValues();
        values.put("photo_uri", Uri.fromFile(photo).toString());
        app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id = ?", new String[]{"" + ben});
        DataBase db = new DataBase(app);
        db.open();
        for (String number : new String[]{"555-0111", "555-0199"}) {
            values = new ContentValues();
            // Both rows carry contact id 0, so the screen has to match 555-0111 to Ben Carter by
            // number to find his photo; 555-0199 matches no contact.
            values.put("contact_id", "0");
            values.put("number", number);
            db.insert("tblblock", values);
        }
        db.close();
        BlockList screen = Robolectric.buildActivity(BlockList.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_block);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 3000));
        // Row 0 is Ben Carter with his photo, not a letter tile.
        assertFalse(((ImageView) list.getChildAt(0).findViewById(R.id.img_con1)).getDrawable() instanceof TextDrawable);

        swipeLeft(list, 0);
        tap(screen.getWindow().getDecorView(), "Unblock");
        assertTrue(Host.idleUntil(() -> !shows(screen, "Ben Carter") && list.getChildCount() == 1, 3000));
        // After Ben's row goes, the remaining 555-0199 row is drawn in the place that held the
        // photo and must show a TextDrawable letter tile instead of the old image.
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.img_con1)).getDrawable() instanceof TextDrawable);
    }

    @Test
    public void callBlockListFromTheHomeScreenDoesTheSame() throws Exception {
        CallScreenSettingsActivity home = Robolectric.buildActivity(CallScreenSettingsActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), "Call block list");
        // The home screen only names the next activity; the test then builds
        // BlockListCallScreenSettings itself.
        assertEquals(BlockListCallScreenSettings.class.getName(), nextScreen(home));
        BlockListCallScreenSettings screen = Robolectric.buildActivity(BlockListCallScreenSettings.class).setup().get();
        addThenUnblock(screen, (ListView) screen.findViewById(R.id.listView));
    }
}
