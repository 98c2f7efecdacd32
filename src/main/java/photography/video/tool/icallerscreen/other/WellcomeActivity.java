/*
 * Builds an intro flow from up to three slides, each added only while its setup is still missing:
 * runtime permissions, drawing over other apps, and notification listener access. When every check
 * passes no slide is added. Finishing the intro records in the "pref" preferences that the first
 * run is over, then opens CallScreenSettingsActivity and closes this screen.
 */
package photography.video.tool.icallerscreen.other;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import java.util.Set;

import photography.video.tool.icallerscreen.fragment.Wellcome_slide1;
import photography.video.tool.icallerscreen.fragment.Wellcome_slide2;
import photography.video.tool.icallerscreen.fragment.Wellcome_slide3;

public class WellcomeActivity extends MaterialIntroActivity{


    /**
     * commit writes synchronously, so the flag is stored before onFinish goes on to start the next
     * activity.
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permission checks only apply from API 23; on older versions slide 1 is never
        // added.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int callphone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            int sms = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
            int external = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int contact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            int phone = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
            int audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int fine_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

            // A single one of the seven checks not granted is enough to show slide 1.
            if (callphone != PackageManager.PERMISSION_GRANTED || sms != PackageManager.PERMISSION_GRANTED || external != PackageManager.PERMISSION_GRANTED
                    || contact != PackageManager.PERMISSION_GRANTED || audio != PackageManager.PERMISSION_GRANTED || phone != PackageManager.PERMISSION_GRANTED ||
                    fine_location != PackageManager.PERMISSION_GRANTED) {
                addSlide(new Wellcome_slide1());
            }
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            addSlide(new Wellcome_slide2());
        }
        // The check searches the set's string form for this app's package name, and adds slide 3
        // when the set is empty or the name is absent.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
            if(packageNames.isEmpty() || !packageNames.toString().contains(getApplicationContext().getPackageName())) {
                addSlide(new Wellcome_slide3());
            }
        }
    }

    @Override
    public void onFinish() {
        SavePreferences("firsttime", false);
        startActivity(new Intent(WellcomeActivity.this,CallScreenSettingsActivity.class));
        // finish removes the intro from the back stack, so Back from the settings screen does not
        // return to it.
        finish();
    }
}
