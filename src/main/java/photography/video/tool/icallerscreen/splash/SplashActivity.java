package photography.video.tool.icallerscreen.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.other.CallScreenSettingsActivity;
import photography.video.tool.icallerscreen.other.WellcomeActivity;
import photography.video.tool.icallerscreen.splash.global.AppList;
import photography.video.tool.icallerscreen.splash.global.Globals;
import photography.video.tool.icallerscreen.splash.parser.AppListJSONParser;
import photography.video.tool.icallerscreen.splash.reciever.NetworkChangeReceiver;

/**
 * The launcher. Once the network state is known it fetches the splash app list when online, then
 * opens the intro on the first run and the home screen after it.
 */
public class SplashActivity extends Activity implements AppListJSONParser.AppListListener {

    NetworkChangeReceiver _receiver;
    boolean _requested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The connectivity broadcast is sticky, so the receiver hears the current state at once.
        _receiver = new NetworkChangeReceiver(this);
        registerReceiver(_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setNetworkdetail() {
        if (_requested) {
            return;
        }
        _requested = true;
        if (Globals.CheckNet(this)) {
            new AppListJSONParser().SelectAllApps(this, Globals.splashstr, false);
        } else {
            openNext();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppListArrayList, boolean isExit) {
        Globals.splashAppList = objAppListArrayList;
        openNext();
    }

    private void openNext() {
        boolean firsttime = getSharedPreferences("pref", MODE_PRIVATE).getBoolean("firsttime", true);
        startActivity(new Intent(this, firsttime ? WellcomeActivity.class : CallScreenSettingsActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(_receiver);
        super.onDestroy();
    }
}
