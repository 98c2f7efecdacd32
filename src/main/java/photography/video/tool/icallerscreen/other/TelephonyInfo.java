package photography.video.tool.icallerscreen.other;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Which SIM slots the phone has and which of them hold a ready SIM, read afresh on each getInstance.
 */
public class TelephonyInfo {

    private static TelephonyInfo telephonyInfo;
    private boolean isSIM1Ready, isSIM2Ready, isDualSIM;

    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyInfo.isDualSIM = Build.VERSION.SDK_INT >= 23 && manager.getPhoneCount() > 1;
        telephonyInfo.isSIM1Ready = isReady(manager, 0);
        telephonyInfo.isSIM2Ready = telephonyInfo.isDualSIM && isReady(manager, 1);
        return telephonyInfo;
    }

    private static boolean isReady(TelephonyManager manager, int slot) {
        int state = Build.VERSION.SDK_INT >= 26 ? manager.getSimState(slot) : manager.getSimState();
        return state == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        return isDualSIM;
    }
}
