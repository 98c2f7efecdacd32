/*
 * Reads the whole call log in its default order and keeps only the entries whose number matches
 * the one passed in, then shows them through Customlistadapter. Each kept entry copies its nine
 * projected columns as strings.
 */
package photography.video.tool.icallerscreen.other;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Customlistadapter;
import photography.video.tool.icallerscreen.helpers.CallLogEntry;

/**
 * Every call with the number of the "number" extra, newest first.
 */
public class CallHistory extends Activity {

    ArrayList<CallLogEntry> _Alllist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        String number = getIntent().getStringExtra("number");
        ((TextView) findViewById(R.id.txt_title)).setText(number);

        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID,
                        CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE,
                        CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_LABEL,
                        CallLog.Calls.CACHED_PHOTO_ID},
                null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // PhoneNumberUtils.compare tolerates formatting differences, so the same number
                // stored with and without separators still matches.
                if (PhoneNumberUtils.compare(number, cursor.getString(1))) {
                    // The arguments follow the projection's order, from _ID through
                    // CACHED_PHOTO_ID, all read as strings.
                    _Alllist.add(new CallLogEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                            cursor.getString(7), cursor.getString(8)));
                }
            }
            // Closing here is possible because the entries hold copies of the values and no longer
            // need the cursor.
            cursor.close();
        }
        ((ListView) findViewById(R.id.list_history)).setAdapter(new Customlistadapter(this, _Alllist));
    }
}
