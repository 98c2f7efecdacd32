/*
 * Reacts to phone-state and new-outgoing-call broadcasts by starting, stopping or signalling the
 * app's call-screen services. Call facts live in the private "pref" SharedPreferences so that a
 * later broadcast can read what an earlier one stored. A broadcast with no state extra is handled
 * as an outgoing call: the dialed number is saved and OutgoingCallscreen starts. RINGING saves the
 * caller number, lifts the keyguard, and then either starts IncomingCallscreen or ends the call
 * when the number is in the block table. OFFHOOK marks the call as answered; IDLE clears that
 * flag, restores the keyguard, closes the screens through broadcasts and may open Call_container
 * for the last number, with screen_type, showcontainer and is_In_call carrying the state between
 * these steps.
 */
package photography.video.tool.icallerscreen.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.fragment.RecentListFragment;
import photography.video.tool.icallerscreen.helpers.pref_keys;

public class Callreceiver_os10callscreen extends BroadcastReceiver {

    /**
     * Assigned at the start of each onReceive; every preference, database, service and call-log
     * helper below reads it, including the delayed Runnable in checkstate, so none of them may run
     * before onReceive has set it.
     */
    Context ctx;
    /** The lock a ringing call lifts so the call screen shows; the call's end puts it back. */
    static KeyguardManager.KeyguardLock mLock;

    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        Log.i("onReceive", "onReceive   " + intent.getAction());
        ctx = context;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String strCallState = bundle.getString(TelephonyManager.EXTRA_STATE);

            Log.i("onReceive", "onReceive state   " + strCallState);

            // A missing EXTRA_STATE means this is not a phone-state change, so it is treated as an
            // outgoing call. showcontainer takes the callback_dialog_out switch (default true),
            // which the IDLE branch later reads to decide on Call_container.
            if (strCallState == null) {
                if (getpreferences(pref_keys.callback_dialog_out, true)) {
                    SavePreferences(pref_keys.showcontainer, "true");
                } else {
                    SavePreferences(pref_keys.showcontainer, "false");
                }
                String strOutgoingNumber;
                strOutgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Log.i("tag", "Outgoing number : " + strOutgoingNumber);
                // The number is saved with "" appended, so a missing extra is stored as the text
                // "null" rather than leaving the key unset; IDLE reads this value back when it
                // opens Call_container.
                SavePreferences(pref_keys.out_number, strOutgoingNumber + "");


                if (getpreferences(pref_keys.outgoing_call, true)) {
                    // Reads back the value just saved and goes on only when it differs from the
                    // default passed to that read.
                    if (!getpreferences(pref_keys.out_number, "1234567890").equalsIgnoreCase("1234567890")) {

                        // Service codes and short numbers get no outgoing screen: "*123#" fails on
                        // the '*' and "12345" fails on length 5 < 7.
                        if (!strOutgoingNumber.contains("*") && strOutgoingNumber.length() >= 7) {
                            Log.i("tag", "Outgoing number : start");
                            Intent newIntent = new Intent(context, OutgoingCallscreen.class);
                            newIntent.putExtras(intent);
                            newIntent.putExtra("number", strOutgoingNumber);
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // screen_type "out" sends the later IDLE broadcast down the outgoing
                            // path instead of closing IncomingCallscreen.
                            SavePreferences(pref_keys.screen_type, "out");
                            context.startService(newIntent);
                        }
                    }
                }


            }


            // A new ringing call first closes any Call_container still open from the previous
            // call, both by broadcast and by stopping the service.
            if (strCallState != null && strCallState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (isMyServiceRunning(Call_container.class)) {
                    context.sendBroadcast(new Intent("close_callbackcontainer"));
                    context.stopService(new Intent(context, Call_container.class));
                }

                Log.i("onReceive", "EXTRA_STATE_RINGING");
                Log.i("onReceive", "is_In_call  " + getpreferences(pref_keys.is_In_call, false));
                // A ringing broadcast without the number is followed by one that carries it.
                if (!getpreferences(pref_keys.is_In_call, false) && bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
                    // Reaching this point needs is_In_call to be false; OFFHOOK sets it and IDLE
                    // clears it, so a call that rings while another is off hook starts no incoming
                    // screen.
                    String strIncomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    SavePreferences(pref_keys.screen_type, "in");
                    if (getpreferences(pref_keys.callback_dialog_in, true)) {
                        SavePreferences(pref_keys.showcontainer, "true");
                    } else {
                        SavePreferences(pref_keys.showcontainer, "false");
                    }
                    // Stored because IDLE and checkstate run on later broadcasts, after this
                    // ringing intent and its extras are gone.
                    SavePreferences(pref_keys.in_number, strIncomingNumber + "");


                    if (getpreferences(pref_keys.incoming_call, true)) {
                        // Only with the incoming_call switch on (default true) is the keyguard
                        // lifted and the screen-or-block decision made; with it off, the number is
                        // stored and nothing else happens.
                        KeyguardManager mKeyGuardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        // Each ringing call replaces the static mLock, so IDLE re-enables only the
                        // lock created by the most recent ringing call.
                        mLock = mKeyGuardManager.newKeyguardLock("IN");
                        mLock.disableKeyguard();
                        String incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

                        // The initial true is always overwritten, either by the lookup result or
                        // by false when the lookup throws (a null number or a database error), so
                        // a failed lookup lets the call through.
                        boolean isBlocked = true;
                        try {
                            // Spaces are trimmed and '+' removed before the lookup, so "+44 1234"
                            // is compared as "44 1234"; PhoneNumberUtils.compare then ignores
                            // formatting differences.
                            if (checkbloacklist(incomingNumber.trim().replace("+", "")))
                                isBlocked = true;
                            else
                                isBlocked = false;
                        } catch (Exception e) {
                            isBlocked = false;
                        }
                        Log.i("in_number", getpreferences(pref_keys.in_number, "1234567890") + "");
                        // A blocked number, or an in_number equal to the default of this read,
                        // goes to disconnectCall instead of a screen.
                        if (!isBlocked && !getpreferences(pref_keys.in_number, "1234567890").equalsIgnoreCase("1234567890")) {


                            SavePreferences(pref_keys.startTime, "0");
                            Intent newIntent = new Intent(context, IncomingCallscreen.class);
                            newIntent.putExtras(intent);
                            newIntent.putExtra("number", incomingNumber);
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startService(newIntent);
                        } else {
                            disconnectCall();
                        }
                    }
                }
            } else if (strCallState != null && strCallState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                Log.i("onReceive", "EXTRA_STATE_IDLE  " + getpreferences("start", false));
                context.sendBroadcast(new Intent("IDEAL"));

                // Clearing is_In_call lets the next ringing call start its screen and lets the
                // next OFFHOOK send "OFFHOOK" again.
                SavePreferences(pref_keys.is_In_call, false);
                // mLock is still null if no ringing call with incoming_call on has run since the
                // process started, for example when only outgoing calls were made.
                if (mLock != null) {
                    mLock.reenableKeyguard();
                }

                if (isMyServiceRunning(RecordCall.class)) {
                    ctx.stopService(new Intent(ctx, RecordCall.class));
                }
                context.sendBroadcast(new Intent("stop_avtar"));
                context.sendBroadcast(new Intent("close_main"));
                context.sendBroadcast(new Intent("close_noti"));


                // When the dialer shows the recent page, its list is refreshed so the ended call
                // appears; any failure there is ignored so the rest of the cleanup still runs.
                if (getpreferences(pref_keys.current_dialer_page, "0").equalsIgnoreCase("recent")) {
                    try {
                        if (RecentListFragment.getInstance() != null) {
                            RecentListFragment.getInstance().refereshAll(1);
                        }
                    } catch (Exception e) {
                    }
                }

                if (isMyServiceRunning(Call_container.class)) {
                    context.sendBroadcast(new Intent("close_callcontainer"));
                    context.stopService(new Intent(context, Call_container.class));
                }
                // screen_type picks the path: "in" closes the incoming screen and may reopen the
                // container for in_number, while any other value uses the outgoing number.
                if (getpreferences(pref_keys.screen_type, "0").equalsIgnoreCase("in")) {
                    context.sendBroadcast(new Intent("close_incoming"));
                    context.stopService(new Intent(context, IncomingCallscreen.class));


                    // showcontainer "true" was set from callback_dialog_in while ringing; the
                    // container opens at once and showcontainer goes back to "false", so a
                    // repeated IDLE broadcast does not open it a second time.
                    if (getpreferences(pref_keys.showcontainer, "false").equalsIgnoreCase("true")) {
                        if (!getpreferences(pref_keys.in_number, "1234567890").equalsIgnoreCase("1234567890")) {
                            Intent newIntent = new Intent(context, Call_container.class);
                            newIntent.putExtras(intent);
                            newIntent.putExtra("number", getpreferences(pref_keys.in_number, "1234567890"));
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startService(newIntent);


                            SavePreferences(pref_keys.showcontainer, "false");
                        }

                    } else {
                        // With the container switched off, the callback_dialog_missed switch
                        // (default false) lets checkstate open it, but only if the call log shows
                        // the call as missed.
                        if (getpreferences(pref_keys.callback_dialog_missed, false)) {
                            checkstate(getpreferences(pref_keys.in_number, "1234567890"), intent);
                        }
                    }
                } else if (getpreferences(pref_keys.showcontainer, "false").equalsIgnoreCase("true")) {

                    // The same '*' and seven-character rule used at dial time is applied to the
                    // stored number, so only calls that got an outgoing screen get the container;
                    // that screen is closed before Call_container starts.
                    if (!getpreferences(pref_keys.out_number, "1234567890").contains("*")&&getpreferences(pref_keys.out_number, "1234567890").length()>=7) {
                        if (!getpreferences(pref_keys.out_number, "1234567890").equalsIgnoreCase("1234567890")) {
                            context.sendBroadcast(new Intent("IDLE_OUT"));
                            context.sendBroadcast(new Intent("close_out"));
                            context.stopService(new Intent(context, OutgoingCallscreen.class));


                            Intent newIntent = new Intent(context, Call_container.class);
                            newIntent.putExtras(intent);
                            newIntent.putExtra("number", getpreferences(pref_keys.out_number, "1234567890"));
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startService(newIntent);
                            Log.i("onReceive", "EXTRA_STATE_IDLE  " + isMyServiceRunning(Call_container.class));
                        }
                    }

                }

            } else if (strCallState != null && strCallState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                // "OFFHOOK" is sent only on the first OFFHOOK of a call, because is_In_call stays
                // true until IDLE clears it.
                if (!getpreferences(pref_keys.is_In_call, false)) {
                    context.sendBroadcast(new Intent("OFFHOOK"));
                }

                SavePreferences(pref_keys.is_In_call, true);


            }
            //Outgoing call
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // A new-outgoing-call broadcast carries no EXTRA_STATE, so the branch for a
                // missing state above has already run for this same intent; this saves the same
                // number again.
                String strOutgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Log.i("onReceive", "ACTION_NEW_OUTGOING_CALL" + strOutgoingNumber);
                SavePreferences(pref_keys.out_number, strOutgoingNumber + "");

            }
        }

    }

    /**
     * commit writes synchronously, so a saved value is already persisted before the next broadcast
     * reads it.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Boolean overload, used for is_In_call; SharedPreferences throws ClassCastException when a
     * key is read with a getter of another type, so each key must keep a single type.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns true only when all six listed permissions are granted.
     */
    private Boolean checkpermission() {
        if (ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.PROCESS_OUTGOING_CALLS)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    private Boolean getpreferences(String key, Boolean defValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    private String getpreferences(String key, String defValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Matches running services by fully qualified class name; from Android 8 getRunningServices
     * reports only the caller's own services, which is enough for the app's own classes checked
     * here.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the "tblblock" rows and returns true at the first number PhoneNumberUtils.compare
     * matches, closing cursor and database on both return paths. A null or empty cursor gives
     * false, and any exception reaches the caller, which treats it as not blocked.
     */
    private Boolean checkbloacklist(String Number) {
        DataBase mydb = new DataBase(ctx);
        mydb.open();
        Cursor cursor = mydb.fetchAll("tblblock");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String num = cursor.getString(cursor
                        .getColumnIndex("number"));

                if (PhoneNumberUtils.compare(num, Number)) {
                    cursor.close();
                    mydb.close();
                    return true;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        mydb.close();
        return false;
    }

    // Ends the current call through the telecom service from API 28, before it through the
    // hidden ITelephony interface, reached by reflection.
    public void disconnectCall() {
        try {
            // TelecomManager.endCall requires the ANSWER_PHONE_CALLS permission; without it a
            // SecurityException is thrown and the catch below absorbs it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE)).endCall();
                return;
            }
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;
            Method telephonyEndCall;
            Object telephonyObject;
            Object serviceManagerObject;
            // The first nested class of ITelephony is used for asInterface over the "phone"
            // binder, which ServiceManager returns through a proxy built on a local Binder;
            // endCall is then invoked on the result.
            telephonyClass = Class.forName(telephonyName);
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);

        } catch (Exception e) {
            // Any failure on either path is only printed, so the call simply continues.
            e.printStackTrace();
        }
    }

    /**
     * Waits two seconds on a Handler so the ended call's call-log entry can be written, then reads
     * the newest entry; type "3" is CallLog.Calls.MISSED_TYPE, and only then does Call_container
     * open with the stored incoming number.
     */
    private void checkstate(final String call_number, final Intent intent) {

        // new Handler() binds to the calling thread's Looper, which is the main thread that
        // onReceive runs on.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {

                String[] projection = new String[]{CallLog.Calls._ID,
                        CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                        CallLog.Calls.TYPE, CallLog.Calls.CACHED_NUMBER_TYPE};

                if (ContextCompat.checkSelfPermission(ctx,
                        Manifest.permission.READ_CALL_LOG)
                        == PackageManager.PERMISSION_GRANTED) {
                    Cursor managedCursor = ctx.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI, projection, "0=0",
                            null, CallLog.Calls.DATE + " DESC");

                    // "nill" stays when the cursor is null or empty, so the missed-call check
                    // fails and nothing opens.
                    String callType = "nill";
                    if (managedCursor != null) {
                        if (managedCursor.getCount() != 0) {
                            if (managedCursor.moveToFirst()) {
                                // Index 3 is TYPE, by the order of the projection above.
                                callType = managedCursor.getString(3);

                            }
                        }
                        managedCursor.close();
                    }
                    Log.i("type", "" + callType);
                    if (callType.equalsIgnoreCase("3")) {
                        if (!getpreferences(pref_keys.in_number, "1234567890").equalsIgnoreCase("1234567890")) {
                            Intent newIntent = new Intent(ctx, Call_container.class);
                            newIntent.putExtras(intent);
                            newIntent.putExtra("number", getpreferences(pref_keys.in_number, "1234567890"));
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ctx.startService(newIntent);
                            SavePreferences(pref_keys.showcontainer, "false");
                        }
                    }
                }
            }
        }, 2 * 1000);
    }


}
