/*
 * A vertical zoom slider with zoom-in and zoom-out buttons that works in tenths. Float zoom values
 * become integer seek bar progress measured from the minimum, and progress changes become floats
 * again for the listener. init stores the bounds, and setCurrentValue applies the range and
 * position. Dragging or the step buttons change progress, and onProgressChanged reports the new
 * value and moves the optional animated indicator. rotateUI animates both buttons to the device
 * orientation.
 */
package com.arcsoft.camera.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.arcsoft.camera.debug.LogUtil;
import com.arcsoft.camera.ui.indicator.AnimationProgressBarView;
import com.arcsoft.camera.ui.indicator.VerticalSeekBar;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

public class ZoomBar extends RelativeLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private static final LogUtil.Tag TAG = new LogUtil.Tag("ZoomBar");
	
	public interface OnValueChangeListener {
		public void onValueChange(float value);
	}
	
	private Context mContext;

	private VerticalSeekBar mSeekBar;
	private AnimationProgressBarView mAnimationProgressBar;
	private OnValueChangeListener mListener;
	private View mZoomIn;
	private View mZoomOut;
	/**
	 * Range bounds in tenths of the float zoom value; for example, 1.0 is stored as 10.
	 */
	private int mMin;
	private int mMax;
	/**
	 * Rotation in degrees that rotateUI last targeted, used as the start angle of the next
	 * animation.
	 */
	private int mCurrentOrientation = 0;

	public ZoomBar(Context context) {
		super(context);
		onCreate(context);
	}

	public ZoomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate(context);
	}

	public ZoomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate(context);
	}

	/**
	 * Inflates preview_zoombar into this view, so the ids below must exist in that layout. The
	 * animated progress bar is optional; the seek bar and both zoom buttons are not.
	 */
	private void onCreate(Context context) {
		mContext = context;
		View view = View.inflate(mContext, R.layout.preview_zoombar, this);
		mSeekBar = (VerticalSeekBar) view.findViewById(R.id.zoom_seekbar);
		mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setSelected(true);
		mAnimationProgressBar = (AnimationProgressBarView) findViewById(R.id.zoom_animation_progressbar);
		if(mAnimationProgressBar != null){
			mAnimationProgressBar.setImageResource(R.drawable.indicator_progress_normal_l);
			float offset = getResources().getDimension(R.dimen.indicator_progressbar_offset);
			mAnimationProgressBar.setProgressOffset(offset);
		}

        mZoomIn = findViewById(R.id.btn_zoom_in);
        mZoomIn.setOnClickListener(this);
        mZoomOut = findViewById(R.id.btn_zoom_out);
        mZoomOut.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_zoom_in:
            zoomInOnce();
            break;
        case R.id.btn_zoom_out:
            zoomOutOnce();
            break;
        default:
            break;
        }
    }

	/**
	 * Stores the bounds only, since the seek bar range is applied in setCurrentValue, so init must
	 * come first. For example, init(1.0, 4.0) keeps 10 and 40.
	 */
	public void init(float min, float max) {
		mMin = float2Int(min);
		mMax = float2Int(max);
		LogUtil.d(TAG, "min: " + min + ", max: " + max);
	}

	/**
	 * Progress is the offset from mMin in tenths: with range 10..40, value 2.5 gives max 30 and
	 * progress 15.
	 */
	public void setCurrentValue(float value) {
		mSeekBar.setMax(mMax - mMin);
		mSeekBar.setProgress(float2Int(value) - mMin);
		LogUtil.d(TAG, "setCurrentValue: " + value);
	}
	
	/**
	 * One step is one progress unit, 0.1 of zoom, clamped to the current max; setProgress then
	 * reports through onProgressChanged.
	 */
	public void zoomInOnce(){
	    LogUtil.d(TAG, "onClick btn_zoom_in");
        int index= mSeekBar.getProgress();
        int total=mSeekBar.getMax();
        index++;
        index = Math.min(total, index);
        mSeekBar.setProgress(index);
	}
	
	public void zoomOutOnce(){
	    LogUtil.d(TAG, "onClick btn_zoom_out");
	    int index=mSeekBar.getProgress();
	    index--;
	    index = Math.max(0, index);
	    mSeekBar.setProgress(index);
	}
	

	/**
	 * Truncates toward zero, so 1.25 becomes 12 and any precision below 0.1 is dropped.
	 */
	private int float2Int(float value) {
		return (int) (value * 10);
	}

	private float int2Float(int value) {
		return value * 1f / 10;
	}

	public void setOnValueChangeListener(OnValueChangeListener l) {
		mListener = l;
	}

	/**
	 * Converts progress back to a zoom value: progress 15 with mMin 10 gives 25, reported as 2.5.
	 * The indicator receives max minus progress, so with max 30 and progress 10 its thumb position
	 * is 20 of 30.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (mListener != null) {
			int value = mMin + progress;
			LogUtil.d(TAG, "onProgressChanged value: " + int2Float(value));
			mListener.onValueChange(int2Float(value));
		}
		if (mAnimationProgressBar != null) {
			int max = mSeekBar.getMax();
			int clampedProgress = Math.min(max, progress);
			mAnimationProgressBar.setVerticalThumbPos(max - clampedProgress, max);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Index 0–3 maps to 0, 90, ±180 and -90 degrees. Before animating, the stored start angle is
	 * flipped between 180 and -180 so the turn takes the short way.
	 */
	public void rotateUI(int iDeviceOrientation, boolean bAnimation) {
		int newOrientation = 0;
		switch (iDeviceOrientation) {
		case 0:
			newOrientation = 0;
			if (mCurrentOrientation == -180) {
				mCurrentOrientation = 180;
			}
			break;
		case 1:
			newOrientation = 90;
			// From -180 to 90 would be a 270-degree turn; starting from 180 it is 90.
			if (mCurrentOrientation == -180) {
				mCurrentOrientation = 180;
			}
			break;
		case 2:
			// From -90, heading to -180 is a 90-degree turn instead of 270 to reach 180.
			if (mCurrentOrientation == -90) {
				newOrientation = -180;
			} else {
				newOrientation = 180;
			}
			break;
		case 3:
			newOrientation = -90;
			// From 180 to -90 is 270 degrees; starting from -180 it is 90.
			if (mCurrentOrientation == 180) {
				mCurrentOrientation = -180;
			}
			break;
		default:
			break;
		}

		if (mZoomIn != null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(mZoomIn, "rotation", mCurrentOrientation, newOrientation);
			// A duration of 0 when bAnimation is false jumps straight to the new angle; both
			// buttons start from the same stored angle.
			animator.setDuration(bAnimation ? 300 : 0);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}

		if (mZoomOut != null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(mZoomOut, "rotation", mCurrentOrientation, newOrientation);
			animator.setDuration(bAnimation ? 300 : 0);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}

		mCurrentOrientation = newOrientation;
	}
}
