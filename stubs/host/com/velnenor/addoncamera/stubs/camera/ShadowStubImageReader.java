// Stand-in for the camera device: an ImageReader that the camera stand-in fills with YUV_420_888
// images in place of the native buffer queue.
package com.velnenor.addoncamera.stubs.camera;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageReader.OnImageAvailableListener;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(ImageReader.class)
public class ShadowStubImageReader {
    private static final Map<Surface, ImageReader> sReaders = new HashMap<>();

    @RealObject
    private ImageReader mReader;
    private Surface mSurface;
    private OnImageAvailableListener mListener;
    private Handler mHandler;
    private final ArrayDeque<StubImage> mQueued = new ArrayDeque<>();
    private final List<StubImage> mAcquired = new ArrayList<>();
    private boolean mClosed;

    static ShadowStubImageReader of(Surface surface) {
        synchronized (sReaders) {
            ImageReader reader = sReaders.get(surface);
            return reader == null ? null : Shadow.extract(reader);
        }
    }

    @Implementation
    protected synchronized Surface getSurface() {
        if (mSurface == null) {
            mSurface = new Surface();
            synchronized (sReaders) {
                sReaders.put(mSurface, mReader);
            }
        }
        return mSurface;
    }

    @Implementation
    protected synchronized void setOnImageAvailableListener(OnImageAvailableListener listener,
                                                            Handler handler) {
        mListener = listener;
        mHandler = listener == null || handler != null ? handler : new Handler(Looper.myLooper());
    }

    /**
     * The newest queued image; older ones are dropped.
     */
    @Implementation
    protected synchronized Image acquireLatestImage() {
        if (mQueued.isEmpty()) {
            return null;
        }
        if (mAcquired.size() >= mReader.getMaxImages()) {
            throw new IllegalStateException("maxImages (" + mReader.getMaxImages()
                    + ") has already been acquired, call #close before acquiring more.");
        }
        StubImage image = mQueued.pollLast();
        mQueued.clear();
        mAcquired.add(image);
        return image;
    }

    /**
     * Images still held become invalid, as on a device.
     */
    @Implementation
    protected void close() {
        List<StubImage> held;
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mClosed = true;
            mListener = null;
            mQueued.clear();
            held = new ArrayList<>(mAcquired);
        }
        for (StubImage image : held) {
            image.close();
        }
        synchronized (sReaders) {
            sReaders.remove(mSurface);
        }
    }

    /**
     * A frame of the scene at the reader's size; dropped when every buffer of the reader is in use.
     */
    void onFrame(boolean mono, long timestamp) {
        Handler handler;
        synchronized (this) {
            if (mClosed || mQueued.size() + mAcquired.size() >= mReader.getMaxImages()) {
                return;
            }
            int width = mReader.getWidth();
            int height = mReader.getHeight();
            mQueued.add(new StubImage(width, height, CameraStub.frame(width, height, mono), timestamp));
            handler = mHandler;
        }
        if (handler != null) {
            handler.post(() -> {
                OnImageAvailableListener listener;
                synchronized (this) {
                    listener = mListener;
                }
                if (listener != null) {
                    listener.onImageAvailable(mReader);
                }
            });
        }
    }

    private synchronized void release(StubImage image) {
        mAcquired.remove(image);
    }

    /**
     * Planes laid out as a camera gives them: Y, then U and V as views 2 bytes apart into one
     * interleaved V/U buffer (pixel stride 2), all with the width as row stride.
     */
    private class StubImage extends Image {
        private final int mWidth;
        private final int mHeight;
        private final long mTimestamp;
        private final Plane[] mPlanes;

        StubImage(int width, int height, byte[][] nv21, long timestamp) {
            mWidth = width;
            mHeight = height;
            mTimestamp = timestamp;
            ByteBuffer y = ByteBuffer.allocateDirect(nv21[0].length).put(nv21[0]);
            ByteBuffer vu = ByteBuffer.allocateDirect(nv21[1].length).put(nv21[1]);
            int chroma = nv21[1].length - 1;
            mPlanes = new Plane[]{new StubPlane(width, 1, y.rewind()),
                    new StubPlane(width, 2, vu.slice(1, chroma)),
                    new StubPlane(width, 2, vu.slice(0, chroma))};
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            throwISEIfImageIsInvalid();
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            throwISEIfImageIsInvalid();
            return mWidth;
        }

        @Override
        public int getHeight() {
            throwISEIfImageIsInvalid();
            return mHeight;
        }

        @Override
        public long getTimestamp() {
            throwISEIfImageIsInvalid();
            return mTimestamp;
        }

        /**
         * Unlike the real image, these two answer even after close, without throwing
         * IllegalStateException.
         */
        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            throwISEIfImageIsInvalid();
            return mPlanes;
        }

        @Override
        public void close() {
            if (mIsImageValid) {
                mIsImageValid = false;
                release(this);
            }
        }
    }

    /**
     * The plane getters do not check that their image is still valid, so a closed image's buffers
     * stay readable here. A real image's planes throw IllegalStateException once the image is
     * closed.
     */
    private static class StubPlane extends Image.Plane {
        private final int mRowStride;
        private final int mPixelStride;
        private final ByteBuffer mBuffer;

        StubPlane(int rowStride, int pixelStride, ByteBuffer buffer) {
            mRowStride = rowStride;
            mPixelStride = pixelStride;
            mBuffer = buffer;
        }

        @Override
        public int getRowStride() {
            return mRowStride;
        }

        @Override
        public int getPixelStride() {
            return mPixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return mBuffer;
        }
    }
}
