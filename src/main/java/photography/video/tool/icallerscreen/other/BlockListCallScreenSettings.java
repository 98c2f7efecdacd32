/*
 * Shows the "tblblock" rows in a swipe list under a toolbar titled "Call Block List", with an Up
 * arrow that leaves the screen. onCreate sets up the toolbar and calls main, which starts
 * getblocklist and wires the "Unblock" swipe menu and the add button. getblocklist fills
 * _BlockLIst in the background, and onPostExecute binds the adapter to that list. Unblocking
 * deletes the row by id and removes the same list entry. Returning from SelectContactActivity with
 * ADD_TO_BLOCK reloads into a new list.
 */
package photography.video.tool.icallerscreen.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Adapter_blocklist;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.blocklisthelper;

public class BlockListCallScreenSettings extends AppCompatActivity {
    private SwipeMenuListView _SwipeListview;
    SwipeMenuCreator _SwipeCreator;
    Adapter_blocklist _AdpBlocklist;
    TextView _TextAdd;
    Cursor _cursor;
    /**
     * Filled by getblocklist and read by the adapter and by the swipe listener by row position.
     */
    ArrayList<blocklisthelper> _BlockLIst = new ArrayList<>();
    /**
     * Request code for the contact picker, checked in onActivityResult (100).
     */
    int ADD_TO_BLOCK = 100;
    List<String> _ContactNo = new ArrayList<>();
    List<String> _ID = new ArrayList<>();
    List<String> _contactID = new ArrayList<>();
    ProgressDialog pdialog;

    /**
     * Turns dp into whole pixels using the display density; for example, 90 dp at density 3.0
     * gives 270 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void LoadAdd() {
    }


    /**
     * Writes a boolean synchronously into the private "pref" preferences file.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * Reads a boolean from "pref", falling back to value when the key is absent.
     */
    private Boolean getpreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, value);

    }

    @Override
    public void onBackPressed() {
        // Closes the screen with a slide that reverses the one used when opening the picker.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block__list);

        Toolbar _toolbar = (Toolbar) this.findViewById(R.id.tool_bar);
        // The toolbar becomes the action bar only if the layout contains it.
        if (_toolbar != null) {
            _toolbar.setTitle("Call Block List");
            this.setSupportActionBar(_toolbar);
        }

        // Enables the Up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // main must run after setContentView because it looks up the list and the add button in
        // this layout.
        main();
        LoadAdd();

    }


    private void main() {
        _SwipeListview = (SwipeMenuListView) findViewById(R.id.listView);
        _TextAdd = (TextView) findViewById(R.id.txt_Add);

        // The load runs before the menu creator is set; the rows appear only after onPostExecute
        // attaches the adapter.
        new getblocklist().execute();


        // Builds a single 90 dp "Unblock" item for every row, coloured from theme slot 0.
        _SwipeCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "Unblock" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        BlockListCallScreenSettings.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor(Themehelper.delete_text_color[0])));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("Unblock");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        _SwipeListview.setMenuCreator(_SwipeCreator);

        // listener item click event
        _SwipeListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Log.e("clicked", " " + position);
                // The position indexes the same list the adapter was built on, so it picks the
                // swiped entry.
                blocklisthelper blockhelper = _BlockLIst.get(position);

                DataBase database = new DataBase(getApplicationContext());
                database.open();
                // Deletes the database row whose id matches the entry; the returned flag only
                // selects which toast is shown.
                Boolean b = database.delete_block("tblblock", "id = " + blockhelper.getId(), null);
                database.close();

                if (b) {
                    Toast.makeText(getApplicationContext(), "Removed from blocklist", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Remove failed!", Toast.LENGTH_SHORT).show();
                }

                // The entry is dropped from the list regardless of the delete result, then the
                // empty message follows the new size.
                _BlockLIst.remove(position);
                if (_BlockLIst.size() > 0) {
                    ((TextView) findViewById(R.id.noblock)).setVisibility(View.GONE);

                } else {
                    ((TextView) findViewById(R.id.noblock)).setVisibility(View.VISIBLE);
                }
                _AdpBlocklist.notifyDataSetChanged();
                return false;
            }
        });


        _TextAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the contact picker in "block" mode; its result returns through
                // onActivityResult.
                Intent inConatct = new Intent(BlockListCallScreenSettings.this, SelectContactActivity.class);
                inConatct.putExtra("type", "block");
                startActivityForResult(inConatct, ADD_TO_BLOCK);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home reuses onBackPressed so both exits animate the same way.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                onBackPressed();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any resultCode into a new list, because getblocklist only appends; the shown
        // adapter keeps its own until onPostExecute replaces it.
        if (requestCode == ADD_TO_BLOCK) {
            _BlockLIst = new ArrayList<>();
            new getblocklist().execute();
        }
    }

    /**
     * Loader task: doInBackground appends every tblblock row to _BlockLIst off the UI thread, then
     * onPostExecute updates the views on the UI thread.
     */
    public class getblocklist extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            DataBase mDatabaseHelper = new DataBase(getApplicationContext());
            mDatabaseHelper.open();
            Cursor c = mDatabaseHelper.fetchAll("tblblock");
            // With a null or empty cursor, nothing is appended.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Each row becomes one entry of id, contact_id and number, all read as strings
                    // by column name.
                    blocklisthelper _blockhelper = new blocklisthelper(c.getString(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("contact_id")),
                            c.getString(c.getColumnIndex("number")));
                    _BlockLIst.add(_blockhelper);
                }
            }
            c.close();
            mDatabaseHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // An adapter is only built when rows exist; otherwise the "noblock" text is made
            // visible.
            if (_BlockLIst.size() > 0) {
                ((TextView) findViewById(R.id.noblock)).setVisibility(View.GONE);
                _AdpBlocklist = new Adapter_blocklist(BlockListCallScreenSettings.this, _BlockLIst);
                _SwipeListview.setAdapter(_AdpBlocklist);
            } else {
                ((TextView) findViewById(R.id.noblock)).setVisibility(View.VISIBLE);
            }

            super.onPostExecute(aVoid);
        }
    }
}
