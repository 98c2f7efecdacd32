/*
 * Runs a phone keypad screen inside a Fragment. Key taps build a number in an EditText, and every
 * text change runs the list adapter's filter, whose query provider is runQuery; that filter
 * fetches matching contact phone rows for a sticky-header list and shows the best match above the
 * keys. The call key dials the typed text, puts the last outgoing number in the field when the
 * field is empty, or treats a single typed digit as a speed-dial slot read from the tblspeeddial
 * table. When two SIMs are ready, the call paths fill _SIM_NAME with carrier labels and open an
 * action sheet whose row index makecall passes on as the slot extra. Fields such as _Number,
 * _Speed_Dial_Number, _Val and _click carry state between these handlers, so the order in which
 * they are set matters.
 */
package photography.video.tool.icallerscreen.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.blurry.Blurry;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.pref_keys;
import photography.video.tool.icallerscreen.other.Add_To_SpeedDial;
import photography.video.tool.icallerscreen.other.CursorListHelper;
import photography.video.tool.icallerscreen.other.TelephonyInfo;
import photography.video.tool.icallerscreen.other.ViewFindUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own click listener, long-click listener and FilterQueryProvider. Because of that,
 * the keypad handlers, the speed-dial handlers and runQuery all read and write the same fields.
 */
public class Dialer_pad extends Fragment implements OnClickListener, OnLongClickListener, FilterQueryProvider {
    Animation _Animation;
    RelativeLayout _Rel_num0, _Rel_num1, _Rel_num2, _Rel_num3, _Rel_num4, _Rel_num5, _Rel_num6, _Rel_num7, _Rel_num8, _Rel_num9, _Rel_hd, _Rel_root, _Rel_dialer, _Rel_list, _Rel_call_accept, _Rel_cancel, _Rel_numphash, _Rel_numstar;
    /**
     * Static, so the field is reassigned each time onCreateView runs and refers to the detail
     * overlay of the most recently created view.
     */
    public static RelativeLayout _Rel_detail;
    TextView _Text1, _Text2, _Text3, _Text4, _Text5, _Text6, _Text7, _Text8, _Text9, _Text_numstar, _Text_numhash, _Text_nump, _Text_num0, _Text_new_num1, _Text_num2, _Text_num3, _Text_num4, _Text_num5, _Text_num6, _Text_num7, _Text_num8, _Text_num9, _Text_contact_name, _Text_contact_no, _Text_close, _Text_hd_head;
    ImageView _IMG_call, _IMG_more, _IMG_remove;
    CountDownTimer _mTimer;
    int _KeyDel;
    Typeface _IOS, _IOS1;
    CursorListHelper _Cursorhelper;
    private Cursor _Cursor_item;
    private boolean _Isarycontact, _Isfavcontact, _Iscalllog;
    View _view_setting;
    private BounceTopEnter _mBasIn;
    private SlideBottomExit _mBasOut;
    Boolean _Formate;
    View rootView;
    int _CID = 0;
    StickyListHeadersListView _Stickylist;
    private boolean _Isphno, _Isarryname;
    ArrayList<HashMap<String, String>> _Contacts = new ArrayList<HashMap<String, String>>();


    /**
     * Built near the end of onCreateView, so it can be used only after that, as showmultinodialog
     * does when it draws a letter tile.
     */
    private TextDrawable.IBuilder _mDrawableBuilder;
    /**
     * These indexes point into _PROJECTION, together with _NUMBER and _TYPE declared below: 0 is
     * _ID, 1 LOOKUP_KEY, 2 DISPLAY_NAME, 3 NUMBER and 4 TYPE. Reordering the projection means
     * updating all four.
     */
    int _DISPLAY_NAME = 2, _LOOKUP_KEY = 1;
    final static Uri _Uri_contact_item = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    int _NUMBER = 3;
    List<String> _Name_list = new ArrayList<String>();
    EditText _Num;
    /**
     * Holds the dialed text as the keys built it. Key handlers append here and then copy the whole
     * string into _Num, so changes made only to the field, such as formatting, are not in this
     * string until delete rebuilds it.
     */
    String _Number = "";
    /**
     * runQuery passes this projection for both the full list and the filtered list, so every
     * cursor the adapter receives has the same five columns in this order.
     */
    String[] _PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
    String[] _PROJECTION1 = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.Contacts.CONTENT_TYPE};
    List<String> _Phno = new ArrayList<String>();
    /**
     * Holds the two labels shown in the SIM picker. The picked row's position becomes the slot
     * index given to makecall, so the picker offers exactly two choices.
     */
    String[] _SIM_NAME = new String[2];
    /**
     * _Speed_Dial_Number is the number that sendCAll and callSim1 dial. It is set from the typed
     * text, or as a side effect of checkdialer when a speed-dial slot is found.
     */
    String _Speed_Dial_Number = "", _phone;

    Animation _LeftToRightIn, _LeftToRightOut, _RightToLeftIn, _RightToLeftOut;
    int _TYPE = 4;
    /**
     * Holds the tapped contact's numbers with dashes and spaces removed and duplicates dropped.
     * showmultinodialog hands this same list object to Adapter_phno.
     */
    List<String> _Val = new ArrayList<String>();
    boolean _click = false;
    private RelativeLayout lyout_more;

    private RelativeLayout.LayoutParams layoutParams;

    public static void onBackPressed() {

    }

    /**
     * Inflates the keypad and wires every key, the contact list and the match lines. It also
     * applies the saved dialer theme and asks for an unfiltered list load. The speed-dial photos
     * are refreshed before any key listener is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialer, container, false);
        _Animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.blink);
        _Isarryname = false;
        _Isarycontact = false;
        _Iscalllog = false;
        _Num = (EditText) rootView.findViewById(R.id.num);
        // ADJUST_NOTHING keeps the window from resizing or panning when a soft keyboard appears,
        // so the keypad layout stays fixed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        _IOS = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        _IOS1 = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-ultra-light.ttf");
        _Num.setTypeface(_IOS);
        _Rel_num0 = (RelativeLayout) rootView.findViewById(R.id.lout_num0);
        _Rel_num1 = (RelativeLayout) rootView.findViewById(R.id.lout_num1);
        _Rel_num2 = (RelativeLayout) rootView.findViewById(R.id.lout_num2);
        _Rel_num3 = (RelativeLayout) rootView.findViewById(R.id.lout_num3);
        _Rel_num4 = (RelativeLayout) rootView.findViewById(R.id.lout_num4);
        _Rel_num5 = (RelativeLayout) rootView.findViewById(R.id.lout_num5);
        _Rel_num6 = (RelativeLayout) rootView.findViewById(R.id.lout_num6);
        _Rel_num7 = (RelativeLayout) rootView.findViewById(R.id.lout_num7);
        _Rel_num8 = (RelativeLayout) rootView.findViewById(R.id.lout_num8);
        _Rel_num9 = (RelativeLayout) rootView.findViewById(R.id.lout_num9);
        _Rel_root = (RelativeLayout) rootView.findViewById(R.id.lyout_main);
        _Rel_dialer = (RelativeLayout) rootView.findViewById(R.id.lyout_dialer);
        _Rel_detail = (RelativeLayout) rootView.findViewById(R.id.lyout_detail);
        _Rel_hd = (RelativeLayout) rootView.findViewById(R.id.lyout_hd);
        _Rel_list = (RelativeLayout) rootView.findViewById(R.id.lyout_list_back);
        _Rel_call_accept = (RelativeLayout) rootView.findViewById(R.id.lout_call_accept);
        _Rel_cancel = (RelativeLayout) rootView.findViewById(R.id.lout_cancel);
        _Rel_numphash = (RelativeLayout) rootView.findViewById(R.id.lout_numphash);
        _Rel_numstar = (RelativeLayout) rootView.findViewById(R.id.lout_numstar);
        _IMG_call = (ImageView) rootView.findViewById(R.id.img_call);
        _view_setting = rootView.findViewById(R.id.view_setting);
        // Looked up in the activity's decor view rather than in this fragment's view; every
        // ActionSheetDialog built in this class receives it.
        _Rel_main = (RelativeLayout) ViewFindUtils.find(getActivity().getWindow().getDecorView(), R.id.lout_main);
        _Text1 = (TextView) rootView.findViewById(R.id.txt1);
        _Text2 = (TextView) rootView.findViewById(R.id.txt2);
        _Text3 = (TextView) rootView.findViewById(R.id.txt3);
        _Text4 = (TextView) rootView.findViewById(R.id.txt4);
        _Text5 = (TextView) rootView.findViewById(R.id.txt5);
        _Text6 = (TextView) rootView.findViewById(R.id.txt6);
        _Text7 = (TextView) rootView.findViewById(R.id.txt7);
        _Text8 = (TextView) rootView.findViewById(R.id.txt8);
        _Text9 = (TextView) rootView.findViewById(R.id.txt9);
        _Text_numstar = (TextView) rootView.findViewById(R.id.txt_numstar);
        _Text_contact_name = (TextView) rootView.findViewById(R.id.txt_contact_name);
        lyout_more = (RelativeLayout) rootView.findViewById(R.id.lyout_more);
        // Full width, wrap height, centered in the parent. The same object is reapplied whenever
        // the name line switches to the add-number prompt, which restores exactly this placement.
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        _Text_contact_name.setLayoutParams(layoutParams);
        _Text_contact_no = (TextView) rootView.findViewById(R.id.txt_contact_no);
        _Text_close = (TextView) rootView.findViewById(R.id.txt_close);
        _Text_hd_head = (TextView) rootView.findViewById(R.id.txt_hd_head);
        _IMG_more = (ImageView) rootView.findViewById(R.id.img_more);
        _IMG_remove = (ImageView) rootView.findViewById(R.id.img_delete);
        _Text_num0 = (TextView) rootView.findViewById(R.id.txt_num0);
        _Text_new_num1 = (TextView) rootView.findViewById(R.id.txt_num1);
        _Text_num2 = (TextView) rootView.findViewById(R.id.txt_num2);
        _Text_num3 = (TextView) rootView.findViewById(R.id.txt_num3);
        _Text_num4 = (TextView) rootView.findViewById(R.id.txt_num4);
        _Text_num5 = (TextView) rootView.findViewById(R.id.txt_num5);
        _Text_num6 = (TextView) rootView.findViewById(R.id.txt_num6);
        _Text_num7 = (TextView) rootView.findViewById(R.id.txt_num7);
        _Text_num8 = (TextView) rootView.findViewById(R.id.txt_num8);
        _Text_num9 = (TextView) rootView.findViewById(R.id.txt_num9);
        _Text_num0.setTypeface(_IOS);
        _Text_new_num1.setTypeface(_IOS);
        _Text_num2.setTypeface(_IOS);
        _Text_num3.setTypeface(_IOS);
        _Text_num4.setTypeface(_IOS);
        _Text_num5.setTypeface(_IOS);
        _Text_num6.setTypeface(_IOS);
        _Text_num7.setTypeface(_IOS);
        _Text_num8.setTypeface(_IOS);
        _Text_num9.setTypeface(_IOS);
        // Needs only rootView: it hides the nine slot images and then shows a photo for each slot
        // stored in the speed-dial table.
        checkSpeedDial();
        _Text_numhash = (TextView) rootView.findViewById(R.id.txt_numhash);
        _Text_nump = (TextView) rootView.findViewById(R.id.txt_nump);
        _Text1.setTypeface(_IOS);
        _Text2.setTypeface(_IOS);
        _Text3.setTypeface(_IOS);
        _Text4.setTypeface(_IOS);
        _Text5.setTypeface(_IOS);
        _Text6.setTypeface(_IOS);
        _Text7.setTypeface(_IOS);
        _Text8.setTypeface(_IOS);
        _Text9.setTypeface(_IOS);
        _Text_numstar.setTypeface(_IOS);
        _Text_numhash.setTypeface(_IOS);
        _Text_nump.setTypeface(_IOS);
        _LeftToRightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        _RightToLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        _LeftToRightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        _RightToLeftOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        _Rel_cancel = (RelativeLayout) rootView.findViewById(R.id.lout_cancel);
        // A long press on delete wipes the field, _Number and both match lines at once. A short
        // press, handled in onClick, removes one character.
        _IMG_remove.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                _Num.setText("");
                _Number = "";
                _Text_contact_name.setText("");
                _Text_contact_no.setText("");
                return true;
            }
        });
        //*** Setting action listener to dialer buttons****//
        _Rel_num0.setOnClickListener(this);
        // Long-pressing 0 appends a plus sign instead of opening a speed-dial slot. It returns
        // true, so the press counts as handled and no plain 0 is added on release.
        _Rel_num0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                _Number += "+";
                _Num.setText(_Number);
                _Num.setSelection(_Num.getText().length());
                return true;
            }
        });

        // Sizes the call key once its real measurements are known. The listener removes itself
        // first, so later layout passes do not redo the resizing.
        _Rel_call_accept.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    _Rel_call_accept.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = _Rel_call_accept.getMeasuredWidth();
                    int height = _Rel_call_accept.getMeasuredHeight();
                    // Only keys on non-small screens that were not measured square get resized,
                    // and the width in dp picks the bucket. Example: 1080 px at density 3.0 is 360
                    // dp, so the key becomes 180 by 42 dp, which is 540 by 126 px, with 6 px side
                    // margins.
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL
                            && width != height) {
                        float scale = getResources().getDisplayMetrics().density;
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int dpWidth = (int) (metrics.widthPixels / metrics.density);
                        // Widths under 320 dp match no bucket. The key then keeps its measured
                        // size but still gets the call background and icon below.
                        if (dpWidth >= 320 && dpWidth < 480) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (180 * scale), (int) (42 * scale));
                            layoutParams.setMargins((int) (2 * scale), 0, (int) (2 * scale), 0);
                            _Rel_call_accept.setLayoutParams(layoutParams);
                        } else if (dpWidth >= 480 && dpWidth < 600) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (230 * scale), (int) (52 * scale));
                            layoutParams.setMargins((int) (4 * scale), 0, (int) (4 * scale), 0);
                            _Rel_call_accept.setLayoutParams(layoutParams);
                        } else if (dpWidth >= 600 && dpWidth < 720) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (280 * scale), (int) (62 * scale));
                            layoutParams.setMargins((int) (8 * scale), 0, (int) (8 * scale), 0);
                            _Rel_call_accept.setLayoutParams(layoutParams);
                        } else if (dpWidth >= 720) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (330 * scale), (int) (72 * scale));
                            layoutParams.setMargins((int) (16 * scale), 0, (int) (16 * scale), 0);
                            _Rel_call_accept.setLayoutParams(layoutParams);
                        }
                        // Only keys that passed the size check reach this point and get the call
                        // background and a visible icon.
                        _Rel_call_accept.setBackgroundResource(R.drawable.dialer_call);
                        _IMG_call.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.i("onGlobalLayout", "" + e);
                }
            }
        });
        _Rel_num1.setOnClickListener(this);
        _Rel_num2.setOnClickListener(this);
        _Rel_num3.setOnClickListener(this);
        _Rel_num4.setOnClickListener(this);
        _Rel_num5.setOnClickListener(this);
        _Rel_num6.setOnClickListener(this);
        _Rel_num7.setOnClickListener(this);
        _Rel_num8.setOnClickListener(this);
        _Rel_num9.setOnClickListener(this);
        // Digits 1 to 9 share onLongClick for speed dial. 0 has its own long-press handler above,
        // and # and * get no long-press handler.
        _Rel_num1.setOnLongClickListener(this);
        _Rel_num2.setOnLongClickListener(this);
        _Rel_num3.setOnLongClickListener(this);
        _Rel_num4.setOnLongClickListener(this);
        _Rel_num5.setOnLongClickListener(this);
        _Rel_num6.setOnLongClickListener(this);
        _Rel_num7.setOnLongClickListener(this);
        _Rel_num8.setOnLongClickListener(this);
        _Rel_num9.setOnLongClickListener(this);
        _Rel_numphash.setOnClickListener(this);
        _Rel_numstar.setOnClickListener(this);
        _Rel_call_accept.setOnClickListener(this);
        _Text_contact_name.setOnClickListener(this);
        _IMG_remove.setOnClickListener(this);
        _Num.setOnClickListener(this);
        _Stickylist = (StickyListHeadersListView) rootView.findViewById(R.id.dialog_list);
        // CursorListHelper receives _Name_list here. runQuery later refills that same list object
        // on the UI thread, never a new one.
        _Cursorhelper = new CursorListHelper(getActivity(), _Cursor_item, _Stickylist, _Name_list);
        // Registering this fragment as the provider before the first filter call lets the
        // filter(null) below be answered by runQuery with no query. That loads every contact phone
        // row that has a number.
        _Cursorhelper.setFilterQueryProvider(this);
        _Cursorhelper.getFilter().filter(null);
        _Stickylist.setAdapter(_Cursorhelper);
        // Rectangular tiles. showmultinodialog draws a contact's first letter on one when the
        // contact has no photo.
        _mDrawableBuilder = TextDrawable.builder().rect();
        // Tapping a contact collects its distinct numbers. One number is dialed straight away, or
        // sent to the SIM picker when two SIMs are ready; zero or several open showmultinodialog.
        _Stickylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int i, long id) {
                // _click is set on entry and cleared by whichever path ends the tap: a direct call
                // attempt, the SIM picker closing, or the number dialog opening. Taps in between
                // are ignored.
                if (!_click) {
                    _click = true;
                    TextView _Text_id = (TextView) view.findViewById(R.id.txt_id);
                    TextView text = (TextView) view.findViewById(android.R.id.text1);
                    _Phno.clear();
                    _Val.clear();
                    // The row is read from the adapter at the tapped view's position. Column 1 of
                    // that row is the lookup key, which getmultiPhoneNumbers uses to fetch every
                    // number of the contact.
                    Cursor _Cover = (Cursor) _Cursorhelper.getItem(_Stickylist.getPositionForView(view));
                    _Phno = getmultiPhoneNumbers(_Cover.getString(_LOOKUP_KEY));
                    // getPhotoUri returns null when there is no photo, and String.valueOf turns
                    // that null into the text null. showmultinodialog checks for that text before
                    // drawing a letter tile.
                    String contactUri = String.valueOf(getPhotoUri(_Text_id.getText().toString())) == "" ? null : String.valueOf(getPhotoUri(_Text_id.getText().toString()));

                    // Numbers are compared after removing dashes and spaces. So 555-1234 and 555
                    // 1234 both become 5551234 and count as one entry.
                    for (int j = 0; j < _Phno.size(); j++) {
                        String number = _Phno.get(j).replace("-", "").trim().replace(" ", "");
                        if (_Val.contains(number)) {
                        } else {
                            _Val.add(number);
                        }
                    }
                    // Exactly one number means dial without asking. Zero or several go to
                    // showmultinodialog, where an empty _Val gives a dialog with an empty list.
                    if (_Val.size() == 1) {
                        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
                        try {
                            boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
                            boolean isDualSIM = telephonyInfo.isDualSIM();
                            // With two ready SIMs, carrier names label the picker rows, for
                            // example SIM 1 followed by the first subscription's carrier name. A
                            // failure while reading them falls back to plain SIM 1 and SIM 2
                            // labels, and the picker still opens.
                            if (isDualSIM && isSIM2Ready) {
                                try {
                                    List<SubscriptionInfo> subscription = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                        subscription = subscriptionManager.getActiveSubscriptionInfoList();
                                    }
                                    if (subscription != null) {
                                        if (subscription.size() > 0) {
                                            // _SIM_NAME has two slots. With more than two active
                                            // subscriptions, the write at index 2 throws, and the
                                            // catch below resets both labels to the defaults.
                                            for (int k = 0; k < subscription.size(); k++) {
                                                SubscriptionInfo subInfo = subscription.get(k);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                                    Log.i("carrierName", "" + subInfo.getCarrierName().toString()); // carrier name
                                                }
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                                    Log.i("mobileNo", "" + subInfo.getNumber()); // number of the SIM
                                                }
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                                    _SIM_NAME[k] = "SIM " + (k + 1) + " " + subInfo.getCarrierName().toString();
                                                }
                                            }
                                        }
                                    }
                                    ActionSheetDialog_call(_Val.get(0));
                                } catch (java.lang.NoSuchMethodError e) {
                                    _SIM_NAME[0] = "SIM 1";
                                    _SIM_NAME[1] = "SIM 2";
                                    ActionSheetDialog_call(_Val.get(0));
                                } catch (Exception e) {
                                    _SIM_NAME[0] = "SIM 1";
                                    _SIM_NAME[1] = "SIM 2";
                                    ActionSheetDialog_call(_Val.get(0));
                                }
                            } else {
                                // Single-SIM path: both branches place the same ACTION_CALL, but
                                // only the branch for a SIM that is not ready catches a failure
                                // and shows a toast.
                                if (telephonyInfo.isSIM1Ready()) {
                                    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                                    phoneIntent.setData(Uri.parse("tel:" + _Val.get(0)));
                                    startActivity(phoneIntent);
                                } else {
                                    try {
                                        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                                        phoneIntent.setData(Uri.parse("tel:" + _Val.get(0)));
                                        startActivity(phoneIntent);
                                    } catch (Exception exp) {
                                        Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Cleared here because no picker will open, and so none will clear
                                // the flag when it is dismissed.
                                _click = false;
                            }
                        } catch (SecurityException e) {
                            // The call itself was refused, so calling again would fail the same
                            // way.
                            Toast.makeText(getActivity(), "Permission not granted!", Toast.LENGTH_SHORT).show();
                            _click = false;
                        } catch (Exception e) {
                            // Any other failure from the SIM checks falls back to a direct call to
                            // the first number, with the same not-ready toast handling as above.
                            Log.e("errrr", "" + e);
                            if (telephonyInfo.isSIM1Ready()) {
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                                phoneIntent.setData(Uri.parse("tel:" + _Val.get(0)));
                                startActivity(phoneIntent);
                            } else {
                                try {
                                    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                                    phoneIntent.setData(Uri.parse("tel:" + _Val.get(0)));
                                    startActivity(phoneIntent);
                                } catch (Exception exp) {
                                    Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                            _click = false;
                        }
                    } else {
                        // Several numbers, or none, go to a dialog that lists them. The row's
                        // text1 view supplies the name shown as its title.
                        showmultinodialog(text.getText().toString(), contactUri);
                    }
                }
            }
        });
        // Replaces the fragment-level click listener set on this view earlier in this method, so
        // taps on the name are handled here and not in onClick.
        _Text_contact_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The prompt text is set with leading spaces, and trimming is what lets this
                // comparison match. Otherwise a tap copies the matched number into _Number and the
                // field, so later key taps append to it.
                if (_Text_contact_name.getText().toString().trim().equalsIgnoreCase("Add Number")) {
                    ActionSheetDialogNoTitle();
                    _Text_contact_name.setLayoutParams(layoutParams);
                } else {
                    if (_Text_contact_no.getText().length() != 0) {
                        _Number = _Text_contact_no.getText().toString();
                        _Num.setText(_Number);
                    }
                }
            }
        });
        _Text_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _Rel_detail.setVisibility(View.GONE);
            }
        });

        //*** For dialer activity start ****//
        _Num.addTextChangedListener(new TextWatcher() {
            // mFormatting guards against re-entry, because formatNumber edits the Editable and
            // that fires this watcher again. mAfter keeps the count of inserted characters
            // recorded in beforeTextChanged.
            private boolean mFormatting;
            private int mAfter;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change with zero start, zero removed and zero added reloads the full list.
                // Otherwise non-empty text is filtered with dashes removed, so formatted input
                // such as 555-12 searches as 55512.
                if (start == 0 && before == 0 && count == 0) {
                    _Cursorhelper.getFilter().filter(null);

                } else {
                    if (s.length() > 0) {
                        _Cursorhelper
                                .getFilter()
                                .filter(s.toString().replace("-", "").trim(), new Filter.FilterListener() {
                                    // Runs after the filter publishes its result. It reads the
                                    // first row to show the best match's name and type label, or
                                    // shows the add-number prompt when no row matched.
                                    public void onFilterComplete(int count) {
                                        Cursor retCursor = _Cursorhelper.getCursor();

                                        Cursor cursor = (Cursor) _Cursorhelper.getItem(0);
                                        if (cursor != null) {
                                            int no;
                                            try {
                                                no = cursor.getCount();
                                            } catch (NullPointerException n) {
                                                no = 0;
                                            }
                                            if (no > 0) {
                                                // Columns 2 and 4 of _PROJECTION are the display
                                                // name and the phone type. Type 0 shows the name
                                                // alone; any other type adds its label, so type 2,
                                                // the mobile type, appends the platform's mobile
                                                // label.
                                                String contactName = cursor.getString(_DISPLAY_NAME), phoneType;
                                                try {
                                                    phoneType = cursor.getString(_TYPE);
                                                } catch (NullPointerException n) {
                                                    phoneType = "0";
                                                }
                                                try {
                                                    CharSequence Type = getActivity().getResources().getString(CommonDataKinds.Phone.getTypeLabelResource(Integer.parseInt(phoneType)));
                                                    if (phoneType.equalsIgnoreCase("0")) {
                                                        _Text_contact_name.setText(contactName.trim());
                                                    } else {
                                                        _Text_contact_name.setText(contactName.trim() + " " + Type);
                                                    }
                                                    // data1 is the column behind Phone.NUMBER, so this
                                                    // shows the matched row's number.
                                                    _Text_contact_no.setText(retCursor.getString(retCursor.getColumnIndex("data1")));
                                                    _Text_contact_name.setTextColor(Color.parseColor(Themehelper.text_color[0]));
                                                } catch (Exception e) {
                                                    Log.i("", "" + e);
                                                    // Any failure here, such as a type that does not
                                                    // parse, keeps the previous match lines. The return
                                                    // also skips the more-icon update below.
                                                    return;
                                                }
                                            } else {
                                                // No match: the name line becomes a tappable prompt,
                                                // and its click handler offers to create or extend a
                                                // contact with the typed number.
                                                _Text_contact_name.setText("     Add Number");
                                                _Text_contact_name.setLayoutParams(layoutParams);
                                                _Text_contact_name.setTextColor(Color.parseColor("#0079FF"));
                                                _Text_contact_no.setText("");
                                            }
                                        }

                                        // The more icon, which opens the detail overlay, is shown
                                        // only while there is typed text and the result has rows.
                                        if (_Num.getText().length() > 0) {
                                            try {
                                                if (retCursor.getCount() > 0) {
                                                    _IMG_more.setVisibility(View.VISIBLE);
                                                    _Text_contact_name.setTextColor(Color.parseColor(Themehelper.text_color[0]));
                                                } else {
                                                    _IMG_more.setVisibility(View.INVISIBLE);
                                                }
                                            } catch (NullPointerException n) {
                                                _IMG_more.setVisibility(View.INVISIBLE);
                                                Log.i("", "" + n);
                                            }
                                        }
                                    }
                                });
                    } else {
                        // Text was cut down to nothing: reload the full list and hide the more
                        // icon.
                        _Cursorhelper.getFilter().filter(null);
                        _IMG_more.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Recorded so afterTextChanged can tell insertions apart from pure deletions.
                mAfter = after;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatting is on only while the boolean pref formate is true; it reads false
                // when the key was never stored.
                _Formate = getformate("formate");
                if (_Formate) {

                    if (!mFormatting) {
                        mFormatting = true;
                        // Only edits that inserted characters are reformatted, using the US
                        // pattern. A deletion leaves the text as the user left it.
                        if (mAfter != 0) {

                            PhoneNumberUtils.formatNumber(s, PhoneNumberUtils
                                    .getFormatTypeForLocale(Locale.US));
                        }
                        mFormatting = false;
                    }
                }
                // An empty field hides the delete icon and clears both match lines. The name color
                // is reset because the add-number prompt had changed it.
                if (_Num.getText().toString().length() == 0) {
                    _IMG_remove.setVisibility(View.INVISIBLE);
                    _Text_contact_name.setText("");
                    _Text_contact_name.setTextColor(Color.parseColor(Themehelper.text_color[0]));
                    _Text_contact_no.setText("");
                } else {
                    if (_IMG_remove.getVisibility() == View.INVISIBLE) {
                        _IMG_remove.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // The more icon shows the overlay. A tap anywhere on the overlay, or on _Text_close, hides
        // it again.
        _IMG_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                _Rel_detail.setVisibility(View.VISIBLE);
            }
        });
        _Rel_detail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                _Rel_detail.setVisibility(View.GONE);
            }
        });
        //**** This array for theme color parent view ****//
        RelativeLayout[] bt = new RelativeLayout[]{
                _Rel_num0, _Rel_num1, _Rel_num2, _Rel_num3,
                _Rel_num4, _Rel_num5, _Rel_num6, _Rel_num7,
                _Rel_num8, _Rel_num9, _Rel_numphash, _Rel_numstar
        };
        //**** This array for theme color child view ****//
        RelativeLayout[] bt1 = new RelativeLayout[]{
                _Rel_root, _Rel_list, _Rel_hd
        };
        //**** This methode for theme change or other theme setting methode****//
        setdialertheme(bt, bt1);
        _mBasIn = new BounceTopEnter();
        _mBasOut = new SlideBottomExit();
        //*** For dialer activity stop ****//
        return rootView;
    }

    /**
     * Drops every dash from inserted text, so pasting 555-12 inserts 55512, and text made only of
     * dashes inserts nothing. When end equals start there is nothing to insert, and empty text is
     * returned.
     */
    public class InputFilterReservedCharacters implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            char[] valid = "-".toCharArray();
            CharSequence result = "";
            if (end > start) {
                try {
                    for (int i = start; i < end; i++) {
                        if (!(source.charAt(i) == valid[0])) {
                            result = result + "" + source.charAt(i);
                        }
                    }
                } catch (NumberFormatException nfe) {
                }
            }
            return result;
        }
    }

    /*** get contact photo uri  ****/
    public String getPhotoUri(String id) {
        // Looks up the contact by _ID and prefers its thumbnail URI over the full photo URI. A
        // null id skips the query, and no match or no photo leaves the result null.
        String uri = null;
        String thumbnail = null;
        if (id != null) {
            Cursor phones = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI}, ContactsContract.Contacts._ID + " = ?", new String[]{id}, null);
            while (phones.moveToNext()) {
                uri = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                thumbnail = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
            }
            if (thumbnail != null) {
                uri = thumbnail;
            }
            phones.close();
        }
        return uri;
    }

    //**** Collects the distinct phone numbers of a contact by its lookup key ****//
    private ArrayList<String> getmultiPhoneNumbers(String id) {
        // Collects the raw NUMBER text of every data row with this lookup key. Duplicates are
        // dropped only on identical text, so 555-1234 and 5551234 both survive here and are merged
        // by the caller.
        ArrayList<String> multiNum = new ArrayList<String>();
        String select = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?";
        Cursor phone = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, select, new String[]{id}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        while (phone.moveToNext()) {
            if (multiNum.contains(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))) {

            } else {
                multiNum.add(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
        }
        phone.close();
        return multiNum;
    }

    /**
     * Lists the given numbers in showmultinodialog. When action is 0, each row shows a message
     * icon that opens an SMS view addressed to that row's number.
     */
    public class Adapter_phno extends BaseAdapter {

        private Context context;
        private List<String> phno = new ArrayList<String>();
        int action;
        String color;

        public Adapter_phno(Context context, List<String> _phno, int action, String color) {
            this.context = context;
            this.phno = _phno;
            this.action = action;
            this.color = color;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of throwing.
            return phno != null ? phno.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            // getItem and getItemId carry no data. The dialog's click handler reads the number
            // from the row's txt_ph view instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            LayoutInflater messageInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is not reused, so each call inflates and tags a new row.
            View row = messageInflater.inflate(R.layout.phnolist_item, null);
            ViewHolderItem holder = new ViewHolderItem();
            holder.messageImage = (ImageView) row.findViewById(R.id.img_msg);
            holder.callImage = (ImageView) row.findViewById(R.id.img_call);
            holder.phoneText = (TextView) row.findViewById(R.id.txt_ph);
            row.setTag(holder);
            holder.phoneText.setText(phno.get(position));
            if (action == 0) {
                holder.messageImage.setVisibility(View.VISIBLE);
            } else {
                holder.messageImage.setVisibility(View.INVISIBLE);
            }
            holder.messageImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // fromParts puts the number in the sms URI as its scheme-specific part,
                    // encoding it as needed.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts(
                            "sms", holder.phoneText.getText().toString(), null));
                    startActivity(smsIntent);
                }
            });
            return row;
        }

        class ViewHolderItem {
            ImageView messageImage, callImage;
            TextView phoneText;
        }
    }

    /**
     * Request code 100 comes from the Add_To_SpeedDial screen, started by onLongClick and
     * showActionDialog. Any result reloads the speed-dial photos, since the slot may have changed.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (100):
                checkSpeedDial();
                break;
        }
    }

    /**
     * Builds the cursor for the adapter's filter. An empty or null query returns every phone row
     * that has a number; a typed query matches names by a keypad pattern or numbers by substring.
     * In both cases the display names are handed to the adapter with setNames.
     */
    public Cursor runQuery(CharSequence query) {
        String selection;
        String[] selectionArgs;
        Cursor retCursor;
        _Isphno = true;
        if ((query == null) || (query.length() == 0)) {
            if (_Isphno) {
                selection = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1";
                selectionArgs = null;
                // Rows are sorted by name in locale order, with starred rows first while
                // _Isfavcontact is set.
                _Cursor_item = getActivity().getContentResolver().query(_Uri_contact_item, _PROJECTION, selection, selectionArgs, _Isfavcontact ? CommonDataKinds.Phone.STARRED + " DESC, " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC" : CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            } else {
                selection = "";
                selectionArgs = null;
                _Cursor_item = getActivity().getContentResolver().query(_Uri_contact_item, _PROJECTION, selection, selectionArgs, _Isfavcontact ? CommonDataKinds.Phone.STARRED + " DESC, " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC" : CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            }
            // These names go to the list given to CursorListHelper at creation. It gets one entry
            // per cursor row, in cursor order. A null name is stored as "" so the list length
            // still equals the row count.
            final List<String> names = new ArrayList<>();
            while (_Cursor_item.moveToNext()) {
                String nameContact = _Cursor_item.getString(_DISPLAY_NAME);
                if (nameContact == null) {
                    nameContact = "";
                }
                names.add(nameContact);
            }
            _Cursorhelper.setNames(names);
            // return the cursor with all the rows from contacts
            retCursor = _Cursor_item;
        } else {
            // Each digit is replaced by the textformat entry at that digit's index, so 7 reads
            // reference[7]. A plus is kept as is, and any other character becomes a two-case class
            // such as [aA]. Together they form a GLOB pattern for display names.
            String[] reference = getResources().getStringArray(
                    R.array.textformat);
            StringBuilder query_build = new StringBuilder();
            String inputText = query.toString();
            int N = inputText.length();
            for (int i = 0; i < N; i++) {
                char c = inputText.charAt(i);
                if (c >= '0' && c <= '9') {
                    query_build.append(reference[c - '0']);
                } else if (c == '+') {
                    query_build.append(c);
                } else {
                    query_build.append("[" + Character.toLowerCase(c)
                            + Character.toUpperCase(c) + "]");
                }
            }
            // AND binds before OR, so a row matches when it has a number and its name fits the
            // pattern, or whenever its number contains the typed text.
            String query_text = _Isphno ? "(" + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1) AND (" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " GLOB ?" + ") OR ("
                    + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?)" : "(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " GLOB ?" + ") OR ("
                    + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?)";
            selection = query_text;
            // Both arguments are wrapped in wildcards. Typed 12 searches numbers with %12% and
            // names with the built pattern between two stars.
            selectionArgs = _Isphno ? new String[]{"*" + query_build.toString() + "*", "%" + inputText + "%"} : new String[]{"*" + query_build.toString() + "*", "%" + inputText + "%"};
            // Filtered results always sort by name alone, without the starred-first order.
            _Cursor_item = getActivity().getContentResolver().query(_Uri_contact_item, _PROJECTION, selection, selectionArgs, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            final List<String> names = new ArrayList<>();
            while (_Cursor_item.moveToNext()) {
                String nameContact = _Cursor_item.getString(_DISPLAY_NAME);
                if (nameContact == null) {
                    nameContact = "";
                }
                names.add(nameContact);
            }
            _Cursorhelper.setNames(names);
            retCursor = _Cursor_item;
        }
        return retCursor;
    }

    /**
     * Reads a string from the private pref file, defaulting to 0. setdialertheme passes this
     * through Integer.parseInt, so a stored value must be numeric text.
     */
    private String getpreferences(String stngtype) {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        return prefs.getString(stngtype, "0");
    }

    /**
     * Tints the drawable by multiplying it with the color at the given index of
     * Themehelper.info_icon_color.
     */
    private Drawable getdrawable(int position, int drawable) {
        Drawable d = getResources().getDrawable(drawable);
        getpreferences(pref_keys.infotext_color);
        d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(Themehelper.info_icon_color[position]), PorterDuff.Mode.MULTIPLY));
        return d;
    }

    private Boolean getformate(String stngtype) {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        Boolean setting = (prefs.getBoolean(stngtype, false));
        return setting;
    }

    /**
     * Walks the tree depth-first, from the last child to the first. It colors every TextView leaf,
     * EditText included, and descends into child ViewGroups instead of coloring them.
     */
    public void recursiveLoopChildren(ViewGroup parent, String color) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                recursiveLoopChildren((ViewGroup) childView, color);
            } else if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(Color.parseColor(color));
            }
        }
    }

    /**
     * Theme 0 colors the three container backgrounds, the close text, the separator, the number
     * and the name; other values change nothing inside the switch. The icon set after the switch
     * runs for every theme and replaces the one chosen in case 0.
     */
    private void setdialertheme(RelativeLayout[] s, RelativeLayout[] s1) {
        switch (Integer.parseInt(getpreferences(pref_keys.dialer_theme))) {
            case 0:
                for (int i = 0; i < s1.length; i++) {
                    s1[i].setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
                }
                _Text_close.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
                _Rel_detail.setBackgroundColor(Color.parseColor("#50000000"));
                _view_setting.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
                _IMG_more.setImageResource(R.drawable.ic_more_horiz_black_48dp);
                _Rel_dialer.setBackgroundColor(Color.TRANSPARENT);
                _Num.setTextColor(Color.parseColor(Themehelper.text_color[0]));
                _Text_contact_name.setTextColor(Color.parseColor(Themehelper.text_color[0]));
                break;
            default:
                break;
        }
        _IMG_more.setImageDrawable(getdrawable(0, R.drawable.ic_more_horiz_white_48dp));
    }

    /**
     * Shows a borderless dialog with the contact's photo or letter tile and one row per number in
     * _Val. Tapping a row dismisses the dialog and dials that number, going through the SIM picker
     * when two SIMs are ready.
     */
    private void showmultinodialog(String name, final String c_img) {
        // Cleared first because this dialog does not block taps: the contact list accepts taps
        // again while it is open.
        _click = false;
        String color = null;
        final Dialog dilog = new Dialog(getActivity());
        dilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dilog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dilog.setContentView(R.layout.actioncall_dialog);
        dilog.setCanceledOnTouchOutside(true);
        dilog.setCancelable(true);
        ListView phno = (ListView) dilog.findViewById(R.id.list_phno);
        ImageView img = (ImageView) dilog.findViewById(R.id.img);
        TextView _contact_name = (TextView) dilog.findViewById(R.id.name);
        _contact_name.setText(name);
        Integer.parseInt(getpreferences(pref_keys.dialer_theme));
        color = Themehelper.textdrawable_color[0];

        // The text null means getPhotoUri found no photo, so the tile shows the name's first
        // character in the theme's tile color.
        if (c_img.equalsIgnoreCase("null")) {

            img.setImageDrawable(_mDrawableBuilder.build(String.valueOf(name.charAt(0)), Color.parseColor(color)));
        } else {
            try {
                // Photo load failures are only printed, leaving the image view as the layout
                // defines it.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(c_img));
                img.setImageBitmap(roundbmp(bitmap));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        // The adapter receives _Val itself, so the rows show the normalized, duplicate-free
        // numbers.
        Adapter_phno adapter = new Adapter_phno(getActivity(), _Val, 0, color);
        phno.setAdapter(adapter);
        phno.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The number comes from the row's txt_ph text, because the adapter's getItem
                // returns nothing.
                TextView txt_ph = (TextView) arg1.findViewById(R.id.txt_ph);
                dilog.dismiss();
                try {
                    TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
                    boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
                    boolean isDualSIM = telephonyInfo.isDualSIM();
                    if (isDualSIM && isSIM2Ready) {
                        try {
                            List<SubscriptionInfo> subscription = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                subscription = subscriptionManager.getActiveSubscriptionInfoList();
                            }
                            if (subscription != null) {
                                if (subscription.size() > 0) {
                                    for (int i = 0; i < subscription.size(); i++) {
                                        SubscriptionInfo subInfo = subscription.get(i);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            Log.i("carrierName", "" + subInfo.getCarrierName().toString()); // carrier name
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            Log.i("mobileNo", "" + subInfo.getNumber()); // number of the SIM
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            _SIM_NAME[i] = "SIM " + (i + 1) + " " + subInfo.getCarrierName().toString();
                                        }
                                    }
                                }
                            }
                            ActionSheetDialog_call(txt_ph.getText().toString());
                        } catch (Exception e) {
                            _SIM_NAME[0] = "SIM 1";
                            _SIM_NAME[1] = "SIM 2";
                            ActionSheetDialog_call(txt_ph.getText().toString());
                        }
                    } else {
                        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                        // Uri.encode escapes characters such as #, which would otherwise start a
                        // URI fragment and cut the number short.
                        phoneIntent.setData(Uri.parse("tel:" + Uri.encode(txt_ph.getText().toString())));
                        startActivity(phoneIntent);
                    }
                } catch (SecurityException e) {
                    // The call itself was refused, so calling again would fail the same way.
                    Toast.makeText(getActivity(), "Permission not granted!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                    phoneIntent.setData(Uri.parse("tel:" + Uri.encode(txt_ph.getText().toString())));
                    startActivity(phoneIntent);
                }
            }
        });
        // The blur is laid over the activity's root before showing and removed in the dismiss
        // listener, so closing the dialog by a row tap, back or an outside touch clears it.
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        dilog.show();
        dilog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Returns a copy cropped to a circle on a transparent canvas that is 14 px wider and 13 px
     * taller, with the image offset by 4 px. Example: a 100 by 80 bitmap gives a 114 by 93 output,
     * with a circle of radius 40 centered at 54, 44.
     */
    private Bitmap roundbmp(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int radius = Math.min(height / 2, width / 2);
        Bitmap output = Bitmap.createBitmap(width + 14, height + 13, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(output);
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);
        c.drawCircle((width / 2) + 4, (height / 2) + 4,
                radius, p);
        // SRC_IN keeps bitmap pixels only where the circle was filled, so everything outside the
        // circle stays transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, 4, 4, p);
        p.setXfermode(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.TRANSPARENT);
        p.setStrokeWidth(1);
        c.drawCircle((width / 2) + 4, (height / 2) + 4,
                radius, p);
        return output;
    }

    /**
     * For digits 1 to 9, an assigned slot opens the remove-or-change dialog, and an empty slot
     * opens Add_To_SpeedDial in add mode with request code 100. checkdialer also stores the slot's
     * number in _Speed_Dial_Number, which the dialog's message shows.
     */
    @Override
    public boolean onLongClick(View v) {
        Intent mIntent = new Intent(getActivity(), Add_To_SpeedDial.class);
        switch (v.getId()) {
            case R.id.lout_num1:
                if (checkdialer("1") == true) {
                    showActionDialog("1");
                } else {
                    mIntent.putExtra("num", "1");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }
                break;
            case R.id.lout_num2:
                if (checkdialer("2") == true) {
                    showActionDialog("2");
                } else {
                    mIntent.putExtra("num", "2");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }
                break;
            case R.id.lout_num3:
                if (checkdialer("3") == true) {
                    showActionDialog("3");
                } else {
                    mIntent.putExtra("num", "3");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }

                break;
            case R.id.lout_num4:
                if (checkdialer("4") == true) {
                    showActionDialog("4");
                } else {
                    mIntent.putExtra("num", "4");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }
                break;
            case R.id.lout_num5:
                if (checkdialer("5") == true) {
                    showActionDialog("5");

                } else {
                    mIntent.putExtra("num", "5");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }
                break;
            case R.id.lout_num6:
                if (checkdialer("6") == true) {
                    showActionDialog("6");

                } else {
                    mIntent.putExtra("num", "6");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }
                break;
            case R.id.lout_num7:
                if (checkdialer("7") == true) {
                    showActionDialog("7");

                } else {
                    mIntent.putExtra("num", "7");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }
                break;
            case R.id.lout_num8:
                if (checkdialer("8") == true) {
                    showActionDialog("8");

                } else {
                    mIntent.putExtra("num", "8");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }
                break;
            case R.id.lout_num9:
                if (checkdialer("9") == true) {
                    showActionDialog("9");

                } else {
                    mIntent.putExtra("num", "9");
                    mIntent.putExtra("type", "add");
                    startActivityForResult(mIntent, 100);
                }
                break;
        }
        // Returning false leaves the press unconsumed, so the key's ordinary click can still fire
        // on release and append its digit.
        return false;
    }


    /**
     * Handles the keypad keys, the field, delete and call. Each digit key appends to _Number,
     * copies it into the field and moves the cursor to the end.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lout_num0) {
            _Number += "0";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num1) {
            _Number += "1";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num2) {
            _Number += "2";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num3) {
            _Number += "3";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num4) {
            _Number += "4";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num5) {
            _Number += "5";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num6) {
            _Number += "6";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num7) {
            _Number += "7";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num8) {
            _Number += "8";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_num9) {
            _Number += "9";
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_numphash) {
            // # is appended to the field's current text, which may include formatting, while
            // _Number gets it separately.
            _Number += "#";
            _Num.setText(_Num.getText().append("#"));
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.lout_numstar) {
            _Number += "*".toUpperCase();
            _Num.setText(_Number);
            _Num.setSelection(_Num.getText().length());
        } else if (v.getId() == R.id.num) {
            // Tapping the field hides the soft keyboard, so input comes from the keypad.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_Num.getWindowToken(), 0);
        } else if (v.getId() == R.id.img_delete) {
            // Delete drops the last character of the field's text and rebuilds _Number from the
            // result, so 123 becomes 12. Any formatting in the field therefore carries into
            // _Number.
            String name = _Num.getText().toString();
            if (name.length() > 0) {
                _Number = name.substring(0, name.length() - 1);
                _Num.setText(name.substring(0, name.length() - 1));
                _Num.setSelection(_Num.getText().length());
            } else {
                _Text_contact_name.setText("");
                _Text_contact_no.setText("");
            }
        } else if (v.getId() == R.id.lout_call_accept) {
            // Empty field: with READ_CALL_LOG granted, the last outgoing number is put into the
            // field without dialing. Without it, the permission is requested with code 1 and
            // nothing else happens.
            if (_Num.getText().toString().equalsIgnoreCase("")) {
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_CALL_LOG}, 1);
                } else {
                    _Number = CallLog.Calls.getLastOutgoingCall(getActivity().getApplicationContext());
                    _Num.setText(_Number);
                }
            } else {
                // Text longer than one character is dialed as typed. A single character is read as
                // a speed-dial slot: typing 5 dials the number stored for dial_no 5, which
                // checkdialer copies into _Speed_Dial_Number. An empty slot shows a toast.
                if (_Num.getText().toString().length() != 1) {
                    _Speed_Dial_Number = _Num.getText().toString();
                    sendCAll();
                } else {
                    if (checkdialer(_Num.getText().toString()) == true) {
                        sendCAll();
                    } else {
                        Toast.makeText(getActivity(), "Unable to call enter valid number", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Dials _Speed_Dial_Number, which the caller must set first. Without CALL_PHONE it only
     * requests the permission. With two ready SIMs it labels and opens the picker; otherwise it
     * places ACTION_CALL directly. Failures end in a first-SIM call or a toast.
     */
    @SuppressLint("ServiceCast")
    private void sendCAll() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
            } else {
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
                try {
                    boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
                    boolean isDualSIM = telephonyInfo.isDualSIM();
                    if (isDualSIM && isSIM2Ready) {
                        try {
                            List<SubscriptionInfo> subscription = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                subscription = subscriptionManager.getActiveSubscriptionInfoList();
                            }
                            if (subscription != null) {
                                if (subscription.size() > 0) {
                                    for (int i = 0; i < subscription.size(); i++) {
                                        SubscriptionInfo subInfo = subscription.get(i);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            Log.i("carrierName", "" + subInfo.getCarrierName().toString()); // carrier name
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            Log.i("mobileNo", "" + subInfo.getNumber()); // number of the SIM
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            _SIM_NAME[i] = "SIM " + (i + 1) + " " + subInfo.getCarrierName().toString();
                                        }
                                    }
                                }
                            }
                            ActionSheetDialog_call(_Speed_Dial_Number);
                        } catch (java.lang.NoSuchMethodError | java.lang.NoClassDefFoundError | Exception e) {
                            _SIM_NAME[0] = "SIM 1";
                            _SIM_NAME[1] = "SIM 2";
                            ActionSheetDialog_call(_Speed_Dial_Number);
                        }
                    } else {
                        if (telephonyInfo.isSIM1Ready()) {
                            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                            phoneIntent.setData(Uri.parse("tel:" + Uri.encode(_Speed_Dial_Number)));
                            startActivity(phoneIntent);
                        } else {
                            try {
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                                phoneIntent.setData(Uri.parse("tel:" + Uri.encode(_Speed_Dial_Number)));
                                startActivity(phoneIntent);
                            } catch (Exception exp) {
                                Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (java.lang.NoSuchMethodError e) {
                    if (telephonyInfo.isSIM1Ready()) {
                        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                        phoneIntent.setData(Uri.parse("tel:" + Uri.encode(_Speed_Dial_Number)));
                        startActivity(phoneIntent);
                    } else {
                        Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (java.lang.NoClassDefFoundError e) {
                    if (telephonyInfo.isSIM1Ready()) {
                        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                        phoneIntent.setData(Uri.parse("tel:" + Uri.encode(_Speed_Dial_Number)));
                        startActivity(phoneIntent);
                    } else {
                        Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (telephonyInfo.isSIM1Ready()) {
                        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                        phoneIntent.setData(Uri.parse("tel:" + Uri.encode(_Speed_Dial_Number)));
                        startActivity(phoneIntent);
                    } else {
                        Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (java.lang.NoSuchMethodError e) {
            // Failures outside the inner handling, including the permission check itself, go to
            // callSim1.
            callSim1();
        } catch (java.lang.NoClassDefFoundError e) {
            callSim1();
        } catch (Exception e) {
            callSim1();
        }
    }

    /**
     * Last fallback: dials _Speed_Dial_Number only when the first SIM is ready, and reports any
     * exception from the attempt with a toast.
     */
    private void callSim1() {
        try {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
            if (telephonyInfo.isSIM1Ready()) {
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + Uri.encode(_Speed_Dial_Number)));
                startActivity(phoneIntent);
            } else {
                Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Unable to call right now try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers to remove or change slot num. Remove deletes the tblspeeddial row whose dial_no is
     * num and reloads the photos. Change opens Add_To_SpeedDial in change mode, and its result
     * reloads them through onActivityResult. The message shows _Speed_Dial_Number, so checkdialer
     * must have run for this slot first.
     */
    public void showActionDialog(final String num) {
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        new MaterialDialog.Builder(getActivity())
                .title("Speed Dial")
                .content("Select an option to change or remove " + _Speed_Dial_Number + " speed dial contact.")
                .positiveText("Remove")
                .positiveColor(Color.parseColor("#FD6651"))
                .negativeText("Change")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        DataBase _DB = new DataBase(getActivity());
                        _DB.open();
                        // The returned flag only chooses the toast; the photos are reloaded
                        // whether or not the delete succeeded.
                        Boolean updateFlag = _DB.delete_block("tblspeeddial", "dial_no = '" + num + "'", null);
                        _DB.close();
                        if (updateFlag) {
                            Toast.makeText(getActivity(), "Removed from speed dial", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Remove failed!", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        checkSpeedDial();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent mIntent = new Intent(getActivity(), Add_To_SpeedDial.class);
                        mIntent.putExtra("type", "change");
                        mIntent.putExtra("num", num);
                        startActivityForResult(mIntent, 100);
                        dialog.dismiss();
                    }
                })

                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The blur added before the dialog opened is removed here, whichever
                        // button or gesture closed it.
                        Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
                    }
                })
                .show();
    }


    /**
     * Hides all nine slot images, then shows a photo for each tblspeeddial row whose dial_no is 1
     * to 9. Other dial_no values are skipped, and a slot whose number matches no contact stays
     * hidden.
     */
    private void checkSpeedDial() {
        hideAllImage();
        DataBase db = new DataBase(getActivity());
        db.open();
        Cursor cursor = db.fetchAll("tblspeeddial");
        Log.i("cursor.getCount()", "" + cursor.getCount());
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String dialNo = cursor.getString(cursor.getColumnIndex("dial_no"));
                switch (dialNo) {
                    case "1":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed1));
                        break;
                    case "2":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed2));
                        break;
                    case "3":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed3));
                        break;
                    case "4":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed4));
                        break;
                    case "5":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed5));
                        break;
                    case "6":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed6));
                        break;
                    case "7":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed7));
                        break;
                    case "8":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed8));
                        break;
                    case "9":
                        retrieveContactPhoto(cursor.getString(cursor.getColumnIndex("number")), (CircleImageView) rootView.findViewById(R.id.img_speed9));
                        break;
                    default:
                        break;
                }
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Finds the first contact whose number matches and shows its photo, or the default dialer icon
     * when it has none. The view is made visible only when a contact was found.
     */
    private void retrieveContactPhoto(String number, ImageView imageView) {
        try {
            Cursor contactfetch = null;
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            contactfetch = getActivity().getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
            String contactID = "";
            if (contactfetch.moveToFirst()) {
                contactfetch.moveToFirst();
                contactID = contactfetch.getString(contactfetch.getColumnIndex("_id"));
            }
            contactfetch.close();
            if (contactID != "") {
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getActivity().
                        getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactID)));
                if (input != null) {
                    Bitmap photo = BitmapFactory.decodeStream(input);
                    imageView.setImageBitmap(photo);
                } else {
                    Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.contacticon_dialer);
                    imageView.setImageBitmap(photo);

                }
                imageView.setVisibility(View.VISIBLE);
                if (input != null) {
                    input.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before each reload, so a slot removed from the table does not keep showing an old
     * photo.
     */
    private void hideAllImage() {
        ((ImageView) rootView.findViewById(R.id.img_speed1)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.img_speed2)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.img_speed3)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.img_speed4)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.img_speed5)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.img_speed6)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.img_speed7)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.img_speed8)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.img_speed9)).setVisibility(View.GONE);
    }

    /**
     * Returns true when tblspeeddial has a row for slot num, and as a side effect puts that row's
     * number into _Speed_Dial_Number. With no row, _Speed_Dial_Number keeps its previous value.
     */
    private boolean checkdialer(String num) {
        boolean chk = false;
        DataBase db = new DataBase(getActivity());
        db.open();
        Cursor cursor = db.fetch("tblspeeddial", "dial_no='" + num + "'");
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                _Speed_Dial_Number = cursor.getString(cursor.getColumnIndex("number"));
                chk = true;
                db.close();
            } else {
                db.close();
            }
        } else {
            db.close();
        }
        cursor.close();
        return chk;
    }

    RelativeLayout _Rel_main;

    //****** Use action sheet with divider ******* *//
    private void ActionSheetDialog_call(final String num) {
        // Missing labels are filled with defaults so the sheet never gets a null row. Both labels
        // are reset together, even if only one was null.
        if (_SIM_NAME[0] == null || _SIM_NAME[1] == null) {
            _SIM_NAME[0] = "SIM 1";
            _SIM_NAME[1] = "SIM 2";
        }
        // Blur is applied before the sheet shows. The dismiss listener removes it and clears
        // _click, which is what lets the contact list accept taps again after a dual-SIM call.
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), _SIM_NAME, _Rel_main);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is the SIM slot: the first label sends 0 to makecall and the
                // second sends 1.
                makecall(position, num);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                _click = false;
                Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
            }
        });

    }

    /**
     * Shown from the add-number prompt. Both choices pass the typed number with dashes removed and
     * surrounding spaces trimmed.
     */
    private void ActionSheetDialogNoTitle() {
        final String[] stringItems = {
                "Create New Contact", "Add To Existing Contact"
        };
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, _Rel_main);
        dialog.isTitleShow(false).show();
        dialog.cancelText("Cancel");
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {

                String str = stringItems[position];
                if (str.equalsIgnoreCase("Create New Contact")) {
                    // If starting the insert screen throws, an insert-or-edit screen is tried with
                    // the same number.
                    try {
                        Intent i = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                        i.putExtra(ContactsContract.Intents.Insert.PHONE, _Num.getText().toString().replace("-", "").trim());
                        startActivity(i);
                    } catch (Exception e) {
                        Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
                        i.putExtra(ContactsContract.Intents.Insert.PHONE, _Num.getText().toString().replace("-", "").trim());
                        startActivity(i);
                    }
                } else if (str.equalsIgnoreCase("Add To Existing Contact")) {
                    Intent mIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    mIntent.putExtra(ContactsContract.Intents.Insert.PHONE, _Num.getText().toString().replace("-", "").trim());
                    // A MIME type is set instead of a data URI, so the system picks an activity
                    // that can insert or edit a contact of that type.
                    mIntent.setType("vnd.android.cursor.item/person");
                    startActivity(mIntent);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the call intent before the permission check. Without CALL_PHONE it requests the
     * permission with code 1 and does not place this call, so the user has to tap again after
     * granting.
     */
    private void makecall(int sim, String num) {
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.putExtra("com.android.phone.extra.slot", sim);
        phoneIntent.setData(Uri.parse("tel:" + Uri.encode(num)));
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
        } else {
            startActivity(phoneIntent);
        }
    }


}
