/*
 * Builds the main settings screen: it copies the splash's app list into four static lists, shows
 * the theme grid, wires each row to another screen and adds a menu fragment. The static lists are
 * cleared and refilled on every create, so they always reflect Globals.splashAppList at the time
 * this screen was last created.
 */
package photography.video.tool.icallerscreen.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.GridViewAdapter;
import photography.video.tool.icallerscreen.fragment.MenuTwoFragment;
import photography.video.tool.icallerscreen.helpers.pref_keys;
import photography.video.tool.icallerscreen.splash.ExitActivity;
import photography.video.tool.icallerscreen.splash.global.AppList;
import photography.video.tool.icallerscreen.splash.global.Globals;

/**
 * The home screen after the intro: the call-screen themes, the rows to the other screens and the
 * more-apps grid.
 */
public class CallScreenSettingsActivity extends AppCompatActivity {

    /**
     * Four parallel lists indexed alike: entry i of each describes the same app, and _AppID holds
     * i itself as text.
     */
    public static ArrayList<String> _AppID = new ArrayList<>();
    public static ArrayList<String> _AppName = new ArrayList<>();
    public static ArrayList<String> _AppPackage = new ArrayList<>();
    public static ArrayList<String> _AppImage = new ArrayList<>();

    /**
     * Theme ids and their thumbnails (drawable names); the call screens draw the theme of the
     * saved id.
     */
    public static final ArrayList<String> _ThemeIds = new ArrayList<>(Arrays.asList("0", "1", "2", "3"));
    public static final ArrayList<String> _ThemeThumbs = new ArrayList<>(Arrays.asList("theme0", "theme1", "theme2", "theme3"));

    GridViewAdapter _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_screen_settings);

        // Cleared first so that a second onCreate, for example after rotation, does not append the
        // apps again.
        _AppID.clear();
        _AppName.clear();
        _AppPackage.clear();
        _AppImage.clear();
        // With no splash list, all four lists stay empty.
        if (Globals.splashAppList != null) {
            for (int i = 0; i < Globals.splashAppList.size(); i++) {
                AppList app = Globals.splashAppList.get(i);
                _AppID.add("" + i);
                _AppName.add(app.getAppName());
                _AppPackage.add(app.getAppUrl());
                _AppImage.add(app.getAppImage());
            }
        }

        GridView grid = (GridView) findViewById(R.id.grid_theme);
        _adapter = new GridViewAdapter(this, _ThemeIds, _ThemeThumbs);
        grid.setAdapter(_adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so the id is stored before the grid redraws;
                // tapping the third thumbnail saves "2".
                getSharedPreferences("pref", MODE_PRIVATE).edit()
                        .putString(pref_keys.OS10CALLSCREEN_positionid, _ThemeIds.get(position)).commit();
                _adapter.notifyDataSetChanged();
            }
        });

        // Each row's Intent is built once here and reused on every tap of that row.
        openOnClick(R.id.row_dialer, new Intent(this, DilerHolderMain.class));
        openOnClick(R.id.row_recordings, new Intent(this, RecordingCallList.class).putExtra("number", "All"));
        openOnClick(R.id.row_starred, new Intent(this, RecordingCallList.class).putExtra("number", "All").putExtra("star", true));
        openOnClick(R.id.row_blocklist, new Intent(this, BlockListCallScreenSettings.class));
        openOnClick(R.id.row_messages, new Intent(this, Edite_msg_text.class));

        // On recreation the fragment manager restores the menu fragment itself, so adding it only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.menu_container, new MenuTwoFragment()).commit();
        }
    }

    /**
     * Starts the given screen when the row is tapped; the row id must exist in this layout.
     */
    private void openOnClick(int row, final Intent screen) {
        findViewById(row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(screen);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen directly; it opens ExitActivity instead.
        startActivity(new Intent(this, ExitActivity.class));
    }
}
