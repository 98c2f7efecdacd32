/*
 * Shows the exit app list in a grid, with a button that leaves the app. onCreate first renders
 * whatever list Globals.exitAppList already holds, then registers a NetworkChangeReceiver built
 * with this activity. setNetworkdetail starts one fetch when online, and OnAppListReceived stores
 * the result globally and redraws the grid.
 */
package photography.video.tool.icallerscreen.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.splash.global.AppList;
import photography.video.tool.icallerscreen.splash.global.Globals;
import photography.video.tool.icallerscreen.splash.parser.AppListJSONParser;
import photography.video.tool.icallerscreen.splash.reciever.NetworkChangeReceiver;

/**
 * Opened by Back on the home screen: the exit app list, each opening its store page, and a button
 * that closes the app.
 */
public class ExitActivity extends Activity implements AppListJSONParser.AppListListener {

    NetworkChangeReceiver _receiver;
    GridView _grid;
    /**
     * Keeps the fetch to one per activity, however often connectivity changes.
     */
    boolean _requested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        _grid = (GridView) findViewById(R.id.grid_exit);
        _grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item's appUrl is used as the store package id, and positions match the list
                // given to the adapter.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + Globals.exitAppList.get(position).getAppUrl())));
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity.
                finishAffinity();
            }
        });
        showApps();
        _receiver = new NetworkChangeReceiver(this);
        registerReceiver(_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setNetworkdetail() {
        // Does nothing while offline, so a later connectivity change can still start the fetch.
        if (!_requested && Globals.CheckNet(this)) {
            _requested = true;
            new AppListJSONParser().SelectAllApps(this, Globals.exitstr, true);
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppListArrayList, boolean isExit) {
        Globals.exitAppList = objAppListArrayList;
        showApps();
    }

    private void showApps() {
        // A null list shows an empty grid until the fetch returns.
        ArrayList<AppList> apps = Globals.exitAppList == null ? new ArrayList<AppList>() : Globals.exitAppList;
        _grid.setAdapter(new ArrayAdapter<AppList>(this, R.layout.icon_list_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses recycled rows; text and icon are set again on every call, so nothing of
                // an earlier item remains.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.icon_list_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.txt_name)).setText(getItem(position).getAppName());
                Picasso.with(ExitActivity.this).load(getItem(position).getAppImage())
                        .placeholder(R.drawable.ic_unknown).into((ImageView) convertView.findViewById(R.id.img_first1));
                return convertView;
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(_receiver);
        super.onDestroy();
    }
}
