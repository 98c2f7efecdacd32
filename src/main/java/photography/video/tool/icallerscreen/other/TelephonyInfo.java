/*
 * Keeps one shared object whose fields are overwritten from TelephonyManager on every getInstance,
 * so a caller holding an earlier reference sees the newest values. Dual SIM is detected only from
 * API 23 on, so older phones report a single slot. Slot 2's readiness and subscriber id are read
 * only when the phone is dual. Where reading a subscriber id throws SecurityException, it comes
 * back null.
 */
package photography.video.tool.icallerscreen.other;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Which SIM slots the phone has and which of them hold a ready SIM, read afresh on each getInstance.
 */
public class TelephonyInfo {

    private static TelephonyInfo telephonyInfo;
    private boolean isSIM1Ready, isSIM2Ready, isDualSIM;
    private String imsiSIM1, imsiSIM2;

    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getPhoneCount exists only from API 23, so the version check comes first and
        // short-circuits.
        telephonyInfo.isDualSIM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && manager.getPhoneCount() > 1;
        telephonyInfo.isSIM1Ready = isReady(manager, 0);
        // On a single-slot phone, slot 2 is never queried and stays false.
        telephonyInfo.isSIM2Ready = telephonyInfo.isDualSIM && isReady(manager, 1);
        telephonyInfo.imsiSIM1 = imsi(context, manager, 0);
        telephonyInfo.imsiSIM2 = telephonyInfo.isDualSIM ? imsi(context, manager, 1) : null;
        return telephonyInfo;
    }

    /**
     * The subscriber id of the SIM in that slot, or null where the phone does not tell it.
     */
    private static String imsi(Context context, TelephonyManager manager, int slot) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Before API 24 only the default subscription's id is readable, so slot 0 gets it
                // and slot 1 gets null.
                return slot == 0 ? manager.getSubscriberId() : null;
            }
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            // An empty slot has no active subscription and yields null.
            return info == null ? null : manager.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static boolean isReady(TelephonyManager manager, int slot) {
        // Per-slot state needs API 26; before that, the default SIM's state answers for either
        // slot.
        int state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getSimState(slot) : manager.getSimState();
        return state == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public String getImsiSIM1() {
        return imsiSIM1;
    }

    public String getImsiSIM2() {
        return imsiSIM2;
    }

    public boolean isDualSIM() {
        return isDualSIM;
    }
}
