/*
 * Forwards each broadcast it receives to the screen it was built with, so the splash or exit
 * screen can refresh its network-dependent content. Only the constructor taking a context gives it
 * a target; with the no-argument constructor the stored context stays null and every broadcast is
 * ignored.
 */
package photography.video.tool.icallerscreen.splash.reciever;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import photography.video.tool.icallerscreen.splash.ExitActivity;
import photography.video.tool.icallerscreen.splash.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context ctx) {
        context = ctx;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The context passed to onReceive is not used; the stored one picks the target, and a
        // stored context of any other type is ignored.
        if (this.context instanceof SplashActivity) {
            ((SplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).setNetworkdetail();
        }
    }
}
