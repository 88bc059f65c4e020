// Stand-in for the GL preview renderer (the GL surface that draws the processed preview frames):
// a plain View that turns each NV21 frame into a portrait Bitmap and draws it.
package com.arcsoft.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.camera.utils.JniPP;
import com.arcsoft.camera.utils.YuvUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class PreviewFrameView extends View {
    private final AtomicInteger mFrameCount = new AtomicInteger();
    private final Rect mDst = new Rect();
    private volatile Bitmap mFrame;

    public PreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a landscape NV21 frame of width x height (a wrapped array) on the caller's thread,
     * turns it 90 degrees to portrait and redraws.
     */
    public void drawFrame(ByteBuffer nv21, int width, int height) {
        mFrameCount.incrementAndGet();
        // Turned by the converter, so the pixels are there under every graphics mode.
        Bitmap bitmap = YuvUtil.YuvToJavaBitmap(nv21.array(), width, height, width, JniPP.MPAF_OTHERS_NV21,
                width, height, JniPP.MPAF_RGB32_A8R8G8B8, 90);
        if (bitmap == null) {
            return;
        }
        mFrame = bitmap;
        postInvalidate();
    }

    /** Frames received so far. */
    public int getFrameCount() {
        return mFrameCount.get();
    }

    /** The last frame, portrait, or null before the first. */
    public Bitmap getFrame() {
        return mFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = mFrame;
        if (frame != null) {
            mDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(frame, null, mDst, null);
        }
    }
}
