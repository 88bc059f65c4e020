/*
 * Counts frames between start and stop. On the first frame at least a second into each interval,
 * it reports frames per second to the listener and begins a new interval.
 */
package com.arcsoft.camera.utils;

import android.os.SystemClock;

/**
 * Counts frames and reports the frame rate about once a second while started.
 */
public class FpsStatistics {
    private static final long INTERVAL_MS = 1000;

    public interface OnFpsChangeListener {
        public void onFpsChanged(float fps);
    }

    private final OnFpsChangeListener mListener;
    private boolean mStarted;
    private long mIntervalStart;
    private int mFrames;

    public FpsStatistics(OnFpsChangeListener listener) {
        mListener = listener;
    }

    public synchronized void start() {
        mStarted = true;
        mFrames = 0;
        mIntervalStart = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        mStarted = false;
    }

    public synchronized void onFrameAvailable() {
        if (!mStarted) {
            return;
        }
        mFrames++;
        long now = SystemClock.elapsedRealtime();
        if (now - mIntervalStart >= INTERVAL_MS) {
            // For example, 45 frames counted when a frame arrives 1500 ms into the interval give
            // 30 fps.
            float fps = mFrames * 1000.0f / (now - mIntervalStart);
            mFrames = 0;
            mIntervalStart = now;
            if (mListener != null) {
                // The listener runs on the frame's thread while this object's lock is held.
                mListener.onFpsChanged(fps);
            }
        }
    }
}
