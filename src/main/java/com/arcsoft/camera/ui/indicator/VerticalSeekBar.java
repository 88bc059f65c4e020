/*
 * Turns the standard SeekBar upright: measuring and size changes swap width and height so the base
 * class lays out a horizontal bar, and drawing rotates it by -90 degrees so the minimum sits at
 * the bottom. Touch is handled here instead of by the base class, mapping the finger's height to
 * progress and calling the listener kept in mSeekBarChangedListener.
 */
package com.arcsoft.camera.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    private boolean mbDragging = false;
    private OnSeekBarChangeListener mSeekBarChangedListener = null;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands the swapped size to SeekBar so its track and thumb are laid out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Swaps the measured result back so the view itself is tall rather than wide.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mSeekBarChangedListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the rotation the bar would lie above the view; shifting by the height brings it
        // back, with progress 0 at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (isEnabled()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mbDragging = true;
                if (mSeekBarChangedListener != null) {
                    mSeekBarChangedListener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The top of the view gives the maximum and the bottom gives zero; e.g. max 100,
                // height 400 and y 100 give 100 - 25 = 75.
                int lCurProgress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(lCurProgress);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mbDragging) {
                    mbDragging = false;
                    if (mSeekBarChangedListener != null) {
                        mSeekBarChangedListener.onStopTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mbDragging = false;
                if (mSeekBarChangedListener != null) {
                    mSeekBarChangedListener.onStopTrackingTouch(this);
                }
                break;
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the size change so the base class repositions the thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
