/*
 * A Robolectric test that creates CameraActivity and picks items from its top-bar choice lists by
 * clicks. It reads the stored values back through a SettingsManager and identifies button icons by
 * the drawable resource they were created from.
 */
package com.arcsoft.camera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.arcsoft.camera.settings.SettingsManager;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraAppUITest {

    // The top bar's choice lists set the settings; the bars follow and the list closes.
    @Test
    public void choiceListSetsTimerAndRatio() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        // Used only to read the settings back after the clicks.
        SettingsManager settings = new SettingsManager(activity);

        activity.findViewById(R.id.timer_layout).performClick();
        ((ViewGroup) activity.findViewById(R.id.setting_listview)).getChildAt(1).performClick();
        // Item 1 of the timer list is the 3 s countdown, stored as the integer 3.
        assertEquals(3, settings.getInteger("default_scope", "pref_camera_countdown_duration_key"));
        assertEquals(R.drawable.cam_beauty_portrait_selftimer_capture_button_3sec_icn, shadowOf(
                ((ImageView) activity.findViewById(R.id.snapshot_button)).getDrawable()).getCreatedFromResId());
        // The list view is removed from the hierarchy once an item is picked.
        assertNull(activity.findViewById(R.id.setting_listview));

        activity.findViewById(R.id.resolution_layout).performClick();
        ((ViewGroup) activity.findViewById(R.id.setting_listview)).getChildAt(1).performClick();
        // Item 1 of the ratio list stores 16:9 under the back-camera ratio key.
        assertEquals("16:9", settings.getString("default_scope", "pref_camera_picture_ratio_back_key"));
        assertEquals(R.drawable.cam_dual_effect_aspect_ratio_shortcut_16x9_icn, shadowOf(
                ((ImageView) activity.findViewById(R.id.btn_resolution)).getDrawable()).getCreatedFromResId());
    }
}
