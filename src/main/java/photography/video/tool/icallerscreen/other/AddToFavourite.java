package photography.video.tool.icallerscreen.other;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.Alphabethelper;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.helpers.pref_keys;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AddToFavourite extends AppCompatActivity implements TextWatcher, FilterQueryProvider,Alphabethelper.OnTouchingLetterChangedListener {
    public static final int call = 1;
    Alphabethelper alphabethelper;
    ImageView back;
    private Cursor cursor_item;
    private CursorListHelper cursorhelper;
    EditText edit_search;
    ImageView img_clear;
    ImageView img_search;
    LinearLayout indexLayout;
    View inflate;
    private boolean isarryname;
    private boolean isarycontact;
    private boolean iscalllog;
    private boolean isphno;
    RelativeLayout lout_search;
    RelativeLayout lyout_back;
    RelativeLayout lyout_border;
    RelativeLayout lyout_head_main;
    RelativeLayout lyout_helper;
    RelativeLayout lyout_list;
    RelativeLayout lyout_main;
    RelativeLayout lyout_myno;
    RelativeLayout lyout_root;
    RelativeLayout lyout_search;
    RelativeLayout lyout_toolbar;
    Map<String, Integer> mapIndex;
    TextView mynum;
    TextView mynum_title;
    private Alphabethelper.OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    StickyListHeadersListView stickylist;
    TextView txt_allcon;
    TextView txt_clear;
    String type;
    View view_setting;
    View view_setting1;
    /**
     * Column indexes into PROJECTION: 0 _id, 1 lookup, 2 display_name, 3 data1 (number), 4 data2
     * (type). Reordering PROJECTION breaks every getString call that uses them, including the
     * literal 2 in runQuery.
     */
    int C_ID = 0;
    int DISPLAY_NAME = 2;
    int LOOKUP_KEY = 1;
    int NUMBER = 3;
    String[] PROJECTION = {"_id", "lookup", "display_name", "data1", "data2"};
    int TYPE = 4;
    List cursorlist = new ArrayList();
    private boolean isfavcontact = true;
    List<String> name_list = new ArrayList();
    ArrayList<String> phno = new ArrayList<>();
    ArrayList<String> val = new ArrayList<>();

    /**
     * The sheet shows one item, the type label plus the last normalized number. Picking it stars
     * the whole contact by lookup key. The blur is added before showing and removed in the dismiss
     * listener, so the cancel path and the pick path both clear it.
     */
    private void ActionSheetDialogNoTitle(final String str, final String str2) {
        if (this.phno != null) {
            final String[] stringItems = {this.type + "   " + str};
            Blurry.with(this).radius(25).sampling(2).onto((ViewGroup) getWindow().getDecorView().getRootView());
            final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, stringItems, this.lyout_list);
            actionSheetDialog.title("Add to Favourites");
            actionSheetDialog.cancelText("cancel");
            actionSheetDialog.isTitleShow(true).show();
            actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                    // The only item never equals the title text, so any pick stars the contact.
                    if (!stringItems[position].equalsIgnoreCase("Add to Favourites")) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("starred", Integer.valueOf(1));
                        // Once starred=1, the contact drops out of every list query here, because
                        // they all filter on starred=0.
                        AddToFavourite.this.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, "lookup= ?", new String[]{str2});
                        actionSheetDialog.dismiss();
                        AddToFavourite.this.onBackPressed();
                    }
                }
            });
            actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    Blurry.delete((ViewGroup) AddToFavourite.this.getWindow().getDecorView().getRootView());
                }
            });
            return;
        }
        Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
    }

    private void LoadAdd() {
    }

    /**
     * Returns every distinct raw number for one lookup key, in first-seen order. Exact string
     * match only, so "555-1234" and "5551234" both stay. The cursor is closed before returning.
     */
    private ArrayList<String> getmultiPhoneNumbers(String phoneId) {
        ArrayList<String> newlist = new ArrayList<String>();
        Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "lookup=?", new String[]{phoneId}, "display_name COLLATE LOCALIZED ASC");
        while (pCur.moveToNext()) {
            if (!Boolean.valueOf(newlist.contains(pCur.getString(pCur.getColumnIndex("data1")))).booleanValue()) {
                newlist.add(pCur.getString(pCur.getColumnIndex("data1")));
            }
        }
        pCur.close();
        return newlist;
    }

    /**
     * Missing keys read as false, so the only-numbers filter is off until set.
     */
    private Boolean getpreferences(String pref_key) {
        return Boolean.valueOf(getSharedPreferences("pref", 0).getBoolean(pref_key, false));
    }

    private String getpreferences_string(String pref_key) {
        return getSharedPreferences("pref", 0).getString(pref_key, "0");
    }

    private void setdialertheme() {
        this.lyout_root.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        this.lyout_head_main.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        this.lyout_search.setBackgroundColor(Color.parseColor(Themehelper.search_back[0]));
        this.view_setting.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
        this.view_setting1.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
        this.lout_search.setBackgroundResource(Themehelper.search_box[0]);
        this.edit_search.setTextColor(Color.parseColor(Themehelper.search_text_color[0]));
        this.edit_search.setHintTextColor(Color.parseColor(Themehelper.search_hint_color[0]));
        this.edit_search.setBackgroundResource(Themehelper.search_box[0]);
        this.img_clear.setImageResource(R.drawable.ic_cancel_black_48dp);
        this.lyout_helper.setBackgroundColor(0);
        this.img_search.setImageResource(R.drawable.ic_search_black_48dp);
        this.back.setImageBitmap(Util.changeImageColor(Util.convertDrawableToBitmap(getResources().getDrawable(R.drawable.backfinish)), Color.parseColor(Themehelper.info_icon_color[0])));
        this.txt_allcon.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
        this.txt_clear.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
    }


    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    protected void onDestroy() {
        // Closes the list's last cursor.
        this.cursorhelper.changeCursor(null);
        super.onDestroy();
    }

    /**
     * The slide animation must be set right after finish() to replace the default exit transition.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_add_to_favourite);
        LoadAdd();
        // ADJUST_NOTHING keeps the keyboard from resizing or panning the list and index sidebar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        this.stickylist = findViewById(R.id.list);
        this.edit_search = findViewById(R.id.search);
        this.img_clear = findViewById(R.id.img_clear);
        this.img_search = findViewById(R.id.search_ic);
        this.back = findViewById(R.id.back);
        this.lyout_toolbar = (RelativeLayout) findViewById(R.id.lyout_tool_bar);
        this.lyout_border = (RelativeLayout) findViewById(R.id.lout_search_gra);
        this.lyout_myno = (RelativeLayout) findViewById(R.id.mynum_main);
        this.lyout_main = (RelativeLayout) findViewById(R.id.lout_main);
        this.lyout_back = (RelativeLayout) findViewById(R.id.lyout_back);
        this.lyout_list = (RelativeLayout) findViewById(R.id.lyout_list);
        this.lout_search = (RelativeLayout) findViewById(R.id.lout_search);
        this.lyout_head_main = (RelativeLayout) findViewById(R.id.main);
        this.lyout_search = (RelativeLayout) findViewById(R.id.lout_search_main);
        this.lyout_root = (RelativeLayout) findViewById(R.id.activity_add_to_favourite);
        this.lyout_helper = (RelativeLayout) findViewById(R.id.lyout_helper);
        this.txt_clear = (TextView) findViewById(R.id.txt_cancel);
        this.mynum_title = (TextView) findViewById(R.id.mynum_title);
        this.txt_allcon = (TextView) findViewById(R.id.allcon);
        this.mynum = (TextView) findViewById(R.id.mynum);
        this.view_setting = findViewById(R.id.view_setting);
        this.view_setting1 = findViewById(R.id.view_setting1);
        // Focus goes to a separator view first, so the search box does not open the keyboard on
        // launch.
        this.view_setting.requestFocus();
        this.edit_search.clearFocus();
        this.edit_search.addTextChangedListener(this);
        this.stickylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint({"ResourceType"})
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                Cursor cursor = (Cursor) AddToFavourite.this.cursorhelper.getItem(AddToFavourite.this.stickylist.getPositionForView(view));
                // data2 holds the numeric phone type. parseInt throws if it is not numeric; a row
                // without a type shows as mobile.
                AddToFavourite.this.type = cursor.getString(AddToFavourite.this.TYPE);
                AddToFavourite addToFavourite = AddToFavourite.this;
                if (addToFavourite.type != null) {
                    addToFavourite.type = addToFavourite.getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(Integer.parseInt(AddToFavourite.this.type)));
                }
                if (AddToFavourite.this.type == null) {
                    AddToFavourite.this.type = "mobile";
                }
                // Clearing happens before phno is replaced by a new list, so only val's clear
                // carries over.
                AddToFavourite.this.phno.clear();
                AddToFavourite.this.val.clear();
                AddToFavourite addToFavourite2 = AddToFavourite.this;
                addToFavourite2.phno = addToFavourite2.getmultiPhoneNumbers(cursor.getString(addToFavourite2.LOOKUP_KEY));
                String str = null;
                // Dashes and spaces are stripped before de-duplicating into val. str ends as the
                // last normalized number, or null when the contact has none.
                for (int i2 = 0; i2 < AddToFavourite.this.phno.size(); i2++) {
                    str = ((String) AddToFavourite.this.phno.get(i2)).replace("-", "").trim().replace(" ", "");
                    if (!Boolean.valueOf(AddToFavourite.this.val.contains(str)).booleanValue()) {
                        AddToFavourite.this.val.add(str);
                    }
                }
                AddToFavourite.this.ActionSheetDialogNoTitle(str, cursor.getString(AddToFavourite.this.LOOKUP_KEY));
            }
        });
        this.stickylist.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) AddToFavourite.this.getSystemService("input_method")).hideSoftInputFromWindow(AddToFavourite.this.edit_search.getWindowToken(), 0);
                return false;
            }
        });
        // isarryname and isarycontact are only ever set false, so searches match anywhere in the
        // name and sort by name alone.
        this.isarryname = false;
        this.isarycontact = false;
        this.cursorhelper = new CursorListHelper(this, this.cursor_item, this.stickylist, this.name_list);
        this.cursorhelper.setFilterQueryProvider(this);
        // A null constraint makes runQuery return the full unstarred list for the first load.
        this.cursorhelper.getFilter().filter(null);
        this.iscalllog = false;
        this.stickylist.setAdapter(this.cursorhelper);
        this.edit_search.clearFocus();
        this.lyout_border.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!AddToFavourite.this.edit_search.hasFocus()) {
                    AddToFavourite.this.edit_search.requestFocus();
                    ((InputMethodManager) AddToFavourite.this.getSystemService("input_method")).toggleSoftInputFromWindow(AddToFavourite.this.edit_search.getApplicationWindowToken(), 2, 0);
                }
            }
        });
        this.img_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddToFavourite.this.edit_search.setText("");
            }
        });
        this.txt_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddToFavourite.this.edit_search.setText("");
                ((InputMethodManager) AddToFavourite.this.getSystemService("input_method")).hideSoftInputFromWindow(AddToFavourite.this.edit_search.getWindowToken(), 0);
                AddToFavourite.this.edit_search.clearFocus();
            }
        });
        this.edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean z) {
                // 0 is VISIBLE, 4 INVISIBLE (keeps layout space), 8 GONE. The clear icon stays
                // hidden while Cancel text shows during editing.
                if (z) {
                    AddToFavourite.this.img_clear.setVisibility(4);
                    AddToFavourite.this.txt_clear.setVisibility(0);
                    return;
                }
                AddToFavourite.this.img_clear.setVisibility(8);
                AddToFavourite.this.txt_clear.setVisibility(8);
            }
        });
        this.lyout_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddToFavourite.this.onBackPressed();
            }
        });
        this.stickylist.setDrawingListUnderStickyHeader(true);
        this.stickylist.setAreHeadersSticky(true);
        // The negative offset draws sticky headers 20 pixels above the list top.
        this.stickylist.setStickyHeaderTopOffset(-20);
        this.stickylist.setFastScrollEnabled(false);
        this.stickylist.setFastScrollAlwaysVisible(false);
        this.alphabethelper = (Alphabethelper) findViewById(R.id.sideBar);
        this.alphabethelper.setOnTouchingLetterChangedListener(this);
        setdialertheme();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = i;
        int i5 = i2;
        CharSequence charSequence2 = charSequence;
        // A callback with start, before and count all zero carries no edit, so the list is not
        // requeried or scrolled.
        if (!(i4 == 0 && i5 == 0 && i3 == 0)) {
            this.cursorhelper.getFilter().filter(charSequence2);
            this.stickylist.setSelection(0);
        }
        if (this.edit_search.getText().toString().length() > 0) {
            this.img_clear.setVisibility(0);
        } else {
            this.img_clear.setVisibility(4);
        }
    }

    /**
     * Only the first character of the touched letter is used. Empty input is ignored, and -1 means
     * no section for that letter.
     */
    public void onTouchingLetterChanged(String str) {
        int length = str.length();
        if (length != 0) {
            String str2 = "";
            int positionForSection = this.cursorhelper.getPositionForSection(str2 + str.charAt(0));
            if (positionForSection != -1) {
                this.stickylist.setSelection(positionForSection);
            }
        }
    }

    /**
     * Builds the cursor for the current search text and rebuilds name_list in the same row order.
     * Null names become "" so list indexes stay aligned with cursor rows.
     */
    public Cursor runQuery(CharSequence charSequence) {
        String str;
        this.isphno = getpreferences(pref_keys.onlynumber);
        String charSequence2 = "display_name COLLATE LOCALIZED ASC";
        // Empty search sorts with a localized collation, while filtered search sorts on plain
        // display_name.
        if (charSequence == null || charSequence.length() == 0) {
            if (this.isphno) {
                this.cursor_item = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, this.PROJECTION, "has_phone_number = 1 AND (starred=0) ", null, charSequence2);
            } else {
                this.cursor_item = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, this.PROJECTION, "(starred=0)", null, charSequence2);
            }
            final List<String> names = new ArrayList<>();
            while (this.cursor_item.moveToNext()) {
                String string = this.cursor_item.getString(2);
                if (string == null) {
                    string = "";
                }
                names.add(string);
            }
            this.cursorhelper.setNames(names);
            return this.cursor_item;
        }
        String[] stringArray = getResources().getStringArray(R.array.textformat);
        StringBuilder sb = new StringBuilder();
        String charSequence3 = charSequence.toString();
        int length2 = charSequence3.length();
        int i2 = 0;
        // Digits expand to their keypad pattern, '+' stays as is, other characters match either case
        while (i2 < length2) {
            // A digit d uses entry d of R.array.textformat, which therefore needs at least ten
            // entries. '+' (43) is copied as is. Any other character becomes a two-case GLOB
            // class, so "ab" gives "[aA][bB]".
            int charAt = charSequence3.charAt(i2);
            if (charAt >= 48 && charAt <= 57) {
                sb.append(stringArray[charAt - 48]);
            } else if (charAt == 43) {
                sb.append((char) charAt);
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("[");
                sb2.append(Character.toLowerCase((char) charAt));
                sb2.append(Character.toUpperCase((char) charAt));
                sb2.append("]");
                sb.append(sb2.toString());
            }
            i2++;
        }
        if (this.isarryname) {
            str = "";
        } else {
            // A leading "*" lets the match start anywhere in the name, so "ab" searches
            // "*[aA][bB]*".
            str = "*";
        }
        String selection;
        String[] selectionArgs;
        if (this.isphno) {
            selection = "(has_phone_number = 1) AND display_name GLOB ? AND (starred=0)";
            selectionArgs = new String[]{str + sb.toString() + "*"};
        } else {
            selection = "(display_name GLOB ?) AND (starred=0)";
            selectionArgs = new String[]{str + sb.toString() + "*"};
        }
        StringBuilder sb9 = new StringBuilder();
        // When enabled, most-contacted and most-recent rows sort ahead of the name order.
        if (this.isarycontact) {
            sb9.append("times_contacted");
            sb9.append(" DESC,");
            sb9.append("last_time_contacted");
            sb9.append(" DESC, ");
        }
        sb9.append("display_name");
        this.cursor_item = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, this.PROJECTION, selection, selectionArgs, sb9.toString());
        final List<String> names = new ArrayList<>();
        while (this.cursor_item.moveToNext()) {
            String string = this.cursor_item.getString(2);
            if (string == null) {
                string = "";
            }
            names.add(string);
        }
        this.cursorhelper.setNames(names);
        return this.cursor_item;
    }

    public void setOnTouchingLetterChangedListener(Alphabethelper.OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }
}
