/*
 * Two callbacks reporting that a page was opened or closed.
 */
package com.arcsoft.camera.module;

public interface PageStateChangeListener {
    public void onPageOpened();
    
    public void onPageClosed();
}
