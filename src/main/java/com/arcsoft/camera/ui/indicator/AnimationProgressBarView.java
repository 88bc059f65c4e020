/*
 * Draws an image as a progress bar with a gap around the thumb: the drawable is clipped to two
 * rectangles, one from the start up to the thumb and one from the thumb to the end.
 * setImageResource sizes both rectangles from the image and must run before any thumb setter or
 * cancelAnimation, since mSize is set only there. The thumb setters move the inner edges of the
 * rectangles. The start methods collapse the rectangles onto those edges and let ProcessHandler
 * regrow them outward frame by frame through the do methods. cancelAnimation drops pending frames
 * and shows the whole image again.
 */
package com.arcsoft.camera.ui.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.arcsoft.camera.utils.ScaleUtils;
import com.arcsoft.camera.utils.Size;

public class AnimationProgressBarView extends ImageView {

    /**
     * Drives the frame loop: each message advances the shared frame index, draws that frame and
     * reposts itself until the index reaches mFrameCount.
     */
    class ProcessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_HORIZONTAL_ANIMATION:
                // Drops any duplicate pending frame so only one chain of frames runs at a time.
                removeMessages(MSG_HORIZONTAL_ANIMATION);
                mFrameIndex += 1;
                doHorizontalAnimations(mFrameIndex);
                if (mFrameIndex < mFrameCount) {
                    // Frames are spaced evenly; with the defaults 500 / 10 gives 50 ms, and
                    // integer division drops any remainder.
                    sendEmptyMessageDelayed(MSG_HORIZONTAL_ANIMATION, mDuration
                            / mFrameCount);
                }
                break;
            case MSG_VERTICAL_ANIMATION:
                removeMessages(MSG_VERTICAL_ANIMATION);
                mFrameIndex += 1;
                doVerticalAnimations(mFrameIndex);
                if (mFrameIndex < mFrameCount) {
                    sendEmptyMessageDelayed(MSG_VERTICAL_ANIMATION, mDuration
                            / mFrameCount);
                }
                break;
            default:
                break;
            }
        }
    }

    private static final int MSG_HORIZONTAL_ANIMATION = 7;
    private static final int MSG_VERTICAL_ANIMATION = 8;
    /**
     * Shared by both directions, so starting one direction while the other runs resets the same
     * counter.
     */
    private int mFrameIndex = 0;
    private int mDuration = 500;// ms
    private int mFrameCount = 10;

    private final Context mContext;
    private final Path mClipPath = new Path();
    private final RectF mClipRect1 = new RectF(0, 0, 100, 100);
    private final RectF mClipRect2 = new RectF(0, 0, 100, 100);
    /**
     * Full width or height of each rectangle when an animation starts; each frame grows the
     * rectangles back by a fraction of these.
     */
    private float mDistance1;
    private float mDistance2;
    /**
     * Width of the gap around the thumb; half of it is taken from each side.
     */
    private float mAnimationOffset = 0.0f;
    private Size mSize;
    private final AccelerateInterpolator mAccelerateInterpolator = new AccelerateInterpolator();
    private final PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(
            0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new ProcessHandler();

    public AnimationProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, opts);
        // The context is cast to Activity, so the view must be created with one.
        final float density = ScaleUtils
                .getDeviceDensity((Activity) mContext);
        // On densities strictly between 3 and 4 the bounds are scaled by density / 4, e.g. a 400
        // px wide image at 3.5 becomes 350; otherwise the decoded size is used as is.
        if (density > 3.0f && density < 4.0f) {
            mSize = new Size((int) (opts.outWidth * density / 4.0f),
                    (int) (opts.outHeight * density / 4.0f));
        } else {
            mSize = new Size(opts.outWidth, opts.outHeight);
        }
        mClipRect1.set(0, 0, mSize.getWidth(), mSize.getHeight());
        mClipRect2.set(0, 0, mSize.getWidth(), mSize.getHeight());
    }

    public void setProgressOffset(float offset) {
        mAnimationOffset = offset;
    }

    public void setHorizontalThumbPos(int progress, int maxprogress) {
        // Example: width 200, progress 50 of 100 and offset 20 give a left part ending at 90 and a
        // right part starting at 110; the clamps keep these edges inside the image near the ends.
        mClipRect1.right = (float) mSize.getWidth() * progress / maxprogress
                - mAnimationOffset / 2;
        if (mClipRect1.right < 0)
            mClipRect1.right = 0;
        mClipRect2.left = (float) mSize.getWidth() * progress / maxprogress
                + mAnimationOffset / 2;
        if (mClipRect2.left > mSize.getWidth())
            mClipRect2.left = mSize.getWidth();
        invalidate();
    }

    public void setVerticalThumbPos(int progress, int maxprogress) {
        mClipRect1.bottom = (float) mSize.getHeight() * progress / maxprogress
                - mAnimationOffset / 2;
        if (mClipRect1.bottom < 0)
            mClipRect1.bottom = 0;
        mClipRect2.top = (float) mSize.getHeight() * progress / maxprogress
                + mAnimationOffset / 2;
        if (mClipRect2.top > mSize.getHeight())
            mClipRect2.top = mSize.getHeight();
        invalidate();
    }

    public void startHorizontalAnimations(int frames, int duration) {
        mFrameCount = frames;
        mDuration = duration;
        mFrameIndex = 0;
        // Records the current widths, then collapses each rectangle to zero width at its inner
        // edge, so the image vanishes and reappears from the thumb outward.
        mDistance1 = mClipRect1.width();
        mDistance2 = mClipRect2.width();
        mClipRect1.left = mClipRect1.right;
        mClipRect2.right = mClipRect2.left;

        mHandler.sendEmptyMessageDelayed(MSG_HORIZONTAL_ANIMATION, mDuration
                / mFrameCount);
    }

    public void startVerticalAnimations(int frames, int duration) {
        mFrameCount = frames;
        mDuration = duration;
        mFrameIndex = 0;
        mDistance1 = mClipRect1.height();
        mDistance2 = mClipRect2.height();
        mClipRect1.top = mClipRect1.bottom;
        mClipRect2.bottom = mClipRect2.top;
        mHandler.sendEmptyMessageDelayed(MSG_VERTICAL_ANIMATION, mDuration
                / mFrameCount);
    }

    public void doHorizontalAnimations(int frame) {
        // The handler increments before drawing, so the first drawn frame is 1. With 10 frames
        // that gives 0.1, which AccelerateInterpolator squares to 0.01, and the last frame 1.
        final float percent = 1.0f * frame / mFrameCount;
        final float fraction = mAccelerateInterpolator.getInterpolation(percent);
        // Each part grows away from the thumb: the left rectangle's left edge moves left and the
        // right rectangle's right edge moves right.
        mClipRect1.left = mClipRect1.right - mDistance1 * fraction;
        mClipRect2.right = mClipRect2.left + mDistance2 * fraction;
        invalidate();
    }

    public void doVerticalAnimations(int frame) {
        final float percent = 1.0f * frame / mFrameCount;
        final float fraction = mAccelerateInterpolator.getInterpolation(percent);
        mClipRect1.top = mClipRect1.bottom - mDistance1 * fraction;
        mClipRect2.bottom = mClipRect2.top + mDistance2 * fraction;
        invalidate();
    }

    public void cancelAnimation() {
        mHandler.removeMessages(MSG_VERTICAL_ANIMATION);
        mHandler.removeMessages(MSG_HORIZONTAL_ANIMATION);
        // Resets both rectangles to the whole image, so the clip shows it fully with no gap.
        mClipRect1.set(0, 0, mSize.getWidth(), mSize.getHeight());
        mClipRect2.set(0, 0, mSize.getWidth(), mSize.getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is the union of both rectangles; anything outside them, including the gap, is
        // not drawn.
        mClipPath.reset();
        mClipPath.addRect(mClipRect1, Path.Direction.CW);
        mClipPath.addRect(mClipRect2, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        // Turns on bitmap filtering and anti-aliasing for the drawable that ImageView draws.
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        super.onDraw(canvas);
    }
}
