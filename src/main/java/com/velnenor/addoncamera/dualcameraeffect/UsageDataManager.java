/*
 * Builds JSON usage records for the portrait selfie mode and stores each one as a new row through
 * the content resolver. One shared instance comes from getInstance; photo events also need an
 * AppController set through setAppController, and setCaptureTrigger supplies the trigger written
 * with the next photo. Mode changes, setting changes and photo events each fill a JSONObject, turn
 * it into a string and pass it to insertData, which adds a creation time. The string helpers turn
 * raw setting values into the labels written to the records, comparing against localised resource
 * strings where needed. Each store is logged as Success or Fail depending on whether a Uri came
 * back.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.app.CameraApp;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageDataManager {
    private static final String TAG = "UsageDataManager";
    /**
     * Read once when the class loads; the label helpers use it for resource strings and insertData
     * uses it for its resolver.
     */
    private static Context mContext = CameraApp.getContext();
    /**
     * Held in this static field after the first getInstance call, so later calls share the same
     * controller and capture trigger.
     */
    private static UsageDataManager mSingleton = null;
    /**
     * Source of every setting read in takeAPhoto; while it is null, takeAPhoto stores nothing.
     */
    private AppController mAppController;
    /**
     * Starts empty and keeps the last value set, since nothing clears it after a photo is
     * recorded.
     */
    private String mCaptureTrigger = "";

    // Key for saving usage data
    private static final String USAGEDATA_MODE_KEY = "mode";
    private static final String USAGEDATA_WAY_KEY = "way";
    private static final String USAGEDATA_TYPE_KEY = "type";
    private static final String USAGEDATA_TO_KEY = "to";
    private static final String USAGEDATA_BEFORE_KEY = "before";
    private static final String USAGEDATA_AFTER_KEY = "after";
    private static final String USAGEDATA_SETTING_KEY = "setting";
    private static final String USAGEDATA_LAUNCHED_BY_KEY = "launched_by";
    private static final String USAGEDATA_ENVIRONMENT_KEY = "environment";



    /**
     * Synchronized so two threads calling at once cannot both see null and create separate
     * instances.
     */
    public static synchronized UsageDataManager getInstance() {
        if (mSingleton == null) {
            mSingleton = new UsageDataManager();
        }
        return mSingleton;
    }

    public void setAppController(AppController appController) {
        mAppController = appController;
    }



    /**
     * Mode, type and launched_by are fixed here; only the destination and the way of switching
     * vary between calls.
     */
    public void launchSonyCameraAppModes(String to, String way) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(USAGEDATA_MODE_KEY, "PORTRAIT_SELFIE");
            jsonObject.put(USAGEDATA_TYPE_KEY, "MODE_CHANGE_EVENT");
            jsonObject.put(USAGEDATA_LAUNCHED_BY_KEY, "OTHER");
            jsonObject.put(USAGEDATA_WAY_KEY, way);
            jsonObject.put(USAGEDATA_TO_KEY, to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored even if a put failed, in which case the record holds only the keys added before
        // the failure.
        Uri uri = insertData(jsonObject.toString());
        Log.d(TAG, "Store change capture modes " + (uri != null ? "Success" : "Fail") + ","
                + jsonObject.toString() + ".");
    }

    /**
     * A Fail in this log can also mean changeSetting skipped the event because the values were
     * equal or empty, not only that the insert failed.
     */
    public void changeSelfTimerSetting(String before, String after) {
        Uri uri = changeSetting("PORTRAIT_SELFIE", "SELF_TIMER", before, after);
        Log.d(TAG, "Store change self-timer " + (uri != null ? "Success" : "Fail") + ","
                + "before : " + before + " after : " + after + ".");
    }

    public void changeMirrorSetting(String before, String after) {
        Uri uri = changeSetting("PORTRAIT_SELFIE", "MIRROR", before, after);
        Log.d(TAG, "Store change photo resolution " + (uri != null ? "Success" : "Fail") + ","
                + "before : " + before + " after : " + after + ".");
    }

    public void changeTouchCaptureSetting(String before, String after) {
        Uri uri = changeSetting("PORTRAIT_SELFIE", "TOUCH_CAPTURE", before, after);
        Log.d(TAG, "Store change photo resolution " + (uri != null ? "Success" : "Fail") + ","
                + "before : " + before + " after : " + after + ".");
    }

    public void changeAspectRatioSetting(String before, String after) {
        Uri uri = changeSetting("PORTRAIT_SELFIE", "ASPECT_RATIO", before, after);
        Log.d(TAG, "Store change brightness " + (uri != null ? "Success" : "Fail") + ","
                + "before : " + before + " after : " + after + ".");
    }

    /**
     * The ints are written as decimal text, so moving an effect from 40 to 55 stores before "40"
     * and after "55", while 5 to 5 is dropped as unchanged.
     */
    public void changeEffectSetting(String effectType, int before, int after) {
        Uri uri = changeSetting("PORTRAIT_SELFIE", effectType, Integer.toString(before), Integer.toString(after));
        Log.d(TAG, "Store change  " + effectType + " " + (uri != null ? "Success" : "Fail") + ","
                + "before : " + before + " after : " + after + ".");
    }

    public void takeAPhoto(int orientation) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject env = new JSONObject();
            env.put("facenum", "NOT_AVAILABLE");
            env.put("afdonekeepingtime", "NOT_AVAILABLE");
            env.put("orientation", getOrientationString(orientation));
            env.put("capturetrigger", mCaptureTrigger);
            env.put("zoom", "NOT_AVAILABLE");
            env.put("recognizedscene", "NOT_AVAILABLE");
            env.put("semiauto", "NOT_AVAILABLE");
            env.put("predictivecapturenum", "PREDICTIVE_CAPTURE_OFF");
            env.put("objecttracktarget", "OBJECT_TRACKING_AUTO_TARGET_OFF");
            // This return leaves the whole method, not just the try block, so without a controller
            // or settings manager no photo event is stored or logged.
            if(mAppController == null || mAppController.getSettingsManager() == null) return;
            int selfTimer = mAppController.getSettingsManager().getInteger("default_scope", "pref_camera_countdown_duration_key");
            boolean recordLocation = mAppController.getSettingsManager().getBoolean("default_scope", "pref_camera_recordlocation_key");
            boolean touchCapture = mAppController.getSettingsManager().getBoolean("default_scope", "pref_camera_touchcapture_key");
            String useVolumeKey = mAppController.getSettingsManager().getString("default_scope", "pref_volume_key");
            boolean shutterSound = mAppController.getSettingsManager().getBoolean("default_scope", "pref_shutter_sound_key");
            String storeMode = mAppController.getSettingsManager().getString("default_scope", "pref_camera_data_storage");
            boolean gridLine = mAppController.getSettingsManager().getBoolean("default_scope", "pref_camera_grid_lines");
            boolean isAutoReview = mAppController.getSettingsManager().getBoolean("default_scope", "pref_camera_auto_photo_preview");
            int beauty = mAppController.getSettingsManager().getInteger("default_scope", "pref_beautyshot_blur_strength_key");

            JSONObject setting = new JSONObject();
            setting.put("metering", "NOT_AVAILABLE");
            setting.put("white_balance", "AUTO");
            setting.put("ev", "NOT_AVAILABLE");
            setting.put("focus_range", "AF");
            setting.put("shutter_speed", "AUTO");
            setting.put("flash", "NOT_AVAILABLE");
            setting.put("focus_mode", "NOT_AVAILABLE");
            setting.put("shutter_trigger", "NOT_AVAILABLE");
            setting.put("scene", "NOT_AVAILABLE");
            // A countdown of 3 is written as SHORT and 10 as LONG; any value other than 0, 3 or 10
            // is written as an empty string.
            setting.put("self_timer", getSelfTimerString(selfTimer));
            setting.put("object_tracking", "OFF");
            setting.put("iso", "ISO_AUTO");
            setting.put("stabilizer", "AUTO");
            setting.put("resolution", "NOT_AVAILABLE");
            setting.put("touch_intention", "NOT_AVAILABLE");
            setting.put("soft_skin", "NOT_AVAILABLE");
            setting.put("soft_skin", "NOT_AVAILABLE");
            setting.put("intelligent_burst_shot", "OFF");
            setting.put("front_angle", "NOT_AVAILABLE");
            setting.put("manualburst", "NOT_AVAILABLE");
            setting.put("geo_tag", getOnOffString(recordLocation));
            setting.put("touch_capture", getOnOffString(touchCapture));
            setting.put("volume_key", getUseVolumeKeyString(useVolumeKey));
            setting.put("shutter_sound", getOnOffString(shutterSound));
            setting.put("fast_capture", "NOT_AVAILABLE");
            setting.put("destination_to_save", getStoreModeString(storeMode));
            setting.put("grid_line", getOnOffString(gridLine));
            // Only two outcomes exist here, ALWAYS when auto review is on and OFF otherwise.
            setting.put("auto_review", isAutoReview ? "ALWAYS" : "OFF");
            setting.put("touch_block", "NOT_AVAILABLE");
            setting.put("blur", "NOT_AVAILABLE");
            setting.put("contrast", "NOT_AVAILABLE");
            // The blur strength goes in as its plain number rather than a label.
            setting.put("beauty_bokeh", Integer.toString(beauty));
            setting.put("predictive_capture", "OFF");
            setting.put("mirror", "ON");

            jsonObject.put(USAGEDATA_MODE_KEY, "PORTRAIT_SELFIE");
            jsonObject.put(USAGEDATA_TYPE_KEY, "PHOTO_EVENT");
            jsonObject.put(USAGEDATA_LAUNCHED_BY_KEY, "PORTRAIT_SELFIE");
            jsonObject.put(USAGEDATA_ENVIRONMENT_KEY, env);
            jsonObject.put(USAGEDATA_SETTING_KEY, setting);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // As with mode changes, a JSON failure part way still stores the partly filled record.
        Uri uri = insertData(jsonObject.toString());
        Log.d(TAG, "Store take a photo " + (uri != null ? "Success" : "Fail") + ","
                + jsonObject.toString() + ".");
    }

    /**
     * Only the exact values 0, 90, 180 and 270 have labels; any other input, such as 45 or -90,
     * returns an empty string.
     */
    public String getOrientationString(int orientation) {
        String orientationString = "";
        switch (orientation) {
            case 0:
                orientationString = "ORIENTATION_0";
                break;
            case 90:
                orientationString = "ORIENTATION_90";
                break;
            case 180:
                orientationString = "ORIENTATION_180";
                break;
            case 270:
                orientationString = "ORIENTATION_270";
                break;
        }
        return orientationString;
    }

    /**
     * Input 0 gives OFF, 3 gives SHORT and 10 gives LONG; any other number, such as 5, falls
     * through the switch and returns an empty string.
     */
    public String getSelfTimerString(int selfTimer) {
        String selfTimerString = "";
        switch (selfTimer) {
            case 0:
                selfTimerString = "OFF";
                break;
            case 3:
                selfTimerString = "SHORT";
                break;
            case 10:
                selfTimerString = "LONG";
                break;
        }
        return selfTimerString;
    }

    public String getOnOffString(boolean value) {
        return (value ? "ON" : "OFF");
    }

    /**
     * Null or empty input returns an empty string; otherwise the value is matched without regard
     * to case against the localised 16:9 and 4:3 labels, and any other text becomes ONE_TO_ONE.
     */
    public String getAspectRatioString(String value) {
        String aspectRatioString = "";
        if (TextUtils.isEmpty(value))
            return aspectRatioString;
        else if (value.equalsIgnoreCase(mContext.getString(R.string.pref_camera_preview_ratio_label_16_9)))
            aspectRatioString = "SIXTEEN_TO_NINE";
        else if (value.equalsIgnoreCase(mContext.getString(R.string.pref_camera_preview_ratio_label_4_3)))
            aspectRatioString = "FOUR_TO_THREE";
        else
            aspectRatioString = "ONE_TO_ONE";
        return aspectRatioString;
    }

    public void setCaptureTrigger(String value) {
        mCaptureTrigger = value;
    }

    /**
     * Defaults to VOLUME for null, empty or unmatched input; a case-insensitive match with the
     * zoom label gives ZOOM and with the capture label gives HW_CAMERA_KEY.
     */
    public String getUseVolumeKeyString(String value) {
        String volumeKeyString = "VOLUME";
        if (!TextUtils.isEmpty(value)) {
            if (value.equalsIgnoreCase(mContext.getString(R.string.pref_volume_key_zoom)))
                volumeKeyString = "ZOOM";
            else if (value.equalsIgnoreCase(mContext.getString(R.string.pref_volume_key_capture)))
                volumeKeyString = "HW_CAMERA_KEY";
        }
        return volumeKeyString;
    }

    public String getStoreModeString(String value) {
        // Only an exact, case-sensitive match with the SD card label gives SDCARD; null, empty or
        // any other value gives EMMC.
        return !TextUtils.isEmpty(value) && mContext.getString(R.string.data_storage_sdcard).equals(value) ? "SDCARD" : "EMMC";
    }

    /**
     * before and after must not be null, since the equality and empty checks call methods on them.
     * The method returns null without inserting when nothing changed, for example "ON" to "ON", or
     * when either value is empty.
     */
    private Uri changeSetting(String launchedBy, String settingKey, String before, String after) {
        Uri uri = null;
        if (before.equals(after) || before.isEmpty() || after.isEmpty())
            return uri;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(USAGEDATA_MODE_KEY, "PORTRAIT_SELFIE");
            jsonObject.put(USAGEDATA_TYPE_KEY, "CHANGE_SETTING_EVENT");
            jsonObject.put(USAGEDATA_LAUNCHED_BY_KEY, launchedBy);
            jsonObject.put(USAGEDATA_SETTING_KEY, settingKey);
            jsonObject.put(USAGEDATA_BEFORE_KEY, before);
            jsonObject.put(USAGEDATA_AFTER_KEY, after);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the payload before the insert, so it appears even if the insert then fails.
        Log.d(TAG, jsonObject.toString());
        uri = insertData(jsonObject.toString());
        return uri;
    }

    /**
     * Each call adds one row holding the JSON text and its creation time. The Uri from the
     * resolver, or null, is returned, and callers use it only to log success or failure.
     */
    private Uri insertData(final String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        // Time in milliseconds since the epoch, taken when the row is built rather than when the
        // event happened.
        values.put("created_at", System.currentTimeMillis());
        return mContext.getContentResolver().insert(Provider.CONTENT_URI, values);
    }

}
