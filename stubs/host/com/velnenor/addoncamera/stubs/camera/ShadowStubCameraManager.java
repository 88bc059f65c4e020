// Stand-in for the camera device: Robolectric's CameraManager, with opens that fail while
// CameraStub.setOpenFails(true) holds, as when the camera is in use or disabled.
package com.velnenor.addoncamera.stubs.camera;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;

import java.util.concurrent.Executor;

@Implements(CameraManager.class)
public class ShadowStubCameraManager extends ShadowCameraManager {

    /**
     * A failing open reports the device through onError, as a device does, in place of onOpened.
     */
    @Implementation
    @Override
    protected CameraDevice openCameraDeviceUserAsync(String cameraId, CameraDevice.StateCallback callback,
                                                     Executor executor, int uid, int oomScoreOffset,
                                                     int rotationOverride) {
        if (!CameraStub.sOpenFails) {
            return super.openCameraDeviceUserAsync(cameraId, callback, executor, uid, oomScoreOffset,
                    rotationOverride);
        }
        return super.openCameraDeviceUserAsync(cameraId, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                callback.onError(camera, ERROR_CAMERA_DEVICE);
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                callback.onDisconnected(camera);
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                callback.onError(camera, error);
            }
        }, executor, uid, oomScoreOffset, rotationOverride);
    }
}
