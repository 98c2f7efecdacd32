/*
 * An intro slide that holds the user until the app may draw over other apps, with a button that
 * opens the system screen for granting that. canMoveFurther rechecks the grant on every call, so
 * granting it in settings and coming back lets the user continue.
 */
package photography.video.tool.icallerscreen.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import photography.video.tool.icallerscreen.R;

public class Wellcome_slide2 extends SlideFragment {
    @Override
    public int backgroundColor() {
        return R.color.bg_screen2;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean canMoveFurther() {
        // Settings.canDrawOverlays exists only from API 23; before it the permission is granted
        // at install.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getActivity());
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant Overlay permission to move further";
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_wellcome_slide2, container, false);

        Button btn_overlay=(Button)view.findViewById(R.id.btn_overlay);
        btn_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Opens the settings page only while the grant is missing. The package: URI
                    // makes the system show this app's own entry rather than a list of apps. Below
                    // API 23 the button does nothing, which matches the automatic pass
                    // canMoveFurther gives those versions.
                    if (!Settings.canDrawOverlays(getActivity())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    }
                }

            }
        });

        return view;
    }
}
