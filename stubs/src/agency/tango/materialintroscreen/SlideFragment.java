package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

/**
 * Stand-in for material-intro-screen (agency.tango, not served): one slide of a MaterialIntroActivity.
 * The intro does not pass it while canMoveFurther() is false.
 */
public class SlideFragment extends Fragment {

    public int backgroundColor() {
        return android.R.color.white;
    }

    public int buttonsColor() {
        return android.R.color.darker_gray;
    }

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "";
    }
}
