/*
 * Settings screen for when a callback dialog appears: after incoming, outgoing or missed calls.
 * Each switch writes its boolean to the private "pref" file under a pref_keys key as soon as it
 * changes. The incoming and missed switches exclude each other: turning one on turns the other
 * off, and that switch's own listener then saves false. Stored values are applied to the switches
 * before any listener is attached, so loading them saves nothing.
 */
package photography.video.tool.icallerscreen.other;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.kyleduo.switchbutton.SwitchButton;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.pref_keys;

public class CBDialog_SettingsActivity extends AppCompatActivity {
    SwitchButton _SwitchIn, _Switchout, _SwitchMissed;
    RelativeLayout _RElRoot;

    private void LoadAdd() {
    }

    /**
     * Commits one boolean to "pref" synchronously.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns the stored boolean, or value when the key was never written.
     */
    private Boolean getpreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, value);
    }

    /**
     * Defaults when nothing is stored: incoming on, outgoing on, missed off.
     */
    private void setswitchvalue() {

        _SwitchIn.setChecked(getpreferences(pref_keys.callback_dialog_in, true));
        _Switchout.setChecked(getpreferences(pref_keys.callback_dialog_out, true));
        _SwitchMissed.setChecked(getpreferences(pref_keys.callback_dialog_missed, false));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle("Callback Settings");
        setSupportActionBar(toolbar);
        _RElRoot = (RelativeLayout) findViewById(R.id.activity_callback_settings);
        _SwitchIn = (SwitchButton) findViewById(R.id.switch_incoming);
        _Switchout = (SwitchButton) findViewById(R.id.switch_outgoing);
        _SwitchMissed = (SwitchButton) findViewById(R.id.switch_missed);
        // Runs before the listeners are attached, so setting the initial states neither saves
        // values nor triggers the exclusion between switches.
        setswitchvalue();

        _SwitchIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SavePreferences(pref_keys.callback_dialog_in, isChecked);

                // Switching the missed switch off calls its listener with false, which saves false
                // and changes nothing else, so the two switches cannot loop.
                if (isChecked) {
                    _SwitchMissed.setChecked(false);
                }
            }
        });

        _Switchout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The outgoing switch is independent of the other two.
                SavePreferences(pref_keys.callback_dialog_out, isChecked);
            }
        });

        _SwitchMissed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SavePreferences(pref_keys.callback_dialog_missed, isChecked);
                // Mirrors the incoming rule; for example, with incoming on, turning missed on
                // saves missed true, then turns incoming off, which saves incoming false.
                if (isChecked) {
                    _SwitchIn.setChecked(false);
                }
            }
        });

        // Background comes from theme slot 0 of the settings colours.
        _RElRoot.setBackgroundColor(Color.parseColor(Themehelper.setting_back_color[0]));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles Home even though this screen never enables the Up arrow itself.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                onBackPressed();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
