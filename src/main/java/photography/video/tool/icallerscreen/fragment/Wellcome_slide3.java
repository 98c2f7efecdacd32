/*
 * An intro slide that keeps the user until this app is an enabled notification listener, with a
 * button that opens the system's notification access settings. canMoveFurther reads the current
 * set of enabled listener packages on each call, so granting access in settings and returning is
 * enough to continue.
 */
package photography.video.tool.icallerscreen.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Set;

import photography.video.tool.icallerscreen.R;

public class Wellcome_slide3 extends SlideFragment{
    @Override
    public int backgroundColor() {
        return R.color.bg_screen3;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    @Override
    public boolean canMoveFurther() {
        Set<String> notificationListeners = NotificationManagerCompat.getEnabledListenerPackages(getActivity());
        // The set's printed form, such as "[a.b.c, d.e.f]", is searched as text for this app's
        // package name.
        return !notificationListeners.isEmpty() && notificationListeners.toString().contains(getActivity().getApplicationContext().getPackageName());
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant Notification access to move further";
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_wellcome_slide3, container, false);

        Button btn_noti=(Button)view.findViewById(R.id.btn_noti);
        btn_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task. Below API 22
                // the button does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        return view;
    }
}
