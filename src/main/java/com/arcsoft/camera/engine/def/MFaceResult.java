package com.arcsoft.camera.engine.def;

import android.graphics.Rect;

/**
 * One face detection result: the face count and, per face, its rect, orientation, feature type and
 * status.
 */
public class MFaceResult {
    public int facenumber;
    public Rect[] face;
    public int[] orientation;
    public int[] featureType;
    public int[] status;
}
