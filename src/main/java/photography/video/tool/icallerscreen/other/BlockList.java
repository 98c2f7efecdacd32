/*
 * Shows the rows of the "tblblock" database table in a swipe list and lets the user unblock or add
 * numbers. onCreate themes the screen, starts getblocklist and sets up the one-item "Unblock"
 * swipe menu. getblocklist reads the table on a background thread into _BlockList, and its
 * onPostExecute builds the adapter on that list. Unblocking deletes the database row by id and
 * removes the same entry from _BlockList. Adding opens SelectContactActivity for a result, and
 * onActivityResult reloads into a fresh list.
 */
package photography.video.tool.icallerscreen.other;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Adapter_blocklist;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.helpers.blocklisthelper;

public class BlockList extends AppCompatActivity {
    RelativeLayout _Rel_main, _Rel_root;
    TextView _Text_allcon, _TEXT_add;
    SwipeMenuListView _Swipelist;
    SwipeMenuCreator _Swipecreator;
    Adapter_blocklist _AdpBlock;
    /**
     * Request code for the contact picker; onActivityResult reloads only when it sees this same
     * value (100).
     */
    int ADD_TO_BLOCK = 100;
    /**
     * Shared by getblocklist, which fills it, the adapter, which displays it, and the swipe
     * listener, which indexes it by row position.
     */
    ArrayList<blocklisthelper> _BlockList = new ArrayList<>();
    ImageView _IMG_back;
    View _view_setting;

    /**
     * Converts density-independent pixels to whole pixels for the current screen; for example, 90
     * dp at a density of 2.0 gives 180 px, and the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Decodes drawable resource i to a bitmap and recolours it with the theme icon colour at index
     * position of Themehelper.info_icon_color.
     */
    private Bitmap getdrawables(int position, int i) {

        Bitmap bicon = Util.convertDrawableToBitmap(getResources().getDrawable(i));
        return Util.changeImageColor(bicon, Color.parseColor(Themehelper.info_icon_color[position]));
    }

    /**
     * Stores a boolean in the private "pref" file; commit writes it synchronously on the calling
     * thread.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * Returns the stored boolean for key, or value when the key has never been written.
     */
    private Boolean getpreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, value);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever resultCode is returned. getblocklist appends rows, so it gets a new
        // list, and the shown adapter keeps its own until onPostExecute replaces it.
        if (requestCode == ADD_TO_BLOCK) {
            _BlockList = new ArrayList<>();
            new getblocklist().execute();
        }
    }

    @Override
    public void onBackPressed() {

        // If the block tutorial overlay is showing, Back only hides it; a second Back then leaves
        // the screen.
        if ((((RelativeLayout) findViewById(R.id.lyout_tut_block))).getVisibility() == View.VISIBLE) {
            (((RelativeLayout) findViewById(R.id.lyout_tut_block))).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
            // Slide-out animation is the reverse of the one used when opening the contact picker.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);


        _Text_allcon = (TextView) findViewById(R.id.allcon);
        _Rel_main = (RelativeLayout) findViewById(R.id.main);
        _Rel_root = (RelativeLayout) findViewById(R.id.activity_block_list);
        _view_setting = findViewById(R.id.view_setting);
        _Swipelist = (SwipeMenuListView) findViewById(R.id.list_block);
        _IMG_back = (ImageView) findViewById(R.id.back);
        _TEXT_add = (TextView) findViewById(R.id.txt_Add);

        // Colours are always taken from theme slot 0 of each Themehelper array.
        _Rel_main.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_root.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Text_allcon.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
        _IMG_back.setImageBitmap(getdrawables(0, R.drawable.backfinish));

        // Tapping the main header area behaves like pressing Back, including hiding the tutorial
        // overlay first.
        _Rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Loading starts before the swipe menu is set up; the rows only appear once onPostExecute
        // attaches the adapter.
        new getblocklist().execute();

        // Each row gets exactly one menu item, so the index passed to the click listener is always
        // 0 and is not checked.
        _Swipecreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "Unblock" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        BlockList.this);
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
        _Swipelist.setMenuCreator(_Swipecreator);

        // listener item click event
        _Swipelist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Log.e("clicked", " " + position);
                // position is a row index in the adapter, which was built on this same list, so it
                // selects the swiped entry.
                blocklisthelper blockhelper = _BlockList.get(position);

                DataBase database = new DataBase(getApplicationContext());
                database.open();
                // The id from the row is put into the where clause, so exactly the row loaded for
                // this entry is targeted; b reports the outcome.
                Boolean b = database.delete_block("tblblock", "id = " + blockhelper.getId(), null);
                database.close();

                if (b) {
                    Toast.makeText(getApplicationContext(), "Removed from blocklist", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Remove failed!", Toast.LENGTH_SHORT).show();
                }

                // The entry is removed from the list whatever the delete returned, and the
                // empty-list message is toggled from the remaining size.
                _BlockList.remove(position);
                if (_BlockList.size() > 0) {
                    ((TextView) findViewById(R.id.noblock)).setVisibility(View.GONE);

                } else {
                    ((TextView) findViewById(R.id.noblock)).setVisibility(View.VISIBLE);
                }
                _AdpBlock.notifyDataSetChanged();
                return false;
            }
        });


        _TEXT_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is told it is choosing contacts to block; its result comes back
                // through onActivityResult with ADD_TO_BLOCK.
                Intent inConatct = new Intent(BlockList.this, SelectContactActivity.class);
                inConatct.putExtra("type", "block");
                startActivityForResult(inConatct, ADD_TO_BLOCK);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


    }

    /**
     * Background loader: doInBackground appends every tblblock row to the current _BlockList off
     * the UI thread, then onPostExecute runs on the UI thread to update the views.
     */
    public class getblocklist extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            DataBase mDatabaseHelper = new DataBase(getApplicationContext());
            mDatabaseHelper.open();
            Cursor c = mDatabaseHelper.fetchAll("tblblock");
            // A null or empty cursor skips the loop, leaving the list as it was.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Each row becomes one entry holding its id, contact_id and number, all read
                    // as strings by column name.
                    blocklisthelper _blockhelper = new blocklisthelper(c.getString(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("contact_id")),
                            c.getString(c.getColumnIndex("number")));
                    _BlockList.add(_blockhelper);
                }
            }
            c.close();
            mDatabaseHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // An adapter is only created when rows exist; with none, the "noblock" message is
            // shown instead.
            if (_BlockList.size() > 0) {
                ((TextView) findViewById(R.id.noblock)).setVisibility(View.GONE);
                _AdpBlock = new Adapter_blocklist(BlockList.this, _BlockList);
                _Swipelist.setAdapter(_AdpBlock);
            } else {
                ((TextView) findViewById(R.id.noblock)).setVisibility(View.VISIBLE);
            }

            super.onPostExecute(aVoid);
        }
    }
}
