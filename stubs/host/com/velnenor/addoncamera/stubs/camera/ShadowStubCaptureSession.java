// Stand-in for the camera device: a capture session that runs its repeating and single requests
// on a thread of its own, a frame every FRAME_INTERVAL_MS, filling the target ImageReaders with
// the scene and reporting capture results to the request's callback.
package com.velnenor.addoncamera.stubs.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@Implements(CameraCaptureSessionImpl.class)
public class ShadowStubCaptureSession {
    private static final long FRAME_INTERVAL_MS = 66;
    private static final int AF_SCAN_FRAMES = 4;
    private static final Set<ShadowStubCaptureSession> sRunning = new HashSet<>();
    private static final Map<String, CaptureRequest> sLastRequests = new HashMap<>();

    @RealObject
    private CameraCaptureSessionImpl mSession;
    private Request mRepeating;
    private final ArrayDeque<Request> mSingles = new ArrayDeque<>();
    private Handler mLastHandler;
    private Thread mThread;
    private boolean mClosed;
    private int mSequenceId;
    private long mFrameNumber;
    private int mAfState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
    private Integer mAfMode;
    private int mAfFrames;

    private static class Request {
        final CaptureRequest request;
        final CaptureCallback callback;
        final Handler handler;
        final int sequenceId;

        Request(CaptureRequest request, CaptureCallback callback, Handler handler, int sequenceId) {
            this.request = request;
            this.callback = callback;
            this.handler = handler;
            this.sequenceId = sequenceId;
        }
    }

    /**
     * The last request, repeating or single, the app sent to the camera; null before any.
     */
    public static CaptureRequest lastRequest(String cameraId) {
        synchronized (sLastRequests) {
            return sLastRequests.get(cameraId);
        }
    }

    static void stopAll() {
        synchronized (sLastRequests) {
            sLastRequests.clear();
        }
        List<ShadowStubCaptureSession> running;
        synchronized (sRunning) {
            running = new ArrayList<>(sRunning);
        }
        for (ShadowStubCaptureSession session : running) {
            synchronized (session) {
                session.mClosed = true;
                session.notifyAll();
            }
        }
    }

    @Implementation
    protected synchronized int setRepeatingRequest(CaptureRequest request, CaptureCallback callback,
                                                   Handler handler) {
        checkNotClosed();
        remember(request);
        mRepeating = new Request(request, callback, handler, ++mSequenceId);
        start(handler);
        return mSequenceId;
    }

    @Implementation
    protected synchronized int capture(CaptureRequest request, CaptureCallback callback,
                                       Handler handler) {
        checkNotClosed();
        remember(request);
        mSingles.add(new Request(request, callback, handler, ++mSequenceId));
        start(handler);
        return mSequenceId;
    }

    @Implementation
    protected synchronized void stopRepeating() {
        checkNotClosed();
        mRepeating = null;
        notifyAll();
    }

    @Implementation
    protected synchronized void abortCaptures() {
        checkNotClosed();
        mRepeating = null;
        mSingles.clear();
        notifyAll();
    }

    @Implementation
    protected void close() {
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mClosed = true;
            notifyAll();
        }
        // onClosed runs at once on the calling thread, while a real session delivers it later
        // through its state-callback handler.
        stateCallback().onClosed(mSession);
    }

    private void remember(CaptureRequest request) {
        synchronized (sLastRequests) {
            sLastRequests.put(device().getId(), request);
        }
    }

    private void checkNotClosed() {
        if (mClosed) {
            throw new IllegalStateException("Session has been closed; further changes are illegal.");
        }
    }

    private CameraCaptureSession.StateCallback stateCallback() {
        return ReflectionHelpers.getField(mSession, "mStateCallback");
    }

    private CameraDeviceImpl device() {
        return ReflectionHelpers.getField(mSession, "mDeviceImpl");
    }

    private boolean deviceClosed() {
        return ((AtomicBoolean) ReflectionHelpers.getField(device(), "mClosing")).get();
    }

    private void start(Handler handler) {
        mLastHandler = handler;
        notifyAll();
        if (mThread == null) {
            mThread = new Thread(this::run, "CameraStub-" + device().getId());
            mThread.setDaemon(true);
            synchronized (sRunning) {
                sRunning.add(this);
            }
            mThread.start();
        }
    }

    /**
     * Singles go first; with nothing left to run the session tells onReady and the thread ends.
     */
    private void run() {
        while (true) {
            Request next;
            synchronized (this) {
                next = mSingles.poll();
                if (next == null) {
                    next = mRepeating;
                }
                if (next == null || mClosed || deviceClosed()) {
                    mThread = null;
                    synchronized (sRunning) {
                        sRunning.remove(this);
                    }
                    if (!mClosed && !deviceClosed()) {
                        // onReady goes to the handler of the last capture or repeating request, or
                        // runs on this thread, not through the session's own state-callback
                        // handler as on a device.
                        post(mLastHandler, () -> stateCallback().onReady(mSession));
                    }
                    return;
                }
            }
            shoot(next);
            synchronized (this) {
                try {
                    wait(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    mClosed = true;
                }
            }
        }
    }

    /**
     * A frame ends after onCaptureStarted, onCaptureCompleted and the images.
     * onCaptureSequenceCompleted and onCaptureFailed are never sent, unlike a real session, which
     * ends each single capture's sequence with onCaptureSequenceCompleted.
     */
    private void shoot(Request r) {
        String cameraId = device().getId();
        long frameNumber;
        int afState;
        synchronized (this) {
            frameNumber = mFrameNumber++;
            afState = updateAf(r.request);
        }
        long timestamp = System.nanoTime();
        if (r.callback != null) {
            post(r.handler, () -> r.callback.onCaptureStarted(mSession, r.request, timestamp, frameNumber));
        }
        // The result goes out before the image, as the app reads a still's ISO and exposure when
        // its image arrives.
        if (r.callback != null) {
            TotalCaptureResult result = CameraStub.result(cameraId, r.request, r.sequenceId,
                    frameNumber, afState);
            post(r.handler, () -> r.callback.onCaptureCompleted(mSession, r.request, result));
        }
        for (Surface surface : r.request.getTargets()) {
            ShadowStubImageReader reader = ShadowStubImageReader.of(surface);
            if (reader != null) {
                reader.onFrame(CameraStub.isMono(cameraId), timestamp);
            }
        }
    }

    /**
     * Continuous modes scan then focus on their own; an AF trigger scans then locks until cancelled
     * or the mode changes. A request without an AF mode leaves the state as it is, so a lens
     * without AF stays inactive.
     */
    private int updateAf(CaptureRequest request) {
        Integer mode = request.get(CaptureRequest.CONTROL_AF_MODE);
        Integer trigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
        if (mode == null) {
            return mAfState;
        }
        if (mode == CaptureRequest.CONTROL_AF_MODE_OFF) {
            mAfState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
        } else if (trigger != null && trigger == CaptureRequest.CONTROL_AF_TRIGGER_START) {
            mAfState = CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN;
            mAfFrames = 0;
        } else if ((trigger != null && trigger == CaptureRequest.CONTROL_AF_TRIGGER_CANCEL)
                || !mode.equals(mAfMode)) {
            mAfState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
        } else if (mAfState == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN) {
            if (++mAfFrames >= AF_SCAN_FRAMES) {
                mAfState = CameraStub.sFocusFails ? CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                        : CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
            }
        } else if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                || mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
            if (mAfState == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                mAfState = CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN;
                mAfFrames = 0;
            } else if (mAfState == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN
                    && ++mAfFrames >= AF_SCAN_FRAMES) {
                mAfState = CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
            }
        }
        mAfMode = mode;
        return mAfState;
    }

    /**
     * A null handler runs the callback at once on the session thread. A real session would instead
     * post it to the calling thread's looper.
     */
    private static void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
