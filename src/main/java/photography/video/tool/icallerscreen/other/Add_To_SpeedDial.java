/*
 * Lists every phone number from the contacts provider, sorted by display name, and saves the
 * tapped one into tblspeeddial under the key passed in "num". The list fills through the adapter's
 * filter. Each query also collects its rows' names and hands them to the adapter for the letter
 * headers, so the names follow the cursor's row order. A "change" first deletes the key's old row;
 * with any other type the new row is inserted without removing anything.
 */
package photography.video.tool.icallerscreen.other;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import java.util.ArrayList;
import java.util.List;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Picks the number for speed-dial key "num": with "type" "add" it adds the key's row, with
 * "change" it replaces it.
 */
public class Add_To_SpeedDial extends AppCompatActivity {

    /**
     * Shared with the adapter, which reads the header letters from it; setNames refills it after
     * each query.
     */
    List<String> _Name_list = new ArrayList<>();
    CursorListHelper _Cursorhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_speed_dial);
        final StickyListHeadersListView list = (StickyListHeadersListView) findViewById(R.id.list);
        _Cursorhelper = new CursorListHelper(this, null, list, _Name_list);
        _Cursorhelper.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Column order matters: index 2 is the name gathered below and index 3 is the
                // number stored on a tap.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.TYPE},
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                final List<String> names = new ArrayList<>();
                // This pass leaves the cursor after its last row; the adapter moves the cursor to
                // each row it binds, so every row is still shown.
                while (cursor != null && cursor.moveToNext()) {
                    names.add(cursor.getString(2) == null ? "" : cursor.getString(2));
                }
                _Cursorhelper.setNames(names);
                return cursor;
            }
        });
        // A null constraint runs the query once to fill the list at start; the filter runs it on
        // its worker thread.
        _Cursorhelper.getFilter().filter(null);
        list.setAdapter(_Cursorhelper);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getPositionForView maps the tapped view to its adapter row, and getItem moves
                // the cursor there, so column 3 is that row's number.
                Cursor cursor = (Cursor) _Cursorhelper.getItem(list.getPositionForView(view));
                String key = getIntent().getStringExtra("num");
                DataBase database = new DataBase(getApplicationContext());
                database.open();
                if ("change".equals(getIntent().getStringExtra("type"))) {
                    database.delete_block("tblspeeddial", "dial_no = ?", new String[]{key});
                }
                ContentValues values = new ContentValues();
                values.put("dial_no", key);
                values.put("number", cursor.getString(3));
                database.insert("tblspeeddial", values);
                database.close();
                // RESULT_OK tells the opening screen that a row was saved.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
