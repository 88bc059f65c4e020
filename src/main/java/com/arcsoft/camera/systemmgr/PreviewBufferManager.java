/*
 * Hands camera preview frames from a producer thread to one listener through a fixed pool of
 * reusable byte buffers. produce copies each Image into a free buffer as a flat YUV byte array,
 * gives it a sequence index and the wall-clock time, and re-sorts the pool oldest-first. A
 * ConsumeThread started by init calls consume in a loop, which passes the first ready buffer to
 * the listener and then frees it. Per-buffer flags (locked, using, dataReady), changed under
 * mListLock, keep the two sides off the same buffer. produce has no effect until init has run, and
 * unInit stops the thread and drops the pool and listener.
 */
package com.arcsoft.camera.systemmgr;

import android.annotation.SuppressLint;
import android.media.Image;
import android.os.Environment;

import com.arcsoft.camera.debug.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class PreviewBufferManager {
    private static final LogUtil.Tag TAG = new LogUtil.Tag(PreviewBufferManager.class
            .getSimpleName());
    private static final int MAX_FRAME_COUNT = 2000;

    /**
     * Called on the ConsumeThread. The array is the buffer's own storage, and later produce calls
     * refill it once the callback returns, so a listener must copy it to keep it.
     */
    public interface OnBufferAvailableListener {
        public void onBufferAvailable(byte[] data);
    }

    private static final String DEBUG_INFO_FILE_PATH = Environment
            .getExternalStorageDirectory().toString()
            + "/.arcsoft/pmk_debug_info/";

    /**
     * Sequence number for the next produced frame. It is incremented only inside produce's lock on
     * this, and consume treats zero as "nothing produced since init".
     */
    private volatile int mBufferIndex = 0;
    /**
     * Created by init and set to null by unInit; every method checks it for null before use.
     */
    private List<PreviewBuffer> mBufferList = null;
    /**
     * Guards the pool and every flag change on its buffers. produce also holds the manager's own
     * monitor, which unInit takes too.
     */
    private final Object mListLock = new Object();

    private ConsumeThread mConsumeThread = null;

    private volatile OnBufferAvailableListener mOnBufferAvailableListener = null;

    private long mSdkProcessTime = 0;
    private int mLastFrameIndex = 0;

    private final boolean DUMP_DEBUG_INFO = false;
    private DebugInfo[] mDebugInfos = null;

    private PreviewBufferManager() {

    }

    private static class Factory {
        private static final PreviewBufferManager instance = new PreviewBufferManager();
    }

    /**
     * The holder class creates the instance on first call, so every caller shares one pool and one
     * consumer thread.
     */
    public static final PreviewBufferManager getInstance() {
        return Factory.instance;
    }

    /**
     * Throws for fewer than two buffers. It replaces any earlier buffers with empty ones and
     * starts a new ConsumeThread on each call, but does not stop one started earlier, so each call
     * should be matched by unInit.
     */
    public void init(int numBuffer, OnBufferAvailableListener l) {
        LogUtil.d(TAG, "PreviewBufferManager.Init   <---");
        if (numBuffer < 2) {
            throw new RuntimeException(
                    "PreviewBufferManager.Init Invalid arguments.");
        }
        mBufferIndex = 0;

        synchronized (mListLock) {
            // The synchronized wrapper survives a repeated init and is only refilled; it is
            // rebuilt only after unInit has set it to null.
            if (mBufferList == null) {
                mBufferList = Collections
                        .synchronizedList(new ArrayList<PreviewBuffer>(
                                numBuffer));
            }
            mBufferList.clear();
            for (int i = 0; i < numBuffer; i++) {
                PreviewBuffer buf = new PreviewBuffer();
                mBufferList.add(buf);
            }
        }

        mOnBufferAvailableListener = l;

        mConsumeThread = new ConsumeThread();
        mConsumeThread.start();

        LogUtil.d(TAG, "PreviewBufferManager.Init   --->");
    }

    /**
     * Does nothing unless a consumer thread exists. It waits for the consumer to finish its
     * current callback before dropping the listener and pool. Holding the manager's monitor keeps
     * a concurrent produce from running during teardown. If join is interrupted, mConsumeThread
     * stays set, but the listener and pool are still cleared.
     */
    @SuppressLint("SimpleDateFormat")
    public void unInit() {
        LogUtil.d(TAG, "PreviewBufferManager.UnInit   <---");
        if (mConsumeThread != null) {
            synchronized (this) {
                try {
                    mConsumeThread.stopRunning();
                    mConsumeThread.join();
                    mConsumeThread = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mOnBufferAvailableListener = null;

                synchronized (mListLock) {
                    if (mBufferList != null) {
                        mBufferList.clear();
                        mBufferList = null;
                    }
                }
            }

            LogUtil.d(TAG, "PreviewBufferManager.UnInit   --->");
        }
    }

    public void produce(Image data) {
        if (mBufferList == null || data == null) {
            LogUtil.e(TAG,
                    "PreviewBufferManager.produce mBufferList is null.");
            return;
        }

        if (mOnBufferAvailableListener == null) {
            return;
        }

        PreviewBuffer buf = null;
        synchronized (this) {
            synchronized (mListLock) {
                if (mBufferList != null) {
                    Iterator<PreviewBuffer> it = mBufferList.iterator();
                    while (it.hasNext()) {
                        PreviewBuffer _buf = it.next();
                        // The list is sorted oldest-first, so this picks the oldest buffer the
                        // consumer is not holding, even if it holds a ready frame nobody consumed
                        // yet. For example, with three buffers holding unconsumed frames 5, 6 and
                        // 7, frame 8 overwrites frame 5.
                        if (!_buf.isUsing() && !_buf.isLocked()) {
                            buf = _buf;
                            // MUST lock it.
                            buf.setLocked(true);
                            // Together with the locked flag, this keeps consume from taking the
                            // buffer while the copy below runs outside mListLock.
                            buf.setDataReady(false);

                            break;
                        }
                    }
                }
            }

            if (buf != null) {
                final int bufIndex = mBufferIndex;
                mBufferIndex++;
                // The copy runs outside mListLock so consume can keep scanning and delivering
                // other buffers in the meantime.
                buf.setData(data, bufIndex);

                synchronized (mListLock) {
                    buf.setLocked(false);
                    buf.setDataReady(true);
                    LogUtil.d(TAG,
                            "PreviewBufferManager.produce: " + buf.toString());

                    // after putting data to buffer, resort the buffer list.
                    if (mBufferList != null) {
                        // Sorting by timestamp moves the newest frame to the end. consume then
                        // reaches older ready frames first, and the next produce reuses the oldest
                        // free buffer.
                        Collections.sort(mBufferList);
                    }
                }
            } else {
                // Reached only if every buffer is held by the consumer or being written; the frame
                // is dropped.
                LogUtil.e(TAG,
                        "PreviewBufferManager.produce: can not find buffer for produce");
            }
        }
    }

    /**
     * ConsumeThread polls this continuously, with no wait between calls. Each call delivers at
     * most one frame: the first ready, unlocked buffer in oldest-first order.
     */
    private void consume() {
        // A value below 1 means no frame has been produced since init.
        if (mBufferList == null || mBufferIndex < 1) {
            return;
        }

        if (mOnBufferAvailableListener == null) {
            return;
        }

        PreviewBuffer buf = null;
        synchronized (mListLock) {
            if (mBufferList != null) {
                Iterator<PreviewBuffer> it = mBufferList.iterator();
                while (it.hasNext()) {
                    PreviewBuffer _buf = it.next();
                    // A buffer still marked using, met before any ready one, ends the scan with
                    // nothing delivered, so deliveries happen one at a time.
                    if (_buf.isUsing()) {
                        LogUtil.e(TAG,
                                "PreviewBufferManager.consume one buffer is in using.");
                        break;
                    }

                    if (_buf.isDataReady() && !_buf.isLocked()) {
                        buf = _buf;
                        // MUST lock it.
                        buf.setLocked(true);
                        // Both flags are set under mListLock, so produce never sees a half-claimed
                        // buffer and skips this one for the whole callback.
                        buf.setUsing(true);

                        LogUtil.d(TAG,
                                "PreviewBufferManager.consume before: "
                                        + buf.toString());

                        break;
                    }
                }
            }
        }

        if (buf != null) {

            // The listener is read again because unInit may have cleared it. The callback runs
            // outside mListLock so produce is not blocked while it runs.
            if (mOnBufferAvailableListener != null) {
                mOnBufferAvailableListener.onBufferAvailable(buf.getData());
            }

            synchronized (mListLock) {
                LogUtil.d(TAG, "PreviewBufferManager.consume after: "
                        + buf.toString());
                buf.setLocked(false);
                // release clears using, locked and dataReady, which returns the buffer to
                // produce's free set. Its timestamp stays, so it keeps its place in the sort order
                // until it is refilled.
                buf.release();
            }

        }
    }

    private void outputBufferList() {
        LogUtil.d(TAG, "PreviewBufferManager.outputBufferList   <---");
        if (mBufferList == null) {
            LogUtil.e(TAG,
                    "PreviewBufferManager.outputBufferList Buffer List is null.");
        } else {
            synchronized (mListLock) {
                Iterator<PreviewBuffer> it = mBufferList.iterator();
                while (it.hasNext()) {
                    PreviewBuffer b = it.next();
                    LogUtil.d(TAG, b.toString());
                }
            }

            LogUtil.d(TAG, "PreviewBufferManager.outputBufferList   --->");
        }
    }

    /**
     * One pool slot: a YUV byte array plus the index and time of the frame in it. The flags are
     * volatile so both threads see changes, and the manager changes them only under mListLock.
     */
    public static class PreviewBuffer implements
            Comparable<PreviewBuffer> {
        private volatile byte[] mData = null;
        private volatile int mIndex = -1;
        private volatile long mTimestamp = 0;
        private volatile boolean mbUsing = false;
        private volatile boolean mLocked = false;
        private volatile boolean mDataReady = false;

        private PreviewBuffer() {

        }

        private boolean isUsing() {
            return mbUsing;
        }

        private void setUsing(boolean b) {
            mbUsing = b;
        }

        private boolean isLocked() {
            return mLocked;
        }

        private void setLocked(boolean b) {
            mLocked = b;
        }

        private boolean isDataReady() {
            return mDataReady;
        }

        private void setDataReady(boolean b) {
            mDataReady = b;
        }

        private int getIndex() {
            return mIndex;
        }

        private long getTimestamp() {
            return mTimestamp;
        }

        @SuppressLint("NewApi")
        private void setData(Image image, int index) {

            LogUtil.d(TAG, Integer.toHexString(this.hashCode())
                    + ", PreviewBuffer.setData bufferIndex = " + index);

            int oldIndex = mIndex;

            mIndex = index;

            // Set before the copy, so the sort order follows when copying began, and the log below
            // reports the copy time.
            mTimestamp = System.currentTimeMillis();

            int width = image.getWidth();
            int height = image.getHeight();

            // For 640x480: Y is 307200 bytes, UV is 153600 and the whole array is 460800, which is
            // 1.5 bytes per pixel.
            int frameSizeY = width * height;
            int frameSizeUV = frameSizeY / 2;
            int frameSizeYUV = frameSizeY + frameSizeUV;

            // The relative get calls below read from each buffer's current position and throw
            // BufferUnderflowException if too few bytes remain.
            ByteBuffer Y = image.getPlanes()[0].getBuffer();
            ByteBuffer U = image.getPlanes()[1].getBuffer();
            ByteBuffer V = image.getPlanes()[2].getBuffer();

            synchronized (this) {
                // The array is reused while the frame size stays the same and reallocated only
                // when it changes.
                if (mData == null || mData.length != frameSizeYUV) {
                    mData = new byte[frameSizeYUV];
                }

                boolean forceNV21 = false;
                if (forceNV21) {
                    Y.get(mData, 0, frameSizeY);
                    V.get(mData, frameSizeY, frameSizeUV - 1);
                    mData[mData.length - 1] = U.get(U.capacity() - 1);
                } else {
                    Y.get(mData, 0, frameSizeY);
                    // Only the U plane is copied for the chroma part, so its capacity picks the
                    // branch. If it equals the UV size, it is copied whole; if larger, an
                    // exception is thrown; if smaller, the branch below runs.
                    if (frameSizeUV == U.capacity()) {
                        U.get(mData, frameSizeY, frameSizeUV);
                    } else if (frameSizeUV <= U.capacity()) {
                        throw new RuntimeException("buffer size error!");
                    } else {
                        /*
                         * The UV plane is shorter than expected: copy it
                         * whole, then take the last byte from the V plane.
                         */
                        U.get(mData, frameSizeY, U.capacity());
                        mData[mData.length - 1] = V.get(V.capacity() - 1);
                    }
                }
            }
            
            LogUtil.d(TAG, Integer.toHexString(this.hashCode()) + ", "
                    + "PreviewBuffer.setData oldIndex = " + oldIndex + ", "
                    + "newIndex= " + mIndex + ", " + "cost= "
                    + (System.currentTimeMillis() - mTimestamp));
        }

        /**
         * Returns the live array, not a copy. The monitor on this buffer makes the caller wait
         * while a setData copy is in progress.
         */
        private byte[] getData() {
            synchronized (this) {
                return mData;
            }
        }

        private void release() {
            mbUsing = false;
            mLocked = false;
            mDataReady = false;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toHexString(this.hashCode()));
            sb.append(", PreviewBuffer: ");
            sb.append("Index=" + mIndex);
            sb.append(", TimeStamp=" + mTimestamp);
            sb.append(", Using=" + mbUsing);
            sb.append(", DataReady=" + mDataReady);
            sb.append(", Locked=" + mLocked);
            return sb.toString();
        }

        /**
         * Orders by timestamp, oldest first, and a null argument sorts before this buffer. Equal
         * timestamps, such as the zero of buffers never filled, compare equal, and
         * Collections.sort keeps their list order.
         */
        @Override
        public int compareTo(PreviewBuffer another) {
            int ret = 0;
            if (another != null) {
                if (mTimestamp < another.mTimestamp) {
                    ret = -1;
                } else if (mTimestamp > another.mTimestamp) {
                    ret = 1;
                } else {
                	ret = 0;
                }
            } else {
            	ret = 1;
            }
            return ret;
        }

    }

    /**
     * Calls consume repeatedly until stopRunning is called. getInstance returns the enclosing
     * instance, because the private constructor allows only the singleton.
     */
    private class ConsumeThread extends Thread {
        private volatile boolean mRunning = true;

        private ConsumeThread() {
            super("ConsumeThread");
        }

        private void stopRunning() {
            mRunning = false;
        }

        @Override
        public void run() {
            while (mRunning) {
                PreviewBufferManager.getInstance().consume();
            }
        }
    }

    private class DebugInfo {
        private int copyTime = 0;
        private int sdkTime = 0;
        private int sdkInterval = 0;
        private int used = 0;
        private long produceTimeStamp = 0;
        private long consumeTimeStamp = 0;
    }
}
