package photography.video.tool.icallerscreen.other;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.List;

import photography.video.tool.icallerscreen.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The A-Z contact list of the dialer, contacts tab and pickers. Its cursors hold phone rows
 * (_id, lookup, display_name, data1, data2); each row shows the name and number and keeps the
 * contact's id in txt_id. Headers are the names' first letters, read from the caller's name list,
 * which the caller refills with each query through setNames.
 */
public class CursorListHelper extends CursorAdapter implements StickyListHeadersAdapter {

    private final Activity activity;
    private final List<String> names;
    private final LayoutInflater inflater;

    public CursorListHelper(Activity activity, Cursor cursor, StickyListHeadersListView list, List<String> names) {
        super(activity, cursor, 0);
        this.activity = activity;
        this.names = names;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.contact_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(2));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(3));
        String contactId = "";
        Cursor contact = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, cursor.getString(1)),
                new String[]{ContactsContract.Contacts._ID}, null, null, null);
        if (contact != null) {
            if (contact.moveToFirst()) {
                contactId = contact.getString(0);
            }
            contact.close();
        }
        ((TextView) view.findViewById(R.id.txt_id)).setText(contactId);
    }

    /**
     * Takes the names of a query's rows into the caller's list. Queries run on the filter's
     * thread, so the list that the headers read changes on the UI thread.
     */
    public void setNames(final List<String> rows) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                names.clear();
                names.addAll(rows);
            }
        });
    }

    private String letter(int position) {
        String name = position < names.size() ? names.get(position).trim() : "";
        return name.length() > 0 && Character.isLetter(name.charAt(0)) ? name.substring(0, 1).toUpperCase() : "#";
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_header, parent, false);
        }
        ((TextView) convertView).setText(letter(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return letter(position).charAt(0);
    }

    /**
     * The first row under that letter, or -1 when none.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            if (letter(i).equalsIgnoreCase(section)) {
                return i;
            }
        }
        return -1;
    }
}
