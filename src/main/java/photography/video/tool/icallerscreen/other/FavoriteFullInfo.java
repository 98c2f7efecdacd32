/*
 * Finds the contact whose id is in the "id" extra, stores its lookup key in the intent as
 * "lookup", and then lets ContactFullInfo build the screen.
 */
package photography.video.tool.icallerscreen.other;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * A favourite's card: ContactFullInfo for the contact whose id the "id" extra holds.
 */
public class FavoriteFullInfo extends ContactFullInfo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.LOOKUP_KEY}, ContactsContract.Contacts._ID + " = ?",
                new String[]{getIntent().getStringExtra("id")}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                getIntent().putExtra("lookup", cursor.getString(0));
            }
            cursor.close();
        }
        // super runs after the lookup, so the extra is already in the intent when the parent's
        // onCreate starts; if no contact matches, no "lookup" extra is added.
        super.onCreate(savedInstanceState);
    }
}
