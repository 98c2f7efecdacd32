/*
 * Reads the system call log, newest first, into CallLogGroup objects and folds consecutive rows
 * that share a number and call type into one group with a count. getAll runs the query and the
 * fold. While folding, checkreject looks up the reject table of the app's DataBase and stops a
 * group from growing when the group's id is found there. Results build up in the _Alllist field,
 * which getAll returns.
 */
package photography.video.tool.icallerscreen.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import photography.video.tool.icallerscreen.database.DataBase;

public class GetAllrecentitems {

    Context _ctx;
    /**
     * Column order matters here: getAll reads the cursor by index 0 to 4, and that order passes
     * straight into the CallLogGroup constructor.
     */
    String[] _CALL_LOG_PROJECTION = new String[]{CallLog.Calls._ID,CallLog.Calls.NUMBER,CallLog.Calls.DATE,CallLog.Calls.TYPE,CallLog.Calls.CACHED_NUMBER_TYPE};
    ArrayList<CallLogGroup> _Alllist=new ArrayList<>();

    public GetAllrecentitems(Context context)
    {
       _ctx=context;
    }

    /**
     * Scans every row of tblreject and returns true on the first contact_id equal to the argument,
     * ignoring case. The database and cursor are closed on both the match and the no-match paths.
     * Any exception is logged and counted as no match.
     */
    private Boolean checkreject(String i)
    {
        try {
            DataBase ab = new DataBase(_ctx);
            ab.open();
            Cursor cur1 = ab.fetchAll("tblreject");

            if (cur1 != null) {
                if (cur1.getCount() > 0) {
                    while (cur1.moveToNext()) {
                        String contact_id = cur1.getString(cur1.getColumnIndex("contact_id"));
                        if (contact_id.equalsIgnoreCase(i))
                        {
                            cur1.close();
                            ab.close();
                            return true;
                        }
                    }
                }
                cur1.close();
            }
            ab.close();

        }
        catch (Exception c)
        {
            Log.i("",""+c);
        }
        return false;
    }

    public ArrayList<CallLogGroup> getAll(int i)
    {
        try {
            // "0=0" is true for every row, so by default no call is filtered out. Passing 1
            // narrows the query to type 3, which is CallLog.Calls.MISSED_TYPE, so only missed
            // calls are read.
            String selection="0=0";
            if(i==1)
            {
                selection="type=3";
            }

            // Without READ_CALL_LOG the query would throw a SecurityException, so a toast is shown
            // instead and the list is returned as it stands.
            if (ContextCompat.checkSelfPermission(_ctx,Manifest.permission.READ_CALL_LOG)
                    != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(_ctx,"Permission denied",Toast.LENGTH_SHORT).show();
                return _Alllist;
            }

            // Sorting by DATE in descending order puts the newest call first, and the fold below
            // merges only rows that are next to each other in this order.
            Cursor cursor = _ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, _CALL_LOG_PROJECTION, selection , null, CallLog.Calls.DATE + " DESC");
            if(cursor==null || cursor.getCount()==0)
            {

            }
            else
            {
                while (cursor.moveToNext())
                {
                    // Each row starts as its own group with a count of 1.
                    CallLogGroup c=new CallLogGroup(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),1);
                    _Alllist.add(c);
                }
                Calendar calendar=Calendar.getInstance();
            }
            if (cursor != null) {
                cursor.close();
            }
            // Merge consecutive entries with the same number and type into one group
            for(int j=0;j<_Alllist.size();j++)
            {
                // Only the run directly after j can merge into it, because the scan stops at the
                // first entry with another number or type. For newest-first rows A missed (id 9),
                // A missed (id 8), A incoming, then B, j=0 takes in the second row to give count 2
                // and ids "9,8". It then stops at A incoming, leaving three groups.
                for(int k=j+1;k<_Alllist.size();k++)
                {
                    DateFormat df=new SimpleDateFormat("dd-MMM-yyyy");
                    // PhoneNumberUtils.compare matches numbers loosely, so the same number written
                    // differently, for instance with separators, can count as equal.
                    if(PhoneNumberUtils.compare(_Alllist.get(j).getNUMBER(),_Alllist.get(k).getNUMBER()))
                    {
                       // When the group's id is found in the reject table, nothing more is merged
                       // into that group.
                       if(checkreject(_Alllist.get(j).get_ID()))
                        {
                            break;
                        }
                        else if(_Alllist.get(j).getTYPE().equalsIgnoreCase(_Alllist.get(k).getTYPE()))
                        {
                            _Alllist.get(j).setCOUNT(_Alllist.get(j).getCOUNT()+1);
                            _Alllist.get(j).set_ID(_Alllist.get(j).get_ID()+","+_Alllist.get(k).get_ID());
                            // Removing entry k shifts the next entry into slot k. Stepping k back
                            // makes the loop's k++ look at that entry instead of skipping it.
                            _Alllist.remove(k);
                            k=k-1;
                        }
                        else
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
            Calendar calendar1=Calendar.getInstance();
        }
        catch (NullPointerException n)
        {
            Log.i("",""+n);
        }
        catch (Exception e)
        {

        }
        return _Alllist;
    }

}
