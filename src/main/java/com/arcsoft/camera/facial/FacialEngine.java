/*
 * Holds face status and feature codes and a face-detection handle, plus private helpers that map
 * an MFaceResult's face rects from preview pixels to screen pixels. Start, stop and FaceDetect all
 * test mArcSoftFaceDetectHandler, where 0 means no engine, and FaceDetect returns at once in that
 * case. The mapping runs checkMFaceResult first. Then, for each face, scaleRect scales to the
 * screen width and orientation, and checkRectMargin squares the box and keeps it on screen, both
 * using UIGlobalDef.getScreenSize().
 */
package com.arcsoft.camera.facial;

import android.graphics.Rect;

import com.arcsoft.camera.engine.def.MFaceResult;
import com.arcsoft.camera.ui.UIGlobalDef;

public class FacialEngine {
    public static final int FACE_STATUS_NORMAL = 0x00000000;    //人脸状态普通
    public static final int FACE_STATUS_SELECTED = 0x00000001;    //人脸状态选中
    public static final int FACE_STATUS_LOCKED = 0x00000002;    //人脸状态锁定
    public static final int VALUE_FACE_FEATURE_FACE = 0x00000000;//人脸特征：人脸
    public static final int VALUE_FACE_FEATURE_SMILE = 0x00000001;    //微笑
    public static final int VALUE_FACE_FEATURE_BLINK = 0x00000002;    //眨眼
    /**
     * Equals the blink and smile bits together, 0x1 | 0x2.
     */
    public static final int VALUE_FACE_FEATURE_BLINK_SMILE = 0x00000003;    //眨眼+微笑
    public static final int VALUE_FACE_FEATURE_PET = 0x00000004;    //宠物
    public static final int VALUE_FACE_FEATURE_VSIGN = 0x00000008;    //V手势
    public static final int VALUE_FACE_FEATURE_HAND_WAVE = 0x00000010;    //挥手

    public static final int VALUE_FACE_TRACK_MAX_NUMBER = 10;
    private int mArcSoftFaceDetectHandler = 0;
    /**
     * Fixed at 0, so arcsoftFace2UIFace takes the non-mirrored mapping; only a value of 1 selects
     * mirroring.
     */
    private static  final  int CAMERA_ID = 0;
    private FacialEngineCallback mCallback = null;

    public static interface FacialEngineCallback {
        public void onFaceEngineCallback(MFaceResult r);
    }

    public FacialEngine(FacialEngineCallback cb) {
        mCallback = cb;
    }

    public void startFaceDetection() {
        if (mArcSoftFaceDetectHandler == 0) {

        }
    }

    public void stopFaceDetection() {
        if (mArcSoftFaceDetectHandler != 0) {
            mArcSoftFaceDetectHandler = 0;
        }
    }

    /**
     * Synchronized on the instance, so calls from different threads run one at a time.
     */
    public synchronized void FaceDetect(byte[] nv21Data, int previewWidth, int previewHeight) {
        if (mArcSoftFaceDetectHandler == 0) {
            return;
        }
    }

    /**
     * Guards the loop in arcsoftFace2UIFace, which indexes face up to facenumber - 1.
     */
    private boolean checkMFaceResult(MFaceResult faceRes) {
        if (faceRes == null
                || faceRes.face == null
                || faceRes.facenumber == 0
                || faceRes.face.length < faceRes.facenumber) {
            return false;
        }
        return true;
    }

    private void arcsoftFace2UIFace(MFaceResult faceRes, int previewRawWidth, int previewRawHeight) {
        // previewRawWidth is the divisor in scaleRect, so a zero width returns before any division
        // happens.
        if (!checkMFaceResult(faceRes) || previewRawWidth == 0 || previewRawHeight == 0){
            return;
        }

        boolean bMirror;

        if(CAMERA_ID == 1){
            bMirror = true;
        }
        else {
            bMirror = false;
        }

        for (int i = 0; i < faceRes.facenumber; i++) {
            Rect rc = faceRes.face[i];
            if(rc == null)
                continue;
            // Both axes use the same ratio, screen width over preview width; previewRawHeight is
            // only checked for zero.
            scaleRect(faceRes.face[i], UIGlobalDef.getScreenSize().width, previewRawWidth, bMirror);

            checkRectMargin(faceRes.face[i]);
        }
    }

    /**
     * Portrait example with screen width 1080, nBaseWidth 1920 and rect (480, 270, 960, 810): left
     * = 480*1080/1920 = 270, right = 540, top = 1080 - 455 = 625 and bottom = 1080 - 151 = 929.
     * The stored rect becomes left 625, right 929, top 270, bottom 540, so preview y turns into
     * flipped screen x. Multiplying before dividing keeps integer precision.
     */
    private void scaleRect(Rect rc, int nScaleWidth, int nBaseWidth, boolean bMirror){
        if(rc == null){
            return;
        }
        boolean bPort;
        if(UIGlobalDef.getScreenSize().width<UIGlobalDef.getScreenSize().height){
            bPort = true;
        }
        else{
            bPort = false;
        }
        if (bPort){
            int left;
            int right;
            int top;
            int bottom;
            if(bMirror){
                left = nScaleWidth - rc.left*nScaleWidth/nBaseWidth;
                right = nScaleWidth - rc.right*nScaleWidth/nBaseWidth;
            }else{
                left = rc.left*nScaleWidth/nBaseWidth;
                right = rc.right*nScaleWidth/nBaseWidth;
            }

            top = nScaleWidth - rc.bottom*nScaleWidth/nBaseWidth ;
            bottom = nScaleWidth - rc.top*nScaleWidth/nBaseWidth ;
            rc.left = top;
            rc.right = bottom;
            rc.top = left;
            rc.bottom = right;
        }
        else{
            int left;
            int right;
            int top;
            int bottom;
            if(bMirror){
                // Uses the old right for the new left and the old left for the new right, so the
                // flipped box keeps left <= right.
                left = nScaleWidth - rc.right*nScaleWidth/nBaseWidth;
                right = nScaleWidth - rc.left*nScaleWidth/nBaseWidth;
            }else{
                left = rc.left*nScaleWidth/nBaseWidth;
                right = rc.right*nScaleWidth/nBaseWidth;
            }
            // In landscape the values are only scaled: with ratio 1920/1280, a top of 200 becomes
            // 300.
            top = rc.top*nScaleWidth/nBaseWidth;
            bottom = rc.bottom*nScaleWidth/nBaseWidth;
            rc.left = left;
            rc.right = right;
            rc.top = top;
            rc.bottom = bottom;
        }
    }

    private void checkRectMargin(Rect rc){
        if(rc == null)
            return;
        // Example with screen 1080 x 1920 and rect (900, 100, 1100, 250): maxLen is 200, and x
        // becomes 880 because 900 + 200 passes 1080, while y stays 100. The result is (880, 100,
        // 1080, 300).
        int maxLen = rc.width()>=rc.height()?rc.width():rc.height();
        int x = calMargin(rc.left, maxLen, UIGlobalDef.getScreenSize().width);
        int y = calMargin(rc.top, maxLen , UIGlobalDef.getScreenSize().height );
        rc.left = x;
        rc.top = y;
        rc.right = rc.left+maxLen ;
        rc.bottom = rc.top+maxLen;
    }

    /**
     * Moves the start back so that start + maxLen fits within validLen, then floors it at 0. When
     * maxLen exceeds validLen, the result is 0 and the box extends past the far edge.
     */
    private int calMargin(int currentmin, int maxLen, int validLen){
        int ret = currentmin;
        if(!(currentmin + maxLen <= validLen)) {
            ret = validLen- maxLen;
        }

        if(ret<0){
            ret =0;
        }
        return ret;
    }

}
