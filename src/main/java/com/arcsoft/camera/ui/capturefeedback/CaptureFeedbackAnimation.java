package com.arcsoft.camera.ui.capturefeedback;

/**
 * Animations intended for capture feedback views should implement this
 * interface.
 */
public interface CaptureFeedbackAnimation {
    /*!
     * \param canvas The canvas that should be drawn on, or null if no redraw
     * necessary.
     * \param currentTimeMillis this parameter is filled with the current time when
     * drawing.
     * \return Return true when this animation is done. The draw function is
     * not posted again, and the view using the animation is cleared.
     */
    public boolean draw(CaptureFeedbackAnimationCanvas canvas,
            long currentTimeMillis);
}
