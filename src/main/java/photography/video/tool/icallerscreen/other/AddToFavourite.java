/*
 * Lists the contact phone rows that are not starred, lets the user search them or jump by letter,
 * and stars the chosen contact. onCreate finds the views, registers this activity as the list
 * helper's FilterQueryProvider and filters with null, so runQuery builds the first cursor. Each
 * later text change filters again, and runQuery returns a new cursor along with the matching
 * display names. Tapping a row gathers that contact's numbers and opens an action sheet over a
 * blurred window; choosing its entry stars the contact and closes the screen. Touching a side-bar
 * letter scrolls to that letter's section.
 */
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

/**
 * Serves as the search box's TextWatcher, the adapter's query source and the side bar's letter
 * listener, so all three callbacks land in this one object.
 */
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
    /**
     * isarryname and isarycontact are set false in onCreate and only read by runQuery. False puts
     * "*" before the name pattern so it matches anywhere in the name, and keeps the sort on
     * display_name alone.
     */
    private boolean isarryname;
    private boolean isarycontact;
    private boolean iscalllog;
    /**
     * Refreshed from the onlynumber preference at the start of every runQuery, so a changed
     * setting takes effect on the next filter.
     */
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
    /**
     * Label of the tapped row's phone type. The item click handler sets it and the action sheet
     * shows it.
     */
    String type;
    View view_setting;
    View view_setting1;
    /**
     * Column indexes into PROJECTION: 0 _id, 1 lookup, 2 display_name, 3 data1 (number), 4 data2
     * (type). Reordering PROJECTION breaks every getString call that uses them.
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
    /**
     * Each tap replaces phno with the contact's raw numbers. val collects those numbers with
     * dashes and spaces removed and duplicates dropped.
     */
    ArrayList<String> phno = new ArrayList<>();
    ArrayList<String> val = new ArrayList<>();

    /**
     * Shows a sheet with one entry made of the type label, three spaces and the number, e.g.
     * "mobile   5551234". The blur laid over the window root here is removed in the dismiss
     * listener, so selecting, cancelling or any other dismissal clears it.
     */
    private void ActionSheetDialogNoTitle(final String number, final String lookupKey) {
        if (this.phno != null) {
            final String[] stringItems = {this.type + "   " + number};
            Blurry.with(this).radius(25).sampling(2).onto((ViewGroup) getWindow().getDecorView().getRootView());
            final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, stringItems, this.lyout_list);
            actionSheetDialog.title("Add to Favourites");
            actionSheetDialog.cancelText("cancel");
            actionSheetDialog.isTitleShow(true).show();
            actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                    // The sheet's only entry holds three spaces in a row and so never equals the
                    // title string. A tap on it therefore always goes on to star the contact.
                    if (!stringItems[position].equalsIgnoreCase("Add to Favourites")) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("starred", 1);
                        // Updating the Contacts URI by lookup key stars the whole contact, not one
                        // number. runQuery's starred=0 selection then leaves all of that contact's
                        // phone rows out of later lists.
                        AddToFavourite.this.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, "lookup= ?", new String[]{lookupKey});
                        actionSheetDialog.dismiss();
                        // Going through onBackPressed makes the close use the same slide animation
                        // as the back button.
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
     * Queries every phone data row whose lookup matches and keeps data1 in cursor order, dropping
     * only exact repeats. For example, "555-1234" and "5551234" both stay; the caller normalizes
     * them afterwards.
     */
    private ArrayList<String> getmultiPhoneNumbers(String phoneId) {
        ArrayList<String> newlist = new ArrayList<String>();
        Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "lookup=?", new String[]{phoneId}, "display_name COLLATE LOCALIZED ASC");
        while (pCur.moveToNext()) {
            if (!newlist.contains(pCur.getString(pCur.getColumnIndex("data1")))) {
                newlist.add(pCur.getString(pCur.getColumnIndex("data1")));
            }
        }
        pCur.close();
        return newlist;
    }

    /**
     * Both preference readers use the private "pref" file. A missing key gives false here and "0"
     * in the string version.
     */
    private Boolean getpreferences(String pref_key) {
        return getSharedPreferences("pref", MODE_PRIVATE).getBoolean(pref_key, false);
    }

    private String getpreferences_string(String pref_key) {
        return getSharedPreferences("pref", MODE_PRIVATE).getString(pref_key, "0");
    }

    /**
     * Applies entry 0 of each Themehelper array. Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse. The method uses the view fields, so it must run after onCreate
     * has looked them up.
     */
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
        this.lyout_helper.setBackgroundColor(Color.TRANSPARENT);
        this.img_search.setImageResource(R.drawable.ic_search_black_48dp);
        // The back drawable is turned into a bitmap so that Util.changeImageColor can tint it with
        // the info icon color.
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
     * overridePendingTransition is called right after finish so the slide pair applies to this
     * exit.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_to_favourite);
        LoadAdd();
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
        // Focus goes to the separator and off the search box, so the screen opens without the
        // search field focused.
        this.view_setting.requestFocus();
        this.edit_search.clearFocus();
        this.edit_search.addTextChangedListener(this);
        this.stickylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint({"ResourceType"})
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                // getPositionForView turns the tapped view into an adapter position. The cursor
                // from getItem is then read at TYPE and LOOKUP_KEY as that row.
                Cursor cursor = (Cursor) AddToFavourite.this.cursorhelper.getItem(AddToFavourite.this.stickylist.getPositionForView(view));
                // data2 holds the numeric phone type. parseInt throws if it is not numeric; a row
                // without a type shows as mobile.
                AddToFavourite.this.type = cursor.getString(AddToFavourite.this.TYPE);
                if (AddToFavourite.this.type != null) {
                    AddToFavourite.this.type = getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(Integer.parseInt(AddToFavourite.this.type)));
                }
                if (AddToFavourite.this.type == null) {
                    AddToFavourite.this.type = "mobile";
                }
                AddToFavourite.this.phno.clear();
                AddToFavourite.this.val.clear();
                // Numbers come from a separate query on the contact's lookup key, so every number
                // of the contact is gathered, not only the tapped row's.
                AddToFavourite.this.phno = getmultiPhoneNumbers(cursor.getString(AddToFavourite.this.LOOKUP_KEY));
                String number = null;
                // Dashes and spaces are stripped before de-duplicating into val. number ends as the
                // last normalized number, or null when the contact has none.
                for (int i = 0; i < AddToFavourite.this.phno.size(); i++) {
                    number = AddToFavourite.this.phno.get(i).replace("-", "").trim().replace(" ", "");
                    if (!AddToFavourite.this.val.contains(number)) {
                        AddToFavourite.this.val.add(number);
                    }
                }
                // Example: phno ["555-1234", "555 1234"] both normalize to "5551234", so val holds
                // one entry and the sheet shows that number.
                AddToFavourite.this.ActionSheetDialogNoTitle(number, cursor.getString(AddToFavourite.this.LOOKUP_KEY));
            }
        });
        this.stickylist.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) AddToFavourite.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddToFavourite.this.edit_search.getWindowToken(), 0);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work once the keyboard is hidden.
                return false;
            }
        });
        this.isarryname = false;
        this.isarycontact = false;
        // cursor_item is still null here. The filter(null) call below reaches runQuery through the
        // provider set on the next line, and the null constraint takes the unfiltered branch that
        // makes the first cursor.
        this.cursorhelper = new CursorListHelper(this, this.cursor_item, this.stickylist, this.name_list);
        this.cursorhelper.setFilterQueryProvider(this);
        this.cursorhelper.getFilter().filter(null);
        this.iscalllog = false;
        this.stickylist.setAdapter(this.cursorhelper);
        this.edit_search.clearFocus();
        this.lyout_border.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the border focuses the field and forces the keyboard open only when the
                // field is not already focused.
                if (!AddToFavourite.this.edit_search.hasFocus()) {
                    AddToFavourite.this.edit_search.requestFocus();
                    ((InputMethodManager) AddToFavourite.this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(AddToFavourite.this.edit_search.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        this.img_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which filters again with an empty
                // constraint and so lists all unstarred rows.
                AddToFavourite.this.edit_search.setText("");
            }
        });
        this.txt_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel empties the text, hides the keyboard and drops focus. The focus listener
                // then hides both the clear icon and the Cancel text.
                AddToFavourite.this.edit_search.setText("");
                ((InputMethodManager) AddToFavourite.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddToFavourite.this.edit_search.getWindowToken(), 0);
                AddToFavourite.this.edit_search.clearFocus();
            }
        });
        this.edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // INVISIBLE keeps layout space, GONE does not. The clear icon stays hidden while
                // Cancel text shows during editing.
                if (hasFocus) {
                    AddToFavourite.this.img_clear.setVisibility(View.INVISIBLE);
                    AddToFavourite.this.txt_clear.setVisibility(View.VISIBLE);
                    return;
                }
                AddToFavourite.this.img_clear.setVisibility(View.GONE);
                AddToFavourite.this.txt_clear.setVisibility(View.GONE);
            }
        });
        this.lyout_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddToFavourite.this.onBackPressed();
            }
        });
        this.stickylist.setDrawingListUnderStickyHeader(true);
        this.stickylist.setAreHeadersSticky(true);
        // A negative offset shifts the sticky header 20 pixels above the top of the list.
        this.stickylist.setStickyHeaderTopOffset(-20);
        this.stickylist.setFastScrollEnabled(false);
        this.stickylist.setFastScrollAlwaysVisible(false);
        this.alphabethelper = (Alphabethelper) findViewById(R.id.sideBar);
        // The side bar reports letters straight to this activity's onTouchingLetterChanged.
        this.alphabethelper.setOnTouchingLetterChangedListener(this);
        // The theme is applied last, after all the views it colors have been found.
        setdialertheme();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * A change with start, before and count all zero, such as setText("") on a field that is
     * already empty, skips the filter. Typing "a" into an empty box gives 0, 0, 1 and filters.
     * After a filter the list jumps back to its first row.
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (!(start == 0 && before == 0 && count == 0)) {
            this.cursorhelper.getFilter().filter(charSequence);
            this.stickylist.setSelection(0);
        }
        // The clear icon shows only while there is text. Empty text makes it INVISIBLE, which
        // keeps its layout space.
        if (this.edit_search.getText().toString().length() > 0) {
            this.img_clear.setVisibility(View.VISIBLE);
        } else {
            this.img_clear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the first character of the letter is looked up. A result of -1 means the adapter has no
     * such section, e.g. no names under "Q", and the list stays where it is.
     */
    public void onTouchingLetterChanged(String letter) {
        if (letter.length() != 0) {
            int positionForSection = this.cursorhelper.getPositionForSection("" + letter.charAt(0));
            if (positionForSection != -1) {
                this.stickylist.setSelection(positionForSection);
            }
        }
    }

    /**
     * Both branches walk the new cursor once to build a names list in row order, storing null
     * display names as "". Index i in that list matches cursor row i when setNames hands it to the
     * adapter.
     */
    public Cursor runQuery(CharSequence charSequence) {
        String prefix;
        this.isphno = getpreferences(pref_keys.onlynumber);
        String sortOrder = "display_name COLLATE LOCALIZED ASC";
        if (charSequence == null || charSequence.length() == 0) {
            // The unfiltered query sorts with localized collation, while the filtered query below
            // orders by plain display_name.
            if (this.isphno) {
                this.cursor_item = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, this.PROJECTION, "has_phone_number = 1 AND (starred=0) ", null, sortOrder);
            } else {
                this.cursor_item = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, this.PROJECTION, "(starred=0)", null, sortOrder);
            }
            final List<String> names = new ArrayList<>();
            while (this.cursor_item.moveToNext()) {
                String string = this.cursor_item.getString(DISPLAY_NAME);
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
        String constraint = charSequence.toString();
        int length = constraint.length();
        int i = 0;
        // Digits expand to their keypad pattern, '+' stays as is, other characters match either case
        while (i < length) {
            // A digit d uses entry d of R.array.textformat, which therefore needs at least ten
            // entries. '+' is copied as is. Any other character becomes a two-case GLOB
            // class, so "ab" gives "[aA][bB]".
            char c = constraint.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(stringArray[c - '0']);
            } else if (c == '+') {
                sb.append(c);
            } else {
                sb.append("[");
                sb.append(Character.toLowerCase(c));
                sb.append(Character.toUpperCase(c));
                sb.append("]");
            }
            i++;
        }
        // With isarryname false the pattern starts with "*", so "ab" becomes "*[aA][bB]*" and
        // matches "Gabby" as well as "Abel". SQLite GLOB is case sensitive, which is why letters
        // become two-case classes.
        if (this.isarryname) {
            prefix = "";
        } else {
            prefix = "*";
        }
        String selection;
        String[] selectionArgs;
        // The pattern goes in as the bound argument for the ?. Only the onlynumber preference
        // changes the selection, by adding has_phone_number = 1.
        if (this.isphno) {
            selection = "(has_phone_number = 1) AND display_name GLOB ? AND (starred=0)";
            selectionArgs = new String[]{prefix + sb.toString() + "*"};
        } else {
            selection = "(display_name GLOB ?) AND (starred=0)";
            selectionArgs = new String[]{prefix + sb.toString() + "*"};
        }
        StringBuilder orderBy = new StringBuilder();
        // With isarycontact true, the most often and most recently contacted rows would come
        // first, and display_name would be the last tie-break.
        if (this.isarycontact) {
            orderBy.append("times_contacted");
            orderBy.append(" DESC,");
            orderBy.append("last_time_contacted");
            orderBy.append(" DESC, ");
        }
        orderBy.append("display_name");
        this.cursor_item = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, this.PROJECTION, selection, selectionArgs, orderBy.toString());
        final List<String> names = new ArrayList<>();
        while (this.cursor_item.moveToNext()) {
            String string = this.cursor_item.getString(DISPLAY_NAME);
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
