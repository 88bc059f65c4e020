package com.arcsoft.camera.ui;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BurstCountViewTest {
    // Made in code, before it has a parent, the view already sits at the bottom centre.
    @Test
    public void viewMadeInCodeSitsAtTheBottom() {
        BurstCountView view = new BurstCountView(RuntimeEnvironment.getApplication());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
    }
}
