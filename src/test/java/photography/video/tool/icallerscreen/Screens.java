package photography.video.tool.icallerscreen;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import photography.video.tool.icallerscreen.host.Host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do on a screen as a user would: look for a text, tap it, swipe a row.
 */
public class Screens {

    /** A phone with that many SIM slots, each holding a ready SIM of carrier "Carrier <slot + 1>". */
    public static void simsReady(int slots) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneCount(slots);
        SubscriptionInfo[] subscriptions = new SubscriptionInfo[slots];
        for (int slot = 0; slot < slots; slot++) {
            shadowOf(telephony).setSimState(slot, TelephonyManager.SIM_STATE_READY);
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(slot + 1, telephony);
            subscriptions[slot] = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(slot + 1)
                    .setSimSlotIndex(slot).setCarrierName("Carrier " + (slot + 1)).buildSubscriptionInfo();
        }
        shadowOf((SubscriptionManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(subscriptions);
    }

    /** Runs the looper until the activity starts another one, and gives that one's class. */
    public static String nextScreen(Activity activity) throws Exception {
        assertTrue(Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the shown view with that text: the nearest view around it that listens for clicks, or
     * else the list row it stands in.
     */
    public static void tap(View root, String text) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = viewWithText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(v.getParent() instanceof View)) {
                view.performClick();
                return;
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View root, String text) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return viewWithText(root, text) != null;
    }

    /** From now on the app's background tasks wait in the returned list, as on a busy phone. */
    public static List<Runnable> holdBackgroundTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the background tasks held so far, then what they hand to the UI thread. */
    public static void runHeld(List<Runnable> held) {
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger drawn from right to left across the row at that position. */
    public static void swipeLeft(AbsListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {list.getWidth() - 10, list.getWidth() * 0.6f, list.getWidth() * 0.2f};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, xs[1], y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, xs[2], y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, xs[2], y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
