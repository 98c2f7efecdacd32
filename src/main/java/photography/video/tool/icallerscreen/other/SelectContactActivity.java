/*
 * Lists every phone number from the contacts provider, sorted by contact name, each paired with
 * its contact id. A tap with type "block" saves that pair into tblblock. Any tap ends the screen
 * with RESULT_OK, whether or not a row was saved. Tap positions index _Contacts directly because
 * the adapter is built over that same list.
 */
package photography.video.tool.icallerscreen.other;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Adapter_selectedcontactlist;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.selectedcontactlisthelper;

/**
 * Picks a contact number for the block list (extra "type" = "block"): a tap puts it into tblblock
 * and closes the screen, and the caller reloads its list.
 */
public class SelectContactActivity extends AppCompatActivity {

    /**
     * One entry per phone row, so a contact with two numbers appears twice with the same id.
     */
    ArrayList<selectedcontactlisthelper> _Contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);

        // The sort column need not be in the projection; only CONTACT_ID and NUMBER are read back,
        // as indexes 0 and 1.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                _Contacts.add(new selectedcontactlisthelper(cursor.getString(0), cursor.getString(1)));
            }
            // The values are copied into _Contacts, so the cursor can close before the list is
            // shown.
            cursor.close();
        }

        ListView list = (ListView) findViewById(R.id.list_contacts);
        list.setAdapter(new Adapter_selectedcontactlist(this, _Contacts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any other type only closes the screen, and nothing is written.
                if ("block".equals(getIntent().getStringExtra("type"))) {
                    ContentValues values = new ContentValues();
                    values.put("contact_id", _Contacts.get(position).getId());
                    values.put("number", _Contacts.get(position).getNumber());
                    DataBase database = new DataBase(getApplicationContext());
                    // Each tap opens a fresh connection and closes it after the single insert.
                    database.open();
                    database.insert("tblblock", values);
                    database.close();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
