/*
 * Registers camera modes with the ModuleManager at startup. The beauty-shot id read from resources
 * is bound to a DualBokehModule factory, and the auto id is set as the default.
 */
package com.arcsoft.camera.module;

import android.content.Context;

import com.arcsoft.camera.app.AppController;
import com.arcsoft.camera.app.ModuleManager;
import com.velnenor.addoncamera.odmdualcameraeffect.R;

public class ModulesInfo {
    public static void setupModules(Context context, ModuleManager moduleManager) {
        final int cameraAutoModuleId = context.getResources().getInteger(R.integer.camera_mode_auto);
        final int cameraBeautyShotModuleId = context.getResources().getInteger(R.integer.camera_mode_beauty_shot);

        setupBeautyShotModule(moduleManager, cameraBeautyShotModuleId);

        moduleManager.setDefaultModuleId(cameraAutoModuleId);
    }

    private static void setupBeautyShotModule(ModuleManager moduleManager, final int beautyShotModuleId) {
        // The agent returns a new DualBokehModule on each createModule call, with the module id
        // captured from the resource lookup.
        moduleManager.registerModule(new ModuleManager.ModuleAgent() {
            @Override
            public int getModuleId() {
                return beautyShotModuleId;
            }

            @Override
            public ModuleController createModule(AppController app) {
                return new DualBokehModule(app);
            }
        });
    }

    /**
     * Callbacks for a mode switcher: pick a mode by index, open settings, and report the current
     * index.
     */
    public static interface OnModeSwitchListener {
        public void onModeSelected(int moduleIndex);

        public void onSettingsSelected();

        public int getCurrentModeIndex();
    }
}
