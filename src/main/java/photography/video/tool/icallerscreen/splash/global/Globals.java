/*
 * Holds process-wide state and helpers shared by the splash and exit screens. It keeps the service
 * address pieces that the parser joins into a request URL, the lists of promoted apps, and the
 * links copied from a server reply. It also wraps one private SharedPreferences store, named after
 * the app's name string, where raw JSON replies are kept under the key constants declared here.
 * All fields are static and mutable, so a change made by one screen is seen by every other reader.
 */
package photography.video.tool.icallerscreen.splash.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;

public class Globals {
    /**
     * Prefix of every request: AppListJSONParser appends a path such as splashstr or exitstr, then
     * a slash and APP_ID.
     */
    public static String strURL = "https://appservice.example/app/service/";
    public static final String SPLASH_JSON = "splash_json";
    public static final String EXIT_JSON = "exit_json";
    public static String APP_ID = "85";
    public static String splashstr = "app_link/photography_app_studio_splash";
    public static String exitstr = "app_link/photography_app_studio_exit";

    public static ArrayList<AppList> splashAppList = new ArrayList<AppList>();
    public static ArrayList<AppList> exitAppList = new ArrayList<AppList>();
    public static ArrayList<AppList> shareFourList = new ArrayList<>();

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String TOKEN = "token";

    /**
     * These stay null until a reply whose status is true sets them in AppListJSONParser.
     */
    public static String privacyPolicy, accountLink;
    public static boolean isRate = false;
    public static String Edit_Folder_name = "Magic Photo Lab";

    /**
     * Returns true only when an active network exists and reports itself connected. Having no
     * active network gives false.
     */
    public static Boolean CheckNet(Context ctx) {
        boolean isExist = false;
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
            isExist = true;
        return isExist;
    }

    /**
     * A null context and a missing key both give false, so callers cannot tell an unset key from a
     * stored false.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        boolean bval = false;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            bval = pref.getBoolean(key, false);
        }
        return bval;
    }

    /**
     * Follows the same contract as getPrefBoolean, with an empty string as the fallback.
     */
    public static String getPrefString(Context context, String key) {
        String str = "";
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            str = pref.getString(key, "");
        }
        return str;
    }

    /**
     * Unlike the getters, this method needs a non-null context. commit writes synchronously and
     * returns only after the value is stored.
     */
    public static void setPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
