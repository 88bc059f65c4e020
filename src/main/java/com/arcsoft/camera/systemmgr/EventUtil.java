/*
 * Filters touch events and tests whether a screen point falls inside the camera preview area.
 * isAllowDispatchEvent keeps one static timestamp, shared by all callers, and drops ACTION_DOWN
 * events that arrive too soon after the last accepted one. isPointInPreview rebuilds the preview
 * rectangle from the display size and the bar height on every call.
 */
package com.arcsoft.camera.systemmgr;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.arcsoft.camera.debug.LogUtil;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

public class EventUtil {
    private final static LogUtil.Tag TAG = new LogUtil.Tag(EventUtil.class.getSimpleName());
    /**
     * Minimum gap, in milliseconds, between two accepted ACTION_DOWN events, compared against
     * MotionEvent down times.
     */
    private final static int MIN_TIME_INTERVAL = 500;

    private static long mLastTouchDownTime = 0;
    private EventUtil() {}

    public static boolean isAllowDispatchEvent(MotionEvent ev, int pointNum) {
        boolean bDispatch = false;
        // Events whose action pointer index is not below pointNum are refused, so a pointNum of 1
        // admits only the first pointer.
        if (ev.getActionIndex() < pointNum) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                long diffDownTime = Math.abs(ev.getDownTime() - mLastTouchDownTime);
                // A rejected down leaves the stamp unchanged: after a down accepted at 1000 ms,
                // one at 1300 ms is dropped (gap 300) and one at 1600 ms passes (gap 600).
                if (diffDownTime < MIN_TIME_INTERVAL) {
                    return bDispatch;
                } else {
                    mLastTouchDownTime  = ev.getDownTime();
                }
            }
            bDispatch = true;
        }
        return bDispatch;
    }

    public static boolean isPointInPreview(final Context appContext, final float x, final float y) {
        LogUtil.d(TAG, "isPointInPreview   <---");
        LogUtil.d(TAG, "isPointInPreview x = " + x + ", y = " + y);
        RectF previewRect = new RectF();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        boolean bLandscape = (null != appContext && Configuration.ORIENTATION_LANDSCAPE == appContext
                .getResources().getConfiguration().orientation);
        // The bottom bar height is trimmed from both ends of the long axis. In portrait at
        // 1080x1920 with a 200 px bar, the rectangle is (0,200,1080,1720), so y = 100 returns
        // false.
        if (bLandscape) {
            previewRect.left = appContext.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
            previewRect.top = 0;
            previewRect.right = point.x
                    - appContext.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
            previewRect.bottom = point.y;
            LogUtil.d(TAG, "isPointInPreview   is Landscape");
        } else {
            previewRect.left = 0;
            previewRect.top = appContext.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
            previewRect.right = point.x;
            previewRect.bottom = point.y
                    - appContext.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
            LogUtil.d(TAG, "isPointInPreview   is Portrait");
        }

        boolean res = previewRect.contains(x, y);
        LogUtil.d(TAG, "isPointInPreview res = " + res);
        LogUtil.d(TAG, "isPointInPreview   --->");
        return res;
    }
}
