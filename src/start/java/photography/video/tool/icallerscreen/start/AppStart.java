/*
 * Walks the app from its launcher screen through each activity it starts, under Robolectric with
 * native graphics. For each screen it builds the activity through setup, prints its class and
 * visible texts, and renders the decor view into a PNG under target/screens. It then idles the
 * looper until the activity starts another one, and that intent becomes the next screen. The walk
 * ends after ten screens, after five seconds with no new activity, or on an intent with no
 * component.
 */
package photography.video.tool.icallerscreen.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import photography.video.tool.icallerscreen.host.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's LAUNCHER activity under Robolectric and follows each activity
 * the app opens, printing every screen's class and visible texts and writing it to
 * target/screens/ as a PNG. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Host.start runs before any activity is built.
        Host.start();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int n = 1; intent != null && n <= 10; n++) {
            // Needs an explicit component; the class is loaded by name and must be an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible, so the decor
            // view is laid out before it is drawn.
            final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("Screen " + n + ": " + type.getName() + texts);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Named by step and class: the first screen of SplashActivity gives
            // 1-SplashActivity.png. PNG ignores the quality value 100.
            FileOutputStream out = new FileOutputStream(new File(screens, n + "-" + type.getSimpleName() + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            final Intent[] next = new Intent[1];
            Host.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // getNextStartedActivity consumes the intent, so each started activity is
                    // followed only once.
                    next[0] = shadowOf(activity).getNextStartedActivity();
                    return next[0] != null;
                }
            }, 5000);
            intent = next[0] != null && next[0].getComponent() != null ? next[0] : null;
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden views and everything under them add no text; visible ones are read depth-first in
        // child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
