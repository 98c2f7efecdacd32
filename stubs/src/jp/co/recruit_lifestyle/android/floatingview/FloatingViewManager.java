/*
 * In this stub the floating view stays wherever the drag ends, unlike FloatingView, which moves it
 * to a screen edge after release; Options carries only overMargin, used here as the view's
 * starting x and y.
 */
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Stand-in for FloatingView (jp.co.recruit_lifestyle, not served): puts a view in an overlay
 * window where it can be dragged; while it is dragged a trash icon shows at the bottom, and
 * dropping the view on it ends it through onFinishFloatingView. A tap still reaches the view's
 * click listener.
 */
public class FloatingViewManager {

    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;
    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;

    public static class Options {
        public int overMargin;
    }

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private final ImageView trash;
    private int fixedTrashIcon, actionTrashIcon;
    private View floatingView;
    private WindowManager.LayoutParams trashParams;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        trash = new ImageView(context);
    }

    public void setFixedTrashIconImage(int resId) {
        fixedTrashIcon = resId;
    }

    public void setActionTrashIconImage(int resId) {
        actionTrashIcon = resId;
    }

    private static WindowManager.LayoutParams overlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    public void addViewToWindow(final View view, Options options) {
        floatingView = view;
        final WindowManager.LayoutParams params = overlayParams();
        params.x = options.overMargin;
        params.y = options.overMargin;
        trashParams = overlayParams();
        trashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        trash.setImageResource(fixedTrashIcon);
        trash.setVisibility(View.GONE);
        windowManager.addView(trash, trashParams);
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        if (!dragging && Math.hypot(dx, dy) < slop) {
                            return false;
                        }
                        dragging = true;
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(view, params);
                        trash.setVisibility(View.VISIBLE);
                        trash.setImageResource(overTrash(event) ? actionTrashIcon : fixedTrashIcon);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        trash.setVisibility(View.GONE);
                        if (!dragging) {
                            return false;
                        }
                        boolean finishing = overTrash(event);
                        listener.onTouchFinished(finishing, params.x, params.y);
                        if (finishing) {
                            listener.onFinishFloatingView();
                        }
                        return true;
                }
                return false;
            }
        });
        windowManager.addView(view, params);
    }

    private boolean overTrash(MotionEvent event) {
        int[] location = new int[2];
        trash.getLocationOnScreen(location);
        int margin = trash.getWidth();
        return event.getRawX() >= location[0] - margin && event.getRawX() <= location[0] + 2 * margin
                && event.getRawY() >= location[1] - margin;
    }

    public void setDisplayMode(int displayMode) {
        if (floatingView != null) {
            floatingView.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        }
    }

    public void removeAllViewToWindow() {
        if (floatingView != null) {
            windowManager.removeViewImmediate(floatingView);
            windowManager.removeViewImmediate(trash);
            floatingView = null;
        }
    }
}
