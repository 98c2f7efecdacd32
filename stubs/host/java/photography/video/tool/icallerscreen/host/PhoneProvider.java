/*
 * Backs both authorities with one in-memory SQLite database that reset() replaces, so the rows
 * seen are only those added through contact(), whatsapp() and call() or inserted into calls.
 * Unlike the platform's contacts provider, it takes inserts only on calls, updates only on
 * contacts, and gives no MIME type for any URI.
 */
package photography.video.tool.icallerscreen.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts) and call log
 * (authority call_log), which are other programs on a phone and answer nothing under Robolectric.
 * One SQLite database behind both: contacts, their raw contacts (the phone's own and, for WhatsApp
 * numbers, WhatsApp's), their data rows (phones, emails, WhatsApp profiles) and calls, read
 * through views with the columns the platform's URIs have. A call from a saved number carries the
 * contact's name, number type and label, as the phone caches them. Projections, selections and sort
 * orders go to SQLite as the app sends them. The start and the tests register it and fill it
 * with contact() and call().
 */
public class PhoneProvider extends ContentProvider {

    public static final String PHONE = "vnd.android.cursor.item/phone_v2";
    public static final String EMAIL = "vnd.android.cursor.item/email_v2";
    public static final String WHATSAPP = "vnd.android.cursor.item/vnd.com.whatsapp.profile";

    private static final int CONTACTS = 1, CONTACT_LOOKUP = 2, PHONES = 3, EMAILS = 4, DATA = 5,
            RAW_CONTACTS = 6, PHONE_LOOKUP = 7, CALLS = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/lookup/*", CONTACT_LOOKUP);
        MATCHER.addURI("com.android.contacts", "contacts/lookup/*/#", CONTACT_LOOKUP);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "data/emails", EMAILS);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI("call_log", "calls", CALLS);
    }

    private static SQLiteDatabase db;

    /** A new, empty phone: the start and each test call it before registering the provider. */
    public static void reset() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT,"
                + " starred INTEGER DEFAULT 0, photo_uri TEXT, photo_thumb_uri TEXT,"
                + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 INTEGER, data3 TEXT)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER,"
                + " numberlabel TEXT, photo_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW view_contacts AS SELECT contacts.*, display_name AS display_name_primary,"
                + " EXISTS (SELECT 1 FROM data WHERE data.contact_id = contacts._id AND mimetype = '" + PHONE + "')"
                + " AS has_phone_number FROM contacts");
        db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, contact_id, raw_contact_id,"
                + " mimetype, data1, data2, data3, lookup, display_name, starred, photo_uri, photo_thumb_uri,"
                + " times_contacted, last_time_contacted, has_phone_number FROM data"
                + " JOIN view_contacts ON view_contacts._id = data.contact_id");
        db.execSQL("CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, lookup, display_name,"
                + " data1 AS number, data2 AS type, data3 AS label, starred, photo_uri, photo_thumb_uri FROM view_data"
                + " WHERE mimetype = '" + PHONE + "'");
        db.execSQL("CREATE VIEW view_raw_contacts AS SELECT raw_contacts._id AS _id, contact_id, display_name,"
                + " display_name_primary, starred, account_type FROM raw_contacts"
                + " JOIN view_contacts ON view_contacts._id = contact_id");
    }

    /**
     * Adds a contact with its numbers, given as number and Phone.TYPE (or null) pairs; gives its _id.
     */
    public static long contact(String name, boolean starred, String email, Object... numbersAndTypes) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("starred", starred ? 1 : 0);
        long id = db.insert("contacts", null, values);
        values.clear();
        values.put("lookup", "lookup-" + id);
        db.update("contacts", values, "_id = ?", new String[]{"" + id});
        long raw = rawContact(id, null);
        for (int i = 0; i + 1 < numbersAndTypes.length; i += 2) {
            data(id, raw, PHONE, (String) numbersAndTypes[i], (Integer) numbersAndTypes[i + 1], null);
        }
        if (email != null) {
            data(id, raw, EMAIL, email, 1, null);
        }
        return id;
    }

    /** Gives the contact a WhatsApp number: a raw contact of WhatsApp's account with its profile row. */
    public static void whatsapp(long contactId, String number) {
        data(contactId, rawContact(contactId, "com.whatsapp"), WHATSAPP, number, 0, "Message " + number);
    }

    private static long rawContact(long contactId, String accountType) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("account_type", accountType);
        return db.insert("raw_contacts", null, values);
    }

    private static void data(long contactId, long rawContactId, String mimetype, String data1, Integer data2, String data3) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", mimetype);
        values.put("data1", data1);
        values.put("data2", data2);
        values.put("data3", data3);
        db.insert("data", null, values);
    }

    /**
     * Adds a call (CallLog.Calls.TYPE, date in ms), with the name, number type and label of the
     * contact whose number matches; gives its _id.
     */
    public static long call(String number, long date, int duration, int type) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("date", date);
        values.put("duration", duration);
        values.put("type", type);
        Cursor contact = phoneLookup(number, new String[]{"display_name", "type", "label"}, null, null);
        if (contact.moveToFirst()) {
            values.put("name", contact.getString(0));
            values.put("numbertype", contact.getString(1));
            values.put("numberlabel", contact.getString(2));
        }
        contact.close();
        return db.insert("calls", null, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.query("view_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACT_LOOKUP:
                // The app's selection and selectionArgs are dropped here and only the lookup key
                // filters, while the platform's provider applies both together.
                return db.query("view_contacts", projection, "lookup = ?", new String[]{uri.getPathSegments().get(2)},
                        null, null, sortOrder);
            case PHONES:
                return db.query("view_data", projection, where("mimetype = '" + PHONE + "'", selection), selectionArgs,
                        null, null, sortOrder);
            case EMAILS:
                return db.query("view_data", projection, where("mimetype = '" + EMAIL + "'", selection), selectionArgs,
                        null, null, sortOrder);
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACTS:
                return db.query("view_raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                // sortOrder is not passed on, so matches come in table order, while the platform's
                // phone lookup honours it.
                return phoneLookup(uri.getLastPathSegment(), projection, selection, selectionArgs);
            case CALLS:
                return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder,
                        uri.getQueryParameter("limit"));
            default:
                return null;
        }
    }

    private static String where(String own, String selection) {
        return selection == null || selection.isEmpty() ? own : own + " AND (" + selection + ")";
    }

    /** The phone rows that the selection keeps and whose number the phone takes for the same. */
    private static Cursor phoneLookup(String number, String[] projection, String selection, String[] selectionArgs) {
        Cursor phones = db.query("view_phone_lookup", null, selection, selectionArgs, null, null, null);
        String[] columns = projection != null ? projection : phones.getColumnNames();
        MatrixCursor result = new MatrixCursor(columns);
        while (phones.moveToNext()) {
            if (PhoneNumberUtils.compare(number, phones.getString(phones.getColumnIndex("number")))) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = phones.getString(phones.getColumnIndex(columns[i]));
                }
                result.addRow(row);
            }
        }
        phones.close();
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            return null;
        }
        return Uri.withAppendedPath(uri, "" + db.insert("calls", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case CONTACT_LOOKUP:
                String[] lookup = {uri.getPathSegments().get(2)};
                db.delete("data", "contact_id IN (SELECT _id FROM contacts WHERE lookup = ?)", lookup);
                return db.delete("contacts", "lookup = ?", lookup);
            case CALLS:
                return db.delete("calls", selection, selectionArgs);
            default:
                return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return MATCHER.match(uri) == CONTACTS ? db.update("contacts", values, selection, selectionArgs) : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
