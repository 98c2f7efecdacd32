/*
 * Lists the device's phone-number contacts in a sticky-header list with a letter side bar, a
 * search box and a "my number" header row, and can place calls from it. Data comes from runQuery,
 * which CursorListHelper calls through its filter: an empty key loads every phone row, while
 * search text becomes a GLOB pattern on the display name, and the display names are handed to the
 * adapter alongside the cursor. Tapping a row opens ContactFullInfo, or, when the direct-call
 * preference is on, gathers the contact's numbers into _Val and either calls at once, shows a SIM
 * chooser sheet or shows a number picker. The _click flag blocks a second tap while a call path is
 * running and is cleared by those paths or when their dialog is dismissed. The user's own number
 * and name live in the private "pref" SharedPreferences file, read and written by the small
 * preference helpers at the end.
 */
package photography.video.tool.icallerscreen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.Alphabethelper;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.helpers.pref_keys;
import photography.video.tool.icallerscreen.other.ContactFullInfo;
import photography.video.tool.icallerscreen.other.CursorListHelper;
import photography.video.tool.icallerscreen.other.DilerHolderMain;
import photography.video.tool.icallerscreen.other.TelephonyInfo;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactListFragment extends Fragment implements TextWatcher, FilterQueryProvider, Alphabethelper.OnTouchingLetterChangedListener {

    /**
     * Request code passed to requestPermissions when makecall finds CALL_PHONE not yet granted.
     */
    public static final int _Call = 1;
    /**
     * Set to the fragment whose view was created most recently and returned by getInstance; it
     * stays null until the first onCreateView.
     */
    private static ContactListFragment _mInstance;
    private Alphabethelper.OnTouchingLetterChangedListener _OnTouchingLetterChangedListener;
    /**
     * Cursor most recently built by runQuery; every query replaces it, so it always matches what
     * the adapter was last given.
     */
    private Cursor _Cursor_item;
    /**
     * Adapter between the contacts cursor and the sticky list; main and refereshAll each create a
     * fresh one with this fragment as its query provider.
     */
    private CursorListHelper _Cursorhelper;
    View _Inflate, _View_head;
    ImageView _IMG_clear, _IMG_add, _IMG_myname, _IMG_search, _IMG_prog;
    TextView _Text_allcon, _Text_nocontact, _Text_mynum_title, _Text_myname, _Text_clear, _Text_mynum;
    EditText _EDIT_search;
    StickyListHeadersListView _Stickylist;
    Alphabethelper _Alphabethelper;
    LinearLayout _IndexLayout;
    RelativeLayout _Rel_toolbar, _Rel_myno, _Rel_border, lout_search, _Rel_search, _Rel_helper, _Rel_root, _Rel_hd;

    Map<String, Integer> _MapIndex;
    String _Uri;
    int _CID = 0;
    List _Cursorlist = new ArrayList<>();
    /**
     * Column index into _PROJECTION, so it must follow the order of that array (0 _ID, 1
     * LOOKUP_KEY, 2 DISPLAY_NAME, 3 NUMBER, 4 TYPE).
     */
    int _DISPLAY_NAME = 2;
    int _LOOKUP_KEY = 1;
    List<String> _Name_list = new ArrayList<>();
    private boolean _Iscalllog;
    /**
     * Columns of every contacts cursor this fragment builds; the index fields _LOOKUP_KEY,
     * _DISPLAY_NAME, _NUMBER and _TYPE depend on this exact order.
     */
    String[] _PROJECTION = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE
    };
    /**
     * When true the search pattern is anchored at the start of the name; when false a leading "*"
     * lets the typed text match anywhere in it. main sets it to false.
     */
    private boolean _Isarryname;
    /**
     * Re-read from the onlynumber preference (default true) at the start of each runQuery; when
     * true the query adds HAS_PHONE_NUMBER = 1.
     */
    private boolean _Isphno;
    /**
     * When true, starred contacts sort ahead of the rest in both query branches.
     */
    private boolean _Isfavcontact;
    /**
     * When true, the filtered query sorts by times contacted and last contact time before the
     * name.
     */
    private boolean _Isarycontact;
    /**
     * Raw numbers of the tapped contact as returned by getmultiPhoneNumbers, before dashes and
     * spaces are stripped into _Val.
     */
    ArrayList<String> _Phno = new ArrayList<>();
    /**
     * Two labels for the SIM chooser sheet, one per slot; filled from carrier names of active
     * subscriptions, or "SIM 1" and "SIM 2" as the fallback.
     */
    String[] _SIM_NAME = new String[2];
    /**
     * Builds the square letter tiles used for the header avatar and for contacts without a photo.
     */
    private TextDrawable.IBuilder _mDrawableBuilder;
    /**
     * Column indexes 3 and 4 of _PROJECTION.
     */
    int _NUMBER = 3, _TYPE = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root must exist before main runs, since main finds every child view through
        // it.
        _Inflate = inflater.inflate(R.layout.contact_list_fragment, container, false);
        // ADJUST_NOTHING keeps the keyboard from resizing or panning this window when the search
        // box gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        main();
        // Recorded after main has finished wiring the views.
        _mInstance = this;
        return _Inflate;
    }

    private void main() {

        _Stickylist = (StickyListHeadersListView) _Inflate.findViewById(R.id.list);
        _EDIT_search = (EditText) _Inflate.findViewById(R.id.search);
        _IMG_add = (ImageView) _Inflate.findViewById(R.id.add);
        _IMG_clear = (ImageView) _Inflate.findViewById(R.id.img_clear);
        _IMG_search = (ImageView) _Inflate.findViewById(R.id.search_ic);
        _IMG_myname = (ImageView) _Inflate.findViewById(R.id.img_myname);
        _Rel_toolbar = (RelativeLayout) _Inflate.findViewById(R.id.lyout_tool_bar);
        _Rel_border = (RelativeLayout) _Inflate.findViewById(R.id.lout_search_gra);
        _Rel_myno = (RelativeLayout) _Inflate.findViewById(R.id.mynum_main);
        _Rel_root = (RelativeLayout) _Inflate.findViewById(R.id.activityRoot);
        _Rel_hd = (RelativeLayout) _Inflate.findViewById(R.id.lyout_cntct_toolbar);
        _Rel_search = (RelativeLayout) _Inflate.findViewById(R.id.lyout_search_main);
        lout_search = (RelativeLayout) _Inflate.findViewById(R.id.lout_search);
        _Rel_helper = (RelativeLayout) _Inflate.findViewById(R.id.lyout_helper);
        _Text_clear = (TextView) _Inflate.findViewById(R.id.txt_cancel);
        _Text_mynum_title = (TextView) _Inflate.findViewById(R.id.mynum_title);
        _Text_allcon = (TextView) _Inflate.findViewById(R.id.allcon);
        _Text_mynum = (TextView) _Inflate.findViewById(R.id.mynum);
        _Text_myname = (TextView) _Inflate.findViewById(R.id.txt_myname);
        _Text_nocontact = (TextView) _Inflate.findViewById(R.id.nocontacts);
        _View_head = _Inflate.findViewById(R.id.view_setting);
        // Each edit of the search box reaches onTextChanged, which filters the adapter again.
        _EDIT_search.addTextChangedListener(this);
        _mDrawableBuilder = TextDrawable.builder()
                .rect();

        // Row tap: with the directcall preference on, the contact is called (directly, via a SIM
        // sheet or via a number picker); otherwise the contact detail screen opens.
        _Stickylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                // The contact id and name are read back from the row's own text views, not from
                // the cursor.
                TextView _nid = (TextView) view.findViewById(R.id.txt_id);
                TextView _Name = (TextView) view.findViewById(android.R.id.text1);
                Boolean isdirect = getpreferences(pref_keys.directcall, false);
                // The cursor row is located from the tapped view's adapter position and supplies
                // the lookup key for the number query or the detail screen.
                final Cursor _cursor = (Cursor) _Cursorhelper.getItem(_Stickylist.getPositionForView(view));

                // While _click is true, later taps are ignored until the current call path clears
                // it.
                if (!_click) {
                    _click = true;
                    if (isdirect) {

                        // Both lists are cleared first so numbers from an earlier tapped contact
                        // cannot leak into this one.
                        _Phno.clear();
                        _Val.clear();
                        _Phno = getmultiPhoneNumbers(_cursor.getString(_LOOKUP_KEY));
                        // getPhotoUri returns null when there is no photo, and String.valueOf then
                        // gives the text "null", which showmultinodialog checks for before it
                        // chooses a letter tile.
                        String p = String.valueOf(getPhotoUri(_nid.getText().toString())) == "" ? null : String.valueOf(getPhotoUri(_nid.getText().toString()));
                        String img = p;
                        // Dashes and spaces are removed and duplicates dropped; for example
                        // "555-0100" and "555 0100" both become "5550100" and take a single slot
                        // in _Val.
                        for (int inp = 0; inp < _Phno.size(); inp++) {
                            String no = _Phno.get(inp).replace("-", "").trim();
                            try {
                                no = no.replace(" ", "");
                            } catch (NullPointerException e) {
                                Log.i("", "" + e);
                            }
                            if (!_Val.contains(no)) {
                                _Val.add(no);
                            }
                        }

                        // Exactly one distinct number is called without a picker. Zero or several
                        // numbers go to showmultinodialog, which lists whatever _Val holds.
                        if (_Val.size() == 1) {
                            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
                            try {
                                boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
                                boolean isDualSIM = telephonyInfo.isDualSIM();
                                // With a single SIM, or with SIM 2 not ready, a plain ACTION_CALL
                                // is placed on SIM 1, or a toast is shown when SIM 1 is not ready
                                // either.
                                if (!isDualSIM || !isSIM2Ready) {
                                    if (telephonyInfo.isSIM1Ready()) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + _Val.get(0)));
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                    }
                                    // No dialog is involved on this path, so the tap guard is
                                    // released here.
                                    _click = false;
                                } else {
                                    // Dual SIM with both ready: carrier names are read on API 22+
                                    // to label the chooser sheet, whose dismiss listener later
                                    // clears _click.
                                    List<SubscriptionInfo> subscriptionInfos = null;
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                            subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                                        }
                                        if (subscriptionInfos != null && subscriptionInfos.size() > 0) {
                                            // Labels go into _SIM_NAME by list position, e.g. "SIM
                                            // 1 " plus the carrier name. A third active
                                            // subscription would index past the two-slot array,
                                            // and the Exception handler below then replaces the
                                            // labels with plain "SIM 1" and "SIM 2".
                                            for (int i2 = 0; i2 < subscriptionInfos.size(); i2++) {
                                                SubscriptionInfo subscriptionInfo = subscriptionInfos.get(i2);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                                                    Log.i("carrierName", "" + subscriptionInfo.getCarrierName().toString());
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                                                    Log.i("mobileNo", "" + subscriptionInfo.getNumber());
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                                                    _SIM_NAME[i2] = "SIM " + (i2 + 1) + " " + subscriptionInfo.getCarrierName().toString();
                                            }
                                        }
                                        // Below API 22 subscriptionInfos stays null and the sheet
                                        // opens with whatever labels _SIM_NAME already holds;
                                        // ActionSheetDialog_call fills in defaults when either
                                        // slot is null.
                                        ActionSheetDialog_call(_Val.get(0));
                                    } catch (NoSuchMethodError ex) {
                                    } catch (Exception e) {
                                        // Any failure while reading subscriptions still shows the
                                        // sheet, with generic labels.
                                        _SIM_NAME[0] = "SIM 1";
                                        _SIM_NAME[1] = "SIM 2";
                                        ActionSheetDialog_call(_Val.get(0));
                                    }
                                }
                            } catch (SecurityException e) {
                                // The call itself was refused, so calling again would fail the
                                // same way.
                                Toast.makeText(getActivity(), "Permission not granted!", Toast.LENGTH_SHORT).show();
                                _click = false;
                            } catch (Exception e) {
                                // Any other failure in the SIM checks falls back to a plain call
                                // on SIM 1 when it is ready.
                                Log.e("errrr", "" + e);
                                if (telephonyInfo.isSIM1Ready()) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + _Val.get(0)));
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                }
                                _click = false;
                            }
                        } else {
                            // img holds the photo URI text, or "null" when the contact has no
                            // photo.
                            showmultinodialog(_Name.getText().toString(), img);
                        }
                    } else {
                        // Opening the detail screen does not wait for a dialog, so the guard is
                        // released before the activity starts.
                        _click = false;
                        Intent _intent = new Intent(getActivity(), ContactFullInfo.class);
                        _intent.putExtra("id", _nid.getText().toString());
                        _intent.putExtra("name", _Name.getText().toString());
                        // The lookup key comes from the cursor row, while id and name come from
                        // the row view's text.
                        _intent.putExtra("lookup", _cursor.getString(_LOOKUP_KEY));
                        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(_intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        });

        // Any touch on the list hides the keyboard; returning false leaves the touch for the list,
        // so scrolling and row taps still work.
        _Stickylist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(_EDIT_search.getWindowToken(), 0);
                return false;
            }
        });

        _Isarryname = false;
        _Isarycontact = false;
        // Built with the current _Cursor_item and _Name_list; the real data comes from the filter
        // run below.
        _Cursorhelper = new CursorListHelper(getActivity(), _Cursor_item, _Stickylist, _Name_list);
        _Cursorhelper.setFilterQueryProvider(this);
        // A null constraint makes the adapter call runQuery with no key, which loads the full
        // unfiltered list. Android's Filter does that work off the UI thread, which is why
        // runQuery posts its view changes through runOnUiThread.
        _Cursorhelper.getFilter().filter(null);
        _Iscalllog = false;
        _Stickylist.setAdapter(_Cursorhelper);

        // Starting without focus leaves the focus listener's "Contacts" state in place and the
        // keyboard closed.
        _EDIT_search.clearFocus();

        // Tapping the search frame focuses the box and forces the keyboard open, but only when the
        // box is not already focused.
        _Rel_border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!_EDIT_search.hasFocus()) {
                    _EDIT_search.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(
                            _EDIT_search.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // getpreferences_string returns "0" when the key is missing, so "0" means no number has
        // been saved yet and the SIM's line number is tried instead.
        if (getpreferences_string(pref_keys.mynum).equalsIgnoreCase("0")) {
            getMyPhoneNumber();
        } else {
            _Text_mynum.setText("" + getpreferences_string(pref_keys.mynum));
            _Text_myname.setText(getpreferences_string(pref_keys.myfname) + " " + getpreferences_string(pref_keys.mylname));
            // The avatar tile shows the first letters of the saved first and last names, e.g.
            // first "Ab" and last "Cd" give "AC". An empty saved name would make charAt(0) throw
            // here.
            _IMG_myname.setImageDrawable(_mDrawableBuilder.build(String.valueOf("" + getpreferences_string(pref_keys.myfname).charAt(0) + getpreferences_string(pref_keys.mylname).charAt(0)), Color.parseColor(Themehelper.textdrawable_color[0])));
        }

        // Tries the contacts insert screen first and, when no activity handles that intent, falls
        // back to insert-or-edit on the contact item type.
        _IMG_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
                } catch (ActivityNotFoundException ex) {
                    Intent addContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    addContactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    startActivity(addContactIntent);
                } catch (Exception e) {
                    Log.i("", "" + e);
                }
            }
        });

        _IMG_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which reloads the full list.
                _EDIT_search.setText("");
            }
        });

        // Cancel clears the query, hides the keyboard and drops focus, and the focus listener then
        // restores the add icon and the "Contacts" title.
        _Text_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _EDIT_search.setText("");
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(_EDIT_search.getWindowToken(), 0);
                _EDIT_search.clearFocus();
            }
        });

        // Switches the header between search mode (cancel text shown, add icon hidden, "Search"
        // title) and browse mode (the reverse, "Contacts" title).
        _EDIT_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    _IMG_clear.setVisibility(View.INVISIBLE);
                    _Text_clear.setVisibility(View.VISIBLE);
                    _IMG_add.setVisibility(View.GONE);
                    _Text_allcon.setText("Search");
                } else {
                    _IMG_clear.setVisibility(View.GONE);
                    _Text_clear.setVisibility(View.GONE);
                    _IMG_add.setVisibility(View.VISIBLE);
                    _Text_allcon.setText("Contacts");
                }
            }
        });
        _Rel_myno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal "mynum" becomes the preference key under which the dialog saves the
                // entered number.
                showInputDialog("mynum");
            }
        });

        _Stickylist.setFastScrollEnabled(false);
        // Fast scroll follows the direct-call preference here, but the later call in this method
        // sets it off again in both cases.
        if (getpreferences(pref_keys.directcall, false)) {
            _Stickylist.setFastScrollEnabled(false);
        } else {
            _Stickylist.setFastScrollEnabled(true);
        }

        _Stickylist.setDrawingListUnderStickyHeader(true);
        _Stickylist.setAreHeadersSticky(true);
        // A negative offset draws the sticky header 20 pixels higher than the list top.
        _Stickylist.setStickyHeaderTopOffset(-20);
        // This leaves fast scroll disabled whatever was chosen above; jumping by letter goes
        // through the Alphabethelper side bar.
        _Stickylist.setFastScrollEnabled(false);
        _Stickylist.setFastScrollAlwaysVisible(false);

        _Alphabethelper = (Alphabethelper) _Inflate.findViewById(R.id.sideBar);
        // Letters touched on the side bar arrive at onTouchingLetterChanged, which scrolls the
        // list.
        _Alphabethelper.setOnTouchingLetterChangedListener(this);
        // Runs last because it colours views found earlier in this method.
        setdialertheme();

    }

    /**
     * Fills the header from the SIM line number. An empty number shows "Add your number" with an
     * "MN" tile; otherwise the number is shown and looked up among the contacts for a name and
     * photo.
     */
    public void getMyPhoneNumber() {
        ContentResolver phones = getActivity().getContentResolver();
        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null, and its length check inside the try then throws; the
        // catch below only logs it, so the header keeps its layout defaults.
        String mPhoneNumber = tMgr.getLine1Number();
        Log.e("number", "" + mPhoneNumber);

        try {
            if (mPhoneNumber.length() == 0) {
                _Text_mynum.setText("Add your number");
                _IMG_myname.setImageDrawable(_mDrawableBuilder.build(String.valueOf("MN"), Color.parseColor(Themehelper.textdrawable_color[0])));
            } else {
                _Text_mynum.setText("" + mPhoneNumber);
                // PhoneLookup matches the number against contacts' numbers, so formatting
                // differences between the SIM number and the stored contact do not block a match.
                Cursor cur = phones.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mPhoneNumber)), new String[]{
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.PHOTO_URI
                }, null, null, ContactsContract.PhoneLookup.DISPLAY_NAME);
                // With several matching contacts, the last row's name and photo are the ones left
                // on screen.
                while (cur.moveToNext()) {
                    _Text_myname.setText(cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                    _Uri = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
                    _IMG_myname.setImageURI(Uri.parse(_Uri));
                }
            }
        } catch (Exception e) {
            Log.e("ex", "" + e);
        }

    }

    /**
     * Normalised, de-duplicated numbers of the tapped contact; the picker dialog's adapter reads
     * this same list.
     */
    ArrayList<String> _Val = new ArrayList<>();
    /**
     * Tap guard shared by the row click handler and the call dialogs.
     */
    Boolean _click = false;

    /**
     * Shows the SIM chooser for number s over a blurred screen. The tapped sheet position (0 or 1)
     * becomes the slot index handed to makecall.
     */
    private void ActionSheetDialog_call(final String s) {
        // Covers the case where the subscription list was unavailable or shorter than two entries,
        // so the sheet never shows a null label.
        if (_SIM_NAME[0] == null || _SIM_NAME[1] == null) {
            _SIM_NAME[0] = "SIM 1";
            _SIM_NAME[1] = "SIM 2";
        }
        // The blur is laid over the window's root view before the sheet opens and is removed in
        // the dismiss listener below.
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), _SIM_NAME, _Rel_root);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                makecall(position, s);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal by choice or by cancel both release the tap guard, so the contact list
                // accepts taps again.
                _click = false;
                Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Places a call to ph with the chosen slot in the extra "com.android.phone.extra.slot"; only a
     * dialer that reads that extra uses it.
     */
    private void makecall(int position, String ph) {
        Intent intent;
        intent = new Intent(Intent.ACTION_CALL);
        intent.putExtra("com.android.phone.extra.slot", position);
        // Uri.encode escapes characters that would break the tel: URI, e.g. "+1 555" becomes
        // "%2B1%20555".
        intent.setData(Uri.parse("tel:" + Uri.encode(ph)));
        // Without CALL_PHONE, only the permission request is made and no call is placed; the user
        // has to pick again once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, _Call);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Number picker for a contact with zero or several numbers: shows the name, a round photo or
     * letter tile, and _Val as rows. Tapping a row runs the same SIM checks as the direct path for
     * that number.
     */
    private void showmultinodialog(String n, String img) {
        // Released at once, since the picker relies on its own dismiss rather than on the tap
        // guard.
        _click = false;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.actioncall_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        ListView _List = (ListView) dialog.findViewById(R.id.list_phno);
        final ImageView _Img = (ImageView) dialog.findViewById(R.id.img);
        TextView _Name = (TextView) dialog.findViewById(R.id.name);
        _Name.setText(n);
        Bitmap bm = null;
        Integer.parseInt(getpreferences_string(pref_keys.dialer_theme));
        String c = Themehelper.textdrawable_color[0];
        // Matches the "null" text the row click handler passes when getPhotoUri found no photo. An
        // empty name would make charAt(0) throw.
        if (img.equalsIgnoreCase("null")) {
            _Img.setImageDrawable(_mDrawableBuilder.build(String.valueOf(n.charAt(0)), Color.parseColor(c)));
        } else {
            try {
                // On failure to load the photo the stack trace is printed and the image view keeps
                // its layout default.
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(img));
                _Img.setImageBitmap(roundbmp(bm));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Action 0 equals the adapter's DIALER_ACTION, so each row shows the message icon.
        Adapter_phno adapter_phno = new Adapter_phno(getActivity(), _Val, 0, c);
        _List.setAdapter(adapter_phno);

        _List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The number is read back from the row's text rather than from _Val.
                TextView _Text = (TextView) view.findViewById(R.id.txt_ph);
                // The picker closes before the call or the SIM sheet starts; its dismiss listener
                // removes the blur, and the SIM sheet adds its own.
                dialog.dismiss();
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
                try {
                    boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
                    boolean isDualSIM = telephonyInfo.isDualSIM();
                    // Same SIM decision as the direct path: a plain call on SIM 1, a toast, or the
                    // SIM chooser sheet with carrier labels.
                    if (!isDualSIM || !isSIM2Ready) {
                        if (telephonyInfo.isSIM1Ready()) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + Uri.encode(_Text.getText().toString())));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        List<SubscriptionInfo> subscriptionInfos = null;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                SubscriptionManager subscriptionManager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                                subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                            }
                            if (subscriptionInfos != null && subscriptionInfos.size() > 0) {
                                // Labels are stored by subscription index; a third subscription
                                // would overflow the two-slot array and send control to the catch,
                                // which uses generic labels.
                                for (int i2 = 0; i2 < subscriptionInfos.size(); i2++) {
                                    SubscriptionInfo subscriptionInfo = subscriptionInfos.get(i2);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                                        Log.i("carrierName", "" + subscriptionInfo.getCarrierName().toString());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                                        Log.i("mobileNo", "" + subscriptionInfo.getNumber());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                                        _SIM_NAME[i2] = "SIM " + (i2 + 1) + " " + subscriptionInfo.getCarrierName().toString();
                                }
                            }
                            ActionSheetDialog_call(_Text.getText().toString());
                        } catch (Exception e) {
                            _SIM_NAME[0] = "SIM 1";
                            _SIM_NAME[1] = "SIM 2";
                            ActionSheetDialog_call(_Text.getText().toString());
                        }
                    }
                } catch (SecurityException e) {
                    // The call was refused for lack of permission, so only a toast is shown.
                    Toast.makeText(getActivity(), "Permission not granted!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Any other failure in the SIM checks falls back to SIM 1 when it is ready.
                    if (telephonyInfo.isSIM1Ready()) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + Uri.encode(_Text.getText().toString())));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The blur goes on before show and comes off in the dismiss listener registered just
        // after.
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Clips bmp to a circle on a transparent canvas. For a 100x80 bitmap the canvas is 114x93, the
     * circle has centre (54,44) and radius 40, and the bitmap drawn at (4,4) fills the area from 4
     * to 104 across and 4 to 84 down.
     */
    private Bitmap roundbmp(Bitmap bmp) {

        int widthLight = bmp.getWidth();
        int heightLight = bmp.getHeight();
        // The smaller half-side is the radius, so the circle always fits within the bitmap's
        // shorter dimension.
        int radius = Math.min(heightLight / 2, widthLight / 2);
        Bitmap output = Bitmap.createBitmap(widthLight + 14, heightLight + 13, Bitmap.Config.ARGB_8888);
        Paint paintt = new Paint();
        paintt.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        // A fully transparent start means everything outside the circle stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paintt.setStyle(Paint.Style.FILL);
        canvas.drawCircle(widthLight / 2 + 4, heightLight / 2 + 4, radius, paintt);
        // SRC_IN keeps only the bitmap pixels that fall inside the circle just painted, which
        // gives the round crop.
        paintt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The 4-pixel offset matches the circle centre's +4 shift, so the circle sits over the
        // bitmap's middle.
        canvas.drawBitmap(bmp, 4, 4, paintt);
        // The transfer mode is cleared so the outline pass draws normally.
        paintt.setXfermode(null);
        paintt.setStyle(Paint.Style.STROKE);
        paintt.setColor(Color.TRANSPARENT);
        paintt.setStrokeWidth(1);
        canvas.drawCircle(widthLight / 2 + 4, heightLight / 2 + 4, radius, paintt);
        return output;
    }

    /**
     * Colours the views with the first entry of each Themehelper colour array. It also colours
     * DilerHolderMain's static _view_setting, which therefore has to be set before this fragment's
     * view is built.
     */
    private void setdialertheme() {
        _Rel_root.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_hd.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_myno.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_search.setBackgroundColor(Color.parseColor(Themehelper.search_back[0]));
        DilerHolderMain._view_setting.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
        _View_head.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_helper.setBackgroundColor(Color.TRANSPARENT);
        _Text_allcon.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_mynum_title.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_myname.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _IMG_clear.setImageResource(R.drawable.ic_cancel_black_48dp);
        _IMG_search.setImageResource(R.drawable.ic_search_black_48dp);
        _EDIT_search.setTextColor(Color.parseColor(Themehelper.search_text_color[0]));
        _EDIT_search.setHintTextColor(Color.parseColor(Themehelper.search_hint_color[0]));
        _Text_mynum.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
        _Text_clear.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
        // The add icon is turned into a bitmap and recoloured to the theme's icon colour rather
        // than tinted in place.
        _IMG_add.setImageBitmap(Util.changeImageColor((Util.convertDrawableToBitmap(getResources().getDrawable(R.drawable.add))), Color.parseColor(Themehelper.info_icon_color[0])));
    }

    /**
     * Refilters when anything changed: typing "a" into an empty box gives start 0, before 0 and
     * count 1; clearing "ab" gives before 2 and count 0, which runs the unfiltered query. A call
     * with all three at zero is skipped.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (start != 0 || before != 0 || count != 0) {
            _Cursorhelper.getFilter().filter(s);
            // Each new filter scrolls back to the first row.
            _Stickylist.setSelection(0);
        }
        // The clear icon is shown only while there is text; it is hidden with INVISIBLE, so it
        // still holds its place in the layout.
        if (_EDIT_search.getText().toString().length() > 0) {
            _IMG_clear.setVisibility(View.VISIBLE);
        } else {
            _IMG_clear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Returns the contact's photo URI for an id, preferring the thumbnail URI over the full photo.
     * The result is null for a null id, no matching row, or a row with neither column set.
     */
    public String getPhotoUri(String contactId) {
        String p = null;
        String pt = null;
        if (contactId != null) {
            ContentResolver cr = getActivity().getContentResolver();
            Cursor cPost = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.PHOTO_URI,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                    ContactsContract.Contacts._ID + " = ?", new String[]{String.valueOf(contactId)}, null);

            // _ID selects at most one row; if several came back, the last row's values would win.
            while (cPost.moveToNext()) {
                p = (cPost.getString(cPost.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)));
                pt = (cPost.getString(cPost.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)));
            }
            // The thumbnail replaces the full photo URI whenever it exists.
            if (pt != null) {
                p = pt;
            }

            cPost.close();
        }
        return p;
    }

    /**
     * Rebuilds the adapter and reloads the unfiltered list in the same way main does. A
     * NullPointerException from the rebuild is swallowed and the method returns quietly.
     */
    public void refereshAll(int pos) {
        try {
            _Cursorhelper = new CursorListHelper(getActivity(), _Cursor_item, _Stickylist, _Name_list);
            _Cursorhelper.setFilterQueryProvider(this);
            _Cursorhelper.getFilter().filter(null);
            _Iscalllog = false;
            _Stickylist.setAdapter(_Cursorhelper);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Missing keys read as "0", which callers treat as "not set".
     */
    private String getpreferences_string(String key) {
        SharedPreferences settings = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        return settings.getString(key, "0");
    }

    /**
     * vl is returned when the key is missing or was never written.
     */
    private Boolean getpreferences(String key, boolean vl) {
        SharedPreferences settings = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        return settings.getBoolean(key, vl);
    }

    /**
     * Query provider for the adapter's filter. With no key it loads all phone rows; otherwise it
     * turns the key into a GLOB on the display name. In both cases it passes the adapter the names
     * in cursor order for section indexing.
     */
    @Override
    public Cursor runQuery(CharSequence key) {
        // Read on every query, so changing the preference takes effect on the next filter.
        _Isphno = getpreferences(pref_keys.onlynumber, true);
        String textFormats[];
        // Null comes from the initial filter(null); an empty key comes from clearing the search
        // box.
        if (key == null || key.length() == 0) {
            if (_Isphno) {
                _Cursor_item = getActivity().getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, _PROJECTION, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1", null, _Isfavcontact ?
                                ContactsContract.Contacts.STARRED + " DESC, " + ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC"
                                : ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            } else {
                // An empty selection string applies no row filter.
                _Cursor_item = getActivity().getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, _PROJECTION, "", null, _Isfavcontact ?
                                ContactsContract.Contacts.STARRED + " DESC, " + ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC"
                                : ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            }
            // Names are collected in cursor order, with null names stored as "", so the adapter's
            // name list lines up with the cursor rows.
            final List<String> names = new ArrayList<>();
            while (_Cursor_item.moveToNext()) {
                String name = _Cursor_item.getString(_DISPLAY_NAME);
                if (name == null)
                    name = "";
                names.add(name);
            }
            _Cursorhelper.setNames(names);
            // The "no contacts" label is only updated for the unfiltered query, on the UI thread
            // too. A search with no hits leaves it as it was.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty result shows the "no contacts" label and any other result hides it.
                    if (names.size() == 0) {
                        _Text_nocontact.setVisibility(View.VISIBLE);
                    } else {
                        _Text_nocontact.setVisibility(View.GONE);
                    }
                }
            });
        } else {

            // Each digit maps to textFormats[digit], e.g. '3' appends textFormats[3], so typed
            // digits expand to the pattern that array holds for them.
            textFormats = getResources().getStringArray(R.array.textformat);

            // Build a GLOB pattern: digits expand through the textformat array, letters match either case
            StringBuilder buffer = new StringBuilder();
            String filter = key.toString();
            final int N = filter.length();
            // Letters match either case: "ab" becomes "[aA][bB]". A '+' is copied as is, and any
            // other character is wrapped in brackets, so "*" becomes "[**]" and matches only a
            // literal asterisk.
            for (int i = 0; i < N; i++) {
                char type = filter.charAt(i);
                if ((type >= '0') && (type <= '9')) {
                    buffer.append(textFormats[type - '0']);
                } else if (type == '+') {
                    buffer.append(type);
                } else {
                    buffer.append("[");
                    buffer.append(Character.toLowerCase(type));
                    buffer.append(Character.toUpperCase(type));
                    buffer.append("]");
                }
            }
            String pattern;
            // With the "*" prefix and the "*" suffix added below, "ab" becomes "*[aA][bB]*" and
            // matches any name containing "ab" in any case.
            if (_Isarryname) {
                pattern = "";
            } else {
                pattern = "*";
            }
            String WHERE_CLAUSE;
            // The only-numbers preference adds HAS_PHONE_NUMBER = 1 to the name GLOB.
            if (_Isphno) {
                WHERE_CLAUSE = "(" + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1)"
                        + " AND " + ContactsContract.Contacts.DISPLAY_NAME + " GLOB ?";
            } else {
                WHERE_CLAUSE = "(" + ContactsContract.Contacts.DISPLAY_NAME + " GLOB"
                        + " ?)";
            }
            // The same pattern string is bound in either case.
            String[] WHERE_PARAMS2;
            if (_Isphno) {
                WHERE_PARAMS2 = new String[]{pattern + buffer.toString() + "*"};
            } else {
                WHERE_PARAMS2 = new String[]{pattern + buffer.toString() + "*"};
            }
            // With both flags set the order is starred DESC, then times contacted DESC and last
            // contact DESC, then the localised name ASC. With neither, only the name is used.
            StringBuilder sort = new StringBuilder();
            if (_Isfavcontact) {
                sort.append(ContactsContract.CommonDataKinds.Phone.STARRED);
                sort.append(" DESC,");
            }
            if (_Isarycontact) {
                sort.append(ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED);
                sort.append(" DESC,");
                sort.append(ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED);
                sort.append(" DESC" + ", ");
            }
            sort.append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                    + " COLLATE LOCALIZED ASC");
            String sortOrder = sort.toString();
            _Cursor_item = getActivity().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, _PROJECTION, WHERE_CLAUSE,
                            WHERE_PARAMS2, sortOrder);
            // Same name collection as the unfiltered branch, so section indexes stay correct for
            // filtered results.
            final List<String> names = new ArrayList<>();
            while (_Cursor_item.moveToNext()) {
                String name = _Cursor_item.getString(_DISPLAY_NAME);
                if (name == null)
                    name = "";
                names.add(name);
            }
            _Cursorhelper.setNames(names);
        }
        // The loops above leave the cursor past its last row; the adapter does its own
        // positioning.
        return _Cursor_item;
    }

    /**
     * Gives other screens the last fragment whose view was created; null before the first
     * onCreateView.
     */
    public static ContactListFragment getInstance() {
        return _mInstance;
    }

    /**
     * Lists phone numbers in the picker dialog. getItem returns null and getItemId returns 0, so
     * click handlers read the number from the row's txt_ph text.
     */
    public class Adapter_phno extends BaseAdapter {
        private Context context;
        private List<String> phno = new ArrayList<>();
        int action;
        String color;

        public Adapter_phno(Context context, List<String> phno, int action, String color) {
            this.context = context;
            // The list is held by reference, so the adapter shows _Val exactly as it was when the
            // dialog was built.
            this.phno = phno;
            this.action = action;
            this.color = color;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of failing.
            return phno != null ? phno.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is not reused.
            View rowView = inflater.inflate(R.layout.phnolist_item, null);
            ViewHolderItem holder = new ViewHolderItem();
            holder.msgImage = (ImageView) rowView.findViewById(R.id.img_msg);
            holder.callImage = (ImageView) rowView.findViewById(R.id.img_call);
            holder.phoneText = (TextView) rowView.findViewById(R.id.txt_ph);
            rowView.setTag(holder);
            // The row text is what the picker's click handler later dials.
            holder.phoneText.setText(phno.get(position));
            int DIALER_ACTION = 0;
            // Only action 0 shows the message icon; any other action leaves it invisible but still
            // taking space.
            if (action == DIALER_ACTION) {
                holder.msgImage.setVisibility(View.VISIBLE);
            } else {
                holder.msgImage.setVisibility(View.INVISIBLE);
            }
            holder.msgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a messaging app for this row's number through an sms: URI.
                    Intent smsintent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", holder.phoneText.getText().toString(), null));
                    startActivity(smsintent);
                }
            });

            return rowView;
        }

        /**
         * Row view references stored as the row's tag.
         */
        class ViewHolderItem {
            TextView phoneText;
            ImageView msgImage, callImage;
        }
    }

    /**
     * Scrolls to the first row of the touched letter's section; -1 means no section for that
     * letter, and the list then stays where it is.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched label is used as the section key.
        int position = _Cursorhelper.getPositionForSection((s.charAt(0) + ""));
        if (position != -1) {
            _Stickylist.setSelection(position);
        }
    }

    public void setOnTouchingLetterChangedListener(
            Alphabethelper.OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        // Stores the listener in the field; the side bar itself is wired to this fragment in main.
        this._OnTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * Returns every number stored on the contact with this lookup key, dropping exact duplicate
     * strings. Differently formatted copies such as "555-0100" and "5550100" both stay here and
     * are merged later by the row click handler.
     */
    private ArrayList<String> getmultiPhoneNumbers(String lookup_key) {
        ArrayList<String> list = new ArrayList<>();
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?", new String[]{lookup_key}, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        while (phones.moveToNext()) {
            // The number column is looked up by name because this query asks for all columns
            // rather than _PROJECTION.
            Boolean _check = list.contains(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            if (!_check) {
                list.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
        }
        // Closed before returning, since only the list leaves this method.
        phones.close();
        return list;
    }

    /**
     * Lets the user enter their own number and name; the number is saved under key and the names
     * under their own preference keys. The screen is blurred while the dialog is open.
     */
    public void showInputDialog(String key) {
        Blurry.with(getActivity()).radius(25).sampling(2).onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_addprofile);
        dialog.setTitle("Enter mobile number and name");
        final Button _Btn = (Button) dialog.findViewById(R.id.btn_done);
        final EditText _FN = (EditText) dialog.findViewById(R.id.edit_fname);
        final EditText _LN = (EditText) dialog.findViewById(R.id.edit_lname);
        final EditText _Num = (EditText) dialog.findViewById(R.id.edit_number);

        // Prefills from saved preferences unless the header still shows the "My Name" placeholder.
        if (!_Text_myname.getText().toString().equalsIgnoreCase("My Name")) {
            _Num.setText(getpreferences_string(pref_keys.mynum));
            _FN.setText(getpreferences_string(pref_keys.myfname));
            _LN.setText(getpreferences_string(pref_keys.mylname));
        }

        // Done is re-evaluated as the number field changes and is enabled only while first name,
        // last name and number are all non-empty.
        _Num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (_FN.getText().toString().length() > 0 && _LN.getText().toString().length() > 0 && _Num.getText().toString().length() > 0) {
                    _Btn.setEnabled(true);
                } else {
                    _Btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Enables Done at once when the prefilled values already complete every field.
        if (_FN.getText().toString().length() > 0 && _LN.getText().toString().length() > 0 && _Num.getText().toString().length() > 0) {
            _Btn.setEnabled(true);
        }
        _Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order (first name, last name, number), and focus and a
                // toast go to the first empty one.
                if (_FN.getText().toString().length() == 0) {
                    _FN.requestFocus();
                    Toast.makeText(getActivity(), "Please enter firstname.", Toast.LENGTH_SHORT).show();
                } else if (_LN.getText().toString().length() == 0) {
                    _LN.requestFocus();
                    Toast.makeText(getActivity(), "Please enter lastname.", Toast.LENGTH_SHORT).show();
                } else if (_Num.getText().toString().length() == 0) {
                    _Num.requestFocus();
                    Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                } else {
                    // Writing the number under key makes main show the saved values on later
                    // launches, when that key matches the mynum preference key it reads.
                    SavePreferences("" + key, _Num.getText().toString());
                    SavePreferences(pref_keys.myfname, _FN.getText().toString());
                    SavePreferences(pref_keys.mylname, _LN.getText().toString());
                    _Text_mynum.setText("" + _Num.getText().toString());
                    _Text_myname.setText(_FN.getText().toString() + " " + _LN.getText().toString());
                    // Builds the initials tile from the first character of each name; the checks
                    // above guarantee both names are non-empty.
                    _IMG_myname.setImageDrawable(_mDrawableBuilder.build(String.valueOf("" + _FN.getText().toString().charAt(0) + _LN.getText().toString().charAt(0)), Color.parseColor(Themehelper.textdrawable_color[0])));
                    dialog.dismiss();
                }


            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss listener removes the blur applied when the dialog opened, whether it
                // closed through Done or by cancel.
                Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
            }
        });
        dialog.show();
    }

    /**
     * Stores one string in the "pref" file; commit writes synchronously, so a read made right
     * after sees the new value.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
