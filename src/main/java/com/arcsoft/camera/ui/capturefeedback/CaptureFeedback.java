package com.arcsoft.camera.ui.capturefeedback;

/**
 * Contract for a capture feedback that plays one animation and can be paused, resumed and
 * released.
 */
public interface CaptureFeedback {
    /*!
     * \brief Start the feedback.
     */
    public void start(CaptureFeedbackAnimation animation);
    /*!
     * \brief Releases resources that are held by this capture feedback, e.g.
     * stops the animation.
     */
    public void release();
    /*!
     * \brief Request for pausing feedback drawing
     */
    public void onPause();
    /*!
     * \brief Request for resuming feedback drawing
     */
    public void onResume();
}
