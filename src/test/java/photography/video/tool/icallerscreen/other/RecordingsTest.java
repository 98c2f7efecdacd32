/*
 * Robolectric tests drive the call-recordings screen over real files written before each test into
 * a hidden folder on external storage named after the app. setUp writes two files, one for the
 * saved contact 5550111 from a minute ago and one for 5550199 from a day ago, and open() starts
 * RecordingCallList for all numbers and waits until rows or the empty message appear. Tests check
 * the order and labels of rows, search filtering, playing, sharing and deleting single files,
 * deleting everything, and starring, which copies a file into a second folder with a "_star"
 * suffix. Each test reads the files setUp made, so file names and modified times decide what
 * appears.
 */
package photography.video.tool.icallerscreen.other;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import photography.video.tool.icallerscreen.R;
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
public class RecordingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * folder holds the recordings; benToday and otherYesterday are the two files setUp writes,
     * kept so tests can check or remove them.
     */
    private File folder, benToday, otherYesterday;

    @Before
    public void setUp() throws Exception {
        Host.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneProvider.contact("Ben Carter", false, null, "5550111", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // The folder name is a dot followed by the app name, which makes it a hidden folder.
        folder = new File(Environment.getExternalStorageDirectory(), "." + app.getString(R.string.app_name));
        folder.mkdirs();
        long now = System.currentTimeMillis();
        // The name prefixes differ, recordin for 5550111 and recordout for 5550199, and the test
        // that follows expects the outgoing icon on the 5550199 row.
        benToday = recording("recordin5550111_" + now + ".amr", now - 60000);
        otherYesterday = recording("recordout5550199_" + now + ".amr", now - 24 * 3600 * 1000L);
    }

    /** A file as RecordCall writes one, made at the given time. */
    private File recording(String name, long modified) throws Exception {
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // Each file holds only the six-byte AMR header.
        out.write("#!AMR\n".getBytes());
        out.close();
        // The modified time is set after the stream is closed, since the write itself would
        // otherwise reset it; the Today and Yesterday labels the tests expect follow from it.
        file.setLastModified(modified);
        return file;
    }

    private static RecordingCallList open() throws Exception {
        RecordingCallList screen = Robolectric.buildActivity(RecordingCallList.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordingCallList.class).putExtra("number", "All")).setup().get();
        // The list fills after setup, so this waits until rows are laid out or the empty message
        // shows.
        Host.idleUntil(() -> ((ListView) screen.findViewById(R.id.list_recordings)).getChildCount() > 0
                || shows(screen, "No recordings"), 3000);
        return screen;
    }

    private static String rowText(RecordingCallList screen, int row, int id) {
        ListView list = (ListView) screen.findViewById(R.id.list_recordings);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsEachRecordingNewestFirstOrSaysThereAreNone() throws Exception {
        CallScreenSettingsActivity home = Robolectric.buildActivity(CallScreenSettingsActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), "Call recordings");
        // Peeking leaves the intent queued for nextScreen, which then confirms the target is
        // RecordingCallList.
        Intent opened = shadowOf(home).peekNextStartedActivity();
        assertEquals("All", opened.getStringExtra("number"));
        assertEquals(RecordingCallList.class.getName(), nextScreen(home));

        RecordingCallList screen = open();
        // The 5550111 recording shows the contact's name, while 5550199 has no contact and shows
        // the bare number.
        assertEquals("Ben Carter", rowText(screen, 0, R.id.name));
        assertTrue(rowText(screen, 0, R.id.date).startsWith("Today"));
        assertEquals("5550199", rowText(screen, 1, R.id.name));
        assertTrue(rowText(screen, 1, R.id.date).startsWith("Yesterday"));
        ListView list = (ListView) screen.findViewById(R.id.list_recordings);
        assertEquals(R.drawable.ic_list_outgoing,
                shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId());

        // With both files removed, a freshly opened screen must show the empty message.
        benToday.delete();
        otherYesterday.delete();
        assertTrue(shows(open(), "No recordings"));
    }

    @Test
    public void searchNarrowsTheListByNameAndShowsNoRowWithoutAMatch() throws Exception {
        RecordingCallList screen = open();
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.menu_search));
        // setQuery with submit false only changes the text, so filtering happens while typing;
        // "zzz" matches no name and leaves only the empty message.
        search.setQuery("Ben", false);
        assertTrue(Host.idleUntil(() -> shows(screen, "Ben Carter") && !shows(screen, "5550199"), 3000));
        search.setQuery("zzz", false);
        assertTrue(Host.idleUntil(() -> shows(screen, "No recordings") && !shows(screen, "Ben Carter"), 3000));
    }

    @Test
    public void aTapPlaysAndTheSwipeMenuSharesAndDeletes() throws Exception {
        RecordingCallList screen = open();
        ListView list = (ListView) screen.findViewById(R.id.list_recordings);
        tap(screen.getWindow().getDecorView(), "5550199");
        // Tapping a row opens the file itself in a viewer as AMR audio.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(otherYesterday), play.getData());
        assertEquals("audio/amr", play.getType());

        swipeLeft(list, 1);
        tap(list.getChildAt(1), "Share");
        // The share intent is wrapped in a chooser, so the real send intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(otherYesterday), share.getParcelableExtra(Intent.EXTRA_STREAM));

        swipeLeft(list, 1);
        tap(list.getChildAt(1), "Delete");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete Recording");
        // The file is deleted when the dialog is confirmed, while the row disappears only after
        // the list reloads.
        assertFalse(otherYesterday.exists());
        assertTrue(Host.idleUntil(() -> !shows(screen, "5550199"), 3000));
        assertTrue(benToday.exists());

        swipeLeft(list, 0);
        tap(list.getChildAt(0), "Delete");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete Recording");
        // Deleting the last row must leave the list view's count equal to its adapter's at once.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        assertFalse(benToday.exists());
        assertTrue(Host.idleUntil(() -> shows(screen, "No recordings") && !shows(screen, "Ben Carter"), 3000));
    }

    @Test
    public void deleteAllEmptiesTheFolderAndTheList() throws Exception {
        RecordingCallList screen = open();
        // Background tasks are held so the test can stop between the delete and the reload that
        // follows.
        List<Runnable> work = holdBackgroundTasks();
        shadowOf(screen).clickMenuItem(R.id.menu_delete);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete Recording");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The first held batch runs, and the assert below checks the list while the reload is
        // still pending.
        runHeld(work);
        // The list loads again; the list view and its rows stay in step meanwhile.
        ListView list = (ListView) screen.findViewById(R.id.list_recordings);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        runHeld(work);
        assertTrue(Host.idleUntil(() -> shows(screen, "No recordings"), 3000));
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void starredRecordingsAreCopiedToTheStarredFolderAndListedFromTheHomeRow() throws Exception {
        long now = System.currentTimeMillis();
        File[] older = new File[14];
        for (int i = 0; i < older.length; i++) {
            // Fourteen older files for 5550210 through 5550223, two to fifteen days old, sorted
            // below the first two rows.
            older[i] = recording("recordin55502" + (10 + i) + "_" + i + ".amr", now - (2 + i) * 24 * 3600 * 1000L);
        }
        RecordingCallList screen = open();
        ListView list = (ListView) screen.findViewById(R.id.list_recordings);
        // Newest first, position 3 is older[1], so visible rows 1 and 2 are positions 4 and 5,
        // older[2] (5550212) and older[3] (5550213).
        list.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, list.getFirstVisiblePosition());
        // Two stars tapped one after the other, on rows 4 and 5 of the list.
        for (int row = 1; row <= 2; row++) {
            ImageView star = (ImageView) list.getChildAt(row).findViewById(R.id.img_star);
            star.performClick();
            // A starred row's icon switches to the full star as soon as it is tapped.
            assertEquals(R.drawable.ic_star_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        File starFolder = new File(Environment.getExternalStorageDirectory(), "." + app.getString(R.string.app_name) + "_star");
        File first = new File(starFolder, older[2].getName()), second = new File(starFolder, older[3].getName());
        // The copies are polled for up to 20 steps of 50 ms, one second in all.
        for (int i = 0; i < 20 && !(first.isFile() && second.isFile()); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(first.isFile() && second.isFile());
        // Only the two starred files may be in the star folder.
        assertEquals(2, starFolder.listFiles().length);

        CallScreenSettingsActivity home = Robolectric.buildActivity(CallScreenSettingsActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), "Starred recordings");
        RecordingCallList starred = Robolectric.buildActivity(RecordingCallList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) starred.findViewById(R.id.list_recordings);
        // The starred list opened from the home row shows just those two numbers.
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 2 && shows(starred, "5550212") && shows(starred, "5550213"), 3000));
        assertEquals(R.drawable.ic_star_full,
                shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.img_star)).getDrawable()).getCreatedFromResId());
    }
}
