package com.arcsoft.camera.app;

/**
 * A UI component that can store its current state and apply it again later.
 */
public interface ComponentStateSaver {
    public void storeState();

    public void restoreState();
}
