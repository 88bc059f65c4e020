/*
 * Checks that getOptimalPreviewSizeIndex returns the list position of the size it picks for a
 * requested ratio on the activity's screen.
 */
package com.arcsoft.camera.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Test
    public void optimalPreviewSizeHasTheRatioAndIsNearestTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shorter display side stands for the screen height, so the expected sizes hold in
        // either orientation.
        int screenHeight = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);

        // Of the 16:9 sizes, the one of the screen's height; the 4:3 one of that height is passed.
        assertEquals(1, CameraUtils.getOptimalPreviewSizeIndex(activity, Arrays.asList(
                new Size(screenHeight * 4 / 3, screenHeight), new Size(screenHeight * 16 / 9, screenHeight),
                new Size(3840, 2160)), 16.0 / 9));
    }
}
