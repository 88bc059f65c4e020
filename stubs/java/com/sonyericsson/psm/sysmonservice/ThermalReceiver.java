// Stand-in for the platform's thermal monitor (outside code that can't be had here): it turns the
// temperature CameraAgent reads from the camera into a thermal state for the indicators.
package com.sonyericsson.psm.sysmonservice;

import android.content.Context;

import com.arcsoft.camera.app.CameraAgent;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;

public class ThermalReceiver implements CameraAgent.TemperatureChangedCallback {
    public static final int THERMAL_STATE_NORMAL = 0;
    public static final int THERMAL_STATE_HIGH = 1;
    /** Degrees Celsius from which the device counts as hot. */
    public static final float HIGH_TEMPERATURE = 45.0f;

    private final CameraActivity.IndicatorStateCallback mCallback;
    private volatile boolean mResumed;
    private int mState = THERMAL_STATE_NORMAL;

    public ThermalReceiver(Context context, CameraActivity.IndicatorStateCallback callback) {
        mCallback = callback;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    @Override
    public void onTemperatureUpdated(float temperature) {
        int state = temperature >= HIGH_TEMPERATURE ? THERMAL_STATE_HIGH : THERMAL_STATE_NORMAL;
        if (mResumed && state != mState) {
            mState = state;
            if (mCallback != null) {
                mCallback.onThermalChanged(state);
            }
        }
    }
}
