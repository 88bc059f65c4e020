package com.arcsoft.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The effect menu's slider. The menu gives it the value text as content description and sends
 * the selection event itself.
 */
public class SeekBarForAccessibility extends SeekBar {

    public SeekBarForAccessibility(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
