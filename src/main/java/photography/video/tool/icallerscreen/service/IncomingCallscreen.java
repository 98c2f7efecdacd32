/*
 * Draws a full-screen caller view over other apps for one call and drives it from taps and
 * broadcasts. onStartCommand fills in the name, the photo or letter tile and the theme background,
 * adds the window and registers _Receiver. An "OFFHOOK" broadcast swaps the ringing layout for the
 * in-call one and starts the once-a-second _Tick timer, while the close actions stop the service.
 * direction() names the actions and extras and decides whether answering is offered, so
 * OutgoingCallscreen reuses all of it by returning "out". onDestroy removes the window and, after
 * a decline, marks the call as rejected two seconds later.
 */
package photography.video.tool.icallerscreen.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Adapter_blocklist;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.pref_keys;
import photography.video.tool.icallerscreen.other.CallScreenSettingsActivity;

/**
 * The full-screen caller screen of a ringing call, drawn over other apps and the lock screen:
 * the caller's name, number and photo (or letter tile) on the chosen theme, with answer, decline
 * and minimise. Once the call is off the hook it shows the elapsed time, end and record.
 * Callreceiver_os10callscreen starts and stops it.
 */
public class IncomingCallscreen extends Service implements View.OnClickListener {

    WindowManager _WindowManager;
    View _Screen;
    TextView _Text_timer;
    String _Number, _Name;
    /**
     * Set by a decline tap only; onDestroy reads it to decide whether to mark the call as
     * rejected.
     */
    boolean _Declined = false;
    /**
     * elapsedRealtime when the call went off the hook, so wall-clock changes do not affect the
     * timer.
     */
    long _StartTime;
    /**
     * Created when the service is constructed on the main thread, so _Tick and the delayed
     * saveReject run there too.
     */
    final Handler _Handler = new Handler();

    /** The direction, as RecordCall and ChatHeadService name it. */
    protected String direction() {
        return "in";
    }

    private final BroadcastReceiver _Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("OFFHOOK".equals(action)) {
                showInCall();
            } else if (("show_" + direction() + "_screen").equals(action)) {
                // Brings back a screen hidden by minimise; the view stays attached to the window
                // while hidden.
                _Screen.setVisibility(View.VISIBLE);
            } else {
                // Every other registered action (close_main, close_incoming or close_out, and
                // IDLE_OUT) closes the screen.
                stopSelf();
            }
        }
    };

    private final Runnable _Tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since off-hook: 125 s shows "02:05", and at 6000 s the minutes just
            // widen to "100:00".
            long seconds = (SystemClock.elapsedRealtime() - _StartTime) / 1000;
            _Text_timer.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            // Reposts itself every second until onDestroy removes it.
            _Handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the screen exists is ignored, so one call never stacks two windows.
        if (_Screen != null || intent == null) {
            return START_NOT_STICKY;
        }
        // Without the overlay permission from API 23 nothing can be drawn, so the service ends at
        // once instead of waiting for a close broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        _Number = intent.getStringExtra("number");
        // May be null; the title then shows the number and showPhoto draws "#".
        _Name = Adapter_blocklist.getContactName(this, _Number);
        _Screen = LayoutInflater.from(this).inflate(R.layout.call_screen, null);
        ((TextView) _Screen.findViewById(R.id.txt_name)).setText(_Name == null ? _Number : _Name);
        ((TextView) _Screen.findViewById(R.id.txt_number)).setText(_Number);
        _Text_timer = (TextView) _Screen.findViewById(R.id.txt_timer);
        showPhoto((ImageView) _Screen.findViewById(R.id.img_caller));
        String theme = getSharedPreferences("pref", MODE_PRIVATE).getString(pref_keys.OS10CALLSCREEN_positionid,
                CallScreenSettingsActivity._ThemeIds.get(0));
        // A stored id missing from _ThemeIds gives -1, clamped to 0, so the first theme is used.
        // The thumbnail is taken from _ThemeThumbs at the same index and resolved as a drawable by
        // name.
        int index = Math.max(0, CallScreenSettingsActivity._ThemeIds.indexOf(theme));
        ((ImageView) _Screen.findViewById(R.id.img_background)).setImageResource(getResources().getIdentifier(
                CallScreenSettingsActivity._ThemeThumbs.get(index), "drawable", getPackageName()));
        for (int id : new int[]{R.id.btn_answer, R.id.btn_decline, R.id.btn_minimise, R.id.btn_end, R.id.btn_record}) {
            _Screen.findViewById(id).setOnClickListener(this);
        }
        // Only the "in" direction can be answered; the outgoing screen hides this button.
        _Screen.findViewById(R.id.btn_answer).setVisibility("in".equals(direction()) ? View.VISIBLE : View.GONE);

        // Fills the screen, shows over the lock screen, turns the display on for the ringing call
        // and keeps it on while the window is up.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
        _WindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        _WindowManager.addView(_Screen, params);

        IntentFilter filter = new IntentFilter("OFFHOOK");
        filter.addAction("close_main");
        filter.addAction("show_" + direction() + "_screen");
        // Incoming screens close on "close_incoming", and outgoing ones on "close_out" and also
        // "IDLE_OUT"; both close on "close_main".
        filter.addAction("in".equals(direction()) ? "close_incoming" : "close_out");
        if (!"in".equals(direction())) {
            filter.addAction("IDLE_OUT");
        }
        registerReceiver(_Receiver, filter);
        return START_NOT_STICKY;
    }

    private void showPhoto(ImageView image) {
        // Looks the number up in contacts and uses the first match's PHOTO_URI.
        Cursor cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(_Number)), new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
        String photo = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                photo = cursor.getString(0);
            }
            cursor.close();
        }
        if (photo != null) {
            image.setImageURI(Uri.parse(photo));
        } else {
            // With no photo, draws a square tile with the name's first letter in the first
            // textdrawable colour, or "#" when there is no name.
            String text = _Name == null ? "#" : _Name.substring(0, 1);
            image.setImageDrawable(TextDrawable.builder().rect().build(text, Color.parseColor(Themehelper.textdrawable_color[0])));
        }
    }

    private void showInCall() {
        // Swaps the ringing controls for end and record and starts the timer at 00:00 from now.
        _Screen.findViewById(R.id.lyout_ringing).setVisibility(View.GONE);
        _Screen.findViewById(R.id.lyout_incall).setVisibility(View.VISIBLE);
        _Text_timer.setVisibility(View.VISIBLE);
        _StartTime = SystemClock.elapsedRealtime();
        _Handler.post(_Tick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_answer) {
            answer();
        } else if (v.getId() == R.id.btn_decline || v.getId() == R.id.btn_end) {
            _Declined = v.getId() == R.id.btn_decline;
            // Decline and end hang up the same way, through a Callreceiver_os10callscreen given
            // this service as its context; only a decline sets _Declined.
            Callreceiver_os10callscreen receiver = new Callreceiver_os10callscreen();
            receiver.ctx = this;
            receiver.disconnectCall();
        } else if (v.getId() == R.id.btn_minimise) {
            // The chat head gets the number, the name (or the number when unnamed) and the
            // direction. The screen is only hidden, not removed, so a show_<direction>_screen
            // broadcast can bring it back.
            startService(new Intent(this, ChatHeadService.class).putExtra("Outnumber", _Number)
                    .putExtra("name", _Name == null ? _Number : _Name).putExtra("screen", direction()));
            _Screen.setVisibility(View.GONE);
            sendBroadcast(new Intent("enable_avtar"));
        } else if (v.getId() == R.id.btn_record) {
            // Disabling the button keeps a second tap from starting another recording; RecordCall
            // also ignores starts while it records.
            startService(new Intent(this, RecordCall.class).putExtra("number", _Number).putExtra("type", direction()));
            v.setEnabled(false);
        }
    }

    /**
     * From API 26 through the telecom service; before it, a headset-hook key sent to the media
     * sessions that the notification listener lets this app reach.
     */
    private void answer() {
        try {
            // From API 26 the call is accepted only if ANSWER_PHONE_CALLS is granted; otherwise
            // the tap does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    ((TelecomManager) getSystemService(TELECOM_SERVICE)).acceptRingingCall();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaSessionManager sessions = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
                // getActiveSessions needs the NotificationListener component enabled, or it throws
                // the SecurityException caught below. A headset-hook press and release go to every
                // active session, and below API 21 neither branch runs.
                for (MediaController controller : sessions.getActiveSessions(new ComponentName(this, NotificationListener.class))) {
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer first so no tick runs against a removed view.
        _Handler.removeCallbacks(_Tick);
        if (_Screen != null) {
            unregisterReceiver(_Receiver);
            _WindowManager.removeViewImmediate(_Screen);
            _Screen = null;
        }
        if (_Declined) {
            // The phone writes the call into the log a moment after it ends.
            final Context context = getApplicationContext();
            // Copies for the delayed task, which runs after this service is destroyed; the
            // application context outlives the service.
            final String number = _Number;
            _Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveReject(context, number);
                }
            }, 2000);
        }
        super.onDestroy();
    }

    /** Marks the newest logged call from this number as rejected, for the recents list. */
    static void saveReject(Context context, String number) {
        // Newest calls come first, so the first row matching the number is the latest call from
        // it.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // PhoneNumberUtils.compare matches the same number written differently, for example
            // with or without separators.
            if (PhoneNumberUtils.compare(number, cursor.getString(1))) {
                ContentValues values = new ContentValues();
                // The call log _ID is stored under contact_id, and break keeps it to one row; if
                // no row matches, nothing is stored.
                values.put("contact_id", cursor.getString(0));
                DataBase database = new DataBase(context);
                database.open();
                database.insert("tblreject", values);
                database.close();
                break;
            }
        }
        cursor.close();
    }
}
