package com.velnenor.addoncamera.dualcameraeffect;

/**
 * Shutter button events for the running module.
 */
public class ShutterButtonCallback {
    public interface OnShutterButtonListener {
        public void onShutterButtonClick();

        /**
         * The timer cancel button was pressed while a count-down runs.
         */
        public void onShutterButtonCancel();
    }
}
