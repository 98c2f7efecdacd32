/*
 * Shows the details of one or more call-log entries for a single caller and offers the actions for
 * that caller. onCreate reads the "id" extra as a comma-separated list of call IDs and loads those
 * CallLog rows into _Alllist. It then fills the day, time, type and duration columns, and sets the
 * name, number, avatar and block label from the intent extras and from contact lookups. Taps reach
 * onClick, which dispatches by view ID to calling, messaging, sharing, contact editing,
 * favourites, blocking through the local "tblblock" table, and location sharing. Methods share
 * state through fields: _block_id from checkblocklist or the block dialog, _tp for the favourites
 * sheet, _SIM_NAME for the SIM chooser, and locationListener, which onDestroy removes.
 */
package photography.video.tool.icallerscreen.other;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.CallLogEntry;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.helpers.pref_keys;

/**
 * One activity handles every tap: each clickable view registers this class as its listener, and
 * onClick tells the views apart by their resource ID.
 */
public class RecentFullInfo extends AppCompatActivity implements View.OnClickListener {

    /**
     * _Rel_main is the view passed to every ActionSheetDialog. _Rel_fav and _Rel_sharecon are
     * hidden and _Rel_create and _Rel_addto shown when the caller is not a saved contact.
     */
    RelativeLayout _Rel_main, _Rel_main1, _Rel_fav, _Rel_block, _Rel_sharecon, _Rel_wapp, _Rel_create, _Rel_addto, _Rel_root, _Rel_helper, _Rel_call, _Rel_msg, _Rel_share_loc, _Rel_rec_back;
    TextView _Text_name, _Text_num, _Text_type, _Text_notes, _Text_copy, _Text_allcon, _Text_block, _Text_addtofav, _Text_sndmsg
            , _Text_sharecon, _Text_create, _Text_addto, _Text_day, _Text_time, _Text_io, _Text_sec, _Text_call, _Text_msg, _Text_wapp, _Text_sahre_loc;
    /**
     * _IMG_call_sim1 is visible only on a dual-SIM device whose second SIM is ready. onClick reads
     * that visibility to decide which slot _IMG_callc and _Rel_call dial.
     */
    ImageView _IMG, _IMG_isfav, _IMG_back, _IMG_msgc, _IMG_callc, _IMG_call_sim1;
    /**
     * Separator lines; setdialertheme paints all twelve with Themehelper.saparator[0].
     */
    View _view_setting, _view_setting1, _view_setting2, _view_setting3, _view_setting4, _view_setting5, _view_setting6, _view_setting7, _view_setting10, _view_setting9, _view_setting11, _view_setting8;
    /**
     * Kept so that click handlers can read the same extras onCreate used: "id", "num", "name",
     * "day", "day1" and "contact_type".
     */
    Intent launchIntent;
    /**
     * The column order is a contract: onCreate reads the cursor by index 0 to 8 and passes the
     * values to CallLogEntry in this same order, so reordering columns here mislabels every field.
     */
    String[] _CALL_LOG_PROJECTION = new String[]{
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.TYPE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.CACHED_NUMBER_TYPE,
            CallLog.Calls.CACHED_NUMBER_LABEL,
            CallLog.Calls.CACHED_PHOTO_ID,
    };
    String[] _CALL_LOG_search_col = new String[]{
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.TYPE
    };
    /**
     * Holds one CallLogEntry per matched call row, in CallLog.Calls.DEFAULT_SORT_ORDER. Its order
     * sets the order of the lines in the time, type and seconds columns.
     */
    ArrayList<CallLogEntry> _Alllist = new ArrayList<>();
    /**
     * _block_id is the "tblblock" row ID that the unblock branch of onClick deletes. It is set by
     * checkblocklist when a stored number matches, or by the block dialog right after its insert.
     */
    String _date, _block_no,_block_id;
    /**
     * Builder for the rectangular letter avatar shown when the contact has no photo.
     */
    private TextDrawable.Builder _mDrawableBuilder;
    /**
     * Request code for the new-contact editor; onActivityResult only passes the result on to
     * super.
     */
    private static final int REQ_NEW_CONTACT = 11;
    /**
     * Labels for the SIM chooser sheet, filled by position from the active subscriptions in
     * onCreate. Both stay null below API 22, and ActionSheetDialog_call then substitutes "SIM 1"
     * and "SIM 2". A third subscription makes the write at index 2 throw, and the catch resets
     * both labels.
     */
    String _SIM_NAME[]= new String[2];
    /**
     * Filled by getWhatsAppNumbers; when it stays empty the chat row is disabled and greyed.
     */
    List<String> _Wapp_number=new ArrayList<>();
    /** The GPS listener of the location share, which onDestroy removes. */
    LocationListener locationListener;
    /**
     * The screen is filled only when READ_CALL_LOG is already granted. Otherwise the permission is
     * requested, the whole data block is skipped, and only theming and SIM detection run, so the
     * views keep their layout defaults and only the time view reacts to taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_full_info);
        // rect() gives square-cornered letter tiles; each build call below supplies the letter and
        // the colour.
        _mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder()
                .rect();

        _Rel_main = (RelativeLayout) ViewFindUtils.find(getWindow().getDecorView(), R.id.lout_main);
        _Rel_main1 = (RelativeLayout) findViewById(R.id.main);
        _Rel_fav = (RelativeLayout) findViewById(R.id.lout_fav);
        _Rel_sharecon = (RelativeLayout) findViewById(R.id.lout_sharecon);
        _Rel_create = (RelativeLayout) findViewById(R.id.lout_create);
        _Rel_addto = (RelativeLayout) findViewById(R.id.lout_addto);
        _Rel_root = (RelativeLayout) findViewById(R.id.activity_recent_full_info);
        _Rel_helper = (RelativeLayout) findViewById(R.id.lyout_helper);
        _Rel_call = (RelativeLayout) findViewById(R.id.lyout_callc);
        _Rel_msg = (RelativeLayout) findViewById(R.id.lyout_msg);
        _Rel_wapp = (RelativeLayout) findViewById(R.id.lyout_wapp);
        _Rel_share_loc = (RelativeLayout) findViewById(R.id.lout_share_loc);
        _Rel_block = (RelativeLayout) findViewById(R.id.lyout_block);
        _Rel_rec_back = (RelativeLayout) findViewById(R.id.lyout_rec_back);
        _Text_name = (TextView) findViewById(R.id.name);
        _Text_num = (TextView) findViewById(R.id.num);
        _Text_type = (TextView) findViewById(R.id.type);
        _Text_notes = (TextView) findViewById(R.id.notes);
        _IMG = (ImageView) findViewById(R.id.img);
        _Text_copy = (TextView) findViewById(R.id.copy);
        _Text_block = (TextView) findViewById(R.id.block);
        _Text_allcon = (TextView) findViewById(R.id.allcon);
        _Text_create = (TextView) findViewById(R.id.craete);
        _Text_addto = (TextView) findViewById(R.id.addto);
        _Text_call = (TextView) findViewById(R.id.txt_call);
        _Text_msg = (TextView) findViewById(R.id.txt_msgc);
        _Text_wapp = (TextView) findViewById(R.id.txt_wapp);
        _Text_sahre_loc = (TextView) findViewById(R.id.shareloc);

        _IMG_isfav = (ImageView) findViewById(R.id.isfav);
        _IMG_back = (ImageView) findViewById(R.id.back);
        _IMG_call_sim1 = (ImageView) findViewById(R.id.img_call_sim1);
        _Text_addtofav = (TextView) findViewById(R.id.addtofav);
        _Text_sndmsg = (TextView) findViewById(R.id.sndmsg);
        _Text_sharecon = (TextView) findViewById(R.id.sharecon);
        _IMG_callc = (ImageView) findViewById(R.id.callc);
        _IMG_msgc = (ImageView) findViewById(R.id.msgc);


        _Text_day = (TextView) findViewById(R.id.day);
        _Text_time = (TextView) findViewById(R.id.time);
        // This listener is attached before the permission check, so tapping the times opens
        // CallHistory even when the call log could not be read.
        _Text_time.setOnClickListener(this);
        _Text_io = (TextView) findViewById(R.id.io);
        _Text_sec = (TextView) findViewById(R.id.sec);

        _view_setting = findViewById(R.id.view_setting);
        _view_setting1 = findViewById(R.id.view_setting1);
        _view_setting2 = findViewById(R.id.view_setting2);
        _view_setting3 = findViewById(R.id.view_setting3);
        _view_setting4 = findViewById(R.id.view_setting4);
        _view_setting5 = findViewById(R.id.view_setting5);
        _view_setting6 = findViewById(R.id.view_setting6);
        _view_setting7 = findViewById(R.id.view_setting7);
        _view_setting10 = findViewById(R.id.view_setting10);
        _view_setting9 = findViewById(R.id.view_setting9);
        _view_setting11 = findViewById(R.id.view_setting11);
        _view_setting8 = findViewById(R.id.view_setting8);


        launchIntent = getIntent();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {

            // Request code 1 is shared with the CALL_PHONE and location requests.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CALL_LOG},
                    1);
        } else {
            // The extra is expected to hold call IDs separated by commas, such as "12, 15".
            String str = launchIntent.getStringExtra("id");
            str.split("-");

            // Each ID is trimmed and gets one "?" placeholder, so the IDs are bound as selection
            // arguments rather than pasted into SQL. For example, "12, 15" gives the arguments
            // ["12","15"] and the selection "_id in(?,?)".
            String[] _ids = str.split(",");
            StringBuilder _placeholders = new StringBuilder();
            for (int i = 0; i < _ids.length; i++) {
                _ids[i] = _ids[i].trim();
                if (i > 0) {
                    _placeholders.append(",");
                }
                _placeholders.append("?");
            }

            Cursor dataCursor = getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    _CALL_LOG_PROJECTION,
                    "_id in(" + _placeholders + ")", _ids,
                    CallLog.Calls.DEFAULT_SORT_ORDER
            );


            // An empty or null cursor leaves _Alllist empty; the three columns then render as
            // empty text.
            if (dataCursor != null && dataCursor.getCount() != 0) {
                while (dataCursor.moveToNext()) {

                    // The indices follow _CALL_LOG_PROJECTION, and each value is passed as a
                    // string, including the numeric date, duration and type.
                    CallLogEntry _CallerInfo = new CallLogEntry(
                            dataCursor.getString(0),//_id
                            dataCursor.getString(1),//phone number
                            dataCursor.getString(2),//date
                            dataCursor.getString(3),//duration
                            dataCursor.getString(4),//type
                            dataCursor.getString(5),//name
                            dataCursor.getString(6),//numbertype
                            dataCursor.getString(7),//number label
                            dataCursor.getString(8)//cached photo id
                    );

                    _Alllist.add(_CallerInfo);
                }
            }
            if (dataCursor != null) {
                dataCursor.close();
            }


            // Looks up whether any contact matching the "num" extra is starred. If so, the star
            // icon is shown and the add-to-favourites row is hidden.
            Boolean _iffav = fromFavourites(getApplicationContext(), launchIntent.getStringExtra("num"));

            if (_iffav){
                _IMG_isfav.setVisibility(View.VISIBLE);
                _Rel_fav.setVisibility(View.GONE);
            }


            // The "day" extra is expected in dd-MM-yyyy form, and the same pattern is used to
            // parse it below.
            _date = launchIntent.getStringExtra("day");

            final Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat f = new SimpleDateFormat("dd");
            SimpleDateFormat f1 = new SimpleDateFormat("MM");
            SimpleDateFormat f2 = new SimpleDateFormat("yyyy");

            // Today is formatted and then parsed back, so date2 is today at midnight with no time
            // part.
            String currentdate = dateFormat.format(calendar.getTime());
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date date_current = new Date();

            Date date2 = new Date();
            Date date1 = new Date();

            // A failed parse of "day" lands in the inner catch, and a failed parse of today lands
            // in the outer one. Each catch fills the whole screen itself and returns, so the code
            // after this try runs only when both dates parsed.
            try {
                date2 = format.parse(currentdate);
                try {
                    date1 = format.parse(_date);
                } catch (ParseException e) {
                    e.printStackTrace();

                    long days = daysBetween(date_current, date2);

                    if (days != 0) {
                        _date = "Today";
                    } else if (days == 1) {
                        _date = "Yesterday";
                    } else {
                        _date = launchIntent.getStringExtra("day1");
                    }
                    _Text_day.setText(_date);

                    SimpleDateFormat spf = new SimpleDateFormat("hh:mm a");
                    ArrayList<String> outPutString = new ArrayList<>();
                    ArrayList<String> outPutString1 = new ArrayList<>();
                    ArrayList<String> outPutString2 = new ArrayList<>();
                    for (int i = 0; i < _Alllist.size(); i++) {

                        Long siT = Long.parseLong(_Alllist.get(i).getDATE().toString());

                        String MATCHED_NUM = "" + spf.format(new Date(siT));
                        outPutString.add(MATCHED_NUM);


                        String cmpr = _Alllist.get(i).getTYPE().toString();
                        if (cmpr.equals("1")) {
                            outPutString1.add("Incoming");
                            _tp="Incoming";
                        } else if (cmpr.equals("2")) {
                            outPutString1.add("Outgoing");
                            _tp="Outgoing";
                        } else if (cmpr.equals("3")) {
                            outPutString1.add("Missed Call");
                            _tp="Missed";
                        } else {
                            outPutString1.add("Unknown");
                            _tp="Unknown";
                        }
                        outPutString2.add(_Alllist.get(i).getDURATION() + " seconds");

                    }

                    _Text_time.setText(Html.fromHtml(TextUtils.join("<br>", outPutString.toArray())));
                    _Text_io.setText(Html.fromHtml(TextUtils.join("<br>", outPutString1.toArray())));
                    _Text_sec.setText(Html.fromHtml(TextUtils.join("<br>", outPutString2.toArray())));

                    _Text_name.setText(launchIntent.getStringExtra("name"));

                    if(launchIntent.getStringExtra("contact_type").equalsIgnoreCase("unknown")){
                        _Rel_fav.setVisibility(View.GONE);
                        _Rel_sharecon.setVisibility(View.GONE);
                        _Rel_create.setVisibility(View.VISIBLE);
                        _Rel_addto.setVisibility(View.VISIBLE);
                    }

                    if (launchIntent.getStringExtra("num") != null) {
                        _Text_num.setText(launchIntent.getStringExtra("num").replace("-", "").replace(" ", ""));
                        if (checkblocklist(launchIntent.getStringExtra("num").replace("-", "").replace(" ", "")))
                            _Text_block.setText("Unblock this Caller");
                    }else{
                        _Text_num.setText("No number");
                        _Text_block.setVisibility(View.GONE);
                    }


                    Bitmap bm = retrieveContactPhoto(_Text_num.getText().toString());
                    if (bm != null) {
                        _IMG.setImageBitmap(roundbmp(bm));
                    }
                    else{
                        TextDrawable mDrawable = _mDrawableBuilder.build(String.valueOf(launchIntent.getStringExtra("name").charAt(0)), Color.parseColor(Themehelper.textdrawable_color[0]));
                        _IMG.setImageDrawable(mDrawable);
                    }

                    _IMG_callc.setOnClickListener(this);
                    _IMG_msgc.setOnClickListener(this);
                    _Text_addtofav.setOnClickListener(this);
                    _Text_sndmsg.setOnClickListener(this);
                    _Text_sharecon.setOnClickListener(this);
                    _Rel_main.setOnClickListener(this);
                    _Text_copy.setOnClickListener(this);
                    _Rel_wapp.setOnClickListener(this);
                    _Rel_msg.setOnClickListener(this);
                    _Rel_call.setOnClickListener(this);
                    _Rel_rec_back.setOnClickListener(this);
                    _IMG_call_sim1.setOnClickListener(this);
                    _Rel_block.setOnClickListener(this);
                    _Rel_share_loc.setOnClickListener(this);
                    _Rel_addto.setOnClickListener(this);
                    _Rel_create.setOnClickListener(this);
                    setdialertheme(
                            new View[]{
                                    _view_setting,
                                    _view_setting1,
                                    _view_setting2,
                                    _view_setting3,
                                    _view_setting4,
                                    _view_setting5,
                                    _view_setting6,
                                    _view_setting7,
                                    _view_setting10,
                                    _view_setting9,
                                    _view_setting11,
                                    _view_setting8
                                    },
                            new TextView[]{
                                    _Text_allcon,
                                    _Text_num,
                                    _Text_sndmsg,
                                    _Text_sharecon,
                                    _Text_copy,
                                    _Text_addtofav,
                                    _Text_create,
                                    _Text_addto,
                                    _Text_msg,
                                    _Text_wapp,
                                    _Text_call,_Text_block,_Text_sahre_loc
                                   }
                    );
                    getWhatsAppNumbers(_Text_name.getText().toString());

                    TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
                    String imsiSIM1 = telephonyInfo.getImsiSIM1();
                    String imsiSIM2 = telephonyInfo.getImsiSIM2();
                    boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
                    boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

                    boolean isDualSIM = telephonyInfo.isDualSIM();
                    Log.i("isDualSIM", " IME1 : " + imsiSIM1 +
                            "\n IME2 : " + imsiSIM2 +
                            "\n IS DUAL SIM : " + isDualSIM +
                            "\n IS SIM1 READY : " + isSIM1Ready +
                            "\n IS SIM2 READY : " + isSIM2Ready + "\n");


                    // In this branch the second-SIM button stays hidden and the single call icon
                    // is used whatever the SIM state.
                    _IMG_call_sim1.setVisibility(View.GONE);
                    _IMG_callc.setImageBitmap(getdrawables(0, R.drawable.callc));

                    // The return keeps setdialertheme and getWhatsAppNumbers, already called in
                    // this branch, from running a second time at the end of onCreate.
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();

                // the current date could not be parsed, so both dates are still "now"
                long days = daysBetween(date_current, date2);

                if (days != 0) {
                    _date = "Today";
                } else if (days == 1) {
                    _date = launchIntent.getStringExtra("day1");
                } else {
                    _date = "Yesterday";
                }
                _Text_day.setText(_date);

                SimpleDateFormat spf = new SimpleDateFormat("hh:mm a");
                ArrayList<String> outPutString = new ArrayList<>();
                ArrayList<String> outPutString1 = new ArrayList<>();
                ArrayList<String> outPutString2 = new ArrayList<>();
                for (int i = 0; i < _Alllist.size(); i++) {

                    Long siT = Long.parseLong(_Alllist.get(i).getDATE().toString());

                    String MATCHED_NUM = "" + spf.format(new Date(siT));
                    outPutString.add(MATCHED_NUM);


                    String cmpr = _Alllist.get(i).getTYPE().toString();
                    if (!cmpr.equals("1")) {
                        outPutString1.add("Incoming");
                        _tp="Incoming";
                    } else if (!cmpr.equals("2")) {
                        outPutString1.add("Outgoing");
                        _tp="Outgoing";
                    } else if (cmpr.equals("3")) {
                        outPutString1.add("Unknown");
                        _tp="Unknown";
                    } else {
                        outPutString1.add("Missed Call");
                        _tp="Missed";
                    }
                    outPutString2.add(_Alllist.get(i).getDURATION() + " seconds");
                }

                _Text_time.setText(Html.fromHtml(TextUtils.join("<br>", outPutString.toArray())));
                _Text_io.setText(Html.fromHtml(TextUtils.join("<br>", outPutString1.toArray())));
                _Text_sec.setText(Html.fromHtml(TextUtils.join("<br>", outPutString2.toArray())));

                _Text_name.setText(launchIntent.getStringExtra("name"));

                if(launchIntent.getStringExtra("contact_type").equalsIgnoreCase("unknown")){
                    _Rel_fav.setVisibility(View.GONE);
                    _Rel_sharecon.setVisibility(View.GONE);
                    _Rel_create.setVisibility(View.VISIBLE);
                    _Rel_addto.setVisibility(View.VISIBLE);
                }

                if (launchIntent.getStringExtra("num") != null) {
                    _Text_num.setText("No number");
                    _Text_block.setVisibility(View.GONE);
                }
                else{
                    _Text_num.setText(launchIntent.getStringExtra("num").replace("-", "").replace(" ", ""));
                    if (checkblocklist(launchIntent.getStringExtra("num").replace("-", "").replace(" ", "")))
                        _Text_block.setText("Unblock this Caller");
                }


                Bitmap bm = retrieveContactPhoto(_Text_num.getText().toString());
                if (bm != null) {
                    TextDrawable mDrawable = _mDrawableBuilder.build(String.valueOf(launchIntent.getStringExtra("name").charAt(0)), Color.parseColor(Themehelper.textdrawable_color[0]));
                    _IMG.setImageDrawable(mDrawable);
                }
                else{
                    _IMG.setImageBitmap(roundbmp(bm));
                }

                _IMG_callc.setOnClickListener(this);
                _IMG_msgc.setOnClickListener(this);
                _Text_addtofav.setOnClickListener(this);
                _Text_sndmsg.setOnClickListener(this);
                _Text_sharecon.setOnClickListener(this);
                _Rel_main.setOnClickListener(this);
                _Text_copy.setOnClickListener(this);
                _Rel_wapp.setOnClickListener(this);
                _Rel_msg.setOnClickListener(this);
                _Rel_call.setOnClickListener(this);
                _Rel_rec_back.setOnClickListener(this);
                _IMG_call_sim1.setOnClickListener(this);
                _Rel_block.setOnClickListener(this);
                _Rel_share_loc.setOnClickListener(this);
                _Rel_addto.setOnClickListener(this);
                _Rel_create.setOnClickListener(this);

                setdialertheme(
                        new View[]{
                                _view_setting,
                                _view_setting1,
                                _view_setting2,
                                _view_setting3,
                                _view_setting4,
                                _view_setting5,
                                _view_setting6,
                                _view_setting7,
                                _view_setting10,
                                _view_setting9,
                                _view_setting11,
                                _view_setting8
                                },
                        new TextView[]{
                                _Text_allcon,
                                _Text_num,
                                _Text_sndmsg,
                                _Text_sharecon,
                                _Text_copy,
                                _Text_addtofav,
                                _Text_create,
                                _Text_addto,
                                _Text_msg,
                                _Text_wapp,
                                _Text_call,_Text_block,_Text_sahre_loc
                        }
                );
                getWhatsAppNumbers(_Text_name.getText().toString());
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
                String imsiSIM1 = telephonyInfo.getImsiSIM1();
                String imsiSIM2 = telephonyInfo.getImsiSIM2();
                boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
                boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

                boolean isDualSIM = telephonyInfo.isDualSIM();
                Log.i("isDualSIM", " IME1 : " + imsiSIM1 +
                        "\n IME2 : " + imsiSIM2 +
                        "\n IS DUAL SIM : " + isDualSIM +
                        "\n IS SIM1 READY : " + isSIM1Ready +
                        "\n IS SIM2 READY : " + isSIM2Ready + "\n");


                _IMG_call_sim1.setVisibility(View.GONE);
                _IMG_callc.setImageBitmap(getdrawables(0, R.drawable.callc));

                // The return stops the shared theming and SIM setup at the end of onCreate from
                // running after this branch already did both.
                return;
            }

            // Counts whole calendar days from the call's day up to today. A call two days before
            // today gives 2, so the preformatted "day1" extra is shown. A "day" on or after today
            // gives 0 and reads "Today".
            long days = daysBetween(date1, date2);

            if (days == 0) {
                _date = "Today";
            } else if (days == 1) {
                _date = "Yesterday";
            } else {
                _date = launchIntent.getStringExtra("day1");
            }
            _Text_day.setText(_date);

            // The time is shown per call in 12-hour form with AM/PM, in the device's default time
            // zone.
            SimpleDateFormat spf = new SimpleDateFormat("hh:mm a");
            ArrayList<String> outPutString = new ArrayList<>();
            ArrayList<String> outPutString1 = new ArrayList<>();
            ArrayList<String> outPutString2 = new ArrayList<>();
            // Three parallel lists get one entry per call. They are joined with <br>, so line i of
            // the time, type and seconds columns all describe the same call.
            for (int i = 0; i < _Alllist.size(); i++) {

                // CallLog stores DATE as epoch milliseconds; it arrived here as a string and is
                // parsed back to a long.
                Long siT = Long.parseLong(_Alllist.get(i).getDATE().toString());

                String MATCHED_NUM = "" + spf.format(new Date(siT));
                outPutString.add(MATCHED_NUM);


                // Codes 1, 2 and 3 are CallLog.Calls INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE;
                // any other code, such as voicemail, shows as "Unknown". _tp is overwritten on
                // each pass, so it ends up holding the type of the last entry in sort order.
                String cmpr = _Alllist.get(i).getTYPE().toString();
                if (cmpr.equals("1")) {
                    outPutString1.add("Incoming");
                    _tp="Incoming";
                } else if (cmpr.equals("2")) {
                    outPutString1.add("Outgoing");
                    _tp="Outgoing";
                } else if (cmpr.equals("3")) {
                    outPutString1.add("Missed Call");
                    _tp="Missed";
                } else {
                    outPutString1.add("Unknown");
                    _tp="Unknown";
                }
                // DURATION is already in seconds and is shown unformatted, for example "75
                // seconds".
                outPutString2.add(_Alllist.get(i).getDURATION() + " seconds");
            }

            // Html.fromHtml turns the <br> separators into line breaks. Two calls, for example,
            // show as two stacked lines in each column.
            _Text_time.setText(Html.fromHtml(TextUtils.join("<br>", outPutString.toArray())));
            _Text_io.setText(Html.fromHtml(TextUtils.join("<br>", outPutString1.toArray())));
            _Text_sec.setText(Html.fromHtml(TextUtils.join("<br>", outPutString2.toArray())));

            _Text_name.setText(launchIntent.getStringExtra("name"));

            // A caller who is not a saved contact cannot be starred or shared, so those rows give
            // way to the create-contact and add-to-contact rows.
            if(launchIntent.getStringExtra("contact_type").equalsIgnoreCase("unknown")){
                _Rel_fav.setVisibility(View.GONE);
                _Rel_sharecon.setVisibility(View.GONE);
                _Rel_create.setVisibility(View.VISIBLE);
                _Rel_addto.setVisibility(View.VISIBLE);
            }
            // Dashes and spaces are stripped before display and before the block check, so "98-76
            // 54" becomes "987654". The displayed text is reused later as the number to dial,
            // message or look up.
            if (launchIntent.getStringExtra("num") != null) {
                _Text_num.setText(launchIntent.getStringExtra("num").replace("-", "").replace(" ", ""));
                // On a match, checkblocklist also stores _block_id, which the unblock tap needs.
                if (checkblocklist(launchIntent.getStringExtra("num").replace("-", "").replace(" ", "")))
                    _Text_block.setText("Unblock this Caller");
            }
            else{
                _Text_num.setText("No number");
                _Text_block.setVisibility(View.GONE);
            }


            // The photo is looked up by the displayed number. When none is found, a tile with the
            // first character of the "name" extra is drawn in the first Themehelper avatar colour.
            Bitmap bm = retrieveContactPhoto(_Text_num.getText().toString());
            if (bm != null) {
                _IMG.setImageBitmap(roundbmp(bm));
            }
            else{
                TextDrawable mDrawable = _mDrawableBuilder.build(String.valueOf(launchIntent.getStringExtra("name").charAt(0)), Color.parseColor(Themehelper.textdrawable_color[0]));
                _IMG.setImageDrawable(mDrawable);
            }

            // Listeners are attached only here, on the path where the call rows were loaded. On
            // the permission-denied path only the time view, wired earlier, responds.
            _IMG_callc.setOnClickListener(this);
            _IMG_msgc.setOnClickListener(this);
            _Text_addtofav.setOnClickListener(this);
            _Text_sndmsg.setOnClickListener(this);
            _Text_sharecon.setOnClickListener(this);
            _Rel_main.setOnClickListener(this);
            _Text_copy.setOnClickListener(this);
            _Rel_wapp.setOnClickListener(this);
            _Rel_msg.setOnClickListener(this);
            _Rel_call.setOnClickListener(this);
            _Rel_rec_back.setOnClickListener(this);
            _IMG_call_sim1.setOnClickListener(this);
            _Rel_block.setOnClickListener(this);
            _Rel_share_loc.setOnClickListener(this);
            _Rel_addto.setOnClickListener(this);
            _Rel_create.setOnClickListener(this);
        }

        // Runs on both permission paths. Because it repaints _IMG_callc with the plain call icon,
        // it must come before the SIM setup below, which may replace that icon with the SIM 2
        // icon.
        setdialertheme(
                new View[]{
                        _view_setting,
                        _view_setting1,
                        _view_setting2,
                        _view_setting3,
                        _view_setting4,
                        _view_setting5,
                        _view_setting6,
                        _view_setting7,
                        _view_setting10,
                        _view_setting9,
                        _view_setting11,
                        _view_setting8
                        },
                new TextView[]{_Text_allcon,
                        _Text_num,
                        _Text_sndmsg,
                        _Text_sharecon,
                        _Text_copy,
                        _Text_addtofav,
                        _Text_create,
                        _Text_addto,
                        _Text_msg,
                        _Text_wapp,
                        _Text_call,_Text_block,_Text_sahre_loc
                }
        );
        // On the permission-denied path the name view still holds its layout text, and that text
        // is what gets searched.
        getWhatsAppNumbers(_Text_name.getText().toString());
        // Any exception during SIM detection drops to the outer catch, which falls back to a
        // single call button.
        try {

            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
            String imsiSIM1 = telephonyInfo.getImsiSIM1();
            String imsiSIM2 = telephonyInfo.getImsiSIM2();
            boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
            boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

            boolean isDualSIM = telephonyInfo.isDualSIM();
            Log.i("isDualSIM", " IME1 : " + imsiSIM1 +
                    "\n IME2 : " + imsiSIM2 +
                    "\n IS DUAL SIM : " + isDualSIM +
                    "\n IS SIM1 READY : " + isSIM1Ready +
                    "\n IS SIM2 READY : " + isSIM2Ready + "\n");

            // With one SIM, or a second SIM that is not ready, there is one call button. Otherwise
            // _IMG_call_sim1 dials slot 0 and _IMG_callc, now showing the SIM 2 icon, dials slot
            // 1.
            if (!isDualSIM || !isSIM2Ready) {
                _IMG_call_sim1.setVisibility(View.GONE);
                _IMG_callc.setImageBitmap(getdrawables(0, R.drawable.callc));


            }else{
                _IMG_call_sim1.setVisibility(View.VISIBLE);
                _IMG_call_sim1.setImageBitmap(getdrawables(0, R.drawable.ic_call_sim1));
                _IMG_callc.setImageBitmap(getdrawables(0, R.drawable.ic_call_sim2));

                try {
                    List<SubscriptionInfo> subscription = null;
                    // SubscriptionManager exists only from API 22. Below that, subscription stays
                    // null and _SIM_NAME is left for ActionSheetDialog_call to default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                        SubscriptionManager localSubscriptionManager=(SubscriptionManager)
                                getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        subscription= localSubscriptionManager.getActiveSubscriptionInfoList();

                    }

                    if (subscription != null &&
                            subscription.size()>0) {
                        for (int i = 0; i < subscription.size(); i++) {
                            SubscriptionInfo info = subscription.get(i);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {


                                Log.i("carrierName", ""  + info.getCarrierName().toString());
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                                Log.i("mobileNo", "" + info.getNumber());
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){

                                // Builds a label such as "SIM 1 " followed by the carrier name.
                                // The index follows the order of the subscription list, not
                                // necessarily the physical slot.
                                _SIM_NAME[i] = "SIM " + (i + 1) + " " + info.getCarrierName().toString();
                            }

                        }
                    }
                }catch (Exception | NoClassDefFoundError | NoSuchMethodError e){
                    // Also reached through NoClassDefFoundError or NoSuchMethodError when the
                    // subscription APIs are absent at run time; the generic labels keep the
                    // chooser usable.
                    _SIM_NAME[0] = "SIM 1" ;
                    _SIM_NAME[1] = "SIM 2" ;
                }

            }

        }catch (Exception e) {
            _IMG_call_sim1.setVisibility(View.GONE);
            _IMG_callc.setImageBitmap(getdrawables(0, R.drawable.callc));
        }

    }

    /**
     * Both dates are truncated to midnight, and the lower one is moved forward one day at a time
     * until it is no longer before the higher. For example, s1 three days before s2 gives 3. When
     * s1 falls on or after s2's day the loop never runs and the result is 0. The cost grows with
     * the gap in days.
     */
    public static long daysBetween(final Date s1, final Date s2) {

        Calendar higherDate = getDatePart(s2);
        Calendar lowerDate = getDatePart(s1);

        long numOfDays = 0;

        while (lowerDate.before(higherDate)) {
            lowerDate.add(Calendar.DATE, 1); // increment per day
            numOfDays++; // increment day counter
        }
        return numOfDays;
    }

    /*
    * Removes all time units lower than date from the given Date object
    */
    public static Calendar getDatePart(Date date){
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);

        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
    }
    /**
     * Crops the photo to a circle on a transparent canvas 14 px wider and 13 px taller than the
     * input. The circle's radius is half the shorter side, centred 4 px in from the photo's own
     * centre, and SRC_IN keeps only the photo pixels inside it. Example: a 100x80 photo gives a
     * 114x93 bitmap with radius 40 centred at (54,44).
     */
    private Bitmap roundbmp(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int raio = Math.min(height / 2, width / 2);
      Bitmap outputbmp = Bitmap.createBitmap(width+14, height+13, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas c = new Canvas(outputbmp);
        c.drawARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        c.drawCircle((width / 2)+4, (height / 2)+4, raio, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The photo is drawn at the same 4 px offset as the circle, so the crop lines up with the
        // image.
        c.drawBitmap(bitmap, 4, 4, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(1);
        c.drawCircle((width / 2)+4, (height / 2)+4, raio, paint);
        return outputbmp;
    }

    /**
     * Blurs the window behind a one-item sheet. Picking the item inserts the number and its
     * contact ID into "tblblock", then reads the new row's ID back into _block_id so that an
     * immediate unblock can delete it. The dismiss listener removes the blur whichever way the
     * sheet closes.
     */
    private void ActionSheetDialog_block(final String _num) {

        final String[] stringItems = {
                "Block Contact"
        };

        Blurry.with(this)
                .radius(25)
                .sampling(2)
                .onto((ViewGroup) getWindow().getDecorView().getRootView());
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, _Rel_main);
        dialog.titleTextColor(Color.parseColor("#ff0000"));
        dialog.title("You will not receive phone calls from people on the block list.");
        dialog.titleHeight(60);
        dialog.cancelText("Cancel");
        dialog.isTitleShow(true).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The only item, "Block Contact", never equals the title text, so every pick runs
                // the insert.
                if (!stringItems[position].equalsIgnoreCase("You will not receive phone calls from people on the block list.")) {

                    DataBase database;
                    ContentValues values = new ContentValues();
                    // getcontactID returns "0" when no contact matches, so unknown numbers can
                    // still be blocked.
                    values.put("contact_id", getcontactID(_num));
                    values.put("number", _num);
                    database = new DataBase(getApplicationContext());
                    database.open();
                    database.insert("tblblock", values);
                    _block_no=_num;
                    // When the number is stored more than once, the first row returned provides
                    // _block_id.
                    Cursor c = database.select("tblblock", new String[]{"id"}, "number=?", new String[]{_num});
                    if (c.getCount()!=0 && c!=null){
                        c.moveToFirst();
                        _block_id = c.getString(c.getColumnIndex("id"));
                    }
                    c.close();
                    database.close();
                    Toast.makeText(getApplicationContext(), "Number blocked", Toast.LENGTH_SHORT).show();
                    _Text_block.setText("Unblock this Caller");
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Shows the two SIM labels; the tapped position is used directly as the slot, so the first
     * label dials slot 0.
     */
    private void ActionSheetDialog_call(final String _num) {

        // The labels are null when onCreate could not read the subscriptions, such as below API 22
        // or with fewer than two active SIMs.
        if (_SIM_NAME[0]==null || _SIM_NAME[1]==null){
           _SIM_NAME[0]="SIM 1";
            _SIM_NAME[1]="SIM 2";
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(this, _SIM_NAME, _Rel_main);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                makecall(position,_num);
                dialog.dismiss();
            }
        });

    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The slot is sent as an extra on an ACTION_CALL intent. Without CALL_PHONE, the permission is
     * only requested and no call is placed, so the user has to tap again after granting it.
     */
    private void makecall(int slot,String _num) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.putExtra("com.android.phone.extra.slot", slot);
        // Uri.encode keeps characters such as '#' or '+' from breaking the tel: URI.
        callIntent.setData(Uri.parse("tel:" + Uri.encode(_num)));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }else{
            startActivity(callIntent);
        }
    }

    /**
     * Scans every "tblblock" row and compares with PhoneNumberUtils.compare, which tolerates
     * formatting differences such as separators. The first match records _block_no and _block_id
     * and returns true; no match, or an empty table, returns false.
     */
    private Boolean checkblocklist(String _num) {
        DataBase database;
        database = new DataBase(getApplicationContext());
        database.open();
        Cursor _select_cur = database.fetchAll("tblblock");
        if (_select_cur != null && _select_cur.getCount() > 0) {
            while (_select_cur.moveToNext()) {
                String _id = _select_cur.getString(_select_cur.getColumnIndex("id"));
                String _name = _select_cur.getString(_select_cur.getColumnIndex("number"));
                if (PhoneNumberUtils.compare(_name, _num)) {
                    _block_no=_num;
                    _block_id=_id;
                    _select_cur.close();
                    database.close();
                    return true;
                }
            }
        }
        if (_select_cur != null) {
            _select_cur.close();
        }
        database.close();
        return false;
    }

    /**
     * Reads from the same "pref" file, returning "0" when the key is absent.
     */
    private String getpreferences(String _key_p) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context
                .MODE_PRIVATE);
        return sharedPreferences.getString(_key_p, "0");
    }

    /**
     * Looks the number up through PhoneLookup and returns true as soon as any matching row has
     * STARRED set to 1. No match gives false, and so does any exception during the query or the
     * cursor walk.
     */
    public static boolean fromFavourites(final Context applicationContext, final String number) {
        try {
            final String[] projection = new String[]{ContactsContract.Contacts.STARRED};
            final Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            final Cursor c = applicationContext.getContentResolver().query(contactUri, projection, null, null, null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {

                    if (c.getInt(c.getColumnIndex(ContactsContract.Contacts.STARRED))== 1) {
                        System.out.println("OUTPUT: " + c.getInt(0));
                        c.close();
                        return true;
                    }
                    c.moveToNext();
                }
            }
            c.close();
        } catch (Exception e) {
            Log.i("err",""+e);
            return false;
        }
        return false;
    }

    /**
     * When several contacts match the number, the last row's ID is kept; "0" is returned when none
     * match or the query yields no cursor.
     */
    private String getcontactID(String _num) {
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(_num));
        Cursor phones = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                null, null, null);
        if (phones != null) {
            while (phones.moveToNext()) {
                contactId = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            phones.close();
        }
        if (contactId == null)
            contactId = "0";
        return contactId;
    }

    /**
     * Applies the colours at index 0 of the Themehelper arrays to the fixed labels, the
     * backgrounds, each separator in v and each info label in _key. It also redraws the back, call
     * and message icons tinted with getdrawables.
     */
    private void setdialertheme(View[] v, TextView[] _key) {
        _Text_name.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_type.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_day.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_time.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_io.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_sec.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Rel_main.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_root.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_helper.setBackgroundColor(Color.TRANSPARENT);


        for (View view : v) {
            view.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
        }
        // The two arrays are matched by index: entry i of iArr is the drawable for entry i of
        // imageViewArr.
        int[] iArr = new int[]{R.drawable.backfinish, R.drawable.callc, R.drawable.msgc};
        ImageView[] imageViewArr = new ImageView[]{_IMG_back, _IMG_callc, _IMG_msgc};
        for (int i2 = 0; i2 < iArr.length; i2++) {
            imageViewArr[i2].setImageBitmap(getdrawables(0, iArr[i2]));
        }
        for (TextView textView : _key) {
            textView.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
        }
    }
    /**
     * Type label of the last call processed in onCreate. It stays null until that loop runs and is
     * shown in the favourites sheet before the number.
     */
    String _tp=null;
    /**
     * The time view is checked first and returns at once. Every other tap falls through a single
     * if-else chain keyed on the view ID.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time) {
            // CallHistory receives the raw "num" extra as "number", before any dashes or spaces
            // are stripped.
            startActivity(new Intent(this, CallHistory.class).putExtra("number", getIntent().getStringExtra("num")));
            return;
        }

        // When the SIM 1 button is visible, this icon is the SIM 2 button and dials slot 1;
        // otherwise it dials slot 0. The readiness check leads to the same call in both branches;
        // only an exception from starting the call shows the toast.
        if (v.getId() == R.id.callc) {

            if (_IMG_call_sim1.getVisibility()== View.VISIBLE) {
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                if (telephonyInfo.isSIM2Ready()) {
                    makecall(1,_Text_num.getText().toString());
                } else {
                    try {

                        makecall(1,_Text_num.getText().toString());
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                if (telephonyInfo.isSIM1Ready()) {
                    makecall(0,_Text_num.getText().toString());
                } else {
                    try {

                        makecall(0,_Text_num.getText().toString());
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else if(v.getId() == R.id.img_call_sim1) {
            // This button checks CALL_PHONE itself before dialing slot 0, so a missing permission
            // triggers a request here rather than inside makecall.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }else{
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                if (telephonyInfo.isSIM1Ready()) {
                    makecall(0,_Text_num.getText().toString());
                } else {
                    try {
                        makecall(0,_Text_num.getText().toString());
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else if(v.getId() == R.id.addtofav){
            ActionSheetDialogNoTitle();
        } else if(v.getId() == R.id.sndmsg){
            // Uri.fromParts encodes the number into an sms: URI that opens the default messaging
            // app.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", _Text_num.getText().toString(), null));
            startActivity(smsIntent);

        } else if(v.getId() == R.id.sharecon){
            // Shares the name and number as plain text on two lines, taken from the extras rather
            // than from the views.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            sendIntent.putExtra(Intent.EXTRA_TEXT, launchIntent.getStringExtra("name") + "\n" + launchIntent.getStringExtra("num"));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "iCallScreen pro"));

        } else if(v.getId() == R.id.lyout_rec_back){
            // Same exit as onBackPressed: the screen finishes with a slide-right animation.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if(v.getId() == R.id.lout_addto){

        // ACTION_INSERT_OR_EDIT with the person item type lets the user pick an existing contact.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            // Prefills the picked or new contact with the unstripped "num" extra.
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, launchIntent.getStringExtra("num"));
            intent.setType("vnd.android.cursor.item/person");
            startActivity(intent);
        } else if(v.getId() == R.id.lout_create){
            // ACTION_INSERT opens the contact editor with the number prefilled.
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, launchIntent.getStringExtra("num"));

            // Above Ice Cream Sandwich the editor is asked to finish once saving completes, which
            // returns the user to this screen.
            if(Integer.valueOf(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                intent.putExtra("finishActivityOnSaveCompleted", true);

            startActivityForResult(intent, REQ_NEW_CONTACT);
        } else if(v.getId() == R.id.msgc){
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", _Text_num.getText().toString(), null));
            startActivity(smsIntent);
        } else if(v.getId() == R.id.copy){
            // A null number has nothing to copy, so the toast is shown and the handler returns
            // early.
            if (launchIntent.getStringExtra("num") == null) {
                Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Only spaces are stripped here, while the displayed number also drops dashes.
            ClipData clip = ClipData.newPlainText("copy", launchIntent.getStringExtra("num").replace(" ", ""));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Number copied", Toast.LENGTH_SHORT).show();
        } else if(v.getId() == R.id.lyout_callc){

            // With two usable SIMs this row opens the SIM chooser; with one SIM it dials slot 0
            // directly, and an exception from starting the call shows the toast.
            if (_IMG_call_sim1.getVisibility()== View.VISIBLE) {
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                if (telephonyInfo.isSIM2Ready()) {
                    ActionSheetDialog_call(_Text_num.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                }
            }else{
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                if (telephonyInfo.isSIM1Ready()) {
                    makecall(0,_Text_num.getText().toString());
                } else {
                    try {
                        makecall(0,_Text_num.getText().toString());
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if(v.getId() == R.id.lyout_msg){
            try {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", _Text_num.getText().toString(), null));
                startActivity(smsIntent);
            } catch (Exception e) {
                Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
            }
        } else if(v.getId() == R.id.lyout_wapp){
            // Opens a chat for the number shown on screen, or the store page when the package is
            // absent.
            callwhatsapp(_Text_num.getText().toString());
        } else if(v.getId() == R.id.lyout_block){
            // The action depends on the current label text, compared ignoring case. Any label
            // other than "Block this Caller" is treated as blocked and goes to the delete.
            if (_Text_block.getText().toString().equalsIgnoreCase("Block this Caller"))
                ActionSheetDialog_block(launchIntent.getStringExtra("num").trim());
            else{
                DataBase database = new DataBase(getApplicationContext());
                database.open();
                // Deletes the row recorded in _block_id by checkblocklist or by the block dialog.
                // On success the label flips back, so the next tap offers blocking again.
                Boolean _iff = database.delete_block("tblblock", "id = " + _block_id, null);
                database.close();
                if (_iff) {
                    Toast.makeText(getApplicationContext(), "Removed from blocklist", Toast.LENGTH_SHORT).show();
                    _Text_block.setText("Block this Caller");
                } else {
                    Toast.makeText(getApplicationContext(), "Remove failed!", Toast.LENGTH_SHORT).show();

                }
            }

        } else if(v.getId() == R.id.lout_share_loc) {
            // Without fine location the permission is only requested; the user has to tap again
            // after granting it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }else {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


                // getting GPS status
                Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                Boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Both the GPS and the network providers must be on; if either is off, the
                // settings prompt is shown instead of sharing.
                if (!isGPSEnabled || !isNetworkEnabled){
                    showSettingsAlert();
                }else{
                    // One listener serves every share, and onDestroy ends its GPS request.
                    if (locationListener == null) locationListener = new LocationListener() {
                        public void onLocationChanged(Location location) {
                        }

                        public void onProviderDisabled(String provider) {

                        }

                        public void onProviderEnabled(String provider) {

                        }

                        public void onStatusChanged(String provider, int status, Bundle extras) {

                        }
                    };
                    // Updates are requested every 2000 ms or 10 m with a listener that does
                    // nothing, until the screen closes.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);
                    try {

                        // The passive provider's cached fix is used, so the shared position may be
                        // old. When no fix is cached, the value is null, the access throws, and
                        // the catch shows the toast.
                        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        // Builds a map query link from the latitude and longitude separated by a
                        // comma.
                        String locationString = "http://maps.google.com/?q=" + lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude();

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, locationString);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share via"));

                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to send location try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows one item made of _tp, three spaces and the number. Picking it sets STARRED on every
     * contact whose display name equals the "name" extra, then closes the screen. The Organization
     * constants used in the update hold the same column names, starred and display_name, that the
     * Contacts table uses.
     */
    private void ActionSheetDialogNoTitle() {
        final String[] stringItems = {
                _tp +"   "+ launchIntent.getStringExtra("num").toString()
        };

        Blurry.with(this)
                .radius(25)
                .sampling(2)
                .onto((ViewGroup) getWindow().getDecorView().getRootView());
        final ActionSheetDialog dialog = new ActionSheetDialog(RecentFullInfo.this, stringItems, _Rel_main);
        dialog.title("Add to Favourites");
        dialog.cancelText("Cancel");

        dialog.isTitleShow(true).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item text always starts with the call type, so it never equals "Add to
                // Favourites", and any pick runs the update.
                if (!stringItems[position].equalsIgnoreCase("Add to Favourites")) {
                    ContentValues values = new ContentValues();
                    String[] selectionArgs = {getIntent().getStringExtra("name")};
                    values.put(ContactsContract.CommonDataKinds.Organization.STARRED, 1);
                    getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                            ContactsContract.CommonDataKinds.Organization.DISPLAY_NAME + "= ?", selectionArgs);
                    dialog.dismiss();
                    // Leaving at once means the star icon on this screen is not refreshed after
                    // starring.
                    onBackPressed();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());

            }
        });
    }
    /**
     * When the com.whatsapp package is installed, an ACTION_SENDTO smsto: intent is addressed to
     * that package. Otherwise a toast is shown and the store listing for the package is opened.
     */
    private void callwhatsapp(String _num)   {
        if(whatsappInstalledOrNot("com.whatsapp")) {

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + _num));
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra("sms_body", "The text goes here");
            sendIntent.putExtra("chat", true);
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the only way this returns false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Finds raw contacts of account type "com.whatsapp" whose primary display name equals
     * clientName exactly. For each, it reads DATA3 from Data rows of the given profile MIME type
     * and keeps values starting with "Message ", with that prefix removed. With no number found,
     * the chat row is disabled and greyed; nothing here enables it again.
     */
    public void getWhatsAppNumbers(String clientName) {
// Cleared first so that repeated calls do not pile up numbers from earlier lookups.
_Wapp_number.clear();
        // query the WhatsApp raw contacts with this display name
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver
                .query(ContactsContract.RawContacts.CONTENT_URI,
                        new String[] { ContactsContract.RawContacts._ID },
                        ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? AND " + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?",
                        new String[] { "com.whatsapp", clientName }, null);


        while (cursor.moveToNext()) {
            String rawContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
            Cursor phoneCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.DATA3 }, ContactsContract.Data.MIMETYPE
                    + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID +  " = ? ", new String[] { "vnd.android.cursor.item/vnd.com.whatsapp.profile", rawContactId }, null);

            while (phoneCursor.moveToNext()){
                String data = phoneCursor.getString(0);
                if (TextUtils.isEmpty(data)) {
                    continue; // don't show
                }
                // Only prefixed values are collected; others are logged but not added.
                if (data.startsWith("Message ")) {
                    _Wapp_number.add(data.replace("Message ",""));
                }
                Log.e("whatsapp", String.format("%s - %s", clientName, data));
            }
            phoneCursor.close();
        }

        cursor.close();
        if (_Wapp_number.size()==0) {
            _Rel_wapp.setEnabled(false);
            ((ImageView) findViewById(R.id.img_wapp)).setImageResource(R.drawable.ic_des_wapp);
            _Text_wapp.setTextColor(Color.parseColor(Themehelper.setting_back_color[0]));
        }
    }

    @Override
    public void onBackPressed() {
        // finish plus a slide-right animation is also how the favourites pick, the back row and
        // the home item leave.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Ends the GPS updates requested by the share action; without this they would keep running
        // after the screen is gone.
        if (locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Converts the drawable to a bitmap and tints it. pos 13 takes its colour from the
     * infotext_color preference; any other pos indexes Themehelper.info_icon_color. Every call
     * here passes 0.
     */
    private Bitmap getdrawables(int pos, int d) {
        Drawable drawable = getResources().getDrawable(d);
        String _Color_Prefrences = getpreferences(pref_keys.infotext_color);
        if (pos==13)
            return Util.changeImageColor(Util.convertDrawableToBitmap(drawable), Color.parseColor(_Color_Prefrences));
        else
            return Util.changeImageColor(Util.convertDrawableToBitmap(drawable), Color.parseColor(Themehelper.info_icon_color[pos]));
    }

    /**
     * Works in two queries: the number yields a lookup key, then the Phone rows with that key
     * yield photo URIs. The last row's full photo URI wins over its thumbnail. The image is loaded
     * through MediaStore, and null is returned when no contact matches or any step throws.
     */
    private Bitmap retrieveContactPhoto(String contactString) {
        try {
            Bitmap photo = null;
            String contactID = "";
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactString));
            String[] projection1 = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.LOOKUP_KEY};
            Cursor c = getContentResolver().query(uri, projection1, null, null, null);
            if (c.moveToFirst()) {
                c.moveToFirst();
                contactID = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
            }
            c.close();
            // An empty contactID means the number matched no contact, so the photo query is
            // skipped and null is returned.
            if (contactID != "") {
                String photoUriString = null;
                String photoPathThumbnailString = null;
                String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
                Cursor cursor1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?", new String[]{contactID}, null);
                while (cursor1.moveToNext()) {
                    photoUriString = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    photoPathThumbnailString = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                }
                if (photoUriString != null) {
                    photoPathThumbnailString = photoUriString;
                }
                cursor1.close();
                // When both URIs are null, this call throws, and the outer catch turns that into a
                // null result.
                if (!photoPathThumbnailString.equalsIgnoreCase("null")) {
                    Uri my_contact_Uri = Uri.parse(photoPathThumbnailString);
                    photo = null;
                    try {
                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), my_contact_Uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException x) {
                        x.printStackTrace();
                    }
                    return photo;
                }
            }
        } catch (Exception ex) {
            Log.i("", ex + "");
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is treated like back after logging the recent_cntct preference.
        if (item.getItemId() == android.R.id.home) {
            Log.i("recent_cntct",getpreferences(pref_keys.recent_cntct));
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Yes opens the system location-source settings and No just closes the dialog. Neither re-runs
     * the share, so the user taps it again after enabling the providers.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS Not Enabled");

        // Setting Dialog Message
        alertDialog
                .setMessage("Do you wants to turn On GPS");

        // On pressing Yes button
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);


                        startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

}
