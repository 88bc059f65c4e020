/*
 * Maps module ids to the agents that create their controllers, and remembers which id is the
 * default. That id stays -1 until setDefaultModuleId is called.
 */
package com.arcsoft.camera.app;

import android.util.SparseArray;

import com.arcsoft.camera.module.ModuleController;

/**
 * Registry of the camera modules, by module id.
 */
public class ModuleManager {

    public interface ModuleAgent {
        public int getModuleId();

        public ModuleController createModule(AppController app);
    }

    private final SparseArray<ModuleAgent> mRegisteredModuleAgents = new SparseArray<ModuleAgent>();
    private int mDefaultModuleId = -1;

    public void registerModule(ModuleAgent agent) {
        // An agent whose id is already registered replaces the earlier one. getModuleAgent returns
        // null for an id that was never registered.
        mRegisteredModuleAgents.put(agent.getModuleId(), agent);
    }

    public void setDefaultModuleId(int moduleId) {
        mDefaultModuleId = moduleId;
    }

    public int getDefaultModuleId() {
        return mDefaultModuleId;
    }

    public ModuleAgent getModuleAgent(int moduleId) {
        return mRegisteredModuleAgents.get(moduleId);
    }
}
