/*
 * Exercises the contact card ContactFullInfo and the screens it leads to: FavoriteFullInfo, the
 * AddToFavourite picker and the Add_To_SpeedDial picker. setUp creates two contacts with numbers,
 * one with none, and a WhatsApp entry. Each test opens a card by name plus a lookup key, taps
 * labels and picks from the dialog or sheet the card shows. It then checks started intents,
 * toasts, the clipboard, the contacts provider or the tables tblblock and tblspeeddial.
 */
package photography.video.tool.icallerscreen.other;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.host.Host;
import photography.video.tool.icallerscreen.host.PhoneProvider;

import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photography.video.tool.icallerscreen.Screens.shows;
import static photography.video.tool.icallerscreen.Screens.simsReady;
import static photography.video.tool.icallerscreen.Screens.tap;

@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Contact ids returned by PhoneProvider.contact; cards are opened with lookup keys built from
     * them.
     */
    private long anna, ben;

    @Before
    public void setUp() throws Exception {
        Host.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE);
        simsReady(1);
        // Anna has an email and two numbers, mobile first then home, so her card lists both and
        // asks which one to call.
        anna = PhoneProvider.contact("Anna Berg", false, "anna@mail.example", "555-0101", TYPE_MOBILE, "555-0102", TYPE_HOME);
        ben = PhoneProvider.contact("Ben Carter", false, null, "555-0111", TYPE_MOBILE);
        // Only Anna's 555-0101 is a WhatsApp number until a later test adds a second one.
        PhoneProvider.whatsapp(anna, "555-0101");
        // Dora Ellis has no numbers at all and covers the empty-number case.
        PhoneProvider.contact("Dora Ellis", false, null);
    }

    private ContactFullInfo card(String name, long id) {
        // The lookup extra is lookup- followed by the id, for example lookup-12 for id 12.
        Intent intent = new Intent(app, ContactFullInfo.class).putExtra("name", name).putExtra("lookup", "lookup-" + id);
        return Robolectric.buildActivity(ContactFullInfo.class, intent).setup().get();
    }

    /**
     * Taps a label inside the most recent dialog, which is where the card's choices appear.
     */
    private static void tapInSheet(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.getWindow().getDecorView(), text);
    }

    private static String contactColumn(long id, String column) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{column}, "_id = ?", new String[]{"" + id}, null);
        // Returns null when no contact has that id, which is how a deleted contact is detected.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    private static int blocked(String number) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        // Numbers are matched exactly, so the dashless form the card stores must be passed, e.g.
        // 5550111 rather than 555-0111.
        int count = db.select("tblblock", new String[]{"id"}, "number = ?", new String[]{number}).getCount();
        db.close();
        return count;
    }

    @Test
    public void theCardShowsNameNumbersTypeAndALetterTile() {
        ContactFullInfo card = card("Anna Berg", anna);
        assertEquals("Anna Berg", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // Numbers are shown with their dashes removed and joined by a newline, in the order they
        // were added; the type line reads mobile, the type of the first number.
        assertEquals("5550101\n5550102", ((TextView) card.findViewById(R.id.num)).getText().toString());
        assertEquals("mobile", ((TextView) card.findViewById(R.id.type)).getText().toString());
        assertEquals("anna@mail.example", ((TextView) card.findViewById(R.id.txt_email)).getText().toString());
        assertTrue(((ImageView) card.findViewById(R.id.img)).getDrawable() instanceof TextDrawable);
        assertFalse(card.findViewById(R.id.isfav).isShown());
        // The WhatsApp row is enabled because Anna has a WhatsApp entry, but with no WhatsApp
        // package installed the click opens its store page instead.
        assertTrue(card.findViewById(R.id.lyout_wapp).isEnabled());
        card.findViewById(R.id.lyout_wapp).performClick();
        assertEquals("market://details?id=com.whatsapp", shadowOf(card).getNextStartedActivity().getDataString());

        // ben + 1 relies on PhoneProvider.contact handing out consecutive ids, which makes it
        // Dora's id.
        ContactFullInfo none = card("Dora Ellis", ben + 1);
        assertEquals("No number", ((TextView) none.findViewById(R.id.num)).getText().toString());
        assertFalse(none.findViewById(R.id.lyout_email).isShown());
        none.findViewById(R.id.addtofav).performClick();
        // With no number there is nothing to favourite, so no sheet opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void blockingFromTheCardAddsTheNumberAndTappingAgainRemovesIt() {
        ContactFullInfo card = card("Ben Carter", ben);
        tap(card.getWindow().getDecorView(), "Block this Caller");
        // The first tap only opens a sheet; the row is written when Block Contact in that sheet is
        // tapped.
        tapInSheet("Block Contact");
        assertEquals(1, blocked("5550111"));
        assertTrue(shows(card, "Unblock this Caller"));

        // A freshly built card for the same contact also reads the blocked state back from
        // tblblock.
        assertTrue(shows(card("Ben Carter", ben), "Unblock this Caller"));
        tap(card.getWindow().getDecorView(), "Unblock this Caller");
        assertEquals(0, blocked("5550111"));
        assertTrue(shows(card, "Block this Caller"));
    }

    @Test
    public void addToFavouritesStarsTheContact() {
        ContactFullInfo card = card("Ben Carter", ben);
        tap(card.getWindow().getDecorView(), "Add to Favourites");
        // Sheet entries read as the type label, three spaces, then the dashless number.
        tapInSheet("Mobile   5550111");
        assertEquals("1", contactColumn(ben, "starred"));
        assertTrue(card.isFinishing());
        // The card finishes after starring, and a new card shows the favourite marker.
        assertTrue(card("Ben Carter", ben).findViewById(R.id.isfav).isShown());
    }

    @Test
    public void addToFavouritesFindsByNameAndByKeypadDigits() throws Exception {
        AddToFavourite picker = Robolectric.buildActivity(AddToFavourite.class).setup().get();
        assertTrue(Host.idleUntil(() -> shows(picker, "Dora Ellis") || shows(picker, "Anna Berg"), 3000));
        EditText search = (EditText) picker.findViewById(R.id.search);
        search.setText("anna");
        assertTrue(Host.idleUntil(() -> shows(picker, "Anna Berg") && !shows(picker, "Ben Carter"), 3000));
        // 236 spells BEN on the keypad (2 for ABC, 3 for DEF, 6 for MNO), so only Ben Carter is
        // left.
        search.setText("236");
        assertTrue(Host.idleUntil(() -> shows(picker, "Ben Carter") && !shows(picker, "Anna Berg"), 3000));
        tap(picker.getWindow().getDecorView(), "Ben Carter");
        tapInSheet("Mobile   5550111");
        assertEquals("1", contactColumn(ben, "starred"));
        assertTrue(picker.isFinishing());

        // Eva's number has a null type; its sheet entry below then reads lowercase mobile, unlike
        // the Mobile label of a typed mobile number.
        long eva = PhoneProvider.contact("Eva Lund", false, null, "555-0133", null);
        AddToFavourite again = Robolectric.buildActivity(AddToFavourite.class).setup().get();
        ((EditText) again.findViewById(R.id.search)).setText("eva");
        assertTrue(Host.idleUntil(() -> shows(again, "Eva Lund"), 3000));
        tap(again.getWindow().getDecorView(), "Eva Lund");
        tapInSheet("mobile   5550133");
        assertEquals("1", contactColumn(eva, "starred"));
    }

    @Test
    public void deleteFromTheCardRemovesTheContact() {
        ContactFullInfo card = card("Ben Carter", ben);
        tap(card.getWindow().getDecorView(), "Delete Contact");
        tapInSheet("Delete Contact");
        // The display name reads null once the contact row is gone.
        assertEquals(null, contactColumn(ben, "display_name"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void callAndMessageSendTheNumberAndSeveralNumbersAskWhichFirst() {
        ContactFullInfo card = card("Ben Carter", ben);
        tap(card.getWindow().getDecorView(), "Send Message");
        // Message and call both use the dashless number.
        assertEquals("sms:5550111", shadowOf(card).getNextStartedActivity().getDataString());
        card.findViewById(R.id.callc).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550111", call.getDataString());

        ContactFullInfo two = card("Anna Berg", anna);
        two.findViewById(R.id.callc).performClick();
        // With two numbers the card asks first, and the call goes to the one tapped.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Select number for call"));
        tapInSheet("5550102");
        call = shadowOf(two).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550102", call.getDataString());

        // A second WhatsApp entry plus an installed com.whatsapp package makes the WhatsApp row
        // ask which number, then open an smsto link with the number as stored, dashes kept.
        PhoneProvider.whatsapp(anna, "555-0109");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ContactFullInfo chats = card("Anna Berg", anna);
        chats.findViewById(R.id.lyout_wapp).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Select whatsapp number"));
        tapInSheet("555-0109");
        assertEquals("smsto:555-0109", shadowOf(chats).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharingTheLocationSendsTheLastFixAndTheGpsStopsWithTheCard() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<ContactFullInfo> controller = Robolectric.buildActivity(ContactFullInfo.class,
                new Intent(app, ContactFullInfo.class).putExtra("name", "Ben Carter").putExtra("lookup", "lookup-" + ben)).setup();
        ContactFullInfo card = controller.get();
        card.findViewById(R.id.lout_share_loc).performClick();
        // With no last known location at all, sharing ends in this toast.
        assertEquals("Unable to send location try again later", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(59.5);
        here.setLongitude(18.25);
        shadowOf(locations).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        card.findViewById(R.id.lout_share_loc).performClick();
        // The started activity is a chooser whose EXTRA_INTENT holds the send intent carrying the
        // text.
        Intent send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/?q=59.5,18.25", send.getStringExtra(Intent.EXTRA_TEXT));
        // A GPS update listener is registered while the card is open, and tearing down the
        // activity must remove every one.
        assertFalse(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void copyPutsTheNumberOnTheClipboardAndShareSendsNameAndNumber() {
        ContactFullInfo card = card("Ben Carter", ben);
        tap(card.getWindow().getDecorView(), "Copy Number");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5550111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(card.getWindow().getDecorView(), "Share Contact");
        Intent chooser = shadowOf(card).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Shared text is the name, a newline, then the dashless number.
        assertEquals("Ben Carter\n5550111", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFavouriteCardFindsTheContactByItsId() {
        // FavoriteFullInfo is opened with the contact id as a string instead of a lookup key.
        Intent intent = new Intent(app, FavoriteFullInfo.class).putExtra("id", "" + ben).putExtra("name", "Ben Carter");
        Activity card = Robolectric.buildActivity(FavoriteFullInfo.class, intent).setup().get();
        assertEquals("5550111", ((TextView) card.findViewById(R.id.num)).getText().toString());
    }

    private static String speedDial(String key) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        Cursor cursor = db.select("tblspeeddial", new String[]{"number"}, "dial_no = ?", new String[]{key});
        // Yields the number only when exactly one row holds the key, otherwise a rows: N string,
        // so a change that added a second row instead of replacing the first shows up in the
        // assertion.
        String number = cursor.getCount() == 1 && cursor.moveToFirst() ? cursor.getString(0) : "rows: " + cursor.getCount();
        db.close();
        return number;
    }

    @Test
    public void theSpeedDialPickerAddsAKeyAndChangeReplacesIt() throws Exception {
        // num is the speed dial key and type selects add or change.
        Intent add = new Intent(app, Add_To_SpeedDial.class).putExtra("num", "3").putExtra("type", "add");
        Add_To_SpeedDial picker = Robolectric.buildActivity(Add_To_SpeedDial.class, add).setup().get();
        assertTrue(Host.idleUntil(() -> shows(picker, "555-0111"), 3000));
        tap(picker.getWindow().getDecorView(), "555-0111");
        assertTrue(picker.isFinishing());
        // Adding stores the number as listed, dashes kept, under key 3.
        assertEquals("555-0111", speedDial("3"));

        Intent change = new Intent(app, Add_To_SpeedDial.class).putExtra("num", "3").putExtra("type", "change");
        Add_To_SpeedDial again = Robolectric.buildActivity(Add_To_SpeedDial.class, change).setup().get();
        assertTrue(Host.idleUntil(() -> shows(again, "555-0102"), 3000));
        tap(again.getWindow().getDecorView(), "555-0102");
        // Change must leave one row for key 3, now holding Anna's home number.
        assertEquals("555-0102", speedDial("3"));
    }
}
