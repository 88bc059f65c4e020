/*
 * Holds up to four image planes with their row pitches, plus size, a color flag and a pixel format
 * code, for passing frames to native code.
 */
package com.arcsoft.dualcam.refocus;

import java.nio.ByteBuffer;

public class RefocusRawImage {
    public ByteBuffer mPlane1;
    public ByteBuffer mPlane2;
    public ByteBuffer mPlane3;
    public ByteBuffer mPlane4;
    public int mPitch1;
    public int mPitch2;
    public int mPitch3;
    public int mPitch4;
    public int mWidth;
    public int mHeight;
    public boolean mColor;
    public int mPixelArrayFormat;
}
