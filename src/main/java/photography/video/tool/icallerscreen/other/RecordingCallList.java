/*
 * Lists the call recordings kept in a dot-prefixed folder on external storage, and lets the user
 * play, share, delete or search them or empty the whole folder. onCreate starts getrecordinglist,
 * which scans the folder off the main thread. The scan turns each matching file name into a
 * contact name, a direction, a day label and a time, and onPostExecute hands those rows to a swipe
 * list adapter. _Filter keeps the full scan while _RecordingList holds the rows on screen, so
 * search rebuilds from _Filter while clicks, swipes and deletes index _RecordingList. Delete-all
 * runs deleterecordinglist, which empties the folder and then starts a fresh scan.
 */
package photography.video.tool.icallerscreen.other;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Adapter_recordinglist;
import photography.video.tool.icallerscreen.adapter.Adapter_star_recordinglist;
import photography.video.tool.icallerscreen.helpers.RecordingListHelper;
import photography.video.tool.icallerscreen.helpers.pref_keys;

public class RecordingCallList extends AppCompatActivity implements SearchView.OnQueryTextListener {

    SwipeMenuListView _SwipeList;
    RelativeLayout _Rel_main;
    SwipeMenuCreator _Swipecreator;
    SwipeMenuItem _DeleteItem, _ShareItem;
    private SearchView _SerchView;
    BaseAdapter _AdpRecording;
    /** Opened with the extra "star" true, the screen lists the starred recordings. */
    boolean _Star;
    View _ViewSetting;
    /**
     * Complete result of the last nonempty scan; search always filters from this list, so clearing
     * the query brings every row back. After such a scan it is the same list object as
     * _RecordingList until the first query replaces _RecordingList with a new list.
     */
    private List<RecordingListHelper> _Filter = new ArrayList<RecordingListHelper>();
    /**
     * Phone number that file names must contain; onCreate overwrites it with the "number" extra,
     * and the value "All" in any letter case matches every file.
     */
    String _Number = "1234567890";
    String _Pre = "";
    /**
     * Rows the adapter currently shows; list positions from row clicks and swipe menus index into
     * this list, so it must stay in step with the adapter.
     */
    private List<RecordingListHelper> _RecordingList = new ArrayList<RecordingListHelper>();
    String _cur = "";

    //<editor-fold desc="Override Methods">
    @Override
    public void onBackPressed() {

        // While the tutorial overlay is visible, Back only hides it and the screen stays open.
        if (((RelativeLayout) findViewById(R.id.lyout_tut_recording)).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lyout_tut_recording).setVisibility(View.GONE);
            return;

        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callrecording_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Recordings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _ViewSetting = findViewById(R.id.view_setting);
        _SwipeList = (SwipeMenuListView) findViewById(R.id.list_recordings);
        _Rel_main = (RelativeLayout) findViewById(R.id.activity_callrecording_list);
        LoadAdd();
        // The intent extras choose what appears: "number" narrows the files by name and "star"
        // switches both the scanned folder and the adapter type.
        _Number = getIntent().getStringExtra("number");
        _Star = getIntent().getBooleanExtra("star", false);
        ((AVLoadingIndicatorView) findViewById(R.id.prog_loading)).show();
        // The list stays empty until the task's onPostExecute sets an adapter on the main thread.
        new getrecordinglist().execute();

        // Each row gets two swipe buttons, and the order they are added makes Share index 0 and
        // Delete index 1, which onMenuItemClick relies on.
        _Swipecreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "share" item
                _ShareItem = new SwipeMenuItem(
                        RecordingCallList.this);

                _ShareItem.setBackground(new ColorDrawable(Color.parseColor("#f7be15")));
                // set item width
                _ShareItem.setWidth(dp2px(90));
                // set item title
                _ShareItem.setTitle("Share");
                // set item title fontsize
                _ShareItem.setTitleSize(18);
                // set item title font color
                _ShareItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(_ShareItem);
                // create "delete" item
                _DeleteItem = new SwipeMenuItem(
                        RecordingCallList.this);
                _DeleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                _DeleteItem.setWidth(dp2px(90));
                // set item title
                _DeleteItem.setTitle("Delete");

                _DeleteItem.setTitleSize(18);
                // set item title font color
                _DeleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(_DeleteItem);
            }
        };

        //set SwipeMenuCreator to ListView
        _SwipeList.setMenuCreator(_Swipecreator);
        _SwipeList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {


                // The position indexes _RecordingList, the rows on screen, so it picks the file
                // the user swiped even while a search is active.
                final RecordingListHelper recording = _RecordingList.get(position);
                if (index == 1) {
                    final String[] name = new String[1];
                    name[0] = "Delete Recording";

                    // Blurs the whole window behind the confirmation sheet; the dismiss listener
                    // set below removes the blur however the sheet closes.
                    Blurry.with(RecordingCallList.this)
                            .radius(25)
                            .sampling(2)
                            .onto((ViewGroup) getWindow().getDecorView().getRootView());


                    // The sheet has a single entry, so any tap on an entry confirms the delete.
                    final ActionSheetDialog dialog = new ActionSheetDialog(RecordingCallList.this, name, _Rel_main);
                    dialog.titleTextColor(Color.parseColor("#ff0000"));
                    dialog.isTitleShow(false).show();

                    dialog.cancelText("Cancel");

                    dialog.setOnOperItemClickL(new OnOperItemClickL() {
                        @Override
                        public void onOperItemClick(AdapterView<?> parent, View view, int po, long id) {
                            Log.e("clicked", " " + po);

                            // Rows are removed only when the file is really deleted, so a failed
                            // delete leaves the row in place and shows a toast. Removing from both
                            // lists keeps the row from coming back when the search text changes.
                            File filetoremove = new File(recording.getPath());
                            if (filetoremove.delete()) {
                                _RecordingList.remove(recording);
                                _Filter.remove(recording);
                                // The empty label follows the rows still shown, so deleting the
                                // last visible result of a search also shows it.
                                if (_RecordingList.size() > 0) {
                                    ((TextView) findViewById(R.id.norecording)).setVisibility(View.GONE);

                                } else {
                                    ((TextView) findViewById(R.id.norecording)).setVisibility(View.VISIBLE);
                                }
                                _AdpRecording.notifyDataSetChanged();
                            } else {
                                Toast.makeText(RecordingCallList.this, "Fail to delete file", Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
                        }
                    });
                } else {
                    // Any index other than 1 is Share: the file Uri goes out with the generic
                    // audio type through a chooser, so the user picks the target app.
                    Uri uri = Uri.fromFile(new File(recording.getPath()));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Recording File"));
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });


        // play the recording on item click
        _SwipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // The row index is taken from the clicked view, not the position argument, and
                    // then selects from _RecordingList.
                    int i = _SwipeList.getPositionForView(view);
                    RecordingListHelper listmodel = _RecordingList.get(i);

                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    File file = new File(listmodel.getPath());
                    // The file is offered to any app that handles audio/amr; if none does,
                    // startActivity throws, and the catch shows a toast instead of crashing.
                    intent.setDataAndType(Uri.fromFile(file), "audio/amr");
                    startActivity(intent);
                } catch (Exception e) {
                    Log.i("err", "" + e);
                    Toast.makeText(RecordingCallList.this, "Fail to Play Ringtone try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recording_list, menu);
        final MenuItem serch = menu.findItem(R.id.menu_search);
        final MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        serch.setVisible(true);

        _SerchView = (SearchView) MenuItemCompat.getActionView(serch);
        _SerchView.setQueryHint("Search");
        EditText sar = (EditText) (_SerchView.findViewById(R.id.search_src_text));
        sar.setHintTextColor(Color.parseColor("#dcffffff"));
        _SerchView.setOnQueryTextListener(this);
        if (serch != null) {
            // Expanding search hides delete-all and collapsing shows it again, so delete-all can
            // only be opened while search is closed.
            MenuItemCompat.setOnActionExpandListener(serch, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Do something when collapsed
                    _SerchView.setIconified(false);
                    deleteItem.setVisible(true);
                    return true;  // Return true to collapse action view
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Do something when expanded
                    _SerchView.setIconified(true);
                    deleteItem.setVisible(false);
                    return true;  // Return true to expand action view
                }
            });

            MenuItemCompat.setActionView(serch, _SerchView);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like Back, including hiding the tutorial overlay first.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_delete) {

            // With no rows shown the delete-all item does nothing; otherwise a titled confirmation
            // sheet opens over a blurred window.
            if (_RecordingList.size() > 0) {
                final String[] name = new String[1];
                name[0] = "Delete Recording";
                Blurry.with(this)
                        .radius(25)
                        .sampling(2)
                        .onto((ViewGroup) getWindow().getDecorView().getRootView());

                final ActionSheetDialog dialog = new ActionSheetDialog(this, name, _Rel_main);
                dialog.titleTextColor(Color.parseColor("#ff0000"));
                dialog.titleHeight(60);
                dialog.title("Are you sure want to delete all recordings?");

                dialog.isTitleShow(true).show();
                dialog.cancelText("Cancel");

                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int po, long id) {
                        dialog.dismiss();
                        // Deletion starts 300 ms after the sheet is dismissed, and the task then
                        // shows its own progress dialog while files are removed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new deleterecordinglist().execute();
                            }
                        }, 300);
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filtering starts from the full list each time, so shortening or clearing the query
        // restores rows. A new adapter is built because _RecordingList is now a different list
        // object.
        _RecordingList = filter(_Filter, newText);
        _AdpRecording = adapter();
        _SwipeList.setAdapter(_AdpRecording);
        if (_RecordingList.size() > 0) {
            findViewById(R.id.norecording).setVisibility(View.GONE);
        } else {
            findViewById(R.id.norecording).setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return true;
    }
    //</editor-fold>

    //<editor-fold des="Other Methods">

    private void LoadAdd() {
    }

    /**
     * The starred screen uses its own adapter type; both receive the current _RecordingList and
     * the list view.
     */
    private BaseAdapter adapter() {
        return _Star ? new Adapter_star_recordinglist(this, _RecordingList, _SwipeList)
                : new Adapter_recordinglist(this, _RecordingList, _SwipeList);
    }

    private void SavePreferences(final String key, final Boolean value) {
        // Both preference helpers use the same private file "pref".
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the stored flag is in place when this returns.
        editor.commit();
    }

    // counts whole days from the first date forward to the second; 0 if the first is not earlier
    public static long daysBetween(Date one, Date two) {
        // Both dates are cut to midnight first, so only calendar days count: 23:50 yesterday to
        // 00:10 today gives 1. The loop adds one day at a time until start is no longer before
        // end, so its cost grows with the gap.
        Calendar start = getDatePart(one);
        Calendar end = getDatePart(two);
        long daysBetween = 0;
        while (start.before(end)) {
            start.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Returns a Calendar in the default time zone set to midnight of the given date's day, so two
     * times on the same day compare equal.
     */
    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);                            // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
    }

    /**
     * Reads a boolean from the "pref" file, returning the caller's default when the key is absent.
     */
    private Boolean getpreferences(String key, Boolean defvalue) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defvalue);
    }

    private void starttuts() {

        // Opens the swipe menu of row 0 to show the buttons; it is only called after a nonempty
        // scan, so row 0 exists.
        _SwipeList.smoothOpenMenu(0);
    }

    /**
     * Converts density-independent pixels for the current screen; for example 90 dp at density 2.0
     * gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Matches the query as a case-insensitive substring of the display name only. An empty query
     * keeps every row, because every string contains "". The result is a new list and the input is
     * left unchanged.
     */
    private List<RecordingListHelper> filter(List<RecordingListHelper> models, String query) {
        query = query.toLowerCase();
        List<RecordingListHelper> call = new ArrayList<>();
        for (RecordingListHelper call_model : models) {

            final String text = call_model.getName().toLowerCase();
            final String time = call_model.getTime().toLowerCase();
            final String date = call_model.getDate().toLowerCase();
            Log.i("text", text + "    query" + query);

            if (text.contains(query)) {

                call.add(call_model);
            }
        }
        return call;
    }

    //</editor-fold>

    //<editor-fold des="Asyncks">
    public class getrecordinglist extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The background scan fills new lists; the shown adapter keeps its own until
            // onPostExecute replaces it.
            _RecordingList = new ArrayList<>();
            _Filter = new ArrayList<>();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The folder is "." plus the app name, with "_star" added for starred recordings. It
            // is created when missing, so a first run scans an empty folder.
            File directory = new File(Environment.getExternalStorageDirectory(), "." + getString(R.string.app_name) + (_Star ? "_star" : ""));
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // If the listing is null, Arrays.sort throws, the empty catch absorbs it, and the null
            // check below skips the loop.
            File[] listofrecordings = directory.listFiles();
            try {
                Arrays.sort(listofrecordings, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        int compare = 0;
                        // Sorts newest first by last-modified time. Below KitKat every pair
                        // compares equal, and the stable object sort keeps the listing order.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            compare = Long.compare(f2.lastModified(), f1.lastModified());
                        }

                        return compare;

                    }
                });
            } catch (Exception e) {
            }

            if (listofrecordings != null) {
                for (int i = 0; i < listofrecordings.length; i++) {
                    // Only files whose name contains _Number become rows, unless _Number is "All".
                    if (_Number.equalsIgnoreCase("All") || listofrecordings[i].getName().contains(_Number)) {
                        String text = "in";
                        Calendar cal = Calendar.getInstance();
                        long time = listofrecordings[i].lastModified();
                        String date;
                        String time_format = "hh:mm a";
                        SimpleDateFormat sdf = new SimpleDateFormat(time_format);
                        final String formattedTime = sdf.format(new Date(time));

                        // checking date
                        SimpleDateFormat sdf1;
                        String time_format_date = "dd-MM-yyyy";
                        SimpleDateFormat sdf11 = new SimpleDateFormat(time_format_date);
                        sdf1 = new SimpleDateFormat(time_format_date);
                        final String formattedTime_date = sdf11.format(new Date(time));

                        Date date1 = new Date(), date2 = new Date();
                        try {
                            // Formatting and parsing with dd-MM-yyyy drops the time of day, giving
                            // midnight today and midnight of the file's day. If parsing fails,
                            // both dates stay at the current moment and the file counts as today.
                            date2 = sdf1.parse(sdf1.format(cal.getTime()));
                            date1 = sdf1.parse(formattedTime_date);
                        } catch (ParseException pa) {
                            pa.printStackTrace();
                        }

                        // A gap of 0 days gives "Today", 1 gives "Yesterday", and anything else
                        // gives the full weekday name, so a file nine days old shows only its
                        // weekday. A file dated after today also counts 0 and shows "Today".
                        long datediff = daysBetween(date1, date2);
                        if (datediff == 0) {
                            date = "Today";
                        } else if (datediff == 1) {
                            date = "Yesterday";
                        } else {
                            SimpleDateFormat format = new SimpleDateFormat("EEEE");
                            date = format.format(new Date(time));

                        }
                        String number;
                        String name = listofrecordings[i].getName();
                        try {
                            Log.i("name", "" + listofrecordings[i].getName());
                            // For example, "recordout5551234_x.amr" has no "in" but contains
                            // "out", so it loses "recordout", is cut at the first underscore to
                            // "5551234", and gets direction "out". Names with neither marker keep
                            // direction "in" and lose only "record".
                            if (name.contains("in")) {
                                text = "in";
                                number = listofrecordings[i].getName().replace("recordin", "");
                            } else if (name.contains("out")) {
                                number = listofrecordings[i].getName().replace("recordout", "");
                                text = "out";
                            } else {
                                number = listofrecordings[i].getName().replace("record", "");
                            }
                            number = number.substring(0, number.indexOf("_"));

                            // Looks up the extracted number in the contacts; when no contact
                            // matches, the number itself becomes the display name.
                            name = getContactName(RecordingCallList.this, number);
                        } catch (NullPointerException e) {
                            name = listofrecordings[i].getName();
                        }

                        // Each row keeps the absolute path, used for play, share and delete, along
                        // with the display name, day label, time, direction and raw file name.
                        _RecordingList.add(new RecordingListHelper(listofrecordings[i].getAbsolutePath(), name, date, formattedTime, text, listofrecordings[i].getName()));
                    }
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // An adapter is set even for an empty scan, which clears any rows left from a previous
            // scan.
            _AdpRecording = adapter();
            _SwipeList.setAdapter(_AdpRecording);
            if (_RecordingList.size() > 0) {
                // _Filter now shares this list, so later searches filter the whole scan.
                _Filter = _RecordingList;
                ((TextView) findViewById(R.id.norecording)).setVisibility(View.GONE);
                _SwipeList.setVisibility(View.VISIBLE);

                // The swipe hint runs once: the tuts_recording flag is false until it has run.
                if (!getpreferences(pref_keys.tuts_recording, false)) {
                    starttuts();
                    SavePreferences(pref_keys.tuts_recording, true);
                }

            } else {
                ((TextView) findViewById(R.id.norecording)).setVisibility(View.VISIBLE);
            }

            super.onPostExecute(aVoid);
        }
    }

    public class deleterecordinglist extends AsyncTask<Void, Void, Void> {

        /**
         * The progress dialog is created with the task and cannot be cancelled, so the user waits
         * until deletion ends.
         */
        ProgressDialog pd = new ProgressDialog(RecordingCallList.this);

        @Override
        protected void onPreExecute() {
            pd.setTitle("Delete All Recordings");
            pd.setMessage("deleting recordings please wait");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Scans the same folder as getrecordinglist and deletes its entries one at a time,
            // ignoring the result of each delete.
            File directory = new File(Environment.getExternalStorageDirectory(), "." + getString(R.string.app_name) + (_Star ? "_star" : ""));
            if (directory.isDirectory()) {
                String[] children = directory.list();
                for (int i = 0; i < children.length; i++) {
                    new File(directory, children[i]).delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Rescans the folder so the list shows whatever remains, and the empty label appears
            // if everything was removed.
            new getrecordinglist().execute();
            pd.dismiss();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Finds the display name of the first contact matching the number through PhoneLookup, with
     * the number URL-encoded into the filter URI. Returns the number itself when no contact
     * matches and null when the query gives no cursor. The cursor is closed before returning.
     */
    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName != null ? contactName : phoneNumber;
    }
    //</editor-fold>
}
