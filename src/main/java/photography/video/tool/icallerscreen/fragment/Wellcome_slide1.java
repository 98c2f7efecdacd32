/*
 * An intro slide that blocks moving on until six runtime permissions are granted, with a button to
 * request them. canMoveFurther checks the grants each time the intro screen asks, and
 * cantMoveFurtherErrorMessage supplies the text for the blocked case. The button asks for eight
 * permissions at once with request code 7. The answer arrives in the hosting activity's permission
 * callback, not in this fragment.
 */
package photography.video.tool.icallerscreen.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import photography.video.tool.icallerscreen.R;

public class Wellcome_slide1 extends SlideFragment {
    @Override
    public int backgroundColor() {
        return R.color.bg_screen1;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    @Override
    public boolean canMoveFurther() {
        return ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CONTACTS)== PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_SMS)== PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Allow permission to move further";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_wellcome_slide1, container, false);

        Button btn_grant=(Button)view.findViewById(R.id.btn_grant);
        btn_grant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system does not prompt again for permissions already granted. Request code 7
                // lets the activity tell this request apart in its result callback.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.READ_SMS,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS,Manifest.permission.BLUETOOTH,Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ANSWER_PHONE_CALLS}, 7);
            }
        });

        return view;
    }
}
