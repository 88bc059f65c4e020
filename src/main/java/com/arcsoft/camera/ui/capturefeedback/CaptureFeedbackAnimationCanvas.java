package com.arcsoft.camera.ui.capturefeedback;

/**
 * Surface passed to a capture feedback animation's draw call.
 */
public interface CaptureFeedbackAnimationCanvas {
    /*!
     * \brief Draw a whole cropped screen with one color.
     */
    public void drawColor(float r, float g, float b, float a);
}
