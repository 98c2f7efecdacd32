/*
 * Shows a panel over other apps for one number and turns each tap into an action: a direct call,
 * an SMS draft prefilled with a stored quick message, or a reminder row stored for BgService.
 * onStartCommand builds the panel, adds it to the window manager and registers a close receiver.
 * Every action that finishes the panel calls stopSelf, and onDestroy then removes the window and
 * the receiver together. _Panel also marks that both were set up, so a second start is ignored
 * while a panel is shown.
 */
package photography.video.tool.icallerscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Adapter_blocklist;
import photography.video.tool.icallerscreen.database.DataBase;

/**
 * The panel shown over other apps after a call: call back, answer with one of the four quick
 * messages, be reminded to call at a time, or close.
 */
public class Call_container extends Service implements View.OnClickListener {

    WindowManager _WindowManager;
    View _Panel;
    String _Number, _Name;
    /**
     * The four quick message views; the pref keys "1" to "4" follow their positions, so
     * MESSAGES[0] shows the text stored under "1".
     */
    static final int[] MESSAGES = {R.id.msg1, R.id.msg2, R.id.msg3, R.id.msg4};

    private final BroadcastReceiver _Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Ignores a start while a panel is already up, a restart with no intent, and, from API 23,
        // a start without the overlay permission that addView needs.
        if (_Panel != null || intent == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            return START_NOT_STICKY;
        }
        _Number = intent.getStringExtra("number");
        String name = Adapter_blocklist.getContactName(this, _Number);
        // When no contact name comes back, the title and any reminder row carry the number
        // instead.
        _Name = name == null ? _Number : name;
        _Panel = LayoutInflater.from(this).inflate(R.layout.call_container, null);
        ((TextView) _Panel.findViewById(R.id.txt_name)).setText(_Name);
        ((TextView) _Panel.findViewById(R.id.txt_number)).setText(_Number);
        for (int i = 0; i < MESSAGES.length; i++) {
            // the texts that Edite_msg_text keeps, read as it reads them
            ((TextView) _Panel.findViewById(MESSAGES[i])).setText(getSharedPreferences("pref", MODE_PRIVATE).getString("" + (i + 1), "0"));
            _Panel.findViewById(MESSAGES[i]).setOnClickListener(this);
        }
        // The message views share this listener too; onClick sends every id not named here to its
        // SMS branch.
        for (int id : new int[]{R.id.btn_callback, R.id.btn_message, R.id.btn_remind, R.id.btn_close, R.id.btn_save}) {
            _Panel.findViewById(id).setOnClickListener(this);
        }
        // Full width and content height. API 26 and up accept only TYPE_APPLICATION_OVERLAY for
        // app overlays, and older versions take TYPE_PHONE; FLAG_SHOW_WHEN_LOCKED lets the panel
        // appear over the lock screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        _WindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        _WindowManager.addView(_Panel, params);
        IntentFilter filter = new IntentFilter("close_callcontainer");
        filter.addAction("close_callbackcontainer");
        // Registered only after the view is added, so onDestroy can tie unregistering to _Panel
        // being non-null.
        registerReceiver(_Receiver, filter);
        return START_NOT_STICKY;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_callback) {
            // FLAG_ACTIVITY_NEW_TASK is required when a Service starts an activity, and the number
            // is encoded so characters such as # survive in the tel: URI.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(_Number))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            stopSelf();
        } else if (id == R.id.btn_message) {
            // This and the remind button only reveal a hidden section and keep the panel open for
            // the next tap.
            _Panel.findViewById(R.id.lyout_messages).setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_remind) {
            _Panel.findViewById(R.id.lyout_remind).setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_save) {
            TimePicker picker = (TimePicker) _Panel.findViewById(R.id.time_picker);
            // Each save opens the database, inserts one tblmain row and closes it; a picker at
            // 9:05 stores "9:5". BgService is started only after the insert, so the row already
            // exists when it runs.
            ContentValues values = new ContentValues();
            values.put("name", _Name);
            values.put("number", _Number);
            // BgService compares it with the clock as "H:m", without zero padding
            values.put("time", picker.getCurrentHour() + ":" + picker.getCurrentMinute());
            DataBase database = new DataBase(getApplicationContext());
            database.open();
            database.insert("tblmain", values);
            database.close();
            startService(new Intent(this, BgService.class));
            stopSelf();
        } else if (id == R.id.btn_close) {
            stopSelf();
        } else {
            // Reached only by the four message views: their text goes into the sms_body extra of
            // an sms: draft addressed to the number.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + _Number))
                    .putExtra("sms_body", ((TextView) v).getText().toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // True only when onStartCommand finished, so the receiver and the view are both registered
        // here.
        if (_Panel != null) {
            unregisterReceiver(_Receiver);
            _WindowManager.removeViewImmediate(_Panel);
            _Panel = null;
        }
        super.onDestroy();
    }
}
