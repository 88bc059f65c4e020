/*
 * Stores typed settings in one SharedPreferences file per scope name. When a key has no stored
 * value, the getters fall back to the defaults the constructor fills in. Each set writes with
 * apply, which updates the in-memory values at once and the disk later, and then calls every
 * registered listener with the key.
 */
package com.arcsoft.camera.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnenor.addoncamera.odmdualcameraeffect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings kept in SharedPreferences, one preferences file per scope ("default_scope"). Every key
 * the app reads has a default here. Listeners are told of each change.
 */
public class SettingsManager {
    public interface OnSettingChangedListener {
        public void onSettingChanged(SettingsManager settingsManager, String key);
    }

    private final Context mContext;
    private final Map<String, Object> mDefaults = new HashMap<String, Object>();
    private final List<OnSettingChangedListener> mListeners = new ArrayList<OnSettingChangedListener>();

    public SettingsManager(Context context) {
        mContext = context;
        mDefaults.put("pref_beautyshot_blur_strength_key", 50);
        mDefaults.put("pref_camera_exposure_key", 0);
        mDefaults.put("pref_camera_countdown_duration_key", 0);
        mDefaults.put("pref_camera_picture_ratio_back_key", "4:3");
        mDefaults.put("pref_camera_touchcapture_key", false);
        mDefaults.put("pref_shutter_sound_key", true);
        mDefaults.put("pref_camera_recordlocation_key", false);
        mDefaults.put("pref_camera_grid_lines", false);
        mDefaults.put("pref_camera_auto_photo_preview", false);
        mDefaults.put("pref_camera_flashmode_key", "off");
        mDefaults.put("pref_volume_key", context.getString(R.string.pref_volume_key_capture));
        mDefaults.put("pref_camera_data_storage", "");
    }

    private SharedPreferences getPreferences(String scope) {
        return mContext.getSharedPreferences(scope, Context.MODE_PRIVATE);
    }

    public synchronized void addListener(OnSettingChangedListener listener) {
        // A listener added twice is kept once, so it is called once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(OnSettingChangedListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChanged(String key) {
        List<OnSettingChangedListener> listeners;
        synchronized (this) {
            // The listeners are copied under the lock and called outside it, so a listener may add
            // or remove listeners from its callback. The calls run on the thread that made the
            // set.
            listeners = new ArrayList<OnSettingChangedListener>(mListeners);
        }
        for (OnSettingChangedListener l : listeners) {
            l.onSettingChanged(this, key);
        }
    }

    public String getString(String scope, String key) {
        Object def = mDefaults.get(key);
        // Any default is turned into text: the blur strength default 50 gives "50", a Boolean
        // default gives "true" or "false", and a key without a default gives null.
        return getPreferences(scope).getString(key, def == null ? null : def.toString());
    }

    public int getInteger(String scope, String key) {
        // SharedPreferences throws ClassCastException if the key was stored as another type, such
        // as a String written by set.
        return getPreferences(scope).getInt(key, getIntegerDefault(key));
    }

    public boolean getBoolean(String scope, String key) {
        Object def = mDefaults.get(key);
        // A missing or non-Boolean default reads as false.
        return getPreferences(scope).getBoolean(key, def instanceof Boolean && (Boolean) def);
    }

    public int getIntegerDefault(String key) {
        Object def = mDefaults.get(key);
        // A key without an Integer default gives 0; the flash mode key is one, since its default
        // is a String.
        return def instanceof Integer ? (Integer) def : 0;
    }

    public void set(String scope, String key, String value) {
        getPreferences(scope).edit().putString(key, value).apply();
        notifyChanged(key);
    }

    public void set(String scope, String key, int value) {
        getPreferences(scope).edit().putInt(key, value).apply();
        notifyChanged(key);
    }
}
