/*
 * Fetches a list of promoted apps from the remote service with Volley and hands it back to the
 * calling screen. SelectAllApps builds the URL from Globals and sends a GET. It caches the raw
 * reply in preferences under the splash or exit key, copies the privacy and account links into
 * Globals, and turns the "data" array into AppList objects through
 * SetAppListPropertiesFromJSONArray. Results go back through AppListListener, which the passed
 * context must implement, and each failure path there reports null instead of a list. The isExit
 * flag travels unchanged from request to callback, so one listener can serve both lists.
 */
package photography.video.tool.icallerscreen.splash.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import photography.video.tool.icallerscreen.splash.global.AppList;
import photography.video.tool.icallerscreen.splash.global.Globals;

public class AppListJSONParser {
    /**
     * Assigned by casting the context each time a result is delivered, not in a constructor.
     */
    AppListListener objAppListListener;

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> objAppListArrayList, boolean isExit);
    }

    /**
     * For example, a url of "app_link/photography_app_studio_splash" becomes strURL, then that
     * path, then "/" and APP_ID.
     */
    public void SelectAllApps(final Context context, String url, final boolean isExit) {
        try {
            // A new request queue is created on each call and stopped once it has answered.
            final RequestQueue requestQueue = Volley.newRequestQueue(context);
            url = Globals.strURL + url + "/" + Globals.APP_ID;
            JSONObject jsonobj = new JSONObject();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, jsonobj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The queue is local to this call, so stopping it once the reply arrives ends
                    // its use after this single request.
                    requestQueue.stop();
                    try {
                        Log.e("reponse1", response.toString());
                        // The raw reply is cached before the status check, so a reply with status
                        // false still overwrites the earlier cached JSON.
                        if (response != null) {
                            if (isExit) {
                                Globals.setPrefString(context, Globals.EXIT_JSON, response.toString());
                            } else {
                                Globals.setPrefString(context, Globals.SPLASH_JSON, response.toString());
                            }

                            // getBoolean and getString throw when a key is missing or has the
                            // wrong type, which sends control to the catch below and reports null.
                            if (response.getBoolean("status")) {
                                Globals.privacyPolicy = response.getString("privacy_link");
                                Globals.accountLink = response.getString("ac_link");

                                JSONArray objJsonArray = response.getJSONArray("data");
                                if (objJsonArray != null) {
                                    // This cast requires the context passed to SelectAllApps to
                                    // implement AppListListener.
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(objJsonArray), isExit);
                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null, isExit);
                                }
                            } else {
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null, isExit);
                            }
                        } else {
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        objAppListListener = (AppListListener) context;
                        objAppListListener.OnAppListReceived(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure also stops the queue and reports null, keeping the
                    // same isExit flag.
                    requestQueue.stop();
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null, isExit);
                }
            });
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }
    }

    /**
     * Each element must carry application_name, application_link and icon_link as strings. One bad
     * element makes the whole result null rather than a partial list, while an empty array gives
     * an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        ArrayList<AppList> appListArraylist = new ArrayList<>();
        try {
            for (int cnt = 0; cnt < jsonArray.length(); cnt++) {

                AppList objAppList = new AppList();
                objAppList.setAppName(jsonArray.getJSONObject(cnt).getString("application_name"));
                objAppList.setAppUrl(jsonArray.getJSONObject(cnt).getString("application_link"));
                objAppList.setAppImage(jsonArray.getJSONObject(cnt).getString("icon_link"));
                appListArraylist.add(objAppList);
            }

        } catch (Exception e) {
            appListArraylist = null;
        }
        return appListArraylist;
    }
}
