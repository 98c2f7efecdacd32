/*
 * Shows a draggable floating head for the current call, with the caller's name, number and contact
 * photo, using FloatingViewManager. onStartCommand builds the view once and registers three
 * receivers: "disable_avtar" hides the head, "enable_avtar" shows it again and "stop_avtar" stops
 * the service. Tapping the head broadcasts "show_out_screen" or "show_in_screen", depending on the
 * starting intent's "screen" extra, and then hides the head through its own "disable_avtar"
 * receiver. onDestroy unregisters the receivers and removes the view while the manager exists.
 */
package photography.video.tool.icallerscreen.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

import photography.video.tool.icallerscreen.R;

public class ChatHeadService extends Service implements FloatingViewListener {
    /**
     * Static, so it outlives a single service instance; while it is non-null, onStartCommand skips
     * all setup, and removeFloatingView sets it back to null.
     */
    private static FloatingViewManager mFloatingViewManager;
    private IBinder mChatHeadServiceBinder;
    TextView _txt_name, _txt_no;
    View _toucher;
    CircularImageView _iconView;
    String _Outnumber;
    private boolean _buttonPressed = false;
    /**
     * A failure here is swallowed, for example when the manager is already null after the view was
     * removed.
     */
    private final BroadcastReceiver disable_avtar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                mFloatingViewManager.setDisplayMode(_DISPLAY_MODE_HIDE_ALWAYS);
            } catch (Exception ex) {
            }
        }
    };
    /**
     * Shows the head again after a tap has hidden it.
     */
    private final BroadcastReceiver enable_avtar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mFloatingViewManager.setDisplayMode(_DISPLAY_MODE_SHOW_ALWAYS);
            _buttonPressed = false;
        }
    };
    private final BroadcastReceiver stop_avtar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFinishFloatingView();
        }
    };

    /**
     * Holds the service only weakly, so a client keeping the binder does not keep a destroyed
     * service alive; getService then returns null.
     */
    public static class ChatHeadServiceBinder extends Binder {
        private final WeakReference<ChatHeadService> mService;

        ChatHeadServiceBinder(ChatHeadService service) {
            mService = new WeakReference<>(service);
        }

        public ChatHeadService getService() {
            return mService.get();
        }
    }

    public static final int _DISPLAY_MODE_SHOW_ALWAYS
            = FloatingViewManager.DISPLAY_MODE_SHOW_ALWAYS;

    public static final int _DISPLAY_MODE_HIDE_ALWAYS
            = FloatingViewManager.DISPLAY_MODE_HIDE_ALWAYS;

    private void removeFloatingView() {
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
            mFloatingViewManager = null;
        }
    }

    /**
     * Finds the first PhoneLookup match for _Outnumber and loads that contact's photo stream. A
     * match without a photo, or any error such as a null cursor, a missing number or no contacts
     * permission, shows unknown_user_icon, while no match leaves the layout's own image.
     */
    private void retrieveContactPhoto() {

        String contactID = "";
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(_Outnumber));
            Cursor contacts
                    = getContentResolver().query(
                    uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, BaseColumns._ID}, null, null, null);

            if (contacts.moveToFirst()) {
                contacts.moveToFirst();
                contactID = contacts.getString(contacts.getColumnIndex(BaseColumns._ID));

            }
            contacts.close();

            if (contactID != "") {
                InputStream photo_stream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactID)));

                if (null != photo_stream) {
                    _iconView.setImageBitmap(BitmapFactory.decodeStream(photo_stream));
                } else {
                    _iconView.setImageResource(R.drawable.unknown_user_icon);
                }
                if (null != photo_stream)
                    photo_stream.close();

            }
        } catch (IOException e) {
            _iconView.setImageResource(R.drawable.unknown_user_icon);
            Log.i("", e + "");
        } catch (NullPointerException ex) {
            _iconView.setImageResource(R.drawable.unknown_user_icon);
            Log.i("", ex + "");
        } catch (Exception ex) {
            _iconView.setImageResource(R.drawable.unknown_user_icon);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mChatHeadServiceBinder;
    }

    @Override
    public void onDestroy() {
        // The receivers are registered together with the floating view in onStartCommand.
        if (mFloatingViewManager != null) {
            unregisterReceiver(disable_avtar);
            unregisterReceiver(enable_avtar);
            unregisterReceiver(stop_avtar);
        }
        // Runs after unregistering, because removeFloatingView nulls the manager that the check
        // above relies on.
        removeFloatingView();

        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A repeat start while the head exists returns START_STICKY without rebuilding or
        // registering again, so each receiver is registered once per manager. A first start
        // returns START_REDELIVER_INTENT, so the system restarts the service with this intent if
        // it is killed.
        if (mFloatingViewManager != null) {
            return START_STICKY;
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        mChatHeadServiceBinder = new ChatHeadServiceBinder(this);
        _toucher = LayoutInflater.from(this).inflate(R.layout.backtoscreen, null);
        _iconView = (CircularImageView) _toucher.findViewById(R.id.tap_img_caller);
        _txt_name = (TextView) _toucher.findViewById(R.id.txt_name);
        _txt_no = (TextView) _toucher.findViewById(R.id.txt_mobno);
        // Missing "name" or "Outnumber" extras show as the text "null" because of the ""
        // concatenation.
        _Outnumber = intent.getStringExtra("Outnumber");
        _txt_name.setText("" + intent.getStringExtra("name"));
        _txt_no.setText("" + _Outnumber);
        retrieveContactPhoto();
        registerReceiver(disable_avtar, new IntentFilter("disable_avtar"));
        registerReceiver(enable_avtar, new IntentFilter("enable_avtar"));
        registerReceiver(stop_avtar, new IntentFilter("stop_avtar"));

        _toucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("screen", "" + intent.getStringExtra("screen"));
                // Any "screen" value other than "out" is treated as the incoming screen.
                if (intent.getStringExtra("screen").equalsIgnoreCase("out")) {
                    Log.e("screen", "out");
                    sendBroadcast(new Intent("show_out_screen"));

                } else {
                    Log.e("screen", "in");
                    sendBroadcast(new Intent("show_in_screen"));

                }
                sendBroadcast(new Intent("disable_avtar"));

            }
        });
        mFloatingViewManager = new FloatingViewManager(this, this);

        mFloatingViewManager.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
        mFloatingViewManager.setActionTrashIconImage(R.drawable.ic_trash_action);

        final FloatingViewManager.Options options = new FloatingViewManager.Options();
        // density times 0 is always 0, so the head gets no margin beyond the screen edge.
        options.overMargin = (int) (0 * metrics.density);
        mFloatingViewManager.addViewToWindow(_toucher, options);
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {

    }

    @Override
    public void onFinishFloatingView() {
        // Also reached through stop_avtar; stopping the service leads to onDestroy, which removes
        // the view and unregisters the receivers.
        stopSelf();
        stopService(new Intent(getApplicationContext(), ChatHeadService.class));
    }

}
