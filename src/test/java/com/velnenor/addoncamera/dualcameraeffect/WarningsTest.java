/*
 * Checks the activity's warnings: battery text, bokeh state indicator, high-temperature view and
 * storage indicator. The running test changes conditions by broadcasting battery levels and
 * through CameraStub setters. It then polls with AppHost.runUntil, because the views change only
 * after later looper work. thresholdEdges calls PhotoModule.getBokehStateTextId directly, which
 * returns 0 for no warning or a string id, and then checks battery visibility at LOW_BATTERY and
 * one level above it.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.camera.app.CameraAgent;
import com.arcsoft.camera.module.PhotoModule;
import com.velnenor.addoncamera.odmdualcameraeffect.R;
import com.velnenor.addoncamera.stubs.AppHost;
import com.velnenor.addoncamera.stubs.camera.CameraStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarningsTest {

    private static void battery(int level) {
        // Only the level extra is sent, so the activity must derive its display from that extra
        // alone.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static boolean shows(View view) {
        // INVISIBLE and GONE both count as hidden.
        return view.getVisibility() == View.VISIBLE;
    }

    // Battery, bokeh state, temperature and storage as the running app reports them.
    @Test
    public void warningsShowWhileRunning() {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        TextView battery = (TextView) activity.findViewById(R.id.battery_text);
        TextView bokeh = (TextView) activity.findViewById(R.id.bokeh_state_indicator_textview);
        View bokehLayout = activity.findViewById(R.id.bokeh_state_indicator);
        View hot = activity.findViewById(R.id.high_temperature_view);
        View memory = activity.findViewById(R.id.memory_internal);

        battery(10);
        assertTrue(AppHost.runUntil(() -> shows(battery), 2000));
        // The text shows the broadcast level followed by a percent sign.
        assertEquals("10%", battery.getText().toString());

        // A focus distance of 1/0.3, about 3.33, must make the indicator read Too close and become
        // visible.
        CameraStub.setFocusDistance(1 / 0.3f);
        assertTrue(AppHost.runUntil(() -> "Too close".contentEquals(bokeh.getText()) && shows(bokehLayout), 5000));
        // The distance is still too close here, yet ISO 1200 switches the text to Too dark, so the
        // dark warning wins over the distance warning.
        CameraStub.setIso(1200);
        assertTrue(AppHost.runUntil(() -> "Too dark".contentEquals(bokeh.getText()), 5000));
        CameraStub.setIso(100);
        CameraStub.setFocusDistance(1f);
        // ISO 100 with a distance of 1 gives no warning, the same pair that returns 0 in
        // thresholdEdges, so the indicator must hide.
        assertTrue(AppHost.runUntil(() -> !shows(bokehLayout), 5000));

        CameraStub.setTemperature(50f);
        // A temperature of 50 must show the high-temperature view within 10 s.
        assertTrue(AppHost.runUntil(() -> shows(hot), 10000));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // After the storage state changes, the activity is cycled through pause and resume before
        // the storage indicator is expected.
        controller.pause().resume();
        assertTrue(AppHost.runUntil(() -> shows(memory), 5000));
        controller.pause().stop().destroy();
    }

    // The edges: each threshold itself gives no warning, one past it does; the battery shows at 15.
    @Test
    public void thresholdEdges() {
        // A value exactly on the threshold gives 0, and going 0.01 below it, meaning nearer, gives
        // Too close.
        assertEquals(0, PhotoModule.getBokehStateTextId(CameraAgent.TOO_NEAR_DISTANCE, 100));
        assertEquals(R.string.cam_dual_effect_strings_bokeh_error_too_close_txt,
                PhotoModule.getBokehStateTextId(CameraAgent.TOO_NEAR_DISTANCE - 0.01f, 100));
        // The far limit works the other way: a value 0.01 above it gives Too far away.
        assertEquals(0, PhotoModule.getBokehStateTextId(CameraAgent.TOO_FAR_DISTANCE, 100));
        assertEquals(R.string.cam_dual_effect_strings_bokeh_error_too_far_away_txt,
                PhotoModule.getBokehStateTextId(CameraAgent.TOO_FAR_DISTANCE + 0.01f, 100));
        // ISO equal to the threshold is still fine, and one above it is Too dark.
        assertEquals(0, PhotoModule.getBokehStateTextId(1f, CameraAgent.TOO_DARK_ISO_THRESHOLD));
        assertEquals(R.string.cam_dual_effect_strings_bokeh_error_too_dark_txt,
                PhotoModule.getBokehStateTextId(1f, CameraAgent.TOO_DARK_ISO_THRESHOLD + 1));

        // prepare().setup() starts the activity without waiting for preview frames, because only
        // the battery view is needed here.
        ActivityController<CameraActivity> controller = AppHost.prepare().setup();
        View battery = controller.get().findViewById(R.id.battery_text);
        // The battery text shows at exactly LOW_BATTERY.
        battery(CameraActivity.LOW_BATTERY);
        assertTrue(AppHost.runUntil(() -> shows(battery), 2000));
        // One level above LOW_BATTERY hides it again.
        battery(CameraActivity.LOW_BATTERY + 1);
        assertTrue(AppHost.runUntil(() -> !shows(battery), 2000));
        controller.pause().stop().destroy();
    }
}
