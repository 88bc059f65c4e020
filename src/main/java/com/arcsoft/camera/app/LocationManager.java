/*
 * Turns location updates on and off and keeps the latest fix for EXIF. recordLocation registers
 * this listener with whichever of the GPS and network providers the device has, or unregisters it
 * and drops the fix. It then reports the GPS view id to the indicator callback, and
 * onLocationChanged stores each fix that getCurrentLocation hands out.
 */
package com.arcsoft.camera.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.arcsoft.camera.debug.LogUtil;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

/**
 * Follows the device location while location recording is on, for the photo's EXIF, and tells the
 * indicators which GPS view to show (R.id.gps_view while recording, 0 when off).
 */
public class LocationManager implements LocationListener {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("LocationManager");

    private final Context mContext;
    private CameraActivity.IndicatorStateCallback mIndicatorCallback;
    private boolean mRecording;
    private Location mLastLocation;

    public LocationManager(Context context) {
        mContext = context;
    }

    public void setIndicatorStateCallback(CameraActivity.IndicatorStateCallback callback) {
        mIndicatorCallback = callback;
    }

    public Location getCurrentLocation() {
        return mLastLocation;
    }

    /**
     * Asking for the current state returns at once, so the listener is never registered twice and
     * the indicator is not told again. Each provider present sends fixes at most once a second,
     * with no minimum distance, on the main looper. A SecurityException is only logged, and
     * mRecording and the indicator change either way.
     */
    public void recordLocation(boolean recordLocation) {
        if (mRecording == recordLocation) {
            return;
        }
        mRecording = recordLocation;
        android.location.LocationManager lm = (android.location.LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            if (recordLocation) {
                for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER,
                        android.location.LocationManager.NETWORK_PROVIDER}) {
                    if (lm.getAllProviders().contains(provider)) {
                        lm.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                    }
                }
            } else {
                lm.removeUpdates(this);
                mLastLocation = null;
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "location permission missing: " + e);
        }
        if (mIndicatorCallback != null) {
            mIndicatorCallback.onGPSViewChanged(recordLocation ? R.id.gps_view : 0);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes from both providers land here, so the newest from either one wins.
        mLastLocation = location;
    }
}
