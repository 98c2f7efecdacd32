/*
 * Runs as a background service that, on creation, asks AlarmManager to start it again every 50
 * seconds. Each start scans the "tblmain" table and, for each row whose "time" column equals the
 * current time as "H:m", posts a notification to call that row's number, with Call and Message
 * actions, then deletes the row. Row values and the cursor are held in instance fields that every
 * start overwrites. Destroying the service starts it again.
 */
package photography.video.tool.icallerscreen.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.util.Calendar;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;

public class BgService extends Service {

    int _id;
    String _co_name = "";
    String _co_number = "";
    String _time = "";
    String _cur_time;
    Context _context;

    private int _mMinute;
    private int _mHour;

    Cursor _cursor;

    @Override
    public void onCreate() {
        super.onCreate();

        Calendar cur_cal = Calendar.getInstance();
        AlarmManager service;

        service = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, BgService.class);
        PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
        // First fires at the current time, then every 50000 ms; RTC_WAKEUP wakes the device so the
        // checks also run while it sleeps.
        service.setRepeating(AlarmManager.RTC_WAKEUP, cur_cal.getTimeInMillis(), 50000, pending);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onStart(Intent intent, int startId) {
        DataBase objdb = new DataBase(getApplicationContext());
        objdb.open();
        _cursor = objdb.fetchAll("tblmain");
        if (_cursor != null && _cursor.getCount() > 0) {
            while (_cursor.moveToNext()) {
                // Columns are found by name on each row; the fields are overwritten per row, so
                // after the loop they hold the last row read.
                _id = _cursor.getInt(_cursor.getColumnIndex("id"));
                _co_name = _cursor.getString(_cursor.getColumnIndex("name"));
                _co_number = _cursor.getString(_cursor.getColumnIndex("number"));
                _time = _cursor.getString(_cursor.getColumnIndex("time"));

                Calendar c = Calendar.getInstance();

                int _cur_hour = c.get(Calendar.HOUR_OF_DAY);
                int _cur_min = c.get(Calendar.MINUTE);

                // Neither part is zero-padded, so 9:05 becomes "9:5"; a stored time only matches
                // when written in that same form.
                _cur_time = String.valueOf(_cur_hour) + ":" + String.valueOf(_cur_min);

                // Remind the user once the scheduled time of an entry is reached
                if (_cur_time.equalsIgnoreCase(_time)) {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setType("vnd.android-dir/mms-sms");
                    intent1.putExtra("address", _co_number);
                    intent1.putExtra("sms_body", "message");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_DIAL);
                    intent2.setData(Uri.parse("tel:" + _co_number));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent2 = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification builder = new Notification.Builder(this)
                            .setContentTitle("You have to call " + _co_name)
                            .setContentText(_co_number).setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(pendingIntent2)
                            .addAction(R.drawable.call_small, "Call", pendingIntent2)
                            .addAction(R.drawable.msg_small, "Message", pendingIntent)
                            .setAutoCancel(true).build();
                    NotificationManager man = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification id 0 is reused for every reminder, so a later match replaces
                    // the previous notification instead of adding a second one.
                    man.notify(0, builder);
                    builder.flags |= Notification.FLAG_AUTO_CANCEL;
                    objdb.open();
                    // Deleting the matched row makes each reminder fire once; a later start within
                    // the same minute finds nothing left to match.
                    objdb.delete("tblmain","id="+_id,null);
                    objdb.close();
                }
            }
        }
        _cursor.close();
        objdb.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starting the service from onDestroy means stopping it does not end the periodic checks.
        startService(new Intent(this, BgService.class));
    }
}
