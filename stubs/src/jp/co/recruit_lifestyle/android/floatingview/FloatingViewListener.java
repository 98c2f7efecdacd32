package jp.co.recruit_lifestyle.android.floatingview;

/**
 * Stand-in for FloatingView (jp.co.recruit_lifestyle, not served): hears the end of a drag and
 * the drop of the floating view on the trash.
 */
public interface FloatingViewListener {
    void onFinishFloatingView();

    void onTouchFinished(boolean isFinishing, int x, int y);
}
