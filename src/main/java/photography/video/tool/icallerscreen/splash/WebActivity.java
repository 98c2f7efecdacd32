/*
 * Loads the address in Globals.privacyPolicy into a WebView that fills the activity.
 */
package photography.video.tool.icallerscreen.splash;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import photography.video.tool.icallerscreen.splash.global.Globals;

/**
 * The privacy policy that the app-list server named.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code, so no layout file is needed.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(Globals.privacyPolicy);
    }
}
